/*
 * Stores and reads LoginUser rows through the session from AdBookContactDBHelper.getInstance().
 * The records therefore live in the contact database of whichever user is current when the call
 * runs. Both writes use insertOrReplace, so a record whose key already exists overwrites the
 * stored one.
 */
package creator.eamp.cc.contact.db.dbhelper;

import creator.eamp.cc.contact.db.entity.LoginUser;
import creator.eamp.cc.contact.db.gen.LoginUserDao;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class LoginUserLogic{
	
    /**
     * 更新用户数据
     */
    public static void initLoginInfo2DB(Map<String,Object> map){
        LoginUser bean = new LoginUser(map);
        AdBookContactDBHelper.getInstance().getDaoSession().getLoginUserDao().insertOrReplace(bean);

    }

    public static void initLoginBean(LoginUser loginUser){
        AdBookContactDBHelper.getInstance().getDaoSession().getLoginUserDao().insertOrReplace(loginUser);
    }

    public static LoginUser queryCurrentLoginInfo(String uid){
        QueryBuilder<LoginUser> queryBuilder = AdBookContactDBHelper.getInstance().getDaoSession().getLoginUserDao().queryBuilder();
        // Matches on UserId and returns the first row in query order, or null when uid has no
        // record.
        List<LoginUser> list = queryBuilder.where(LoginUserDao.Properties.UserId.eq(uid)).list();
        if (list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    public static LoginUser getLoginUser(String uid){
        return queryCurrentLoginInfo(uid);
    }
    
}
