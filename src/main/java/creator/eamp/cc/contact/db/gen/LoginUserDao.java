/*
 * Maps LoginUser objects to rows of the LOGIN_USER table for greenDAO. The table has five columns,
 * with the string USER_ID as primary key and UPDATE_TIME as the only INTEGER column. The two
 * bindValues methods copy getters into statement parameters 1 to 5. readEntity and readKey read
 * cursor positions offset+0 to offset+4. Properties, createTable, bindValues and readEntity all
 * rely on the same column order.
 */
package creator.eamp.cc.contact.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import creator.eamp.cc.contact.db.entity.LoginUser;

/**
 * DAO for table "LOGIN_USER". The logged-in users, keyed by user id.
 * Written in the form greenDAO 3.2.2 generates.
 */
public class LoginUserDao extends AbstractDao<LoginUser, String> {

    /**
     * DaoConfig looks up this constant by name, and it must match the table created in
     * createTable.
     */
    public static final String TABLENAME = "LOGIN_USER";

    /**
     * Properties of entity LoginUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal must equal its column's position in the table
         * and in the cursor.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property HeadImg = new Property(2, String.class, "headImg", false, "HEAD_IMG");
        /**
         * Stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property Update_time = new Property(3, java.util.Date.class, "update_time", false, "UPDATE_TIME");
        public final static Property OtherInfo = new Property(4, String.class, "otherInfo", false, "OTHER_INFO");
    }


    public LoginUserDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the constructor DaoSession uses, which ties the DAO to that session's identity
     * scope.
     */
    public LoginUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, this throws if LOGIN_USER already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID is NOT NULL, so the name, head image, time and other info may all be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_USER\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT ," + // 1: userName
                "\"HEAD_IMG\" TEXT ," + // 2: headImg
                "\"UPDATE_TIME\" INTEGER ," + // 3: update_time
                "\"OTHER_INFO\" TEXT);"); // 4: otherInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUser entity) {
        // Statements are reused. Clearing stops a null field from keeping the value bound for the
        // previous user.
        stmt.clearBindings();

        // A null userId leaves the key parameter NULL, and the NOT NULL rule on USER_ID then
        // rejects the write.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }

        java.util.Date update_time = entity.getUpdate_time();
        if (update_time != null) {
            // Example: a Date 1000 ms after the epoch is stored as 1000 and read back as new
            // Date(1000).
            stmt.bindLong(4, update_time.getTime());
        }

        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(5, otherInfo);
        }
    }

    /**
     * Same bindings as above, for the platform SQLiteStatement. A column change must be made in
     * both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUser entity) {
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(3, headImg);
        }

        java.util.Date update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(4, update_time.getTime());
        }

        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(5, otherInfo);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the user columns begin at any cursor position, for example after another
        // table's columns in a join. The key is the first of the five.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public LoginUser readEntity(Cursor cursor, int offset) {
        // Arguments must follow the LoginUser constructor's parameter order. SQL NULL becomes Java
        // null.
        LoginUser entity = new LoginUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headImg
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // update_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // otherInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoginUser entity, int offset) {
        // Fills an existing object in place, as on a refresh. Every field is overwritten,
        // including with null.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdate_time(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setOtherInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final String updateKeyAfterInsert(LoginUser entity, long rowId) {
        // The primary key is text, so SQLite's rowId is ignored and the entity's own userId is
        // returned.
        return entity.getUserId();
    }

    @Override
    public String getKey(LoginUser entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginUser entity) {
        // A LoginUser counts as keyed once userId is set, which greenDAO needs for update and
        // delete by key.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() write changes back to the row with the same userId.
        return true;
    }

}
