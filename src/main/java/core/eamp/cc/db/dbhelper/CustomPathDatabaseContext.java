/*
 * Wraps an Android Context so that database files resolve to a per-user folder. getDatabasePath
 * builds mDirPath/<DE.getUserId()>/<name> and creates any missing parent folders. Both
 * openOrCreateDatabase overloads open the file through that path instead of the default database
 * folder. Code that opens databases by name through this context therefore keeps each user's data
 * in a separate folder.
 */
package core.eamp.cc.db.dbhelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import core.eamp.cc.base.engine.DE;

import java.io.File;

/**
 * 重写数据库的存储位置 重写数据库的存储路径,按用户id分开，本地数据存储
 */
public class CustomPathDatabaseContext extends ContextWrapper {

    private String mDirPath;

    public CustomPathDatabaseContext(Context base, String mDirPath) {
        super(base);
        this.mDirPath = mDirPath;
    }

    @Override
    public File getDatabasePath(String name) {
        return getFile(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not used; the file is opened directly at the per-user path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory,
                errorHandler);
    }

    /**
     * 取得数据库路径，如果路径不存在，则创建对应路径
     */
    private File getFile(String name) {
        // The user id is read on every call. For example, mDirPath /data/x, id 7 and name a.db
        // give /data/x/7/a.db.
        File dirFile = new File(mDirPath + File.separator + DE.getUserId()+ File.separator + name);
        if (!dirFile.getParentFile().exists()) {
            dirFile.getParentFile().mkdirs();
        }
        return dirFile;
    }
}
