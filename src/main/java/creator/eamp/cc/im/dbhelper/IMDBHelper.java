/*
 * Keeps one greenDAO session on the IM database per logged-in user. The constructor remembers the
 * user id from DE, and getInstance closes the old database and rebuilds the helper when DE reports
 * a different non-null user. The file, "im-db" or "im-db-encrypted", is opened under
 * StorageEngine.getAppPath().
 */
package creator.eamp.cc.im.dbhelper;

import android.content.Context;

import core.eamp.cc.base.application.BaseApplication;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.db.dbhelper.CustomPathDatabaseContext;

import creator.eamp.cc.im.gen.DaoMaster;
import creator.eamp.cc.im.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

public class IMDBHelper {
    public static String dbNanme = "im-db";
    private DaoSession daoSession;
    private static volatile IMDBHelper singleton;
    private static String userId;
    /**
     * Read only in the constructor, so it must be set before the first getInstance call; a later
     * change applies only when the helper is rebuilt for another user.
     */
    public static boolean ENCRYPTED = false;

    public IMDBHelper() {
        userId = DE.getUserId();
        Context context = BaseApplication.getInstance().getApplicationContext();
        IMDaoOpenHelper devOpenHelper = new IMDaoOpenHelper(new CustomPathDatabaseContext(context, getDirPath()), ENCRYPTED ? dbNanme + "-encrypted" : dbNanme);
        Database db = ENCRYPTED ? devOpenHelper.getEncryptedWritableDb(VerificateUtil.getRemak2()) : devOpenHelper.getWritableDb();
        if (daoSession == null) {
            daoSession = new DaoMaster(db).newSession();
        }
    }

    private static String getDirPath() {
        return StorageEngine.getAppPath();
    }

    /**
     * Double-checked locking on a volatile field; the user test is repeated inside the lock so
     * concurrent callers rebuild only once. A null user id keeps the current instance.
     */
    public static IMDBHelper getInstance() {
        if (singleton == null) {
            synchronized (IMDBHelper.class) {
                if (singleton == null) {
                    singleton = new IMDBHelper();
                }
            }
        } else if (DE.getUserId() != null && !DE.getUserId().equals(userId)) {
            // the logged-in user changed, so reopen the database for the new user
            synchronized (IMDBHelper.class) {
                if (DE.getUserId() != null && !DE.getUserId().equals(userId)) {
                    singleton.daoSession.getDatabase().close();
                    singleton = new IMDBHelper();
                }
            }
        }
        return singleton;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
