/*
 * Forwards heartbeat, screen-unlock and connectivity broadcasts to a local service as start
 * requests, tagging each with a "WHAT" extra. Nothing is forwarded while the user id is blank.
 * Heartbeat and unlock events send "HEART"; a connectivity change sends "NET" only if a network is
 * available.
 */
package core.eamp.cc.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.IntentUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.NetworkUtil;
import core.eamp.cc.base.utils.StrUtils;

/**
 * 心跳接受者
 */
public class GuradReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
        String userId = DE.getUserId();
        // A blank user id drops every action before any service is started.
        if (StrUtils.isBlank(userId)) {
            return;
        }

        // The custom heartbeat action and the unlock action share one path and send the same
        // request.
        if ("CCRNLIB_HEART_PACKAGE".equals(strAction) || Intent.ACTION_USER_PRESENT.equals(strAction)) {
            Intent intentHeart = new Intent();
            intentHeart.setComponent(new ComponentName(context, "com.cc.zxy.service.EmapLocalService"));
            intentHeart.putExtra("WHAT", "HEART");
            IntentUtil.startService(intentHeart, context,false);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(strAction)) {
            // Connectivity broadcasts also arrive when the network is lost, so only a change that
            // leaves a network available is forwarded.
            if (!NetworkUtil.hasNetwork(context)) {
                LogUtil.e("", "FLAG----GuradReceive-ring...ring...>>>not net  do nothing！！");
                return;
            }
            Intent intentNet = new Intent();
            intentNet.setComponent(new ComponentName(context, "com.cc.zxy.service.EmapLocalService"));
            intentNet.putExtra("WHAT", "NET");
            IntentUtil.startService(intentNet, context,false);

        }

    }

}
