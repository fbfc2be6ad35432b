/*
 * Builds one DAO per table for a single session. Each DAO's shared config is cloned, given an
 * identity scope of the requested type, and wrapped in a new DAO bound to this session.
 * Registering each DAO under its entity class lets the generic insert, load and query calls of
 * AbstractDaoSession find the right DAO for an object.
 */
package creator.eamp.cc.contact.db.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.LoginUser;
import creator.eamp.cc.contact.db.entity.PublicAccount;

/**
 * Holds one DAO per table of the contact database.
 * Written in the form greenDAO 3.2.2 generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contactDaoConfig;
    private final DaoConfig loginUserDaoConfig;
    private final DaoConfig publicAccountDaoConfig;

    private final ContactDao contactDao;
    private final LoginUserDao loginUserDao;
    private final PublicAccountDao publicAccountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared config in
        // daoConfigMap, so entity caches are not shared between sessions. A missing map entry
        // makes get return null, and clone then throws.
        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        loginUserDaoConfig = daoConfigMap.get(LoginUserDao.class).clone();
        loginUserDaoConfig.initIdentityScope(type);

        publicAccountDaoConfig = daoConfigMap.get(PublicAccountDao.class).clone();
        publicAccountDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has its identity scope, because the constructor
        // takes the prepared config.
        contactDao = new ContactDao(contactDaoConfig, this);
        loginUserDao = new LoginUserDao(loginUserDaoConfig, this);
        publicAccountDao = new PublicAccountDao(publicAccountDaoConfig, this);

        // Registration maps an entity class to its DAO. An entity class that is not registered
        // cannot go through the session's generic methods.
        registerDao(Contact.class, contactDao);
        registerDao(LoginUser.class, loginUserDao);
        registerDao(PublicAccount.class, publicAccountDao);
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public ContactDao getContactDao() {
        return contactDao;
    }

    public LoginUserDao getLoginUserDao() {
        return loginUserDao;
    }

    public PublicAccountDao getPublicAccountDao() {
        return publicAccountDao;
    }

}
