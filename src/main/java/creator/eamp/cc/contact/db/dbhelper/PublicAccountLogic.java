/*
 * Static helpers read and write PublicAccount rows through the PublicAccountDao taken from the
 * session that AdBookContactDBHelper's singleton holds. Server data arrives as lists of maps, and
 * each map becomes an entity through the PublicAccount(Map) constructor before any write. A write
 * either replaces the whole table or merges into it. Single lookups return the first match or
 * null. The two filter helpers shrink a caller's list down to the values that have no row.
 */
package creator.eamp.cc.contact.db.dbhelper;

import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.contact.db.gen.PublicAccountDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class PublicAccountLogic {

    /**
     * No where clause or ordering is applied, so every row comes back in whatever order the query
     * returns it.
     */
    protected static List<PublicAccount> getAllPublicAccount() {
        return AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder().list();
    }

    /**
     * The one value is tested against both AppId and AppCode, so a caller may pass either key.
     * When several rows match, the first in the returned list wins, and no match gives null.
     */
    protected static PublicAccount getPublicById(String id) {
        List<PublicAccount> persons = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder().whereOr(
                PublicAccountDao.Properties.AppId.eq(id), PublicAccountDao.Properties.AppCode.eq(id)).list();
        return (persons != null && persons.size() > 0) ? persons.get(0) : null;
    }

    /**
     * Unlike getPublicById, this matches AppCode alone, so a value that is only an appId finds
     * nothing and returns null.
     */
    protected static PublicAccount getPublicByCode(String appCode) {
        List<PublicAccount> persons = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder().where(PublicAccountDao.Properties.AppCode.eq(appCode)).list();
        return (persons != null && persons.size() > 0) ? persons.get(0) : null;
    }


    /**
     * Full replace. All maps are turned into entities before deleteAll runs, so a map that fails
     * conversion throws while the old rows are still in place. The catch rethrows the same
     * exception, so callers see the original failure.
     */
    protected static void updataDBwithSQLiteStatement(List<Map<String, Object>> list) {
        PublicAccountDao dao = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao();
        try {
            List<PublicAccount> persons = new ArrayList<PublicAccount>();
            for (Map<String, Object> map : list) {
                persons.add(new PublicAccount(map));
            }
            // Clearing first is what drops rows whose keys are absent from the new list;
            // insertOrReplace alone would leave them behind.
            dao.deleteAll();
            dao.insertOrReplaceInTx(persons);

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Merge without a delete. Listed rows are inserted or overwritten by key, and every other row
     * stays.
     */
    protected static void addDBwithSQLiteStatement(List<Map<String, Object>> list) {
        PublicAccountDao dao = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao();
        try {
            List<PublicAccount> persons = new ArrayList<PublicAccount>();
            for (Map<String, Object> map : list) {
                persons.add(new PublicAccount(map));
            }
            dao.insertOrReplaceInTx(persons);
        } catch (Exception e) {
            throw e;
        }
    }

    protected static List<PublicAccount> getPublicAccountsByApptype(String appType) {
        QueryBuilder<PublicAccount> qb = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder();
        // Descending on Sort, so the largest sort value is listed first; for example, sorts 5, 1
        // and 3 come back as 5, 3, 1.
        return qb.where(PublicAccountDao.Properties.AppType.eq(appType)).orderDesc(PublicAccountDao.Properties.Sort).list();
    }

    protected static List<PublicAccount> getPublicAccountByGroupId(String groupId) {
        QueryBuilder<PublicAccount> qb = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder();
        // No ordering is applied, unlike the app-type query above.
        return qb.where(PublicAccountDao.Properties.GroupId.eq(groupId)).list();
    }

    /**
     * Returns the ids that have no row. The caller's list is changed and returned. remove() drops
     * one occurrence per matching row, so a repeated id may stay. A failed query returns the ids
     * as given, so they are fetched.
     */
    protected static List<String> isTableNoContainIds(List<String> appIds) {
        List<PublicAccount> persons;
        QueryBuilder<PublicAccount> qb = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder();
        try {
            persons = qb.where(PublicAccountDao.Properties.AppId.in(appIds)).list();
            if (persons != null && persons.size() > 0) {
                for (PublicAccount dbPerson : persons) {
                    appIds.remove(dbPerson.getAppId());
                }
            }
            return appIds;
        } catch (Exception e) {
        }
        return appIds;
    }


    /**
     * Same steps as isTableNoContainIds, but matched on AppCode. Here a failed query returns a new
     * empty list, so no code is reported as missing.
     */
    protected static List<String> isTableNoContainCodes(List<String> appCodes) {
        List<PublicAccount> persons;
        QueryBuilder<PublicAccount> qb = AdBookContactDBHelper.getInstance().getDaoSession().getPublicAccountDao().queryBuilder();
        try {
            persons = qb.where(PublicAccountDao.Properties.AppCode.in(appCodes)).list();
            if (persons != null && persons.size() > 0) {
                for (PublicAccount dbPerson : persons) {
                    appCodes.remove(dbPerson.getAppCode());
                }
            }
            return appCodes;
        } catch (Exception e) {
        }
        return new ArrayList<String>();
    }

}
