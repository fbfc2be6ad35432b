/*
 * Performs every read and write on the CONTACT table through the session returned by
 * AdBookContactDBHelper.getInstance(), fetched anew on each call. Each row carries a type code in
 * Emp_type; isOrg selects "O" for groups and "U" for users. Full loads delete the rows of a type
 * and then bulk upsert. Incremental loads split incoming rows by their OPERATE flag. List syncs
 * delete stored rows that are absent from the incoming list. Reads use QueryBuilder or raw SQL
 * with ? parameters. Raw-SQL reads fill only the columns they select. Many methods switch on the
 * static QueryBuilder.LOG_SQL and LOG_VALUES flags, which then stay on for every later query in
 * the process.
 */
package creator.eamp.cc.contact.db.dbhelper;

import android.database.Cursor;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.gen.ContactDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * @类说明：通讯录表操作类
 */
public class ContactDaoLogic{

	/**
	 * Codes stored in Emp_type; isOrg maps true to CONTACT_TYPE_GROUP and false to
	 * CONTACT_TYPE_USER.
	 */
	public static final String CONTACT_TYPE_USER = "U";
	public static final String CONTACT_TYPE_GROUP = "O";
	public static final String CONTACT_TYPE_CLASS = "C";
	public static final String CONTACT_TYPE_ROOT = "R";
	public static final String CONTACT_TYPE_SESSION = "S";
	public static final String BOOK_TYPE_PUBLIC = "public";
	public static final String BOOK_TYPE_PRIVATE = "private";

    /**
     * 删除该类型下的数据后批量写入
     */
    protected static boolean initLocalDBContactsTyps(List<Map<String,Object>> arrs, String type){
        QueryBuilder<Contact> queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        WhereCondition condition = ContactDao.Properties.Emp_type.eq(type);
        // Deletes in SQL without detaching matching entities from the session's identity scope, so
        // Contact objects already loaded for deleted rows stay in memory.
        queryBuilder.where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
        ArrayList<Contact> listAddressBook = new ArrayList<>();
        for (int i = 0; i < arrs.size(); i++) {
            listAddressBook.add(new Contact(arrs.get(i), type));
        }
        // Insert-or-replace: an entry whose primary key matches an existing row, or an earlier
        // entry in arrs, replaces it.
        AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().insertOrReplaceInTx(listAddressBook);
        return true;
    }

	/**
	 * 往联系人表去批量塞数据
	 */
    protected static boolean initLocalDBContacts(List<Map<String,Object>> arrs, boolean isOrg, Map<String,Object> condition){
        String type = isOrg ? CONTACT_TYPE_GROUP :CONTACT_TYPE_USER;

        if (condition != null && condition.get("class") != null) {
            String classVisual = StrUtils.o2s(condition.get("class"));
            AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder().where(ContactDao.Properties.Emp_type.eq(type))
                    .where(ContactDao.Properties.Emp_dept.eq(classVisual)).buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder().where(ContactDao.Properties.Emp_type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();

        }
        //先判断类型，再把这个类型下的数据删除了，然后再做保存

        ArrayList<Contact> listAddressBook = new ArrayList<>();
        
        for (int i = 0; i < arrs.size(); i++) {
            // condition is passed to the Contact constructor as well, so the class value can shape
            // each row built from the map.
            Contact addressBook = new Contact(arrs.get(i), isOrg,condition);
            listAddressBook.add(addressBook);
        }
        AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().insertOrReplaceInTx(listAddressBook);
        return true;
    }

    /**
     * Applies incremental changes: a map whose OPERATE is exactly "D" becomes a delete, and any
     * other value, including none, becomes an upsert. For example, [{OPERATE:"D"}, {OPERATE:"A"},
     * {}] gives one delete and two upserts. Upserts run before deletes, each in its own
     * transaction.
     */
    protected static void insertContactsByType(List<Map<String,Object>> arrs, String type){

        ArrayList<Contact> addContacts = new ArrayList<>();
        ArrayList<Contact> delContacts = new ArrayList<>();
        for(int i = 0 ; i < arrs.size() ; i++){
        	Map<String,Object> temp = arrs.get(i);
            Contact contact = new Contact(temp, type);
            if("D".equals(temp.get("OPERATE"))){
                delContacts.add(contact);
            }else{
                addContacts.add(contact);
            }
        }
        AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().insertOrReplaceInTx(addContacts);
        AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().deleteInTx(delContacts);
    }

    /**
     * Returns every row of the chosen type, sorted ascending by Emp_py.
     */
    protected static List<Contact> getContactByType(boolean isOrg) {
         QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        String type = isOrg ? CONTACT_TYPE_GROUP :CONTACT_TYPE_USER;
        List<Contact> result = queryBuilder.where(ContactDao.Properties.Emp_type.eq(type)).orderAsc(ContactDao.Properties.Emp_py).list();
        return  result;
    }

    /**
     * 从ids中去掉表中已有的id
     */
    protected static List<String> isTableNoContainIds(List<String> ids){
    	QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
    	try {
    		 List<Contact> list = queryBuilder.where(ContactDao.Properties.Emp_id.in(ids)).list();
    		 if(list!=null){
    			 if(list!=null && list.size()>0){
    				 for(Contact con:list){
    					 ids.remove(con.getEmp_id());
    				 }
    			 }
    		 }
    	} catch (Exception e) {
    		return ids;
    	}
    	return ids;	
    }

    /**
     * ids is a comma-separated string whose parts may be quoted. Each part becomes a bound ?
     * parameter, so "'a','b'" yields "in (?,?)" with args a and b. The subquery groups by EMP_ID
     * and max(EMP_ID) equals EMP_ID, so it yields exactly the requested ids that exist. The outer
     * select distinct merges only rows that are identical in all six selected columns.
     */
    protected static List<Contact> getGroupMembers(String ids) {
        List<Contact> list = new ArrayList<Contact>();

        List<String> idArgs = splitIdList(ids);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.size(); i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        Cursor cursor = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().getDatabase().rawQuery("select distinct EMP_ID,EMP_NAME,EMP_HEAD_IMG,EMP_TYPE,EMP_WORK_NUM,EMP_DEPT" +
                						" from CONTACT " +
                						"where EMP_ID in (select a from( select EMP_ID, max(EMP_ID) a from " +
                								"CONTACT group by EMP_ID) t " +
                						" where t.EMP_ID in ("+placeholders+"))", idArgs.toArray(new String[0]));
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            contact.setEmp_id(cursor.getString(cursor.getColumnIndex("EMP_ID")));
            contact.setEmp_name(cursor.getString(cursor.getColumnIndex("EMP_NAME")));
            contact.setEmp_head_img(cursor.getString(cursor.getColumnIndex("EMP_HEAD_IMG")));
            contact.setEmp_type(cursor.getString(cursor.getColumnIndex("EMP_TYPE")));
            contact.setEmp_work_num(cursor.getString(cursor.getColumnIndex("EMP_WORK_NUM")));
            contact.setEmp_dept(cursor.getString(cursor.getColumnIndex("EMP_DEPT")));
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    /**
     * Splits on every comma, including commas inside quotes, and trims each part. A part wrapped
     * in matching single or double quotes is unwrapped and its doubled quote characters are
     * collapsed. Empty parts are dropped, so " 'o''b' , \"x\" ,," gives [o'b, x]. A null input
     * gives an empty list.
     */
    private static List<String> splitIdList(String ids) {
        List<String> result = new ArrayList<String>();
        if (ids == null) {
            return result;
        }
        for (String part : ids.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                char quote = id.charAt(0);
                id = id.substring(1, id.length() - 1).replace("" + quote + quote, "" + quote);
            }
            if (id.length() > 0) {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Matches Emp_ref_id by prefix, so pkId "12" also matches "123". Any % or _ inside pkId acts
     * as a LIKE wildcard.
     */
    protected static List<Contact> getContactsByPkId(boolean isOrg, String pkId) {
        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        String type = isOrg ? CONTACT_TYPE_GROUP :CONTACT_TYPE_USER;
        queryBuilder.where(ContactDao.Properties.Emp_type.eq(type)).where(ContactDao.Properties.Emp_ref_id.like(pkId + "%"));
        List<Contact> result = queryBuilder.list();
        return result;
    }

    /**
     * Returns only user-type rows, ordered by EMP_WORK_NUM. The finally block closes the cursor
     * even if reading a row throws.
     */
    protected static List<Contact> getAllContacts() {
        Cursor cursor = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().getDatabase().rawQuery("select distinct EMP_ID,EMP_NAME,EMP_HEAD_IMG,EMP_TYPE,EMP_WORK_NUM,EMP_DEPT" +
                " from CONTACT " +
                "where emp_type = 'U' order by EMP_WORK_NUM", null);
        List<Contact> list = new ArrayList<Contact>();
        try {
            while (cursor.moveToNext()) {
                Contact addressBook = new Contact();
                addressBook.setEmp_id(cursor.getString(cursor.getColumnIndex("EMP_ID")));
                addressBook.setEmp_name(cursor.getString(cursor.getColumnIndex("EMP_NAME")));
                addressBook.setEmp_head_img(cursor.getString(cursor.getColumnIndex("EMP_HEAD_IMG")));
                addressBook.setEmp_type(cursor.getString(cursor.getColumnIndex("EMP_TYPE")));
                addressBook.setEmp_work_num(cursor.getString(cursor.getColumnIndex("EMP_WORK_NUM")));
                addressBook.setEmp_dept(cursor.getString(cursor.getColumnIndex("EMP_DEPT")));
                list.add(addressBook);
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Walks upward: it looks up the contact whose Emp_id equals the current ref id, appends it,
     * and continues with that contact's ref id. It stops at a blank ref id or when no match is
     * found. For example, u1 refs o2, o2 refs o1, o1 has no ref gives [o2, o1]. An unknown uid
     * makes queryContactById return null and the call throws NullPointerException. The chain must
     * end, because a cycle of ref ids never terminates.
     */
    protected static List<Contact> getRootPath(String uid) {
        List<Contact> lists = new ArrayList<>();
        String rfid = queryContactById(uid).getEmp_ref_id();
        while(!StrUtils.isBlank(rfid)){
            List<Contact> contacts = getContactByRFID(rfid);
            if(contacts!= null && contacts.size() > 0){
                Contact contact = contacts.get(0);
                lists.add(contact);
                rfid = contact.getEmp_ref_id();
            }else{
                rfid = "";
            }
        }
        return lists;
    }

    /**
     * Despite the parameter name, the value is matched against Emp_id.
     */
    private static List<Contact> getContactByRFID(String uid){
        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
       return queryBuilder.where(ContactDao.Properties.Emp_id.eq(uid)).list();
    }

    /**
     * Returns every row with this Emp_id, possibly several, unlike queryContactById.
     */
    protected static List<Contact> getContactById(String id) {
        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        List<Contact> result = queryBuilder.where(ContactDao.Properties.Emp_id.eq(id)).list();
        return result;
    }

    /**查询Contact表中符合ID的数据
     * @param id
     * @return
     */
    protected static Contact queryContactById(String id){
        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        List<Contact> result = queryBuilder.where(ContactDao.Properties.Emp_id.eq(id)).list();
        if (result!=null&&result.size()>0){
            return result.get(0);
        }
        return null;
    }

    /**
     * 获取查询结果
     * @param filter 查询条件
     * @return 查询结果
     */
    protected static ArrayList<Contact> getSearchResult(String filter){
        return getSearchResult(filter, null);
    }
    /**
     * 获取查询结果
     * @param filter 查询条件
     * @param type   要查询的类型 ：value 为 EMP_TYPE
     * @return 查询结果
     */
    protected static ArrayList<Contact> getSearchResult(String filter, String type){
        String like = "%" + filter + "%";
        List<String> args = new ArrayList<String>();
        StringBuffer buffer = new StringBuffer("select * from CONTACT ");
        buffer.append("where (EMP_NAME like ? or EMP_MOB like ? or EMP_PY like ?)");
        args.add(like);
        args.add(like);
        args.add(like);
        if(type != null){
            buffer.append(" and EMP_TYPE = ?");
            args.add(type);
        }
        buffer.append(" group by EMP_ID");
        Cursor  cursor  = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().getDatabase().rawQuery(buffer.toString(), args.toArray(new String[0]));
        ArrayList<Contact> arrays = new ArrayList<Contact>();
        while(cursor.moveToNext()){
            Contact addressBook = new Contact();
            addressBook.setEmp_pk_id(cursor.getString(cursor.getColumnIndex("EMP_PK_ID")));
            addressBook.setEmp_id(cursor.getString(cursor.getColumnIndex("EMP_ID")));
            addressBook.setEmp_name(cursor.getString(cursor.getColumnIndex("EMP_NAME")));
            addressBook.setEmp_mob(cursor.getString(cursor.getColumnIndex("EMP_MOB")));
            addressBook.setEmp_head_img(cursor.getString(cursor.getColumnIndex("EMP_HEAD_IMG")));
            addressBook.setEmp_type(cursor.getString(cursor.getColumnIndex("EMP_TYPE")));
            addressBook.setEmp_work_num(cursor.getString(cursor.getColumnIndex("EMP_WORK_NUM")));
            addressBook.setEmp_dept(cursor.getString(cursor.getColumnIndex("EMP_DEPT")));
            arrays.add(addressBook);
        }
        cursor.close();
        return arrays;
    }

    /**查询主键在参数表中的联系人
     * @param  pkIds
     * @return
     */
    protected static List<Contact> queryContactByPKIds(List<String> pkIds){

        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        List<Contact> result = queryBuilder.where(ContactDao.Properties.Emp_pk_id.in(pkIds)).list();
        if (result!=null&&result.size()>0){

            return result;
        }
        return null;
    }

    /**
     * 根据多个empid 查找联系人
     * @param  strings 需要查询的人的uid
     *
     * @return 联系人集合
     */
    protected static List<Contact> queryContactByIds(List<String> strings){

        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
        List<Contact> result = queryBuilder.where(ContactDao.Properties.Emp_id.in(strings)).list();
        if (result!=null&&result.size()>0){

            return result;
        }
        return null;
    }
    
    /**
     * Single upsert by primary key; it deletes nothing.
     */
    protected static void updateContactBean(Contact contact){
    	QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
    	QueryBuilder.LOG_SQL = true;
    	QueryBuilder.LOG_VALUES = true;
    	AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().insertOrReplace(contact);
    }
    
    /**
     * Syncs one type to exactly the given list. For example, stored a, b, c with incoming b, d
     * upserts b and d and deletes a and c. Stored rows come from getSearchResult("", type), so
     * rows whose name, mobile and EMP_PY are all null are never deleted. With a null type the
     * stored rows of every type are compared and can be deleted, and every incoming contact's type
     * becomes null. The matching is a nested scan, O(stored × incoming).
     */
    protected static void updateContactBean(List<Contact> listContact,String type){
        ArrayList<Contact> listAll=getSearchResult("", type);//目前本地库中的
        QueryBuilder queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().queryBuilder();
        ArrayList<Contact> delContact=new ArrayList<Contact>();
    	QueryBuilder.LOG_SQL = true;
    	QueryBuilder.LOG_VALUES = true;
    	for (Contact ctn:listContact) {
			// Every incoming contact's type is overwritten, so the upsert stores them all under
			// type whatever they carried.
			ctn.setEmp_type(type);
		}

        for(Contact ctn1:listAll){
            boolean have=false;
        	for(Contact ctn2:listContact){
        		if(ctn1.getEmp_id().equals(ctn2.getEmp_id())){
        			have=true;
        			break;
        		}
        	}
        	if(!have){
        		delContact.add(ctn1);
        	}
        }
//      本地库中不在listContact里的人员已加到delContact，更新到数据库
    	
    	AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().insertOrReplaceInTx(listContact);
        // Deletes run after the upsert, in a separate transaction.
        AdBookContactDBHelper.getInstance().getDaoSession().getContactDao().deleteInTx(delContact);
    }
}
