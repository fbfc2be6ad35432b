package com.cc.zxy.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一待办摘要
 */
public class UnifromTodoModel extends ViewModel{
    // 查询结果
    private final MutableLiveData<List<Map<String,Object>>> todoListLiveDate = new MutableLiveData<List<Map<String,Object>>>();

    // 待办数量
    private final LiveData<Integer> undoCount;

    public UnifromTodoModel(){
        LogUtil.d("","FLAG-----SessionViewModle()");
        // The mapping runs again whenever the list changes, but only while undoCount has an active
        // observer.
        undoCount= Transformations.map(todoListLiveDate, new Function<List<Map<String, Object>>, Integer>() {
            @Override
            public Integer apply(List<Map<String, Object>> sessionDominanceModels) {
                return calculateUnDoCount(sessionDominanceModels);
            }
        });
    }

    public MutableLiveData<List<Map<String,Object>>> getTodoListLiveDate(){
        return todoListLiveDate;
    }

    /**
     * 获取待办数
     */
    public LiveData<Integer> getUnDoCount(){
        return undoCount;
    }

    public void fetchUniformTodo() {

        Map<String,Object> params = new HashMap<String,Object>();
        // Asks for one page of up to 10000 entries, so the count is the length of that page, not a
        // separate server total; both values are sent as strings.
        params.put("pageNo", "1");//页码
        params.put("pageSize", "10000");//数量
        ServerEngine.serverCallRest("GET", "/app/v1/examineworks", params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, Map<String, Object> resultMap, boolean sucessStatus, int serverCode, String msg, Map<String, Object> headers) {
                // The list is replaced only by a successful response with a non-null data object;
                // a failure or an empty body keeps the previous list and does not notify
                // observers.
                if (sucessStatus) {
                    if (resultMap != null) {
                        if (resultMap.get("data") != null) {
                            Map<String, Object> dataMap = (Map<String, Object>) resultMap.get("data");
                            List<Map<String, Object>> workList = (List<Map<String, Object>>) dataMap.get("contents");

                            // postValue lets this update come from a thread other than the main
                            // one.
                            todoListLiveDate.postValue(workList);
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * 计算待办数
     */
    private Integer calculateUnDoCount(List<Map<String,Object>> todoInfoList){
        int count = 0;
        // A null list, such as data that has no contents entry, counts as 0.
        if (todoInfoList==null){
            return count;
        }
        // 查找全部待办数量
        count = todoInfoList.size();
        return count;
    }



}
