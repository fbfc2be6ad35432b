/*
 * Loads chat sessions from the local database, filters and orders them, and publishes the result
 * through LiveData; it also syncs sessions with the server, deletes a session and creates group
 * chats. The three LiveData fields are the shared state: each operation sets isRefreshLiveDate to
 * true when it starts and back to false when it ends. A server refresh stores the returned
 * sessions, then fetchSessionUserInfoByIds fetches any missing people and calls
 * queryContactSessionLiveData. That query rebuilds the displayed list through
 * getContactSessionDataFilter on an IO thread and delivers it on the main thread.
 */
package com.cc.zxy.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.dbhelper.IMDBHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSessionViewModel extends ViewModel {

    /**
     * The list the screen shows, replaced as a whole by every query, delete or refresh rather than
     * edited in place.
     */
    private MutableLiveData<List<MessageSession>> contactSessions = new MutableLiveData<>();

    /**
     * Busy flag: true while a load or delete is in flight, cleared on success, error and
     * completion alike, so a failed load never leaves it stuck at true.
     */
    private final MutableLiveData<Boolean> isRefreshLiveDate = new MutableLiveData<>();

    /**
     * Holds the server's "data" map for a newly created group, or stays unset when the request
     * fails.
     */
    private MutableLiveData<Map<String, Object>> createGroupData = new MutableLiveData<>();

    public MutableLiveData<List<MessageSession>> getContactSessions() {
        return contactSessions;
    }

    public MutableLiveData<Map<String, Object>> getCreateGroupData() {
        return createGroupData;
    }

    public MutableLiveData<Boolean> getIsRefreshLiveDate() {
        return isRefreshLiveDate;
    }

    /**
     * onNext and onError run on the main thread, so they may use setValue. onSubscribe runs on
     * whatever thread subscribes, which can be a server callback thread, so it uses postValue. If
     * the filter returns null, RxJava 2 refuses the null item and routes it to onError, so the
     * previous list stays in place.
     */
    public void queryContactSessionLiveData() {
        Observable.create(new ObservableOnSubscribe<List<MessageSession>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageSession>> e) throws Exception {
                e.onNext(getContactSessionDataFilter());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageSession>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        isRefreshLiveDate.postValue(true);
                    }

                    @Override
                    public void onNext(List<MessageSession> messageSession) {
                        contactSessions.setValue(messageSession);
                        isRefreshLiveDate.setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRefreshLiveDate.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        isRefreshLiveDate.setValue(false);
                    }
                });
    }

    /**
     * Searches sessions by content and title. The DAO result is published directly, so it skips
     * the deleted-session removal, pinned ordering and type filtering that
     * getContactSessionDataFilter applies.
     */
    public void queryContactSessionLiveDataByKey(final String key) {
        Observable.create(new ObservableOnSubscribe<List<MessageSession>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageSession>> e) throws Exception {
                e.onNext(SessionDaoHelper.queryContactSessionsByContentAndTitle(key));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageSession>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        isRefreshLiveDate.postValue(true);
                    }

                    @Override
                    public void onNext(List<MessageSession> messageSession) {
                        contactSessions.setValue(messageSession);
                        isRefreshLiveDate.setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRefreshLiveDate.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        isRefreshLiveDate.setValue(false);
                    }
                });
    }

    /**
     * Example: sessions A (pinned p2p), B (deleted), C (p2g), D (friend-request notification) and
     * E (other notification) split into pinned [A] and rest [C, D, E]. Merging gives [A, C, D, E],
     * and the type filter keeps [A, C, D]. DAO order is kept within each group.
     */
    private List<MessageSession> getContactSessionDataFilter() {
        try {
            List<MessageSession> sessions = SessionDaoHelper.getAllMessageSession();

            List<MessageSession> tempList = new ArrayList<>();
            List<MessageSession> topTempList = new ArrayList<>();
            for (MessageSession session : sessions) {
                // A session with no setting map counts as neither deleted nor pinned; the setting
                // values are compared with the text "true".
                Map<String, Object> mySessionSetting = (Map<String, Object>) session.getContent().get("mySessionSetting");
                String isDelete = mySessionSetting != null ? StrUtils.o2s(mySessionSetting.get("isDelete")) : "false";
                String isTop = mySessionSetting != null ? StrUtils.o2s(mySessionSetting.get("isTop")) : "false";
                if ("true".equals(isDelete)) {
                    continue;
                }
                if ("true".equals(isTop)) {
                    topTempList.add(session);
                } else {
                    tempList.add(session);
                }
            }
            // pinned sessions go first
            if (topTempList.size() > 0) {
                // Inserting at index 0 places every pinned session ahead of the rest while keeping
                // the order among the pinned ones.
                tempList.addAll(0, topTempList);
            }
            // keep chats and friend-request notifications only
            List<MessageSession> filteredSessions = new ArrayList<>();
            for (int i = 0; i < tempList.size(); i++) {
                MessageSession messageSession = tempList.get(i);
                if (messageSession.getSessionType().equals("p2g") || messageSession.getSessionType().equals("p2p")) {
                    filteredSessions.add(messageSession);
                } else {
                    if ("notification".equals(messageSession.getSessionType()) && "friend-request".equals(StrUtils.o2s(messageSession.getOppositeId()))) {
                        filteredSessions.add(messageSession);
                    }
                }
            }
            return filteredSessions;
        } catch (SQLException e) {
            e.printStackTrace();
            // A null result here reaches the Rx emitters and becomes an error, which leaves the
            // visible list unchanged.
            return null;
        }
    }


    /**
     * Sets the flag with setValue, so it must be called on the main thread. The callback stores
     * the server's sessions, then resolves unknown people, and that step requeries the list. If
     * reading the sessions back fails, the method falls back to a plain local query. On a failed
     * response it only clears the flag and keeps the current list.
     */
    public void fetchMessageSessionLiveData() {
        isRefreshLiveDate.setValue(true);
        ServerEngine.serverCallRest("GET", "/im/v1/mysessions", null, null, new ServerCallback() {

            @Override
            public boolean serverCallback(String url, Map<String, Object> data, boolean result, int errorCode, String errorMessage, Map<String, Object> headers) {
                if (result && data != null && data.get("data") != null) {
                    List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("data");
                    SessionDaoHelper.updateMessageSession(datas);
                    try {
                        List<MessageSession> messageSessions = SessionDaoHelper.getAllMessageSession();
                        fetchSessionUserInfoByIds(messageSessions);
                        isRefreshLiveDate.postValue(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isRefreshLiveDate.postValue(false);
                        queryContactSessionLiveData();
                    }
                } else {
                    isRefreshLiveDate.postValue(false);
                }
                return false;
            }

        });
    }

    /**
     * Inside the Observable, the server setting is marked as deleted, the local row is removed by
     * its key, and then the filtered list is re-emitted. The flag is raised synchronously first,
     * so the caller must be on the main thread.
     */
    public void deleteSessions(final String sessionIdDel) {
        isRefreshLiveDate.setValue(true);
        Observable.create(new ObservableOnSubscribe<List<MessageSession>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageSession>> e) throws Exception {
                Map<String, Object> context = new HashMap<>();
                context.put("isDelete", "true");
                // No callback is passed, so the local delete does not wait for or depend on the
                // server's answer.
                ServerEngine.serverCallRest("PUT", String.format("/im/v1/mysessions/%s/setting", sessionIdDel), null, context, null);
                IMDBHelper.getInstance().getDaoSession().getMessageSessionDao().deleteByKey(sessionIdDel);
                e.onNext(getContactSessionDataFilter());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageSession>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        isRefreshLiveDate.postValue(true);
                    }

                    @Override
                    public void onNext(List<MessageSession> messageSession) {
                        contactSessions.setValue(messageSession);
                        isRefreshLiveDate.setValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isRefreshLiveDate.setValue(false);
                    }

                    @Override
                    public void onComplete() {
                        isRefreshLiveDate.setValue(false);
                    }
                });
        Map<String, Object> context = new HashMap<>();
        context.put("isDelete", "true");
        ServerEngine.serverCallRest("PUT", String.format("/im/v1/mysessions/%s/setting", sessionIdDel), null, context, null);
        IMDBHelper.getInstance().getDaoSession().getMessageSessionDao().deleteByKey(sessionIdDel);
    }

    /**
     * Posts a new p2g session to the server, using the chosen contacts' emp ids as members and
     * their names as the group name. An empty or null list still sends the request, with an empty
     * name and no members.
     */
    public void createGroup(List<Contact> contacts) {
        List<String> ids = new ArrayList<>();
        String calls = "";
        if (contacts != null && contacts.size() > 0) {
            for (Contact contact : contacts) {
                ids.add(contact.getEmp_id());
                calls = calls + (contact.getName() + "、");
            }
        }
        // Names are joined with "、", leaving a trailing separator. For "Alice", "Bob" and "Carol"
        // the text is 16 characters, so it becomes the first 10 characters, "Alice、Bob、", followed
        // by "...".
        if (calls.length() > 10) {
            calls = calls.substring(0, 10) + "...";
        }
        Map<String, Object> context = new HashMap<>();
        context.put("name", calls);
        context.put("type", "p2g");
        context.put("members", ids);
        ServerEngine.serverCallRest("POST", "/im/v1/sessions", null, context, new ServerCallback() {

            @Override
            public boolean serverCallback(String url, Map<String, Object> data, boolean result, int errorCode, String errorMessage, Map<String, Object> headers) {
                if (result && data != null) {
                    Map<String, Object> datas = (Map<String, Object>) data.get("data");
                    // postValue is used because the response arrives through a callback rather
                    // than on the main thread.
                    createGroupData.postValue(datas);
                }
                return false;
            }
        });
    }

    /**
     * Gathers the people each session needs: the other party of each p2p session that has a
     * timestamp, and the last sender of each p2g session. It then asks the contact table which of
     * them are missing and fetches only those from the server.
     */
    private void fetchSessionUserInfoByIds(List<MessageSession> messageSessions) {
        List<String> ids = new ArrayList<>();
        for (MessageSession session : messageSessions) {
            if ("p2p".equals(session.getSessionType()) && !StrUtils.isBlank(session.getOppositeId()) && session.getTimestamp() > 0) {
                ids.add(session.getOppositeId());
            }
            if ("p2g".equals(session.getSessionType()) && session.getContent() != null && session.getContent().get("lastMessage") != null) {
                Map<String, Object> lastMessageJson = (Map<String, Object>) (session.getContent().get("lastMessage"));
                Message message = new Message(lastMessageJson);
                ids.add(message.getSenderId());
            }
        }
        if (ids.size() > 0) {
            List<String> noExistIds = ContactDaoHelper.isTableNoContainIds(ids);
            // A chat stored while another fetch was bringing its contact keeps "好友消息": its person is asked for again.
            for (MessageSession session : messageSessions) {
                // The contains check avoids adding an id twice here, but ids gathered in the first
                // loop may still repeat.
                if ("p2p".equals(session.getSessionType()) && !session.getInitOK() && !StrUtils.isBlank(session.getOppositeId()) && session.getTimestamp() > 0 && !noExistIds.contains(session.getOppositeId())) {
                    noExistIds.add(session.getOppositeId());
                }
            }
            if (noExistIds.size() > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", noExistIds);
                ServerEngine.serverCallRest("GET", "/app/v1/saasusers", params, null, new ServerCallback() {
                    @Override
                    public boolean serverCallback(String url, Map<String, Object> data, boolean result, int errorCode, String errorMessage, Map<String, Object> headers) {
                        if (result && data != null) {
                            List<Map<String, Object>> resultList = null;
                            try {
                                resultList = (List<Map<String, Object>>) data.get("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (resultList != null && resultList.size() > 0) {
                                // Saves the fetched people as contacts, then lets the session rows
                                // refresh from the same list before the display is rebuilt.
                                ContactDaoHelper.insertContactsByType(resultList, "Q");
                                SessionDaoHelper.updateMessageSessionRefresh(resultList);
                            }
                            // Runs only when the response succeeds, giving a second, up-to-date
                            // list once the missing people are stored.
                            queryContactSessionLiveData();
                        }
                        return false;
                    }
                });
            }
        }
        // Shows the list at once using the people already stored locally; if a user fetch was
        // started, its callback rebuilds the list again when it returns.
        queryContactSessionLiveData();
    }

}
