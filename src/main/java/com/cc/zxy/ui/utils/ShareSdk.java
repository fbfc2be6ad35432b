/*
 * Holds the handles for the sharing SDKs and builds share payloads: a WeChat API object, a Tencent
 * instance, a bundle of share fields, a thumbnail loaded through Glide and a byte-capped image
 * encoding. The register methods must run before the matching getters, which otherwise return
 * null.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

public class ShareSdk {
	private  IWXAPI api;
	private  Context mContext;
	private Tencent mTencentApi;
	/**
	 * The first caller's context is kept for the life of the process; later getInstance calls
	 * ignore their argument.
	 */
	private static ShareSdk shareSdk;

	public static ShareSdk getInstance(Context cxt){
		if(shareSdk == null){
			shareSdk = new ShareSdk(cxt);
		}
		return shareSdk;
	}
	
	public ShareSdk(Context context){
		this.mContext = context;
	}
	
	public void regToWx(String appId){
		// Replaces any earlier WeChat API object, and registers the app id with it.
		api =  WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
	}

	public void regToWb(){

	}

	public void regToTX(String appId){
		mTencentApi = Tencent.createInstance(appId, mContext);
	}

	public IWXAPI getWeiXinApi(){
		return api;
	}

	public Tencent getTencentApi(){
		return mTencentApi;
	}

	public Bundle getTencentShareBundle(String title, String desc, String url, String imageUrl, String type){
		final Bundle bundle = new Bundle();
		// The bundle carries req_type 1 along with the title, summary, target URL and image URL;
		// type is not placed in it.
		bundle.putInt("req_type", 1);
		bundle.putString("title", title); // 标题
		bundle.putString("summary", desc); // 摘要
		bundle.putString("targetUrl", url); // 内容地址
		bundle.putString("imageUrl", imageUrl);
		return bundle;
	}
	
	public Bitmap getThumbData(Context context,String url){
		Bitmap res = null;
		// A null or empty url returns null without loading anything.
		if(!"".equals(url)&&url!=null){
			try {
				FutureTarget<Bitmap> futureTarget =
						Glide.with( context )
								.load( url )
								.asBitmap()
								.centerCrop()
								.into( 150, 150 ); // Width and height
				// get blocks the calling thread until the 150×150 center-cropped bitmap is ready;
				// any failure is printed and null is returned.
				res = futureTarget.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return res;
	}

	public byte[] bitmapBytes(Bitmap bitmap, int allowSize) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Tries lossless PNG first; the loop below runs only if that output exceeds allowSize.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			int quality = 100;
			// JPEG is then tried at quality 100, 90 and so on down to 20, stopping at the first
			// result within allowSize. If even quality 20 is too large, that output is returned
			// anyway.
			while (baos.toByteArray().length > allowSize && quality != 10) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				quality -= 10;
			}
			return baos.toByteArray();
		} catch (Exception e) {
		}
		return baos.toByteArray();
	}

}
