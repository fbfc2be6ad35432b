/*
 * Keeps the app catalogue split into a followed list and a not-followed list for the UI.
 * fetchAllAppList shows the accounts already in the local store at once, and when the server
 * answers it writes the returned apps into the store, reloads them into allAppList and splits them
 * again. calculateUnFollow does every split and posts both lists. The follow and unfollow calls
 * send their requests and change allAppList in place without waiting for a reply, so allAppList
 * must already have been filled by fetchAllAppList.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.cc.zxy.ui.fragment.page.AppCenterFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllAppViewModel extends ViewModel {

    /**
     * Account list last read from the local store; calculateUnFollow and restoreFollowLiveData
     * read only this list.
     */
    private List<PublicAccount> allAppList;

    public MutableLiveData<List<PublicAccount>> getFollowListLiveDate() {
        return followListLiveDate;
    }

    public MutableLiveData<List<PublicAccount>> getUnFollowListLiveDate() {
        return unFollowListLiveDate;
    }

    public MutableLiveData<Boolean> getShowLoadingView() {
        return showLoadingView;
    }

    private final MutableLiveData<List<PublicAccount>> followListLiveDate = new MutableLiveData<>();
    private final MutableLiveData<List<PublicAccount>> unFollowListLiveDate = new MutableLiveData<>();
    /**
     * Set to true when the catalogue request starts and posted as false once the callback runs,
     * whether or not the request succeeded.
     */
    private final MutableLiveData<Boolean> showLoadingView = new MutableLiveData<>();

    public AllAppViewModel() {
    }

    /**
     * 根据allAppList 重新计算dataLive
     */
    private void calculateUnFollow() {
        if (allAppList == null) {
            return;
        }
        List<PublicAccount> followList = new ArrayList<>();
        List<PublicAccount> unFollowList = new ArrayList<>();
        for (int i = 0; i < allAppList.size(); i++) {
            PublicAccount p = allAppList.get(i);
            // Accounts with a blank group name are left out of both lists.
            if (!StrUtils.isBlank(p.getGroupName())) {
                LinkedHashMap<String, Object> otherInfoMap = new Gson().fromJson(p.getOtherInfo(), new TypeToken<LinkedHashMap<String, Object>>() {
                }.getType());
                // The flag must be a JSON boolean. A missing key or any other type, such as the
                // string "true", counts as not followed.
                if (otherInfoMap.containsKey("favorite") && otherInfoMap.get("favorite") instanceof Boolean) {
                    if ((boolean) otherInfoMap.get("favorite")) {
                        followList.add(p);
                    } else {
                        unFollowList.add(p);
                    }
                } else {
                    unFollowList.add(p);
                }
            }

        }
        // postValue lets this run from the network callback as well as from the main thread.
        followListLiveDate.postValue(followList);
        unFollowListLiveDate.postValue(unFollowList);
    }

    public void fetchAllAppList() {
        // setValue here requires the main thread.
        showLoadingView.setValue(true);
        Map<String, Object> inMap = new HashMap<>();
        inMap.put("type", "app");
        ServerEngine.serverCallRest("GET", "/app/v1/apps", inMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i1, String s1, Map<String, Object> map1) {
                if (success && map != null && map.get("data") != null && map.get("data") instanceof List) {
                    List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                    if (data != null && data.size() > 0) {
                        PublicAccountHelper.updataDBwithSQLiteStatement(data);
                    }
                    //全量数据
                    List<PublicAccount> list = PublicAccountHelper.getAllPublicAccount();
                    // The list is reloaded from the store rather than built from the reply, so it
                    // holds whatever the store contains after the update.
                    allAppList = list;
                    calculateUnFollow();
                }
                showLoadingView.postValue(false);
                return false;
            }
        });
        // This read happens right after the request is sent, so stored data can fill the lists
        // before the reply arrives. An empty store leaves the lists untouched until the reply
        // comes.
        List<PublicAccount> list = PublicAccountHelper.getAllPublicAccount();
        if (list != null && list.size() > 0) {
            allAppList = list;
            calculateUnFollow();
        }
    }

    /**
     * 关注应用的处理方式
     * 1、发start请求到后台
     * 2、allAppList里面找到相应的应用，修改它的otherInfo
     * 3、calculateUnFollow，放到已添加应用中
     */
    public void netFollowApp(PublicAccount pa) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", pa.getAppCode());
        ServerEngine.serverCallRest("POST", "/app/v1/favorites", hashMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i1, String s1, Map<String, Object> map1) {
                if (success) {
                    // Only the reply for the plain app code sets this static flag; the "web_"
                    // request has no callback.
                    AppCenterFragment.isNeedUpdate = true;
                }
                return false;
            }
        });
        Map<String, Object> hashMap1 = new HashMap<>();
        // A second favourite entry is sent for the same app under the "web_" prefix, and its
        // result is ignored.
        hashMap1.put("id", "web_" + pa.getAppCode());
        ServerEngine.serverCallRest("POST", "/app/v1/favorites", hashMap1, null, null);
        // The local state changes at once, whatever the server replies. A failed request leaves
        // the lists showing the new state until the next fetchAllAppList.
        restoreFollowLiveData(pa, true);
    }

    /**
     * 取消关注的处理方式,刚刚收藏里面找到对应的pa，做相应的修改
     */
    public void netDisFollowApp(PublicAccount pa) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", pa.getAppCode());
        ServerEngine.serverCallRest("DELETE", "/app/v1/favorites", hashMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i1, String s1, Map<String, Object> map1) {
                if (success) {
                    AppCenterFragment.isNeedUpdate = true;
                }
                return false;
            }
        });
        Map<String, Object> hashMap1 = new HashMap<>();
        hashMap1.put("id", "web_" + pa.getAppCode());
        ServerEngine.serverCallRest("DELETE", "/app/v1/favorites", hashMap1, null, null);
        restoreFollowLiveData(pa, false);
    }

    private void restoreFollowLiveData(PublicAccount pa, boolean follow) {
        // Matching is by id, not by app code. Only the first match is changed; if nothing matches,
        // the lists are recomputed unchanged.
        for (PublicAccount p : allAppList) {
            if (p.getId().equals(pa.getId())) {
                LinkedHashMap<String, Object> otherInfoMap = new Gson().fromJson(p.getOtherInfo(), new TypeToken<LinkedHashMap<String, Object>>() {
                }.getType());
                // The other keys in otherInfo are kept, because the whole map is parsed, changed
                // and written back as JSON.
                otherInfoMap.put("favorite", follow);
                p.setOtherInfo(new Gson().toJson(otherInfoMap));
                break;
            }
        }
        calculateUnFollow();
    }

}
