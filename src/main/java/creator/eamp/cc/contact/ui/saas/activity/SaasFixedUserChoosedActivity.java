/*
 * Contact picker over a fixed candidate list handed in by intent. The "choose" extra supplies the
 * candidates shown vertically, and "choosed" supplies the contacts already selected. Selection
 * state is kept in C2SubOrganizAdapter, keyed by emp_pk_id. After every change this screen reads
 * the map back from getChoosedContactPKId, redraws the horizontal strip of chosen contacts and
 * refreshes the vertical list. Tapping a candidate toggles it, and tapping a strip item removes
 * it. The toolbar action returns all chosen contacts under "data".
 */
package creator.eamp.cc.contact.ui.saas.activity;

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

public class SaasFixedUserChoosedActivity extends BaseActivity {

    private C2MultSelectUsesAdapter choosedHorizonAdapter;
    /**
     * Keyed by emp_pk_id, so each contact appears once and the strip keeps selection order.
     * Reassigned from C2SubOrganizAdapter after each change.
     */
    private LinkedHashMap<String, Contact> choosedHorizonData;
    /**
     * Candidates from the "choose" extra; the click position indexes this list directly.
     */
    private List<Contact> contactVerticalData;
    private RecyclerView choosedHorizonListView, recyclerVerticalView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private C2AllContactAdapter c2AllContactAdapter;
    /**
     * "CHOOSE_TYPE_SINGLE" limits the selection to one contact; any other value, or none, allows
     * several.
     */
    private String chooseType = "";
    /**
     * Not changed anywhere in this class.
     */
    private boolean isChooseMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_c2_contact_choose);
        setImageToolbar(R.id.choose_bar_layout, R.drawable.appbar_head_bac, false);

        Toolbar mToolbar = findViewById(R.id.create_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaasFixedUserChoosedActivity.this.finish();
            }
        });
        mToolbar.setTitle("选择联系人");

        getMenuInflater().inflate(R.menu.menu_contacts_mult_select_contact, mToolbar.getMenu());
        mToolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_mult_select) {
                            // Only the multi-select action item returns the selection.
                            returnData();//返回选择的值
                        }
                        return false;
                    }
                });

        //隐藏搜索框
        findViewById(R.id.tab_home_layout).setVisibility(View.GONE);
        // Reuses the shared chooser layout: the selector strip and the search list are shown,
        // while tabs, search box and pager are hidden.
        findViewById(R.id.rc_contacts_peoples_selector).setVisibility(View.VISIBLE);
        findViewById(R.id.mul_sarch_editview).setVisibility(View.GONE);
        findViewById(R.id.viewpager_home).setVisibility(View.GONE);
        findViewById(R.id.search_table_list).setVisibility(View.VISIBLE);
        recyclerVerticalView = findViewById(R.id.search_table_list);

        // May be null when the extra is absent; the later comparison puts the constant first, so
        // null simply means multi-select.
        chooseType = getIntent().getStringExtra("chooseType");
        choosedHorizonData = new LinkedHashMap<>();
        contactVerticalData = new ArrayList<>();
        // Without a "choose" extra the candidate list stays empty.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("choose") != null) {
            List<Contact> itemList = (List<Contact>) getIntent().getExtras().getSerializable("choose");
            for (int i = 0; i < itemList.size(); i++) {
                Contact contact = itemList.get(i);
                this.contactVerticalData.add(contact);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("choosed") != null) {
            List<Contact> resultList = (List<Contact>) getIntent().getExtras().getSerializable("choosed");
            for (int i = 0; i < resultList.size(); i++) {
                Contact contact = resultList.get(i);
                // Duplicate pk ids collapse: a later duplicate replaces the stored contact but
                // keeps the first one's place in order.
                this.choosedHorizonData.put(contact.getEmp_pk_id(), contact);
            }
        }
        // Hands the preselected map to C2SubOrganizAdapter, which holds the selection read back
        // after every change.
        C2SubOrganizAdapter.setChoosedContactPKId(this.choosedHorizonData);
        choosedHorizonListView = findViewById(R.id.rc_contacts_peoples_selector);
        // INVISIBLE rather than GONE keeps the strip's space reserved when nothing is chosen.
        choosedHorizonListView.setVisibility(choosedHorizonData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        choosedHorizonListView.setLayoutManager(mLinearLayoutManager);

        choosedHorizonAdapter = new C2MultSelectUsesAdapter(this);
        choosedHorizonAdapter.setOnChooesedClickItemListener(new C2MultSelectUsesAdapter.OnChooesedClickItemListener() {
            @Override
            public void onClickMoveItemListener(Contact contact, int position) {
                // false takes the contact out of the shared selection. The map is then re-read so
                // the strip and the checkmarks in the vertical list both match it.
                C2SubOrganizAdapter.addChoosedContactPKId(contact, false);
                SaasFixedUserChoosedActivity.this.choosedHorizonData = C2SubOrganizAdapter.getChoosedContactPKId();
                SaasFixedUserChoosedActivity.this.choosedHorizonListView.setVisibility(choosedHorizonData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                choosedHorizonAdapter.setData(SaasFixedUserChoosedActivity.this.choosedHorizonData);
                choosedHorizonAdapter.notifyDataSetChanged();
                // Beyond 5 chosen, the strip scrolls to the newest; with 6 chosen it scrolls to
                // index 5.
                if (choosedHorizonData.size() > 5) {
                    SaasFixedUserChoosedActivity.this.choosedHorizonListView.scrollToPosition(SaasFixedUserChoosedActivity.this.choosedHorizonData.size() - 1);
                }
                SaasFixedUserChoosedActivity.this.mHeaderAndFooterWrapper.notifyDataSetChanged();
            }
        });
        choosedHorizonAdapter.setData(this.choosedHorizonData);
        choosedHorizonListView.setAdapter(choosedHorizonAdapter);
        choosedHorizonAdapter.notifyDataSetChanged();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isChoose", true);
        if (!StrUtils.isBlank(chooseType)) {
            bundle.putString("chooseType", chooseType);
        }
        initContactList();

    }

    /**
     * Returns the chosen contacts in selection order as a serializable ArrayList under "data",
     * with RESULT_OK.
     */
    private void returnData() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List list = new ArrayList();
        if (this.choosedHorizonData != null) {
            list.addAll(this.choosedHorizonData.values());
            bundle.putSerializable("data", (Serializable) list);
        }
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initContactList() {
        recyclerVerticalView.setLayoutManager(new LinearLayoutManager(this));
        c2AllContactAdapter = new C2AllContactAdapter();
        c2AllContactAdapter.setBind(this, contactVerticalData);
        c2AllContactAdapter.setChooseMode(isChooseMode);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(c2AllContactAdapter);
        recyclerVerticalView.setAdapter(mHeaderAndFooterWrapper);
        c2AllContactAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View v, int position, boolean isChecked) {
                // isChecked is the row's state before the tap. Passing !isChecked flips it, since
                // false removes, as in the strip listener above.
                Contact contact = contactVerticalData.get(position);
                if (isChooseMode) {
                    if ("CHOOSE_TYPE_SINGLE".equals(chooseType)) {
                        // Single mode empties the selection first, so at most one contact remains.
                        // Tapping the already chosen row ends with none.
                        C2SubOrganizAdapter.getChoosedContactPKId().clear();
                    }
                    C2SubOrganizAdapter.addChoosedContactPKId(contact, !isChecked);
                    // Redraws the vertical list so checkmarks match the shared selection.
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
