/*
 * Supplies the home message page with a live session list, a total unread message count, banner
 * items and an unread news count. Session reads run on a single background thread through
 * publishSessions, which posts each list to the inherited session LiveData and toggles the
 * inherited refresh flag. The home list drops sessions marked deleted, puts pinned ones first and
 * sums unread badges while being built. Banner data comes from one network request that both
 * builds banner entries and counts unread news against a per-user record in SharedPreferences.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.bean.HomeNewsBean;
import com.google.gson.Gson;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import creator.eamp.cc.im.dbhelper.IMDBHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.MessageSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页（消息页）的数据：会话列表、消息未读总数、轮播图和资讯未读数。
 * 会话的拉取和补全联系人沿用 ContactSessionViewModel，只是首页列表保留全部未删除的会话
 * （置顶在前），并同时统计未读数。
 */
public class HomeViewModel extends ContactSessionViewModel {

    /**
     * Sum of badge numbers across non-deleted sessions, posted from the background thread during
     * each home list read.
     */
    private final MutableLiveData<Integer> unreadCount = new MutableLiveData<>();
    private final MutableLiveData<Integer> unreadNewsCount = new MutableLiveData<>();
    private final MutableLiveData<List<Map>> bannerListLiveDate = new MutableLiveData<>();

    public LiveData<Integer> getUnreadCount() {
        return unreadCount;
    }

    public LiveData<Integer> getUnreadNewsCount() {
        return unreadNewsCount;
    }

    /**
     * Returns the same inherited LiveData that publishSessions writes, so search results and the
     * full list replace each other.
     */
    public MutableLiveData<List<MessageSession>> getCurSessionList() {
        return getContactSessions();
    }

    public LiveData<List<Map>> getBannerListLiveDate() {
        return bannerListLiveDate;
    }

    /**
     * 从本地库读取首页会话列表
     */
    public void queryHomeSessionLiveData() {
        queryContactSessionLiveData();
    }

    /**
     * 首页列表：服务端刷新（fetchMessageSessionLiveData）结束后也走这里
     */
    @Override
    public void queryContactSessionLiveData() {
        publishSessions(new ObservableOnSubscribe<List<MessageSession>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageSession>> e) throws Exception {
                e.onNext(getHomeSessionData());
                e.onComplete();
            }
        });
    }

    /**
     * 按会话标题和内容搜索
     */
    public void queryHomeSessionLiveDataByKey(final String key) {
        publishSessions(new ObservableOnSubscribe<List<MessageSession>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageSession>> e) throws Exception {
                // Results are emitted as returned by the DAO query and are not passed through
                // getHomeSessionData, so unreadCount is not updated by a search.
                e.onNext(SessionDaoHelper.querySessionsByContentAndTitle(key));
                e.onComplete();
            }
        });
    }

    /**
     * 服务端标记删除，删除本地会话后重新读取首页列表
     */
    @Override
    public void deleteSessions(final String sessionIdDel) {
        // Uses setValue, so this must be called on the main thread.
        getIsRefreshLiveDate().setValue(true);
        Map<String, Object> setting = new HashMap<>();
        setting.put("isDelete", "true");
        // No callback is passed, and the local delete below does not wait on this server call.
        ServerEngine.serverCallRest("PUT", String.format("/im/v1/mysessions/%s/setting", sessionIdDel), null, setting, null);
        publishSessions(new ObservableOnSubscribe<List<MessageSession>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageSession>> e) throws Exception {
                // Deletes the session row by its id on the background thread, then rebuilds the
                // home list so the unread count reflects the removal.
                IMDBHelper.getInstance().getDaoSession().getMessageSessionDao().deleteByKey(sessionIdDel);
                e.onNext(getHomeSessionData());
                e.onComplete();
            }
        });
    }

    /**
     * 一个线程依次读库：先发起的读取先送到列表，较早的结果不会盖住较新的
     */
    private void publishSessions(ObservableOnSubscribe<List<MessageSession>> source) {
        Observable.create(source).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageSession>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With subscribeOn, onSubscribe runs on the calling thread rather than the
                        // delivery thread, so postValue is used here. The other callbacks arrive
                        // on the main thread and use setValue.
                        getIsRefreshLiveDate().postValue(true);
                    }

                    @Override
                    public void onNext(List<MessageSession> sessions) {
                        // Each emitted list replaces the whole session list.
                        getContactSessions().setValue(sessions);
                        getIsRefreshLiveDate().setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read only clears the refresh flag, and the previous list stays.
                        getIsRefreshLiveDate().setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        getIsRefreshLiveDate().setValue(false);
                    }
                });
    }

    /**
     * 未删除的会话，置顶的在前；同时把这些会话的未读数之和发给 unreadCount
     */
    private List<MessageSession> getHomeSessionData() throws Exception {
        List<MessageSession> sessions = SessionDaoHelper.getAllMessageSession();
        List<MessageSession> tops = new ArrayList<>();
        List<MessageSession> noTops = new ArrayList<>();
        int unread = 0;
        for (MessageSession session : sessions) {
            // Missing content or a missing setting map counts as neither deleted nor pinned. Only
            // a StrUtils.o2s result equal to the text true sets either flag.
            Map mySessionSetting = session.getContent() == null ? null : (Map) session.getContent().get("mySessionSetting");
            String isDelete = mySessionSetting != null ? StrUtils.o2s(mySessionSetting.get("isDelete")) : "false";
            String isTop = mySessionSetting != null ? StrUtils.o2s(mySessionSetting.get("isTop")) : "false";
            if ("true".equals(isDelete)) {
                continue;
            }
            unread += session.getBadgeNumber();
            if ("true".equals(isTop)) {
                tops.add(session);
            } else {
                noTops.add(session);
            }
        }
        // Pinned sessions are inserted ahead of the rest, and each group keeps the order returned
        // by the DAO.
        noTops.addAll(0, tops);
        // Posted rather than set because this runs on the background thread.
        unreadCount.postValue(unread);
        return noTops;
    }

    /**
     * 轮播图取头条频道（资讯频道列表的第一个）最新一页中带图片的资讯；
     * 同一页中当前用户还没读过的条数作为资讯未读数。
     */
    public void fetchBannerLiveData() {
        final Context context = EAMPApplication.getContext();
        // Uses the first entry of the channel id array resource.
        final String channelId = context.getResources().getStringArray(R.array.app1_info_channel_ids)[0];
        String url = "/rest/rumsService/remotePubDocList/" + channelId + "/szxapp";
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("start", "0");
        // Requests the first 10 documents of the channel.
        params.put("count", "10");
        Map<String, Object> header = new HashMap<>();
        header.put("clientId", "YOUR_CLIENT_ID");
        header.put("clientSecret", "YOUR_CLIENT_SECRET");
        ServerEngine.serverCallRest("GET", url, params, header, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String callName, Map<String, Object> dataMap, boolean success, int code, String msg, Map<String, Object> callParams) {
                if (!success || dataMap == null || dataMap.get("data") == null) {
                    return false;
                }
                // Round-trips the data through JSON to turn the generic map into HomeNewsBean; a
                // null bean or list is treated as an empty page.
                HomeNewsBean homeNewsBean = new Gson().fromJson(new Gson().toJson(dataMap.get("data")), HomeNewsBean.class);
                List<HomeNewsBean.DataBean> list = homeNewsBean == null ? null : homeNewsBean.getData();
                if (list == null) {
                    list = new ArrayList<>();
                }
                SharedPreferences sp = context.getSharedPreferences("infoNewsRead", Context.MODE_PRIVATE);
                String readStr = sp.getString(DE.getUserId(), "");
                // The read record is a JSON object stored under the current user id; an empty or
                // absent entry means nothing has been read yet.
                Map readMap = TextUtils.isEmpty(readStr) ? new HashMap() : JSON.parseObject(readStr, Map.class);
                List<Map> banners = new ArrayList<>();
                int unreadNews = 0;
                for (HomeNewsBean.DataBean bean : list) {
                    // Only documents with a non-blank image URL become banners, but every document
                    // in the page counts toward unread news.
                    if (!StrUtils.isBlank(bean.getImageUrls())) {
                        Map<String, Object> banner = new HashMap<>();
                        banner.put("imageUrls", bean.getImageUrls());
                        banner.put("title", bean.getTitle());
                        banner.put("detailUrl", bean.getDetailUrl());
                        banners.add(banner);
                    }
                    // The key is channelId-documentId. The channel id is truncated to int, and
                    // ".0" is removed from the document id text; for example, 12.0 and 345.0 give
                    // "12-345".
                    String key = (int) bean.getChannelId() + "-" + StrUtils.o2s(bean.getDocumentId()).replace(".0", "");
                    if (!readMap.containsKey(key)) {
                        unreadNews++;
                    }
                }
                // postValue works from any thread, so this does not depend on which thread
                // ServerEngine calls back on.
                bannerListLiveDate.postValue(banners);
                unreadNewsCount.postValue(unreadNews);
                return false;
            }
        }, false);
    }
}
