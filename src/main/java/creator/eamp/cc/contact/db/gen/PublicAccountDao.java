/*
 * Maps PublicAccount objects to rows of the PUBLIC_ACCOUNT SQLite table for greenDAO's
 * AbstractDao, which calls the overrides here when it inserts, updates, loads and looks up
 * entities by their String id. createTable and dropTable manage the schema. bindValues writes the
 * fifteen fields into statement parameters 1 to 15, and the readEntity overloads read them back
 * from cursor columns offset+0 to offset+14. The Property ordinals, the column list in
 * createTable, the bind indexes and the cursor offsets all follow one column order, so adding,
 * removing or reordering a field means changing every one of them together.
 */
package creator.eamp.cc.contact.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import creator.eamp.cc.contact.db.entity.PublicAccount;

/**
 * DAO for table "PUBLIC_ACCOUNT". Public accounts and apps, keyed by id.
 * Written in the form greenDAO 3.2.2 generates.
 */
public class PublicAccountDao extends AbstractDao<PublicAccount, String> {

    /**
     * The same table name is also written out literally in the createTable and dropTable SQL, so
     * renaming the table means changing those strings as well as this constant.
     */
    public static final String TABLENAME = "PUBLIC_ACCOUNT";

    /**
     * Properties of entity PublicAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position (bind index minus one, cursor
         * offset plus zero), and true marks this as the primary key column, the only one in this
         * list.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property AppType = new Property(3, String.class, "appType", false, "APP_TYPE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        /**
         * Sort is the only primitive field, so its column is declared NOT NULL, it is always
         * bound, and it is read with getLong without a null check.
         */
        public final static Property Sort = new Property(5, long.class, "sort", false, "SORT");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property FuncDesc = new Property(7, String.class, "funcDesc", false, "FUNC_DESC");
        public final static Property ReMark = new Property(8, String.class, "reMark", false, "RE_MARK");
        public final static Property HeadImg = new Property(9, String.class, "headImg", false, "HEAD_IMG");
        public final static Property Sn = new Property(10, String.class, "sn", false, "SN");
        public final static Property GroupId = new Property(11, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(12, String.class, "groupName", false, "GROUP_NAME");
        public final static Property OtherInfo = new Property(13, String.class, "otherInfo", false, "OTHER_INFO");
        public final static Property AppCode = new Property(14, String.class, "appCode", false, "APP_CODE");
    }


    public PublicAccountDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a DaoSession, which is handed on to AbstractDao; the
     * one-argument constructor leaves the session out.
     */
    public PublicAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "PUBLIC_ACCOUNT"
        // (, so running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a caller-supplied TEXT primary key rather than an integer rowid, which is why
        // updateKeyAfterInsert ignores the rowId; apart from ID and SORT every column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLIC_ACCOUNT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APP_ID\" TEXT ," + // 1: appId
                "\"APP_NAME\" TEXT ," + // 2: appName
                "\"APP_TYPE\" TEXT ," + // 3: appType
                "\"TYPE\" TEXT ," + // 4: type
                "\"SORT\" INTEGER NOT NULL ," + // 5: sort
                "\"URL\" TEXT ," + // 6: url
                "\"FUNC_DESC\" TEXT ," + // 7: funcDesc
                "\"RE_MARK\" TEXT ," + // 8: reMark
                "\"HEAD_IMG\" TEXT ," + // 9: headImg
                "\"SN\" TEXT ," + // 10: sn
                "\"GROUP_ID\" TEXT ," + // 11: groupId
                "\"GROUP_NAME\" TEXT ," + // 12: groupName
                "\"OTHER_INFO\" TEXT ," + // 13: otherInfo
                "\"APP_CODE\" TEXT);"); // 14: appCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this builds DROP TABLE IF EXISTS "PUBLIC_ACCOUNT"; with false,
        // dropping a table that is not there makes execSQL raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLIC_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublicAccount entity) {
        // Statements are reused between entities and SQLite keeps bindings across executions, so
        // clearing first resets every parameter to NULL; each null field below is then simply
        // skipped and stays NULL instead of carrying over the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        // With a null id, parameter 1 stays NULL and the NOT NULL constraint on ID makes the
        // insert fail.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String appType = entity.getAppType();
        if (appType != null) {
            stmt.bindString(4, appType);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
        // Bound unconditionally because getSort returns a primitive long, which can never be null.
        stmt.bindLong(6, entity.getSort());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String funcDesc = entity.getFuncDesc();
        if (funcDesc != null) {
            stmt.bindString(8, funcDesc);
        }

        String reMark = entity.getReMark();
        if (reMark != null) {
            stmt.bindString(9, reMark);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(10, headImg);
        }

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(11, sn);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(12, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(13, groupName);
        }

        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(14, otherInfo);
        }

        String appCode = entity.getAppCode();
        if (appCode != null) {
            // Parameter indexes are 1-based, one more than the Property ordinal, so APP_CODE at
            // ordinal 14 binds at 15, the last placeholder.
            stmt.bindString(15, appCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PublicAccount entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String appType = entity.getAppType();
        if (appType != null) {
            stmt.bindString(4, appType);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
        stmt.bindLong(6, entity.getSort());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }

        String funcDesc = entity.getFuncDesc();
        if (funcDesc != null) {
            stmt.bindString(8, funcDesc);
        }

        String reMark = entity.getReMark();
        if (reMark != null) {
            stmt.bindString(9, reMark);
        }

        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(10, headImg);
        }

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(11, sn);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(12, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(13, groupName);
        }

        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(14, otherInfo);
        }

        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(15, appCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is non-zero when
        // its columns follow others in a joined query; the key is the ID column at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PublicAccount readEntity(Cursor cursor, int offset) {
        // Arguments go in the PublicAccount constructor's parameter order, which matches the
        // column order; sort is sixth and read with getLong because its column is NOT NULL.
        PublicAccount entity = new PublicAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.getLong(offset + 5), // sort
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // funcDesc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reMark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // headImg
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sn
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // groupId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // otherInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // appCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PublicAccount entity, int offset) {
        // Overwrites every field of an existing entity, setting a field to null wherever its
        // column is NULL, so nothing from the entity's previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.getLong(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFuncDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReMark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeadImg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSn(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOtherInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final String updateKeyAfterInsert(PublicAccount entity, long rowId) {
        // The key is the entity's own id rather than the SQLite rowId, so the rowId from the
        // insert is ignored and the id is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(PublicAccount entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PublicAccount entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be given null; an
        // entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that PublicAccount objects can be changed in place, as the
        // setter-based readEntity overload does.
        return true;
    }

}
