/*
 * Public static entry point for the CONTACT table, whose logic methods in ContactDaoLogic are
 * protected. Each method passes its arguments unchanged to the matching ContactDaoLogic method and
 * returns that method's result. The class holds no state. The contact database in use is whichever
 * one AdBookContactDBHelper holds for the current user.
 */
package creator.eamp.cc.contact.db.dbhelper;

import creator.eamp.cc.contact.db.entity.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类说明：通讯录表操作类
 */
public class ContactDaoHelper{

    /**
     * 往联系人表去批量塞数据
     */
    public static boolean initLocalDBContacts(List<Map<String,Object>> arrs, boolean isOrg, Map<String,Object> condition){

        return ContactDaoLogic.initLocalDBContacts(arrs, isOrg, condition);
    }

    public static void insertContactsByType(List<Map<String,Object>> arrs, String type){
        ContactDaoLogic.insertContactsByType(arrs, type);
    }

    public static void insertOrReplaceContact(Contact contact){
        // Upserts this single contact and deletes nothing.
        ContactDaoLogic.updateContactBean(contact);
    }
    /**
     * Unlike the single-contact overload, this also sets every contact's type to type and deletes
     * stored contacts of that type whose emp id is missing from the list.
     */
    public static void insertOrReplaceContact(List<Contact> listContact,String type){
        ContactDaoLogic.updateContactBean(listContact, type);
    }
    public static List<Contact> getContactByType(boolean isOrg) {
        return ContactDaoLogic.getContactByType(isOrg);
    }

    /**
     * Returns the same list object it was given, with ids already stored in the table removed in
     * place.
     */
    public static List<String> isTableNoContainIds(List<String> ids){
        return ContactDaoLogic.isTableNoContainIds(ids);
    }

    public static List<Contact> getGroupMembers(String ids){
        return ContactDaoLogic.getGroupMembers(ids);

    }

    /**
     * Returns the chain of parents from the nearest parent up to the top. Neither the contact
     * itself nor any ancestor that cannot be found is included.
     */
    public static List<Contact> getRootPath(String id){
        return ContactDaoLogic.getRootPath(id);
    }

    /**查询Contact表中符合ID的数据
     * @param id
     * @return
     */
    public static Contact queryContactById(String id){
        return ContactDaoLogic.queryContactById(id);
    }

    /**查询主键在参数表中的联系人
     * @param  pkIds
     * @return
     */
    public static List<Contact> queryContactByPKIds(List<String> pkIds){

        // Returns null instead of an empty list when no primary key matches.
        return ContactDaoLogic.queryContactByPKIds(pkIds);
    }

    /**
     * 根据多个empid 查找联系人
     * @param  strings 需要查询的人的uid
     *
     * @return 联系人集合
     */
    public static List<Contact> queryContactByIds(List<String> strings){

        // As with the primary-key lookup, no match yields null, not an empty list.
        return ContactDaoLogic.queryContactByIds(strings);
    }
    /**
     * 获取查询结果
     * @param filter 查询条件
     * @return 查询结果
     */
    public static ArrayList<Contact> getSearchResult(String filter){
        // A null type means the search covers every contact type.
        return getSearchResult(filter, null);
    }
    /**
     * 获取查询结果
     * @param filter 查询条件
     * @param type   要查询的类型 ：value 为 EMP_TYPE
     * @return 查询结果
     */
    public static ArrayList<Contact> getSearchResult(String filter, String type){
        return ContactDaoLogic.getSearchResult(filter, type);
    }
}
