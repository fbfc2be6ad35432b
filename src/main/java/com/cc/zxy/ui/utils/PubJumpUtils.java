/*
 * Turns scanned codes, schema URIs and micro-app codes into screen launches: jumpWithSchema picks
 * a handler from the URI prefix, and jumpToPublicAccount resolves an app code to a bundled asset
 * page, a web page or the React Native OA screen. When doJump is false, the same checks run
 * without starting anything, so callers can ask whether a URI would be handled. Query values may
 * be URL-encoded, DES-encrypted and Base64-encoded, and decodeUri reverses those layers. Group
 * joins chain two REST calls: add the user, refresh the session list, then open the chat.
 */
package com.cc.zxy.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.cc.zxy.ui.activity.contact.MyFriendAuthDetailActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.DES;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.contact.ui.contacts.activity.FriendAuthActivity;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.reactnative.EampReactActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubJumpUtils {
	/**
	 * Short form that always launches and never asks for a result.
	 */
	public static boolean jumpWithSchema(Context context, String uri) {
		return jumpWithSchema(context, uri, true, false);
	}
	/***
	 * 调用微应用，schema，二维码等
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean jumpWithSchema(Context context, String uri, boolean doJump, boolean forResult) {
		// The parsed query map is read below by the keys code, uri or url, title, userId,
		// sessionId and id; a missing key reaches the handlers as whatever StrUtils.o2s makes of
		// null.
		Map<String, String> mapUrl = StrUtils.URLRequest(uri);

		if (uri.startsWith("eamp://openmirco")) { // 微应用
			String url = getUrl(mapUrl, true);
			// isURL is false here, so a web micro-app opens its bundled local page rather than its
			// remote address.
			return jumpToPublicAccount(context, false, StrUtils.o2s(mapUrl.get("code")),url, null, doJump, forResult);

		} else if (uri.startsWith("eamp://openoa")) { // oa流程 代办
			// A missing account shows a toast only when a jump was requested, so a dry check stays
			// silent.
			PublicAccount pubAccount = checkCode(context, StrUtils.o2s(mapUrl.get("code")), doJump);
			if (pubAccount == null){
				return false;
			}
			if (doJump) {
				String url = getUrl(mapUrl, true);
				jumpToOA(context, pubAccount, url);
			}
			return true;

		} else if (uri.startsWith("eamp://openweb")) { // 外链
			if (doJump) {
				String url = getUrl(mapUrl, true);
				String title = StrUtils.o2s(mapUrl.get("title"));
				Intent intent = new Intent(context, EampWebActivity.class);
				// Falls back to the fixed title when the query has no title or a blank one.
				title = StrUtils.isBlank(title) ? "政协云" : title;
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				startActivity(intent, context, forResult);
			}
			return true;

		} else if (uri.startsWith("eamp://addfriend")) { // 添加好友
			// The user id is decoded with the extra DES step keyed by VerificateUtil.getRemak3();
			// a blank result makes the URI count as not handled.
			String userId = decodeUri(StrUtils.o2s(mapUrl.get("userId")), VerificateUtil.getRemak3());
			if (!StrUtils.isBlank(userId)) {
				if (doJump) {
					Intent intent = new Intent(context,FriendAuthActivity.class);
					intent.putExtra("userId", userId);
					startActivity(intent, context, forResult);
				}
				return true;
			} else {
				return false;
			}
		} else if (uri.startsWith("eamp://native/addgroup")) { // 进入群聊
			String sessionId = decodeUri(StrUtils.o2s(mapUrl.get("sessionId")), VerificateUtil.getRemak3());
			if (!StrUtils.isBlank(sessionId)) {
				if (doJump) {
					addContact(context, sessionId);
				}
				return true;
			} else {
				return false;
			}
		} else if (uri.startsWith("qijia://qijiaclient/open/friendRequest") || uri.startsWith("eamp://nativeApp/open/friendRequest")) { // 好友请求详情
			String id = StrUtils.o2s(mapUrl.get("id"));
			if(doJump && !StrUtils.isBlank(id)) {
				Intent intent = new Intent(context, MyFriendAuthDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent, context,forResult);
			}
			return true;
		}
		// An unknown prefix returns false, which lets QrAnalyzeUtil fall back to opening a web
		// page or showing the raw text.
		return false;
	}

	/**
	 * 根据pub标识或者url请求对应微应用首页
	 * @param context
	 * @param pubAppOrUrl
	 * @param url
	 * @return
	 */
	public static boolean jumpToPublicAccount(Context context, String pubAppOrUrl, String url) {
		return jumpToPublicAccount(context, false, pubAppOrUrl, url, null, true, false);
	}

	/***
	 * 根据code，或者url请求对应微应用首页
	 * @param context
	 * @param isURL
	 * @param pubAppOrUrl
	 * @return
	 */
	public static boolean jumpToPublicAccount(Context context, boolean isURL, String pubAppOrUrl, String url) {
		return jumpToPublicAccount(context, isURL, pubAppOrUrl, url, null, true, false);
	}

	/***
	 * 根据code，或者url请求对应微应用首页
	 * @param context
	 * @param isURL
	 * @param pubAppOrUrl
	 * @return
	 */
	public static boolean jumpToPublicAccount(Context context, boolean isURL, String pubAppOrUrl, String url, String title) {
		return jumpToPublicAccount(context, isURL, pubAppOrUrl, url, title, true, false);
	}

	/***
	 * 根据code，或者url请求对应微应用首页
	 * @param context
	 * @param isURL
	 * @param pubAppOrUrl
	 * @return
	 */
	public static boolean jumpToPublicAccount(Context context, boolean isURL, String pubAppOrUrl, String url, String title, boolean doJump, boolean forResult) {
		// Four codes are handled before any database lookup; each opens the bundled asset page
		// with url appended after "#", so url acts as the in-page route.
		if("bigdata".equals(pubAppOrUrl)){
			//跳入大数据;
			if (doJump) {
				Intent intent = new Intent(context, EampWebActivity.class);
				intent.putExtra("url", "file:///android_asset/index-m.html?/#" + url);
				// The default title applies only when title is null, so an empty title is kept as
				// it is.
				title = title == null ? "政协大数据":title;
				intent.putExtra("title", title);
				startActivity(intent, context, forResult);
			}
			return true;
		}
		if("appintroduce".equals(pubAppOrUrl)){
			//跳入功能介绍
			if (doJump) {
				Intent intent = new Intent(context, EampWebActivity.class);
				intent.putExtra("url", "file:///android_asset/index.html?/#" + url);
				intent.putExtra("title", "功能介绍");
				startActivity(intent, context, forResult);
			}
			return true;
		}
		if("lzda".equals(pubAppOrUrl)){
			//履职档案
			if (doJump) {
				Intent intent = new Intent(context, EampWebActivity.class);
				intent.putExtra("url", "file:///android_asset/index.html?/#" + url);
				intent.putExtra("title", "履职档案");
				startActivity(intent, context, forResult);
			}
			return true;
		}
		if("yundou".equals(pubAppOrUrl)){
			//跳入云豆积分;
			if (doJump) {
				Intent intent = new Intent(context, EampWebActivity.class);
				intent.putExtra("url", "file:///android_asset/index.html?/#" + url);
				intent.putExtra("title", "云豆积分");
				startActivity(intent, context, forResult);
			}
			return true;
		}
		// Any other code must match a PublicAccount in the local database, or the call returns
		// false.
		PublicAccount pubAccount = checkCode(context, pubAppOrUrl, doJump);
		if (pubAccount == null) {
			return false;
		}
		if(doJump) {
			pubJumpToMircoAppHome(context, isURL, url, forResult, pubAccount);
		}
		return true;
	}

	/**
	 * With isAccountUrl true, the given url is loaded directly, or the account URL when url is
	 * blank; otherwise the bundled index page is loaded and the route comes from url or from the
	 * fragment of the account URL.
	 */
	private static void jumpAccount(Context context, boolean isAccountUrl, String url, boolean forResult, PublicAccount pubAccount){
		Intent intent = new Intent(context, EampWebActivity.class);
		if(isAccountUrl){
			if (StrUtils.isBlank(url)){
				url = pubAccount.getUrl();
			}
			intent.putExtra("url", url);
		}else{
			Map<String, String> map = prefixWebPubWithLocal(pubAccount.getUrl());
			if (StrUtils.isBlank(url)){
				url = map.get("uri");
			}
			intent.putExtra("url", map.get("schema") + url);
		}
		intent.putExtra("title", pubAccount.getAppName());
		startActivity(intent, context, forResult);
	}

	public static void pubJumpToMircoAppHome(Context context, PublicAccount pubAccount){
		pubJumpToMircoAppHome(context, null, null, false, pubAccount);
	}

	/**
	 * The boxed Boolean lets null mean "derive it from the account URL"; the four-argument
	 * overload passes null.
	 */
	public static void pubJumpToMircoAppHome(Context context, Boolean isURL, String appUrl, boolean forResult, PublicAccount pubAccount){
		if("web".equals(pubAccount.getAppType())) {
			String url = pubAccount.getUrl();
			if(isURL == null){
				isURL = !url.startsWith("http://studio.example");
			}
			jumpAccount(context, isURL, appUrl, forResult, pubAccount);
		}
		else if("externalNative".equals(pubAccount.getAppType())){
			// Apps of type externalNative go to the React Native OA screen, and forResult is not
			// used on this path.
			jumpToOA(context,pubAccount,appUrl);
		}else{
			ToastManager.getInstance(context).showToast("暂时不支持该应用的操作，我们会尽快完善！");
		}
	}

	//拼接本地微应用地址
	private static Map<String, String> prefixWebPubWithLocal(String url){
		Map<String, String> result = new HashMap<>();
		// The route is everything after the first "#"; with no "#", or one at position 0, it stays
		// "", which loads the base page.
		int index = url.indexOf("#");
		String uri = "";
		if(index > 0){
			try {
				index = index + 1; //过滤#号
				url.substring(0, index);
				uri = url.substring(index, url.length());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		result.put("uri", uri);
		result.put("schema","file:///android_asset/index.html?/#");
		return result;
	}
	/**
	 * appId comes from the first marker path found in the account URL, checked in the order
	 * written, with EAMP_OA_MEETING as the default; material becomes the route passed to the
	 * bundle.
	 */
	private static void jumpToOA(Context context, PublicAccount pubAccount, String material){
		String appId = "EAMP_OA_MEETING";
		if (pubAccount.getUrl().contains("eamp://zxy/oa/fawen")){
			appId = "EAMP_OA_FAWEN";
		}else if (pubAccount.getUrl().contains("eamp://zxy/oa/meeting")){
			appId = "EAMP_OA_MEETING";
		}else if (pubAccount.getUrl().contains("eamp://zxy/oa/shouwen")){
			appId = "EAMP_OA_SHOUWEN";
		}else if (pubAccount.getUrl().contains("eamp://zxy/oa/chenpijian")){
			appId = "EAMP_OA_CHENPIJIAN";
		}else if (pubAccount.getUrl().contains("eamp://zxy/oa/richeng")){
			appId = "EAMP_OA_RICHENG";
		}else if (pubAccount.getUrl().contains("eamp://zxy/oa/notice")){
			appId = "EAMP_OA_NOTICE";
		}
		Intent intent = new Intent();
		intent.setClass(context, EampReactActivity.class);

		HashMap parameters = new HashMap();
		parameters.put("appId", appId);
		parameters.put("path", StrUtils.o2s(material));
		parameters.put("category_id", DE.getGlobalVar("categoryOrgId"));
		parameters.put("userId", DE.getUserId());
		String loginPhoneAndAccount = DE.getGlobalVar("LOGIN_PHONE_AND_ACCOUNT");
		// The stored login value is passed through DES decryption only when StrUtils.o2l gives 0
		// for it; otherwise it is used as stored.
		if(StrUtils.o2l(loginPhoneAndAccount) == 0){
			loginPhoneAndAccount = DES.decryptDES(loginPhoneAndAccount, VerificateUtil.getRemak3());
		}
		parameters.put("userName", loginPhoneAndAccount);
		parameters.put("url", "https://api.example"); // oa接口域名
		// These extras tell EampReactActivity which bundle file and module to run and what name
		// and icon to show while it loads.
		intent.putExtra("RN_BUNDLE_PARAMS", parameters);
		intent.putExtra("RN_LOADING_NAME", pubAccount.getAppName());
		intent.putExtra("RN_LOADING_ICON", pubAccount.getHeadImg());
		intent.putExtra("RN_FILE_NAME", "index.android.bundle");
		intent.putExtra("RN_MODULE_NAME", "BusinessOA");
		// Started with a plain startActivity, so no result comes back from the OA screen.
		context.startActivity(intent);
	}

	/**
	 * 微应用进入时已阅对应appId消息
	 */
	public static void siginMessageByAppid(String appId){
		// A blank appId sends nothing.
		if(StrUtils.isBlank(appId)){
			return;
		}
		String path = String.format("/im/v1/applications/%s/readall", appId);
		Map<String, Object> parameter = new HashMap<String, Object>();
		// Fire-and-forget: no callback, so a failed request goes unnoticed.
		ServerEngine.serverCallRest("PUT", path, parameter, null, null);
	}

	/***
	 * 记录最新访问的应用
	 *
	 * @param appId
	 */
	private static void recodeRecentPub(String appId) {
		/* 记录最新访问url */
		String path = String.format("/app/v1/apps/recentlyused/%s", appId);
		Map<String, Object> parameter = new HashMap<String, Object>();
		// Only the platform type is sent; the app id travels in the path.
		parameter.put("type", "android");
		ServerEngine.serverCallRest("POST", path, parameter, null, null);
	}

	/***
	 * 记录公元应用被点击次数
	 *
	 * @param category
	 * @param appId
	 */
	public static void setRecentPub(String category, String appId) {
		/* 记录最新访问url */
		String path = String.format("/app/v1/apps/%s/entry/%s", category, appId);
		Map<String, Object> parameter = new HashMap<String, Object>();
		// categoryId is read from the global variables at call time.
		parameter.put("categoryId", DE.getGlobalVar("categoryId"));
		parameter.put("type", "android");
		ServerEngine.serverCallRest("POST", path, parameter, null, null);
	}

	/**
	 * 根据url，获取请求的地址
	 * @param mapUrl
	 * @return
	 */
	private static String getUrl(Map<String, String> mapUrl, boolean isJsonTrans) {
		return getUrl(mapUrl, isJsonTrans, null);
	}

	private static String getUrl(Map<String, String> mapUrl, boolean isJsonTrans, String regx){
		// The uri key takes precedence; url is read only when uri is blank.
		String url = StrUtils.o2s(mapUrl.get("uri"));
		if(StrUtils.isBlank(url)) {
			url = StrUtils.o2s(mapUrl.get("url"));
		}
		if (isJsonTrans) {
			// regx is null on every call in this file, so only URL decoding and Base64 decoding
			// run, without DES.
			url = decodeUri(url, regx);
		}
		return url;
	}

	/**
	 * The server request adds the current user, sent as the only item of the body list, to the
	 * session's members.
	 */
	private static void addContact(final Context mContext, final String sessionId){
		String path = String.format("/im/v1/sessions/%s/users", sessionId);
		Map<String, Object> parameter = null;
		List<Object> data = new ArrayList<Object>();
		data.add(DE.getUserId());
		ServerCallback callback = new ServerCallback() {

			@Override
			public boolean serverCallback(String resultCode,
										  Map<String, Object> resultData, final boolean isSuccess,
										  int code, String msg, Map<String, Object> values) {
				// The result handling is posted to the main looper so the toast and the follow-up
				// request start from the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (isSuccess) {
							// The session list is refreshed before the chat opens, so the session
							// exists locally when the chat screen looks it up.
							queryAllContact(mContext, sessionId);
						} else {
							Toast.makeText(mContext, "进入群聊失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
				return false;
			}
		};
		ServerEngine.serverCallRest("POST", path, parameter, data, callback);
	}

	/**
	 * 消息回话列表。服务器返回回话成功，查询全部会话列表 更新回话到本地
	 */

	private static void queryAllContact(final Context context, final String sessionId) {
		String path = "/im/v1/mysessions";
		ServerCallback callback = new ServerCallback() {

			@Override
			public boolean serverCallback(String resultCode, Map<String, Object> resultData,
										  boolean isSuccess, int code, String msg,
										  Map<String, Object> values) {
				// The chat screen opens only after a successful response that carries data;
				// otherwise the callback does nothing and the user sees no message.
				if (isSuccess && resultData != null && resultData.get("data") != null) {
					SessionDaoHelper.updateMessageSession((List) resultData.get("data"));
					Intent intent = new Intent();
					// The target is set by class name as a string, so renaming or moving that
					// activity would break this launch without a compile error.
					intent.setClassName(context, "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity");
					intent.putExtra("sessionId", sessionId);
					context.startActivity(intent);
				}
				return false;
			}

		};
		ServerEngine.serverCallRest("GET", path, null, null, callback);
	}

	/**
	 * 获取本地数据库公众号信息
	 * @return
	 */
	private static PublicAccount checkCode(Context context, String code, boolean showToast){
		// Looks up the account by code in the local database; nothing is fetched from the server.
		PublicAccount account = PublicAccountHelper.getPublicByCode(code);
		if(account == null && showToast){
			ToastManager.getInstance(context).showToast("未获取到微应用信息！");
		}
		return account;
	}

	private static String decodeUri(String tempUri){
		return decodeUri(tempUri, null);
	}
	/**
	 * url解码
	 * @param tempUri
	 * @return
	 */
	private static String decodeUri(String tempUri, String regKey){
		// The steps run in this order: URL-decode, DES-decrypt when a key is given, then
		// Base64-decode. If any step throws, the value from the last step that succeeded is
		// returned.
		if( !StrUtils.isBlank(tempUri)){
			try{
				tempUri = URLDecoder.decode(tempUri, "UTF-8");
				if(regKey != null){
					tempUri = DES.decryptDES(tempUri, regKey);
				}
				if(!StrUtils.isBlank(tempUri)){
					// The decoded bytes become a String using the platform default charset.
					tempUri = new String(Base64.decode(tempUri, Base64.DEFAULT));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return tempUri;
	}

	/**
	 * A result is requested only when asked for and the context is an Activity; any other context
	 * falls back to a plain start, and onActivityResult will then never fire.
	 */
	public static void startActivity(Intent intent, Context context,boolean forResult){
		if(forResult && context instanceof Activity){
			((Activity)context).startActivityForResult(intent, 1865);
		}else {
			context.startActivity(intent);
		}
	}
}
