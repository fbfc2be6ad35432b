/*
 * Shows a floating banner naming the caller when a phone number matches a contact in the local
 * database. Callers set the static context and phoneNumBerStr before starting the service.
 * onCreate reads them, looks the number up in the Linkman table, and adds the banner window only
 * when a name was found. onDestroy removes the banner if one was added, so stopping the service is
 * what hides it.
 */
package altetec.oa.com.meltano.callshow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import oa.eamp.cc.com.mobilezwapp.R;

public class CallShowService extends Service {
    //数据库表名
    public static final String TABLE_LINKMAN = "Linkman";
    public static final String TABLE_ORGANIZATION = "Organization";

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private LinearLayout mFloatLayout;// 悬浮框view
    private Button mFloatView;
    private TextView tvName, tvGh, tvBm, tvQQ, tvEmail;
    /**
     * Must be set before the service starts; onCreate does nothing when it is null or empty.
     */
    public static String phoneNumBerStr;
    public static Context context;
    HashMap<String, String> detailInfoMap;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is meant to be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (context != null && phoneNumBerStr != null && !phoneNumBerStr.equals("")) {
            CompanyUser onlineUser = findPhoneNumber(phoneNumBerStr);
            // findPhoneNumber always returns a user, but the name is set only from a matching row,
            // so isEmpty (which covers both null and "") decides whether a match was found.
            if (!TextUtils.isEmpty(onlineUser.getName()) ){
                createFloatView(onlineUser);
            }
        }
    }

    /**
     * 在本地数据库联系人表中查询该号码对应的联系人
     */
    private CompanyUser findPhoneNumber(String phoneNumber) {
        ContactsDataBaseHelper dbHelper = new ContactsDataBaseHelper(CallShowService.this, "oa.db", null, 2);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        CompanyUser user = new CompanyUser(phoneNumber);
        // The selection binds the static phoneNumBerStr, which onCreate also passes as
        // phoneNumber, so both hold the same value on that path. Only the first matching row is
        // read, so duplicate mobiles give the first contact.
        Cursor cursor = database.query(TABLE_LINKMAN, new String[]{"name", "orgName", "zhiwei"}, "mobile=?", new String[]{phoneNumBerStr}, null, null, null);
        if (cursor.moveToFirst()) {
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
            user.setZhiwei(cursor.getString(cursor.getColumnIndex("zhiwei")));
        }
        // Both the cursor and the helper are closed before returning, so each lookup opens the
        // database afresh.
        cursor.close();
        dbHelper.close();
        return user;
    }

    private void createFloatView(final CompanyUser companyUser) {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // 设置LayoutParams(全局变量）相关参数
        wmParams.type = 2005; // 设置window type
        wmParams.format = 1; // 1 支持透明
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 8;
        wmParams.gravity = Gravity.TOP | Gravity.CENTER;
        // 设置x、y初始值
        wmParams.x = 0;
        wmParams.y = 0;
        // 设置悬浮窗口长宽数据
        wmParams.width = 300;
        wmParams.height = 120;
        // These replace the 300 by 120 size above: the banner spans the full width and is as tall
        // as its content.
        wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        // 获取浮动窗口视图所在布局
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout_callerid, null);
        // 添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        // 来电人姓名
        tvName = mFloatLayout.findViewById(R.id.tv_name);
        tvName.setText("商务厅 " + companyUser.getName() + " 来电");

        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mFloatLayout is set only when a name matched, and mWindowManager is set in the same
        // method, so this check also covers the no-match case.
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
    }
}
