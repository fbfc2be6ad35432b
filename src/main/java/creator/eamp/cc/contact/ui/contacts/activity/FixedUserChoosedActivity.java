/*
 * Lets the user pick contacts from a fixed list supplied by the caller and returns the picks as
 * the activity result. The candidate list comes from the "choose" extra and is shown vertically.
 * The already-picked contacts from "choosed" seed a selection map keyed by emp_pk_id that is held
 * statically in C2SubOrganizAdapter, so both lists read and write one shared selection. Every tap
 * in either list updates that static map, re-reads it into choosedHorizonData, and refreshes the
 * horizontal strip and the vertical list. The toolbar's confirm item sends the selection back
 * under "data" and closes the screen.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.adapter.C2AllContactAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2MultSelectUsesAdapter;
import creator.eamp.cc.contact.ui.contacts.adapter.C2SubOrganizAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择固定范围内的用户
 *
 */

public class FixedUserChoosedActivity extends BaseActivity {
    /**
     * Read from the "chooseType" extra; the value "CHOOSE_TYPE_SINGLE" limits the selection to one
     * contact, and anything else, including null, allows several.
     */
    private String chooseType = "";
    /**
     * Keyed by emp_pk_id, so each contact can be selected only once; insertion order sets the
     * order of the strip and of the returned list.
     */
    private LinkedHashMap<String,Contact> choosedHorizonData;
    private C2MultSelectUsesAdapter choosedHorizonAdapter;
    private RecyclerView choosedHorizonListView;

    private List<Contact> contactVerticalData;
    private C2AllContactAdapter c2AllContactAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private RecyclerView recyclerVerticalView;
    /**
     * Always true here, so taps on the vertical list always change the selection.
     */
    private boolean isChooseMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2_contact_choose);
        setImageToolbar(R.id.choose_bar_layout, R.drawable.appbar_head_bac,false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.create_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("选择联系人");

        getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact,toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the multi-select confirm item returns data; other items do nothing here.
                if (menuItem.getItemId() == R.id.action_mult_select) {
                    returnData();
                }
                return false;
            }
        });

        // The shared contact-choose layout is reduced to the selected-contacts strip and one plain
        // list; tabs, pager and search box are hidden.
        findViewById(R.id.tab_home_layout).setVisibility(View.GONE);
        findViewById(R.id.rc_contacts_peoples_selector).setVisibility(View.VISIBLE);
        findViewById(R.id.mul_sarch_editview).setVisibility(View.GONE);
        findViewById(R.id.viewpager_home).setVisibility(View.GONE);
        findViewById(R.id.search_table_list).setVisibility(View.VISIBLE);
        recyclerVerticalView = (RecyclerView) findViewById(R.id.search_table_list);

        chooseType = getIntent().getStringExtra("chooseType");//选择方式

        choosedHorizonData = new LinkedHashMap<>();
        contactVerticalData = new ArrayList<>();


        // When the extras are absent, the candidate list stays empty.
        if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getSerializable("choose")!=null){
            //传入的待选联系人列表
            List<Contact> tmpList=(List) getIntent().getExtras().getSerializable("choose");
            for(int i=0;i<tmpList.size();i++){
                Contact contact=tmpList.get(i);
                contactVerticalData.add(contact);
            }
        }
        if(getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getSerializable("choosed")!=null){
            //传入的已选联系人列表
            List<Contact> tmpList=(List) getIntent().getExtras().getSerializable("choosed");
            for(int i=0;i<tmpList.size();i++){
                Contact contact=tmpList.get(i);
                // Duplicate emp_pk_id values collapse into one entry: the later contact replaces
                // the value, but the entry keeps its first position.
                choosedHorizonData.put(contact.getEmp_pk_id(), contact);
            }
        }

        // From here on, the static map in C2SubOrganizAdapter is the source of truth;
        // choosedHorizonData is re-read from it after each change.
        C2SubOrganizAdapter.setChoosedContactPKId(choosedHorizonData);//所有由静态变量处理

        choosedHorizonListView = (RecyclerView) findViewById(R.id.rc_contacts_peoples_selector);
        // INVISIBLE rather than GONE keeps the strip's space reserved while nothing is selected.
        choosedHorizonListView.setVisibility(choosedHorizonData.size()>0?View.VISIBLE:View.INVISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choosedHorizonListView.setLayoutManager(layoutManager);
        choosedHorizonAdapter = new C2MultSelectUsesAdapter(this);
        choosedHorizonAdapter.setOnChooesedClickItemListener(new C2MultSelectUsesAdapter.OnChooesedClickItemListener() {

            @Override
            public void onClickMoveItemListener(Contact contact, int position) {
                // Removing a contact from the strip deselects it in the shared map, and the
                // wrapper refresh below clears its check mark in the vertical list.
                C2SubOrganizAdapter.addChoosedContactPKId(contact,false);
                choosedHorizonData = C2SubOrganizAdapter.getChoosedContactPKId();
                choosedHorizonListView.setVisibility(choosedHorizonData.size()>0?View.VISIBLE:View.INVISIBLE);
                choosedHorizonAdapter.setData(choosedHorizonData);
                choosedHorizonAdapter.notifyDataSetChanged();
                // With more than five picks the strip scrolls to the newest entry at the end; for
                // example, a sixth pick scrolls to index 5.
                if (choosedHorizonData.size() > 5) {
                    choosedHorizonListView.scrollToPosition(choosedHorizonData.size() - 1);
                }
                // mHeaderAndFooterWrapper is assigned in initContactList at the end of onCreate,
                // before any tap can reach this listener.
                mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        });

        choosedHorizonAdapter.setData(choosedHorizonData);
        choosedHorizonListView.setAdapter(choosedHorizonAdapter);
        choosedHorizonAdapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoose",true);

        if(!StrUtils.isBlank(chooseType)){
            bundle.putString("chooseType",chooseType);
        }
        initContactList();
    }

    /**
     * The result code is always RESULT_OK, even with nothing selected; in that case "data" holds
     * an empty list.
     */
    private void returnData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        List<Contact> contactList = new ArrayList<>();
        if (choosedHorizonData != null) {
            contactList.addAll(choosedHorizonData.values());
            bundle.putSerializable("data", (Serializable) contactList);
        }

        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    //初始化好友列表
    private void initContactList(){
        recyclerVerticalView.setLayoutManager(new LinearLayoutManager(this));
        c2AllContactAdapter = new C2AllContactAdapter();
        // The adapter is bound to contactVerticalData, so the positions the click listener
        // receives are used as indexes into that same list.
        c2AllContactAdapter.setBind(this, contactVerticalData);
        c2AllContactAdapter.setChooseMode(isChooseMode);
        // Clicks come from the inner adapter, but refreshes go through the wrapper that the
        // RecyclerView actually holds.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(c2AllContactAdapter);

        recyclerVerticalView.setAdapter(mHeaderAndFooterWrapper);
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View view, int relPosition, boolean isChoose) {
                Contact contact = contactVerticalData.get(relPosition);
                if (isChooseMode) {
                    // In single mode the shared selection is emptied first, so after the tap at
                    // most one contact is selected.
                    if ("CHOOSE_TYPE_SINGLE".equals(chooseType)) {
                        C2SubOrganizAdapter.getChoosedContactPKId().clear();
                    }
                    // The adapter's isChoose flag is passed inverted as the add flag; the strip's
                    // remove path passes false for the same argument.
                    C2SubOrganizAdapter.addChoosedContactPKId(contact, !isChoose);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();

                    choosedHorizonData = C2SubOrganizAdapter.getChoosedContactPKId();
                    choosedHorizonListView.setVisibility(choosedHorizonData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    choosedHorizonAdapter.setData(choosedHorizonData);
                    choosedHorizonAdapter.notifyDataSetChanged();
                    if (choosedHorizonData.size() > 5) {
                        choosedHorizonListView.scrollToPosition(choosedHorizonData.size() - 1);
                    }
                }
            }
        });
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }
}
