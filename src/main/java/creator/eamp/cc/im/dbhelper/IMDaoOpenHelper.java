/*
 * Open helper for the IM database that keeps the DaoMaster.OpenHelper upgrade behaviour and, in
 * both onUpgrade overloads, only adds a debug log of the old and new schema versions after the
 * base call.
 */
package creator.eamp.cc.im.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.eamp.cc.base.utils.LogUtil;

import creator.eamp.cc.im.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class IMDaoOpenHelper extends DaoMaster.OpenHelper {

    public IMDaoOpenHelper(Context context, String name) {
        super(context, name);
    }

    public IMDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
    /**
     * The base call runs first, so the log line follows whatever upgrade work the base class did.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtil.d("","FLAG---Database--onUpgrade  database old="+oldVersion+"  new="+newVersion);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtil.d("","FLAG---SQLiteDatabase--onUpgrade  database old="+oldVersion+"  new="+newVersion);
    }
}
