/*
 * Loads the direct children of one organization from the server and publishes them to observers as
 * contacts. One GET call to the organization's children endpoint is made per saasGetChildrenOrgs
 * call. Its callback turns each returned org and each user into a Contact. It then posts three
 * values: the combined list with orgs first, the users alone, and the isManager flag as a string.
 * Observers read these through the three getters. Nothing is posted when the call fails or has no
 * data, so observers keep whatever they last received.
 */
package creator.eamp.cc.contact.ui.contacts.viewmodle;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngineLogic;

import creator.eamp.cc.contact.db.entity.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubOrganizationViewModle extends ViewModel {
    /**
     * Orgs followed by users from the latest successful response.
     */
    private final MutableLiveData<List<Contact>> contacts;
    private final MutableLiveData<List<Contact>> users;
    /**
     * Raw "isManager" value from the response, converted to a string with StrUtils.o2s.
     */
    private final MutableLiveData<String> isManager;

    public SubOrganizationViewModle() {
        contacts = new MutableLiveData<>();
        users = new MutableLiveData<>();
        isManager = new MutableLiveData<>();
    }

    public MutableLiveData<List<Contact>> getContacts() {
        return contacts;
    }


    public MutableLiveData<List<Contact>> getUsers() {
        return users;
    }

    public MutableLiveData<String> getIsManager() {
        return isManager;
    }

    /**
     * Sends the global "categoryId" as a request parameter. The lists reach observers through the
     * callback. The returned map is whatever serverCallRest gives back, possibly null.
     */
    public Map<String, Object> saasGetChildrenOrgs(String orgId) {
        Map<String, Object> commParams = new HashMap<>();
        commParams.put("categoryId", DE.getGlobalVar("categoryId"));
        Map<String, Object> data = ServerEngineLogic.serverCallRest("GET", "/app/v1/saasorgs/" + orgId + "/children", commParams, null,
                new ServerCallback() {
                    @Override
                    public boolean serverCallback(String cmdPath, Map<String, Object> cmdRestRet, boolean isSuccess, int errorCode, String message, Map<String, Object> headResult) {
                        // Only a successful response with a non-null "data" entry updates the
                        // LiveData.
                        if (isSuccess && (cmdRestRet != null) && (cmdRestRet.get("data") != null)) {
                            List<Contact> orgsList = new ArrayList<>();
                            List<Contact> usersList = new ArrayList<>();
                            List<Contact> contactsList = new ArrayList<>();
                            // "data" must be a map holding "orgs", "users" and "isManager"; any
                            // other shape fails at these casts.
                            Map<String, Object> result = (Map<String, Object>) cmdRestRet.get("data");
                            List<Map<String, Object>> orgs = (List<Map<String, Object>>) result.get("orgs");
                            if(orgs != null && orgs.size() > 0){
                                for (int i = 0; i < orgs.size(); i++) {
                                    Map<String, Object> org = orgs.get(i);
                                    // Org entries are built with true as the second argument and
                                    // user entries with false, which is how the combined list
                                    // tells them apart.
                                    Contact contact = new Contact(org, true, null);
                                    orgsList.add(contact);
                                }
                            }
                            List<Map<String, Object>> users = (List<Map<String, Object>>) result.get("users");
                            if (users != null && users.size() > 0) {
                                for (int i = 0; i < users.size(); i++) {
                                    Map<String, Object> user = users.get(i);
                                    Contact contact = new Contact(user, false, null);
                                    usersList.add(contact);
                                }
                            }
                            // Orgs come first: with 2 orgs and 3 users, contacts gets 5 items,
                            // with the orgs at indexes 0 and 1.
                            contactsList.addAll(orgsList);
                            contactsList.addAll(usersList);
                            // postValue lets this callback run off the main thread; observers
                            // receive the value later on the main thread.
                            contacts.postValue(contactsList);
                            // Qualified with the outer class because the local variable users
                            // shadows the field here.
                            SubOrganizationViewModle.this.users.postValue(usersList);
                            String isManagerStr = StrUtils.o2s(result.get("isManager"));
                            isManager.postValue(isManagerStr);
                        }
                        return false;
                    }
                },
                true
        );
        if (data == null) {
            return null;
        }
        return data;
    }

}
