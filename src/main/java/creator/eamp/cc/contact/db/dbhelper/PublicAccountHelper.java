/*
 * Static entry point for public accounts: lookups of all accounts, by group id, by app type, by id
 * and by code, plus bulk insert, bulk update, and filtering of id or code lists. Each method
 * forwards its arguments unchanged to the same-named method of PublicAccountLogic and returns its
 * result. The class has no state and adds no checks of its own.
 */
package creator.eamp.cc.contact.db.dbhelper;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.util.List;
import java.util.Map;

/**
 * @类说明：公众号表
 */
public class PublicAccountHelper{
	
    /**
     * 查询数据库中所有账号
     */
    public static List<PublicAccount> getAllPublicAccount(){
        return PublicAccountLogic.getAllPublicAccount();
    }

    /**
     * 按组id查询账号
     */
    public static List<PublicAccount> getPublicAccountByGroupId(String gid){
        return PublicAccountLogic.getPublicAccountByGroupId(gid);
    }
    /**
     * 根据应用类型
     * @param appType
     */
    public static List<PublicAccount> getPublicAccountsByApptype(String appType){
        return PublicAccountLogic.getPublicAccountsByApptype(appType);
    }

    /** 按id查询公众号
     * @param id
     * @return
     */
    public static PublicAccount getPublicById(String id) {
        return PublicAccountLogic.getPublicById(id);
    }
    /**
     * 按code查询公众号
     * @param code
     * @return
     */
    public static PublicAccount getPublicByCode(String code){
        return PublicAccountLogic.getPublicByCode(code);
    }
    
    /**
     * The list of maps is handed over as is; PublicAccountLogic alone decides how each map becomes
     * a stored account.
     */
    public static void addDBwithSQLiteStatement(List<Map<String,Object>> msg_list){
    	PublicAccountLogic.addDBwithSQLiteStatement(msg_list);
    }
    
    /**
     * As with the insert, the maps are passed through unchanged and the update rules live in
     * PublicAccountLogic.
     */
    public static void updataDBwithSQLiteStatement(List<Map<String,Object>> updataIds){
    	PublicAccountLogic.updataDBwithSQLiteStatement(updataIds);
    }
    
    /**
     * The list object goes to PublicAccountLogic untouched, so whether the caller's list is
     * changed in place depends on that method.
     */
    public static List<String> isTableNoContainIds(List<String> ids){
    	return PublicAccountLogic.isTableNoContainIds(ids);
    }
    /**
     * Same pass-through as the id variant, applied to account codes.
     */
    public static List<String> isTableNoContainCodes(List<String> codes){
    	return PublicAccountLogic.isTableNoContainCodes(codes);
    }
}
