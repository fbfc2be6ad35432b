/*
 * Keeps one shared greenDAO session for the contact database, named "contact-db5" and opened
 * through AdBookDaoOpenHelper in a CustomPathDatabaseContext under StorageEngine.getAppPath().
 * getInstance creates the instance lazily with double-checked locking. On later calls it compares
 * DE.getUserId() with the user id recorded by the last constructor, and when a different non-null
 * user is found it builds a new instance, then closes the old helper. The logic classes in this
 * package call getInstance().getDaoSession() on every operation, so each operation uses the
 * session of whichever user is current at that moment.
 */
package creator.eamp.cc.contact.db.dbhelper;

import android.content.Context;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.db.dbhelper.CustomPathDatabaseContext;

import creator.eamp.cc.contact.db.gen.DaoMaster;
import creator.eamp.cc.contact.db.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

public  class AdBookContactDBHelper{

    /**
     * Volatile so that a thread reading a non-null reference outside the lock sees a fully
     * constructed instance; the double-checked locking in getInstance depends on this.
     */
    private static volatile AdBookContactDBHelper singleton;

    private DaoSession daoSession;

    private AdBookDaoOpenHelper helper;

    /**
     * Static and shared by all instances: it holds the user id captured by the most recent
     * constructor, and getInstance compares it with DE.getUserId() to decide whether to rebuild.
     */
    private static String userId;

    /**
     * 是否加密
     */
    public static final boolean ENCRYPTED = false;

    /**
     * Opens the database at once through getWritableDb, so creation or schema upgrade runs inside
     * this constructor on the calling thread.
     */
    public AdBookContactDBHelper() {
        String currentUserId = DE.getUserId();
        Context context = BaseApplication.getInstance().getApplicationContext();
        helper = new AdBookDaoOpenHelper(new CustomPathDatabaseContext(
                context, getDirPath()),"contact-db5");
        Database db = helper.getWritableDb();
        if (daoSession == null) {
            daoSession = new DaoMaster(db).newSession();
        }
        // Recorded only after the session exists, so a constructor that throws leaves the previous
        // user id in place.
        userId = currentUserId;
    }


    private static String getDirPath() {
        return StorageEngine.getAppPath();
    }

    public static AdBookContactDBHelper getInstance() {
        if (singleton == null) {
            synchronized (AdBookContactDBHelper.class) {
                if (singleton == null) {
                    singleton = new AdBookContactDBHelper();
                }
            }
        } else if (DE.getUserId() != null) {
            // 登录用户变化后重建数据库会话
            if (!DE.getUserId().equals(userId)) {
                synchronized (AdBookContactDBHelper.class) {
                    // Re-read inside the lock because another thread may already have rebuilt for
                    // the same user while this one waited.
                    String current = DE.getUserId();
                    if (current != null && !current.equals(userId)) {
                        AdBookContactDBHelper old = singleton;
                        // The replacement is built and published first, then the old helper is
                        // closed, so the singleton never refers to a closed helper.
                        singleton = new AdBookContactDBHelper();
                        if (old != null && old.helper != null) {
                            old.helper.close();
                        }
                    }
                }
            }
        }
        return singleton;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

}
