/*
 * Loads one organization's child organizations and child users from the server and exposes them,
 * along with person search results and friend requests, as LiveData. A call to saasGetChildrenOrgs
 * starts a chain. Its callback goes on to saasGetChildrenUsers whether or not it succeeded, and
 * that callback posts contactDataMap. contactData therefore fires once per chain, after both lists
 * are stored. contactDataMap is the shared state, with org entries under "org" and user entries
 * under "user". Search results also overwrite "user", but they post only to users.
 */
package creator.eamp.cc.contact.ui.saas.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.google.gson.Gson;

import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import creator.eamp.cc.contact.bean.FriendRequestBean;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SubOrganizationViewModle extends ViewModel {
    private final MutableLiveData<List<Contact>> contacts = new MutableLiveData<>();
    private final MutableLiveData<List<Contact>> users = new MutableLiveData<>();
    private final MutableLiveData<List<FriendRequestBean.DataBean>> friendRequests = new MutableLiveData<>();
    private final MutableLiveData<String> isManager = new MutableLiveData<>();
    /**
     * Each post hands over the same contactDataMap instance, so observers keep a live reference
     * that later puts into the map will change.
     */
    private MutableLiveData<Map<String, List<Contact>>> contactData = new MutableLiveData<>();
    /**
     * Uses only the keys "org" and "user", written by handleContactData and handleUserData
     * respectively.
     */
    private Map<String, List<Contact>> contactDataMap = new HashMap<>();

    public MutableLiveData<List<Contact>> getContacts() {
        return contacts;
    }

    public MutableLiveData<Map<String, List<Contact>>> getContactData() {
        return contactData;
    }

    public MutableLiveData<List<Contact>> getUsers() {
        return users;
    }

    public MutableLiveData<String> getIsManager() {
        return isManager;
    }

    public MutableLiveData<List<FriendRequestBean.DataBean>> getFriendRequests() {
        return friendRequests;
    }


    public void saasGetChildrenOrgs(String orgNo, String categoryId) {
        Map params = new HashMap();
        params.put("categoryId", categoryId);
        params.put("cascade", false);
        // "qx" is sent only while the static MultiSelectActivity.isCreate flag is set;
        // saasGetChildrenUsers applies the same rule, so both requests carry matching parameters.
        if (MultiSelectActivity.isCreate) {
            params.put("qx", true);
        }
        // The previous org's children go first, so a failed request leaves none (or this org's
        // cached ones) under "org".
        contactDataMap.put("org", new ArrayList<Contact>());
        // A non-null map returned directly by this call is processed at once; if the callback also
        // fires, the "org" list is rebuilt and posted again.
        Map map = ServerEngineLogic.serverCallRest(
                "GET",
                "/cp/v2/orgs/" + orgNo + "/children",
                params,
                null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map map, boolean b, int i, String s, Map map1) {
                        if (b) {
                            handleContactData(map);
                        } else {
                            contacts.postValue(null);
                        }
                        // Reached on failure too, so the users request and the final contactData
                        // post still happen when the org request fails.
                        saasGetChildrenUsers(orgNo, categoryId);
                        return false;
                    }

                }, true);
        if (map != null) {
            handleContactData(map);
        }
    }

    /**
     * Each element of the response's "data" list becomes a Contact tagged orgType "O"; a missing
     * or empty list yields an empty list, so contacts only ever gets null from the failure branch.
     */
    private void handleContactData(Map map) {
        List<Contact> contacts = new ArrayList<>();
        if (map != null && map.get("data") != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> data = list.get(i);
                    Contact contact = new Contact(data, true, null);
                    contact.putValue("orgType", "O");
                    contacts.add(contact);
                }
            }
        }
        contactDataMap.put("org", contacts);
        this.contacts.postValue(contacts);
    }


    public void saasGetChildrenUsers(String orgNo, String categoryId) {
        Map params = new HashMap();
        params.put("categoryId", categoryId);
        params.put("cascade", false);
        if (MultiSelectActivity.isCreate) {
            params.put("qx", true);
        }
        Map map = ServerEngineLogic.serverCallRest(
                "GET",
                "/cp/v2/orgs/" + orgNo + "/users",
                params,
                null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map map, boolean b, int i, String s, Map map1) {
                        if (b) {
                            handleUserData(map);
                        } else {
                            // Unlike "org", the "user" key is not cleared before the request, so
                            // after a failure contactData still carries the user list from the
                            // previous load.
                            users.postValue(null);
                        }
                        contactData.postValue(contactDataMap);
                        return false;
                    }
                }, true);
        if(map != null){
            handleUserData(map);
        }
    }

    /**
     * Same conversion as handleContactData but tagged "U" and stored under "user"; both the users
     * request and person search land here.
     */
    private void handleUserData(Map map) {
        List<Contact> contacts = new ArrayList<>();
        if (map != null && map.get("data") != null) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> data = list.get(i);
                    Contact contact = new Contact(data, true, null);
                    contact.putValue("orgType", "U");
                    contacts.add(contact);
                }
            }
        }
        contactDataMap.put("user", contacts);
        users.postValue(contacts);
    }

    public void saasGetSearchRequest(String qString) {
        Map<String, Object> para = new TreeMap<>();
        // The one-argument encode uses the platform default charset; spaces become "+", which is
        // then swapped for "=" and the whole string lower-cased, so "Foo Bar" is sent as "foo=bar"
        // and an escape like "%2C" as "%2c".
        String qStr = URLEncoder.encode(qString);
        qStr = qStr.replace("+", "=").toLowerCase();
        para.put("q", qStr);
        ServerEngineLogic.serverCallRest(
                "GET",
                "/cp/v2/persons",
                para,
                null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map map, boolean isSuccess, int i, String s, Map map1) {
                        // Failures are ignored, so users keeps its last value rather than
                        // receiving null.
                        if (isSuccess) {
                            handleUserData(map);
                        }
                        return false;
                    }
                }, true);
    }

    public void saasGetFriendRequest() {
        ServerEngineLogic.serverCallRest(
                "GET",
                "/app/v1/friend/requests",
                null,
                null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map map, boolean b, int i, String s, Map map1) {
                        if (b) {
                            handleFriendRequestData(map);
                        }
                        return false;
                    }

                }, true);
    }

    private void handleFriendRequestData(Map map) {
        if (map != null && map.get("data") != null) {
            // Gson writes the untyped response map back to JSON and parses it into
            // FriendRequestBean to get typed DataBean items; a response without "data" posts
            // nothing.
            String json = new Gson().toJson(map);
            FriendRequestBean friendRequestBean = new Gson().fromJson(json, FriendRequestBean.class);
            List<FriendRequestBean.DataBean> list = friendRequestBean.getData();
            friendRequests.postValue(list);
        }
    }

}
