/*
 * Loads and holds contact data for the friends screens and exposes each result as LiveData: OA
 * groups and their members, the private address books with their users, local search results and
 * friend-request outcomes. Server callbacks publish with postValue, and showLoadingView is true
 * while a request is pending. Address-book loading is a two-step chain: getAddressBook gets the
 * book ids, then getFriend fetches each book's users in parallel. getFriend merges those users
 * into shared collections, which are posted again and written to the local database after each
 * response. OA member lists are kept per group id in cache, which is also handed to
 * OAContactFragment.
 */
package creator.eamp.cc.contact.ui.saas.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.bean.AddressBookListBean;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.oa.OAContactFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendsHelperViewModel extends ViewModel {
    /**
     * The only book type requested, stored and searched here.
     */
    private static final String BOOK_TYPE_PRIVATE = "private";
    private static final String BOOK_TYPE_PUBLIC = "public";
    private static final String BOOK_TYPE_INVISIBLE = "invisible";

    private MutableLiveData<List<AddressBookListBean.DataBean>> bookListLiveData = new MutableLiveData<>();
    /**
     * Maps each book id to that book's users; it is posted as null when the book-list request
     * fails.
     */
    private MutableLiveData<Map<String, List<Contact>>> contactListMapLiveData = new MutableLiveData<>();
    /**
     * Flat list of users from all books; local search results are posted to this same LiveData.
     */
    private MutableLiveData<List<Contact>> contactListLiveData = new MutableLiveData<>();
    /**
     * True while a request is in flight; the callbacks post false when they finish.
     */
    protected final MutableLiveData<Boolean> showLoadingView = new MutableLiveData<Boolean>();

    public MutableLiveData<List<AddressBookListBean.DataBean>> getAddressBookListLiveData() {
        return bookListLiveData;
    }

    public MutableLiveData<Map<String, List<Contact>>> getContactListMapLiveData() {
        return contactListMapLiveData;
    }

    public MutableLiveData<List<Contact>> getContactListLiveData() {
        return contactListLiveData;
    }

    public MutableLiveData<Boolean> getShowLoadingView() {
        return showLoadingView;
    }

    //存放OA的组织数据
    private MutableLiveData<List<Map>> oaListLiveData = new MutableLiveData<>();
    private MutableLiveData<Map> oaUserListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<Map>> getOatListLiveData() {
        return oaListLiveData;
    }

    public void getOAGroup() {
        Map parms = new HashMap<>();
        parms.put("account", DE.getUserId());
        ServerEngine.serverCallRest("GET", "/zxoa/v1/circulation/getAllSysGroup", parms, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> rsp, boolean result, int statusCode, String firstText, Map<String, Object> headers) {
                // Only data.data[0].list is posted; any other response shape, an empty outer list
                // or a failed request leaves the LiveData untouched.
                if (result && rsp != null) {
                    if (rsp.get("data") != null) {
                        Map dataMap = (Map) rsp.get("data");
                        if (dataMap.get("data") != null) {
                            List mapList = (List) dataMap.get("data");
                            if (!mapList.isEmpty() && ((Map) mapList.get(0)).get("list") != null) {
                                List list = (List) ((Map) mapList.get(0)).get("list");
                                oaListLiveData.postValue(list);
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    public MutableLiveData<Map> getOaUserListLiveData() {
        return oaUserListLiveData;
    }

    /**
     * Maps a group id to a map holding list (the Contact list) and ischeck; an entry is stored
     * only when the group returns at least one member, so empty groups are fetched again on every
     * call.
     */
    public Map cache = new HashMap();

    public void getOAGroupUser(String id, boolean isSelect) {
        showLoadingView.postValue(true);

        // On a cache hit, the cached map itself is posted after its ischeck is overwritten, so
        // anything that already holds that map sees the new flag as well.
        if (cache.get(id) != null) {
            showLoadingView.postValue(false);
            Map map = (Map) cache.get(id);
            map.put("ischeck", isSelect);
            oaUserListLiveData.postValue(map);
            return;
        }

        Map parms = new HashMap<>();
        parms.put("account", DE.getUserId());
        parms.put("id", id);
        ServerEngine.serverCallRest("GET", "/zxoa/v1/circulation/getSysGroupUserById", parms, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> rsp, boolean result, int statusCode, String firstText, Map<String, Object> headers) {
                showLoadingView.postValue(false);
                if (result && rsp != null) {
                    if (rsp.get("data") != null) {
                        Map dataMap = (Map) rsp.get("data");
                        if (dataMap.get("data") != null) {
                            Map map = (Map) dataMap.get("data");
                            List mapList = new ArrayList();
                            // After the loop, mapList is the value of the key iterated last; for a
                            // one-key response that is the key's member list.
                            for (String key : (Set<String>) map.keySet()) {
                                mapList = (List) map.get(key);
                            }
                            if (mapList != null && mapList.size() > 0) {
                                List<Contact> list = new ArrayList<>();
                                for (int i = 0; i < mapList.size(); i++) {
                                    Map m = (Map) mapList.get(i);
                                    // Copies userId and userName, and userAvatar and userSex when
                                    // present, into id, name, avatar and sex in the same map
                                    // before the Contact is built from it.
                                    m.put("id", m.get("userId"));
                                    m.put("name", m.get("userName"));
                                    if (((Map) mapList.get(i)).get("userAvatar") != null) {
                                        m.put("avatar", m.get("userAvatar"));
                                    }
                                    if (((Map) mapList.get(i)).get("userSex") != null) {
                                        m.put("sex", m.get("userSex"));
                                    }
                                    Contact ct1 = new Contact(m, false, null);
                                    list.add(ct1);
                                }
                                Map m1 = new HashMap();
                                m1.put("list", list);
                                m1.put("ischeck", isSelect);
                                oaUserListLiveData.postValue(m1);
                                // The same map object is both posted and cached.
                                cache.put(id, m1);
                                // Shares this cache map with OAContactFragment, so both see
                                // entries added later.
                                OAContactFragment.cache = cache;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    //获取所有通讯录
    public void getAddressBook() {
        List<String> type = new ArrayList<>();
        // Only private books are asked for, and bookType is sent as a one-element list.
        type.add(BOOK_TYPE_PRIVATE);
        Map parms = new HashMap<>();
        parms.put("bookType", type);
        ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks", parms, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> rsp, boolean result, int statusCode, String firstText, Map<String, Object> headers) {
                if (result && rsp != null) {
                    String json = new Gson().toJson(rsp);
                    AddressBookListBean addressBookListBean = new Gson().fromJson(json, AddressBookListBean.class);
                    List<AddressBookListBean.DataBean> data = addressBookListBean.getData();

                    // Collects the ids in response order; for example, three books give three ids
                    // and then three user requests.
                    List<String> addressId = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        addressId.add(data.get(i).getId());
                    }
                    getFriend(addressId);
                } else {
                    // On failure null is posted to the map LiveData only; contactListLiveData
                    // keeps its last value.
                    contactListMapLiveData.postValue(null);
                    showLoadingView.postValue(false);
                }
                return false;
            }
        });
    }

    //根据通讯录获取用户

    /**
     * @param addressIds 通讯录id集合
     */
    private void getFriend(List<String> addressIds) {
        // map and contactList are shared by all the per-book callbacks below and grow as the
        // responses arrive.
        Map<String, List<Contact>> map = new HashMap<>();
        List<Contact> contactList = new ArrayList<>();

        // With no books, an empty list is posted and loading ends without any request being sent.
        if (addressIds == null || addressIds.size() == 0) {
            contactListLiveData.postValue(contactList);
            showLoadingView.postValue(false);
            return;
        }

        for (int i = 0; i < addressIds.size(); i++) {
            // Captured on each pass so each callback stores its users under its own book id.
            String addressId = addressIds.get(i);
            ServerEngine.serverCallRest("GET", "/cp/v2/addressbooks/" + addressId + "/users", null, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String api, Map<String, Object> rsp, boolean result, int statusCode, String firstText, Map<String, Object> headers) {
                    if (result && rsp != null) {
                        if (rsp.get("data") != null) {
                            List<Contact> list = new ArrayList<>();
                            Map dataMap = (Map) rsp.get("data");
                            if (dataMap != null) {
                                List dataList = (List) dataMap.get("contents");
                                for (int c = 0; c < dataList.size(); c++) {
                                    Map m = (Map) dataList.get(c);
                                    Contact ct = new Contact(m, false, null);
                                    list.add(ct);
                                }
                                map.put(addressId, list);
                                contactList.addAll(list);
                            }
                        }
                        // Each successful response posts the merged totals so far: with books A
                        // and B, the first post holds the users of whichever book answered first,
                        // and the second holds both.
                        contactListMapLiveData.postValue(map);
                        contactListLiveData.postValue(contactList);
                        // The whole merged list is written on each response, so users from books
                        // that answered earlier are written again.
                        ContactDaoHelper.insertOrReplaceContact(contactList, BOOK_TYPE_PRIVATE);
                    }
                    // Any response, failed or not, clears the loading flag, even while other books
                    // are still pending.
                    showLoadingView.postValue(false);
                    return false;
                }
            });
        }
    }

    //获取Friends通讯录本地数据库基础数据
    public void getSearchData(final String key) {
        new AsyncTask<String, Integer, ArrayList<Contact>>() {
            @Override
            protected ArrayList<Contact> doInBackground(String[] strings) {
                // Runs the database search on a background thread, using key from the enclosing
                // method.
                return ContactDaoHelper.getSearchResult(key, BOOK_TYPE_PRIVATE);
            }

            @Override
            protected void onPostExecute(ArrayList<Contact> contacts) {
                super.onPostExecute(contacts);
                // Search results replace whatever contactListLiveData held, as it is the same
                // stream as the server list.
                contactListLiveData.postValue(contacts);
            }
        }.execute();
    }

    //判断查看的用户是否为我的好友
    public static boolean isFriend(String userId, List<Contact> contactList) {
        // Linear scan by emp_id; an empty or null userId, or a null list, gives false.
        if (!TextUtils.isEmpty(userId) && contactList != null) {
            for (Contact ct : contactList) {
                if (userId.equals(ct.getEmp_id()))
                    return true;
            }
        }
        return false;
    }

    //判断查看的用户是否为我的好友
    public static Contact isFriendContact(String userId, List<Contact> contactList) {
        // Same scan as isFriend, but it returns the first matching Contact, or null.
        if (!TextUtils.isEmpty(userId) && contactList != null) {
            for (Contact ct : contactList) {
                if (userId.equals(ct.getEmp_id()))
                    return ct;
            }
        }
        return null;
    }

    /**
     * Posted true when the friend-request call succeeds and false otherwise.
     */
    private MutableLiveData<Boolean> result = new MutableLiveData<>();

    public MutableLiveData<Boolean> getResult() {
        return result;
    }

    //添加好友
    public void sendFriendAuth(String userId, String explain) {
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("explain", explain);
        // Unlike the postValue calls elsewhere, setValue must be called on the main thread.
        showLoadingView.setValue(true);
        // The parameters go in the fourth argument, where the GET calls here pass null.
        ServerEngine.serverCallRest("POST", "/app/v1/friend/requests", null, params, new ServerCallback() {
            @Override
            public boolean serverCallback(String api, Map<String, Object> rsp, boolean result, int statusCode, String firstText, Map<String, Object> headers) {
                if (result) {
                    FriendsHelperViewModel.this.result.postValue(true);
                } else {
                    FriendsHelperViewModel.this.result.postValue(false);
                }
                showLoadingView.postValue(false);
                return false;
            }
        });
    }
}
