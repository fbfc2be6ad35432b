/*
 * Builds the followed-app screen from two ordered lists and two flags. One list holds the "办公"
 * group, the other holds every other group, and the flags control the empty and loading views.
 * fetchFollowAppList first shows the map returned synchronously by the favourites request, when
 * there is one, and then shows the reply from its callback. Both paths go through
 * reSortAndSetValue, which splits the apps, applies the per-user order saved by storeSortAppList
 * and starts the performList request; that request fills in summaries and finally publishes the
 * lists. queryFollowAppByKey filters the last built lists by name without any request.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCenterViewModel extends ViewModel {

    /**
     * Keys under which the per-user saved id order of each group is stored; storeSortAppList
     * writes them and reSortAndSetValue reads them.
     */
    private static final String APP_SORT_LVZHI = "APP_SORT_LVZHI";
    private static final String APP_SORT_OA = "APP_SORT_OA";
    private Gson gson = new Gson();
    private final MutableLiveData<List<PublicAccount>> lvzhiListLiveDate = new MutableLiveData<>();
    private final MutableLiveData<List<PublicAccount>> oaListLiveDate = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showEmptyView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showLoadingView = new MutableLiveData<>();

    /**
     * These are the lists last handed to the performList request, kept unfiltered so that
     * queryFollowAppByKey can restore them for a blank key. They are the same objects the callback
     * fills in, so search results also show the filled-in fields.
     */
    private List<PublicAccount> originlvzhiBeanList;
    private List<PublicAccount> originOABeanList;

    public MutableLiveData<List<PublicAccount>> getLvzhiListLiveDate() {
        return lvzhiListLiveDate;
    }

    public MutableLiveData<List<PublicAccount>> getOAListLiveDate() {
        return oaListLiveDate;
    }

    public MutableLiveData<Boolean> getShowEmptyView() {
        return showEmptyView;
    }

    public MutableLiveData<Boolean> getShowLoadingView() {
        return showLoadingView;
    }

    public AppCenterViewModel() {
    }

    public void fetchFollowAppList() {
        // setValue requires the main thread. The flag is shared with fetchAllAppList, so whichever
        // callback runs first hides the loading view.
        showLoadingView.setValue(true);
        Map<String, Object> inMap = new HashMap<>();
        inMap.put("type", "app");
        inMap.put("userId", DE.getUserId());
        // When the returned map is not null, it is shown at once through reSortAndSetValue with
        // setValue, before the callback shows the reply with postValue.
        Map<String, Object> cacheData = ServerEngine.serverCallRest("GET", "/aip/v2/entrypoints/favorites", inMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i1, String s1, Map<String, Object> map1) {
                if (success && map != null && map.get("data") != null && map.get("data") instanceof List) {
                    reSortAndSetValue(map, true);
                }
                showLoadingView.postValue(false);
                return false;
            }
        }, true);
        if (cacheData != null) {
            reSortAndSetValue(cacheData, false);
        }
        // Also refreshes the local app catalogue, but that result does not feed these lists.
        fetchAllAppList();
    }

    /**
     * @param params     拼接字符串
     * @param isPostLive 调用时机
     */
    public void fetchFollowAppList(String params, boolean isPostLive, List<PublicAccount> lvzhiList, List<PublicAccount> oaList) {
        // Fills in description, time and user name from data keyed by app code. The given lists
        // are changed in place and then published. Codes missing from data keep their old values.
        // The lists are always published with postValue, because the callback may run off the
        // main thread.
        Map<String, Object> inMap = new HashMap<>();
        String url = "/appbusiness/v1/performList?" + params;
        ServerEngine.serverCallRest("GET", url, inMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean b, int i1, String s1, Map<String, Object> map1) {
                if (b && map != null && map.get("data") != null) {
                    // The data is keyed by app code, and each value holds BIAOTI, DATATIME and
                    // USERNAME. DATATIME goes through String.valueOf so a non-string value such as
                    // a number is accepted, while the other two are cast to String.
                    LinkedTreeMap<String, Map<String, Object>> data = (LinkedTreeMap<String, Map<String, Object>>) map.get("data");
                    for (int i = 0; i < lvzhiList.size(); i++) {
                        PublicAccount item = lvzhiList.get(i);
                        if (data.get(item.getAppCode()) != null) {
                            // BIAOTI is set even when it is null, which clears the old
                            // description. The other two fields change only when they are present.
                            item.setDescription((String) data.get(item.getAppCode()).get("BIAOTI"));
                            if (data.get(item.getAppCode()).get("DATATIME") != null) {
                                item.setDataTime(String.valueOf(data.get(item.getAppCode()).get("DATATIME")));
                            }
                            if (data.get(item.getAppCode()).get("USERNAME") != null) {
                                item.setUserName((String) data.get(item.getAppCode()).get("USERNAME"));
                            }
                        }
                    }
                    for (int i = 0; i < oaList.size(); i++) {
                        PublicAccount item = oaList.get(i);
                        if (data.get(item.getAppCode()) != null) {
                            item.setDescription((String) data.get(item.getAppCode()).get("BIAOTI"));
                            if (data.get(item.getAppCode()).get("DATATIME") != null) {
                                item.setDataTime(String.valueOf(data.get(item.getAppCode()).get("DATATIME")));
                            }
                            if (data.get(item.getAppCode()).get("USERNAME") != null) {
                                item.setUserName((String) data.get(item.getAppCode()).get("USERNAME"));
                            }
                        }
                    }

                    if (isPostLive) {
                        lvzhiListLiveDate.postValue(lvzhiList);
                        oaListLiveDate.postValue(oaList);
                    } else {
                        lvzhiListLiveDate.postValue(lvzhiList);
                        oaListLiveDate.postValue(oaList);
                    }

                }
                return false;
            }
        }, true);
    }


    public void fetchAllAppList() {
        showLoadingView.setValue(true);
        Map<String, Object> inMap = new HashMap<>();
        inMap.put("type", "app");
        // The reply only updates the local store through PublicAccountHelper; apart from the
        // loading flag, nothing is published here.
        ServerEngine.serverCallRest("GET", "/app/v1/apps", inMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> map, boolean success, int i1, String s1, Map<String, Object> map1) {
                if (success && map != null && map.get("data") != null && map.get("data") instanceof List) {
                    List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                    if (data != null && data.size() > 0) {
                        PublicAccountHelper.updataDBwithSQLiteStatement(data);
                    }
                }
                showLoadingView.postValue(false);
                return false;
            }
        });
    }

    /**
     * @param isPostLive 控制使用哪种数据刷新方式
     */
    private void reSortAndSetValue(Map<String, Object> map, boolean isPostLive) {
        // Each entry of the reply's data array becomes one PublicAccount.
        List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
        List<PublicAccount> publicAccountListSource = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (Map<String, Object> item : data) {
                publicAccountListSource.add(new PublicAccount(item));
            }
        }
        List<PublicAccount> lvzhiBeanList = new ArrayList<>();
        List<PublicAccount> oABeanList = new ArrayList<>();

        for (int i = 0; i < publicAccountListSource.size(); i++) {
            PublicAccount p = publicAccountListSource.get(i);
            // Apps with a blank group name are dropped. "办公" goes to the OA list and every other
            // group goes to the lvzhi list.
            if (!StrUtils.isBlank(p.getGroupName())) {
                if ("办公".equals(p.getGroupName())) {
                    oABeanList.add(p);
                } else {
                    lvzhiBeanList.add(p);
                }

            }
        }

        List<PublicAccount> sortLvzhiBeanList = null;
        List<PublicAccount> sortOABeanList = null;

        // The saved order is applied in two passes: apps are first taken in saved id order, then
        // apps with no saved id follow in reply order. Example: saved ["b","a"] and reply order a,
        // b, c give b, a, c. Saved ids that match no app are skipped.
        if (lvzhiBeanList.size() > 0) {
            String sortLvzhiIds = DE.getGlobalVar(APP_SORT_LVZHI, DE.getUserId());
            if (!StrUtils.isBlank(sortLvzhiIds)) {
                // Gson reads the JSON array into a plain List, whose values are compared to getId
                // with equals.
                List<String> sortLvzhiIdsList = gson.fromJson(sortLvzhiIds, List.class);
                if (sortLvzhiIdsList.size() > 0) {
                    sortLvzhiBeanList = new ArrayList<>();
                    for (int i = 0; i < sortLvzhiIdsList.size(); i++) {
                        String sortLvzhiId = sortLvzhiIdsList.get(i);
                        for (int j = 0; j < lvzhiBeanList.size(); j++) {
                            PublicAccount publicAccount = lvzhiBeanList.get(j);
                            if (publicAccount.getId().equals(sortLvzhiId)) {
                                sortLvzhiBeanList.add(publicAccount);
                            }
                        }
                    }

                    // This second pass appends the apps whose id is not in the saved list, keeping
                    // their reply order.
                    for (int j = 0; j < lvzhiBeanList.size(); j++) {
                        PublicAccount publicAccount = lvzhiBeanList.get(j);
                        String matchId = null;
                        for (int i = 0; i < sortLvzhiIdsList.size(); i++) {
                            if (publicAccount.getId().equals(sortLvzhiIdsList.get(i))) {
                                matchId = sortLvzhiIdsList.get(i);
                            }
                        }
                        if (matchId == null) {
                            sortLvzhiBeanList.add(publicAccount);
                        }
                    }
                }
            }
        }

        // The OA list gets the same two-pass ordering, using the APP_SORT_OA key.
        if (oABeanList.size() > 0) {
            String sortOAids = DE.getGlobalVar(APP_SORT_OA, DE.getUserId());
            if (!StrUtils.isBlank(sortOAids)) {
                List<String> sortOAidsList = gson.fromJson(sortOAids, List.class);
                if (sortOAidsList.size() > 0) {
                    sortOABeanList = new ArrayList<>();

                    for (int i = 0; i < sortOAidsList.size(); i++) {
                        String sortOAid = sortOAidsList.get(i);
                        for (int j = 0; j < oABeanList.size(); j++) {
                            PublicAccount publicAccount = oABeanList.get(j);
                            if (publicAccount.getId().equals(sortOAid)) {
                                sortOABeanList.add(publicAccount);
                            }
                        }
                    }

                    for (int i = 0; i < oABeanList.size(); i++) {
                        PublicAccount publicAccount = oABeanList.get(i);
                        String matchId = null;
                        for (int j = 0; j < sortOAidsList.size(); j++) {
                            if (publicAccount.getId().equals(sortOAidsList.get(j))) {
                                matchId = sortOAidsList.get(j);
                            }
                        }
                        if (matchId == null) {
                            sortOABeanList.add(publicAccount);
                        }
                    }
                }
            }
        }
        //需要UI反馈的emptyView
        if (isPostLive) {
            // The empty view depends on the whole reply, so a reply that holds only blank-group
            // apps still hides it. postValue serves the callback path and setValue serves the
            // synchronous path.
            showEmptyView.postValue(publicAccountListSource.size() == 0 ? true : false);
        } else {
            showEmptyView.setValue(publicAccountListSource.size() == 0 ? true : false);
        }

        //使用哪组排序数组（根据本地已缓存）
        List<PublicAccount> currentLvList = sortLvzhiBeanList != null && sortLvzhiBeanList.size() > 0 ? sortLvzhiBeanList : lvzhiBeanList;
        List<PublicAccount> currentOAList = sortOABeanList != null && sortOABeanList.size() > 0 ? sortOABeanList : oABeanList;

        //拼接Code
        String url = "code=";
        // Builds the query as comma-joined app codes, lvzhi codes first and then OA codes.
        // Example: lvzhi codes x and y with OA code z give "code=x,y,z". When there are no lvzhi
        // apps, the comparison with "code=" keeps the first OA code from getting a leading comma.
        // With no apps at all, the query stays "code=".
        for (int i = 0; i < currentLvList.size(); i++) {
            if (i != 0) {
                url = url + ",";
            }
            url = url + currentLvList.get(i).getAppCode();
        }
        for (int i = 0; i < currentOAList.size(); i++) {
            if (!"code=".equals(url)) {
                url = url + ",";
            }
            url = url + currentOAList.get(i).getAppCode();
        }

        // The two lists reach the LiveData only from the performList callback, and only when that
        // request succeeds.
        fetchFollowAppList(url, isPostLive, currentLvList, currentOAList);

        originlvzhiBeanList = (sortLvzhiBeanList != null && sortLvzhiBeanList.size() > 0) ? sortLvzhiBeanList : lvzhiBeanList;
        originOABeanList = (sortOABeanList != null && sortOABeanList.size() > 0) ? sortOABeanList : oABeanList;

    }

    public void storeSortAppList() {
        // Saves the ids in the order the LiveData holds them, under the current user's key. If a
        // search filter is applied, only the shown ids are saved, and the other apps are appended
        // after them on the next resort.
        List<PublicAccount> value = lvzhiListLiveDate.getValue();
        // A group whose LiveData has never been set keeps its previously saved order.
        if (value != null) {
            //id原始数据转List
            List<String> orginIdList = new ArrayList<>();
            for (int i = 0; i < value.size(); i++) {
                orginIdList.add(value.get(i).getId());
            }
            DE.setGlobalVar(APP_SORT_LVZHI, gson.toJson(orginIdList), DE.getUserId());
        }

        List<PublicAccount> value1 = oaListLiveDate.getValue();
        if (value1 != null) {
            List<String> orginOAIdList = new ArrayList<>();
            for (int i = 0; i < value1.size(); i++) {
                orginOAIdList.add(value1.get(i).getId());
            }
            DE.setGlobalVar(APP_SORT_OA, gson.toJson(orginOAIdList), DE.getUserId());
        }
    }

    public void queryFollowAppByKey(String key) {
        // A blank key restores the unfiltered lists, which stay null until reSortAndSetValue has
        // run once.
        if (!StrUtils.isBlank(key)) {
            List<PublicAccount> lvzhiBeanList = new ArrayList<>();
            if (originlvzhiBeanList != null) {
                for (int i = 0; i < originlvzhiBeanList.size(); i++) {
                    PublicAccount p = originlvzhiBeanList.get(i);
                    // This is a plain, case-sensitive substring match on the app name. The
                    // setValue calls below require the main thread.
                    if (p.getAppName().contains(key)) {
                        lvzhiBeanList.add(p);
                    }
                }
            }

            List<PublicAccount> oABeanList = new ArrayList<>();
            if (originOABeanList != null) {
                for (int i = 0; i < originOABeanList.size(); i++) {
                    PublicAccount p = originOABeanList.get(i);
                    if (p.getAppName().contains(key)) {
                        oABeanList.add(p);
                    }
                }
            }
            lvzhiListLiveDate.setValue(lvzhiBeanList);
            oaListLiveDate.setValue(oABeanList);

        } else {
            lvzhiListLiveDate.setValue(originlvzhiBeanList);
            oaListLiveDate.setValue(originOABeanList);
        }
    }


    public void disFollowApp(String code) {
        Map<String, Object> delMap = new HashMap<>();
        delMap.put("id", code);
        // The same map is passed as the third and fourth arguments. Both deletes, for the plain
        // code and for the "web_" prefix, go without a callback and change no LiveData, so the
        // lists show the removal only after the next fetch.
        ServerEngine.serverCallRest("DELETE", "/app/v1/favorites", delMap, delMap, null);
        Map<String, Object> hasStaledMap = new HashMap<>();
        hasStaledMap.put("id", "web_" + code);
        ServerEngine.serverCallRest("DELETE", "/app/v1/favorites", hasStaledMap, hasStaledMap, null);
    }

}
