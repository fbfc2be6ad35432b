/*
 * Shows a plain list of the users in one group, titled with the Intent's name extra and selected
 * by its id extra. initData first looks the group up in OAContactFragment's static cache and calls
 * the server only when that entry is missing. On a server hit it turns each returned record into a
 * Contact and hands the list to the adapter.
 */
package creator.eamp.cc.contact.ui.contacts.activity.oa;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2AllContactAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAUserListActivity extends BaseActivity {
    private Toolbar mToolBar;
    private RecyclerView mRecyclerView;
    private C2AllContactAdapter c2AllContactAdapter;
    /**
     * Replaced wholesale after loading, so each new list is given to the adapter through setDatas.
     */
    private List<Contact> contacts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_contact);
        contacts=new ArrayList<>();
        initView();
        initData();
    }

    private void initView(){
        mToolBar = (Toolbar) findViewById(R.id.create_toolbar);
        mToolBar.setTitle(getIntent().getStringExtra("name"));
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OAUserListActivity.this.finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager managerCommonContacts = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(managerCommonContacts);
        c2AllContactAdapter = new C2AllContactAdapter();
        c2AllContactAdapter.setBind(this, contacts);
        c2AllContactAdapter.setChooseMode(false);
        mRecyclerView.setAdapter(c2AllContactAdapter);
    }


    private void initData(){
        // The progress indicator is closed on every path: at once on a cache hit, otherwise inside
        // the callback for both success and failure.
        showProgress();
        // A cache entry is a map whose list value holds the group's contacts; it is used as is,
        // with no server call.
        if (OAContactFragment.cache!=null&&OAContactFragment.cache.get(getIntent().getStringExtra("id"))!=null){
            closeProgress();
            contacts=(List<Contact>)((Map)OAContactFragment.cache.get(getIntent().getStringExtra("id"))).get("list");
            c2AllContactAdapter.setDatas(contacts);
            c2AllContactAdapter.notifyDataSetChanged();
        }else {
            Map<String,Object> params=new HashMap<>();
            // account carries the current user's id and id the group the caller asked for.
            params.put("account", DE.getUserId());
            params.put("id", getIntent().getStringExtra("id"));
            ServerEngine.serverCallRest("GET", "/zxoa/v1/circulation/getSysGroupUserById", params, null, new ServerCallback() {
                @Override
                public boolean serverCallback(String url, final Map<String, Object> resultData, boolean isComplete, int code, String message, Map<String, Object> responseHeader) {
                    // Success needs both isComplete and a non-null resultData; the members sit two
                    // levels down, under data and then data again.
                    if (isComplete&&resultData!=null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgress();
                                if (resultData.get("data")!=null){
                                    Map<String, Object> map=(Map<String, Object>)resultData.get("data");
                                    if (map.get("data")!=null){
                                        Map<String, Object> map1=(Map<String, Object>)map.get("data");
                                        List<Map<String, Object>> maps=new ArrayList<Map<String, Object>>();
                                        // Each pass overwrites maps, so the list under the last
                                        // key visited is the one used; an empty inner map leaves
                                        // the empty list and nothing is shown.
                                        for (String key:map1.keySet()){
                                            maps=(List<Map<String, Object>>)map1.get(key);
                                        }
                                        if (maps!=null&&maps.size()>0){
                                            List<Contact> temp=new ArrayList<>();
                                            for (int i = 0; i < maps.size(); i++) {
                                                Map<String,Object> map2=maps.get(i);
                                                // userId and userName are copied into the id and
                                                // name keys of the response record itself before it
                                                // becomes a Contact.
                                                map2.put("id",map2.get("userId"));
                                                map2.put("name",map2.get("userName"));
                                                temp.add(new Contact(map2, false, null));
                                            }
                                            contacts=temp;
                                            c2AllContactAdapter.setDatas(contacts);
                                            c2AllContactAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgress();
                                // A toast appears only when the call did not complete; a completed
                                // call with no resultData just closes the progress indicator.
                                if (!isComplete) ToastManager.getInstance(OAUserListActivity.this).showToast(message);
                            }
                        });
                    }
                    return false;
                }
            });
        }
    }
}
