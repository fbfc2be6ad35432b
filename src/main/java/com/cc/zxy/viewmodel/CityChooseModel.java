/*
 * Loads administrative areas for a given level and parent code. A top-level call posts its list to
 * one LiveData. A call with isSub set stores its list under the parent code in subMapCache and
 * posts a copy of the whole map, so several sub lists can be shown at once.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityChooseModel extends ViewModel {

    public MutableLiveData<List<Map<String, Object>>> getCityAddressListLiveDate() {
        return topListLiveDate;
    }

    public MutableLiveData<Map<String, Object>> getAreaAddressListLiveDate() {
        return subMapLiveDate;
    }

    private final MutableLiveData<List<Map<String, Object>>> topListLiveDate = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Object>> subMapLiveDate = new MutableLiveData<>();
    private final Map<String, Object> subMapCache = new HashMap<>();

    public CityChooseModel() {

    }


    /**
     * @param levelId 等级
     * @param code    查询上一级ID
     */
    public void fetchCityAddress(String levelId, String code) {
        // The two-argument form always loads the top-level list.
        fetchCityAddress(levelId, code, false);
    }

    public void fetchCityAddress(String levelId, String code, boolean isSub) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("level", levelId);
        queryMap.put("code", code);
        ServerEngine.serverCallRest("GET", "/aip/v1/ta/areas", queryMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> queryMap, boolean success, int i1, String s1, Map<String, Object> map1) {
                // A failed reply, or one without data, posts nothing, so observers keep their last
                // value.
                if (success && queryMap != null && queryMap.get("data") != null) {
                    List<Map<String, Object>> data = (List<Map<String, Object>>) queryMap.get("data");
                    if (isSub) {
                        // A map held here is changed and a copy is posted, so earlier sub lists stay
                        // in place and a repeated parent code overwrites its own entry.
                        synchronized (subMapCache) {
                            subMapCache.put(code, data);
                            subMapLiveDate.postValue(new HashMap<>(subMapCache));
                        }
                    } else {
                        topListLiveDate.postValue(data);
                    }
                }
                return false;
            }
        });
    }
}
