/*
 * A WorkManager worker that, while DE.isLogin() is true, starts the component
 * "com.cc.zxy.service.EmapLocalService" with the extra WHAT=HEART. It reports success in every
 * case, including when no user is logged in and when starting the service throws, so the work is
 * never retried.
 */
package com.cc.zxy.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cc.zxy.application.EAMPApplication;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.IntentUtil;

public class HeartWorker extends Worker {

    public HeartWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        if (DE.isLogin()) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(EAMPApplication.getContext(),
                        "com.cc.zxy.service.EmapLocalService"));
                intent.putExtra("WHAT", "HEART");
                IntentUtil.startService(intent, EAMPApplication.getContext(), false);
            } catch (Exception e) {
                // The failure is only logged, and the worker still returns success below.
                e.printStackTrace();
            }
        }
        return ListenableWorker.Result.success();
    }
}
