/*
 * Extends the generated DaoMaster.OpenHelper only to add logging. Both onUpgrade overloads, one
 * for greenDAO's Database wrapper and one for the raw SQLiteDatabase, call the superclass first,
 * which leaves its migration unchanged. Each then writes a debug line with the old and new schema
 * versions.
 */
package creator.eamp.cc.contact.db.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.eamp.cc.base.utils.LogUtil;

import creator.eamp.cc.contact.db.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * @类说明：升级数据库用
 */
public class AdBookDaoOpenHelper extends DaoMaster.OpenHelper{

	public AdBookDaoOpenHelper(Context context, String name) {
		super(context, name);
	}

	/**
	 * Passes the cursor factory through unchanged to the generated helper.
	 */
	public AdBookDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(Database database, int oldVersion, int newVersion) {
		super.onUpgrade(database, oldVersion, newVersion);
		LogUtil.d("", "FLAG---Database--onUpgrade  database old="+oldVersion+"  new="+newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		LogUtil.d("", "FLAG---SQLiteDatabase--onUpgrade  database old="+oldVersion+"  new="+newVersion);
	}
	
}
