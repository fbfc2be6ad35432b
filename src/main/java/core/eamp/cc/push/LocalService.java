/*
 * A sticky service that bound clients reach through the ILocalService binder, which reports the
 * current user id as the client id. It also has helpers that announce push-connection state by
 * broadcasting fixed actions from Constant.
 */
package core.eamp.cc.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ccrnlib.ILocalService;
import com.ccrnlib.IRemoteService;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.LogUtil;

public class LocalService extends Service {
    private static final String CHECK_CODE_LOGINOUT = "666";
    public IRemoteService mServiceAidl;
    private final static String TAG = "FLAG_LocalService";
    public LocalService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the incoming
        // intent is not read.
        return START_STICKY;
    }

    /**
     * Returns 0 for any topic; it only logs.
     */
    protected int heritNewMessageCome(String topic ){
        LogUtil.i(TAG, "---^_^---heritNewMessageCome----");
        return 0;
    }
    /**
     * The binder reads the user id on every call, so bound clients see the current value, not one
     * cached at bind time.
     */
    private final ILocalService.Stub mBinder = new ILocalService.Stub() {

        @Override
        public String getClientId() throws RemoteException {
            return DE.getUserId();
        }
    };

    /**
     * 将要开始连接
     */
    public void heritServiceWillConnect() {
        // The broadcast carries only its action and no extras, so receivers must be registered for
        // that exact Constant action.
        sendBroadcast(new Intent().setAction(Constant.BROADCAST_WILL_CONNECT_PUSH));
    }

    /**
     * 服务器连接成功
     */
    public void heritPushConnectedSuccess() {
        sendBroadcast(new Intent().setAction(Constant.BROADCAST_PUSH_CONNECTED));
    }

    public void heritPushServiceClose() {

    }


}
