/*
 * Maps Contact objects to rows of the CONTACT table for greenDAO. The table has fifteen columns,
 * all TEXT except the INTEGER UPDATE_TIME, with the string EMP_PK_ID as primary key. Writes go
 * through the two bindValues methods, which copy entity getters into statement parameters 1 to 15
 * in column order. Reads go the other way through readEntity and readKey, using cursor positions
 * offset+0 to offset+14. Properties, createTable, bindValues and readEntity all address columns by
 * position, so their column order must stay the same.
 */
package creator.eamp.cc.contact.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import creator.eamp.cc.contact.db.entity.Contact;

/**
 * DAO for table "CONTACT". Address-book entries (users, organisations, sessions); key is pid + "_" + id.
 * Written in the form greenDAO 3.2.2 generates.
 */
public class ContactDao extends AbstractDao<Contact, String> {

    /**
     * greenDAO's DaoConfig looks up this constant by name, so it must keep this name and match the
     * table created in createTable.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is also the primary key (the fourth argument is true). Each ordinal must equal
         * its column's position in the table and in the cursor.
         */
        public final static Property Emp_pk_id = new Property(0, String.class, "emp_pk_id", true, "EMP_PK_ID");
        /**
         * Only emp_pk_id is a key; EMP_TYPE, EMP_ID and EMP_REF_ID are plain nullable text.
         */
        public final static Property Emp_type = new Property(1, String.class, "emp_type", false, "EMP_TYPE");
        public final static Property Emp_id = new Property(2, String.class, "emp_id", false, "EMP_ID");
        public final static Property Emp_ref_id = new Property(3, String.class, "emp_ref_id", false, "EMP_REF_ID");
        public final static Property Emp_name = new Property(4, String.class, "emp_name", false, "EMP_NAME");
        public final static Property Emp_sex = new Property(5, String.class, "emp_sex", false, "EMP_SEX");
        public final static Property Emp_head_img = new Property(6, String.class, "emp_head_img", false, "EMP_HEAD_IMG");
        public final static Property Emp_mob = new Property(7, String.class, "emp_mob", false, "EMP_MOB");
        public final static Property Emp_email = new Property(8, String.class, "emp_email", false, "EMP_EMAIL");
        public final static Property Emp_sort_by = new Property(9, String.class, "emp_sort_by", false, "EMP_SORT_BY");
        public final static Property Emp_dept = new Property(10, String.class, "emp_dept", false, "EMP_DEPT");
        public final static Property Emp_work_num = new Property(11, String.class, "emp_work_num", false, "EMP_WORK_NUM");
        /**
         * EMP_PY and EMP_SORT_BY are plain text like the other columns. No index is created on any
         * column but the key, so a query that filters or sorts on them reads the whole table.
         */
        public final static Property Emp_py = new Property(12, String.class, "emp_py", false, "EMP_PY");
        /**
         * Dates are stored as epoch milliseconds in an INTEGER column.
         */
        public final static Property Update_time = new Property(13, java.util.Date.class, "update_time", false, "UPDATE_TIME");
        public final static Property OtherInfo = new Property(14, String.class, "otherInfo", false, "OTHER_INFO");
    }


    public ContactDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the constructor DaoSession uses, which binds the DAO to that session and its
     * identity scope.
     */
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column is NOT NULL, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"EMP_PK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: emp_pk_id
                "\"EMP_TYPE\" TEXT ," + // 1: emp_type
                "\"EMP_ID\" TEXT ," + // 2: emp_id
                "\"EMP_REF_ID\" TEXT ," + // 3: emp_ref_id
                "\"EMP_NAME\" TEXT ," + // 4: emp_name
                "\"EMP_SEX\" TEXT ," + // 5: emp_sex
                "\"EMP_HEAD_IMG\" TEXT ," + // 6: emp_head_img
                "\"EMP_MOB\" TEXT ," + // 7: emp_mob
                "\"EMP_EMAIL\" TEXT ," + // 8: emp_email
                "\"EMP_SORT_BY\" TEXT ," + // 9: emp_sort_by
                "\"EMP_DEPT\" TEXT ," + // 10: emp_dept
                "\"EMP_WORK_NUM\" TEXT ," + // 11: emp_work_num
                "\"EMP_PY\" TEXT ," + // 12: emp_py
                "\"UPDATE_TIME\" INTEGER ," + // 13: update_time
                "\"OTHER_INFO\" TEXT);"); // 14: otherInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Statements are reused between entities. Without clearing, a null field would keep the
        // previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();

        // Null fields are skipped and their parameter stays NULL. A null key would break the NOT
        // NULL rule on EMP_PK_ID, so that insert fails.
        String emp_pk_id = entity.getEmp_pk_id();
        if (emp_pk_id != null) {
            stmt.bindString(1, emp_pk_id);
        }

        String emp_type = entity.getEmp_type();
        if (emp_type != null) {
            stmt.bindString(2, emp_type);
        }

        String emp_id = entity.getEmp_id();
        if (emp_id != null) {
            stmt.bindString(3, emp_id);
        }

        String emp_ref_id = entity.getEmp_ref_id();
        if (emp_ref_id != null) {
            stmt.bindString(4, emp_ref_id);
        }

        String emp_name = entity.getEmp_name();
        if (emp_name != null) {
            stmt.bindString(5, emp_name);
        }

        String emp_sex = entity.getEmp_sex();
        if (emp_sex != null) {
            stmt.bindString(6, emp_sex);
        }

        String emp_head_img = entity.getEmp_head_img();
        if (emp_head_img != null) {
            stmt.bindString(7, emp_head_img);
        }

        String emp_mob = entity.getEmp_mob();
        if (emp_mob != null) {
            stmt.bindString(8, emp_mob);
        }

        String emp_email = entity.getEmp_email();
        if (emp_email != null) {
            stmt.bindString(9, emp_email);
        }

        String emp_sort_by = entity.getEmp_sort_by();
        if (emp_sort_by != null) {
            stmt.bindString(10, emp_sort_by);
        }

        String emp_dept = entity.getEmp_dept();
        if (emp_dept != null) {
            stmt.bindString(11, emp_dept);
        }

        String emp_work_num = entity.getEmp_work_num();
        if (emp_work_num != null) {
            stmt.bindString(12, emp_work_num);
        }

        String emp_py = entity.getEmp_py();
        if (emp_py != null) {
            stmt.bindString(13, emp_py);
        }

        java.util.Date update_time = entity.getUpdate_time();
        if (update_time != null) {
            // Example: a Date 1000 ms after the epoch binds 1000, and readEntity turns it back
            // with new Date(1000).
            stmt.bindLong(14, update_time.getTime());
        }

        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(15, otherInfo);
        }
    }

    /**
     * Same bindings as the method above, but for the platform SQLiteStatement. A column change
     * must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();

        String emp_pk_id = entity.getEmp_pk_id();
        if (emp_pk_id != null) {
            stmt.bindString(1, emp_pk_id);
        }

        String emp_type = entity.getEmp_type();
        if (emp_type != null) {
            stmt.bindString(2, emp_type);
        }

        String emp_id = entity.getEmp_id();
        if (emp_id != null) {
            stmt.bindString(3, emp_id);
        }

        String emp_ref_id = entity.getEmp_ref_id();
        if (emp_ref_id != null) {
            stmt.bindString(4, emp_ref_id);
        }

        String emp_name = entity.getEmp_name();
        if (emp_name != null) {
            stmt.bindString(5, emp_name);
        }

        String emp_sex = entity.getEmp_sex();
        if (emp_sex != null) {
            stmt.bindString(6, emp_sex);
        }

        String emp_head_img = entity.getEmp_head_img();
        if (emp_head_img != null) {
            stmt.bindString(7, emp_head_img);
        }

        String emp_mob = entity.getEmp_mob();
        if (emp_mob != null) {
            stmt.bindString(8, emp_mob);
        }

        String emp_email = entity.getEmp_email();
        if (emp_email != null) {
            stmt.bindString(9, emp_email);
        }

        String emp_sort_by = entity.getEmp_sort_by();
        if (emp_sort_by != null) {
            stmt.bindString(10, emp_sort_by);
        }

        String emp_dept = entity.getEmp_dept();
        if (emp_dept != null) {
            stmt.bindString(11, emp_dept);
        }

        String emp_work_num = entity.getEmp_work_num();
        if (emp_work_num != null) {
            stmt.bindString(12, emp_work_num);
        }

        String emp_py = entity.getEmp_py();
        if (emp_py != null) {
            stmt.bindString(13, emp_py);
        }

        java.util.Date update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(14, update_time.getTime());
        }

        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(15, otherInfo);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the contact's columns begin at any cursor position, as when they follow
        // another table's columns in a joined query. The key is always the first of the fifteen.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Contact constructor's parameter order. SQL NULL becomes Java
        // null, never an empty string.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // emp_pk_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emp_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // emp_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // emp_ref_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // emp_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // emp_sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // emp_head_img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // emp_mob
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emp_email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // emp_sort_by
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // emp_dept
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // emp_work_num
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // emp_py
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // update_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // otherInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Fills an existing object in place, as when an entity is refreshed. Every field is
        // overwritten, with null where the column is NULL.
        entity.setEmp_pk_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmp_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmp_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmp_ref_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmp_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmp_sex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmp_head_img(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmp_mob(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmp_email(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmp_sort_by(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmp_dept(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmp_work_num(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmp_py(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdate_time(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setOtherInfo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final String updateKeyAfterInsert(Contact entity, long rowId) {
        // The key is the text primary key, so SQLite's rowId is not used and the entity's own key
        // is returned as it is.
        return entity.getEmp_pk_id();
    }

    @Override
    public String getKey(Contact entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getEmp_pk_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // A Contact counts as keyed only once emp_pk_id is set. greenDAO's update and delete by
        // key rely on this.
        return entity.getEmp_pk_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() write changed fields back to the row with the same key.
        return true;
    }

}
