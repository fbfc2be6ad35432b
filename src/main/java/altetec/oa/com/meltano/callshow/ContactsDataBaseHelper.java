/*
 * SQLite helper for the local contacts store, a single Linkman table named by
 * CallShowService.TABLE_LINKMAN, whose rows carry an autoincrement id plus name, department,
 * position and mobile text columns.
 */
package altetec.oa.com.meltano.callshow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地联系人库（Linkman 表：姓名、部门、职位、手机号）
 */
public class ContactsDataBaseHelper extends SQLiteOpenHelper {

    private static final String CREATE_LINKMAN = "CREATE TABLE IF NOT EXISTS " + CallShowService.TABLE_LINKMAN
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, orgName TEXT, zhiwei TEXT, mobile TEXT)";

    public ContactsDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_LINKMAN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so stored contacts are not
        // migrated and must be loaded again.
        db.execSQL("DROP TABLE IF EXISTS " + CallShowService.TABLE_LINKMAN);
        onCreate(db);
    }
}
