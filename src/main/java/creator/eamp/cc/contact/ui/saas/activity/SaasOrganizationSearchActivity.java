/*
 * Searches the organization directory and opens a detail screen for a chosen result. Pressing the
 * keyboard's search action shows a progress indicator and asks the view model for the query's
 * results. The view model's user list observer closes the progress indicator and copies the
 * results into the list that the adapter is bound to. Tapping a result starts the detail activity
 * named in ContactConfig, passing the user id and a flag that hides the add option.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickItemListener;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.saas.adapter.SaasSubOrgAdapter;
import creator.eamp.cc.contact.ui.saas.viewmodel.SubOrganizationViewModle;

import java.util.ArrayList;
import java.util.List;

public class SaasOrganizationSearchActivity extends BaseActivity {
    private EditText mEditText;
    private View mCancelSearchView;
    private RecyclerView mRecyclerView;
    private SaasSubOrgAdapter mAdapter;
    /**
     * Backing list shared with the adapter through setBind; results are copied into it rather than
     * replacing it.
     */
    private List<Contact> contacts;
    private SubOrganizationViewModle sessionViewModle;
    public SaasOrganizationSearchActivity() {
        // Created in the constructor so the list exists before initViews binds it to the adapter.
        contacts = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saas_organization_search);
        initViews();
    }

    private void initViews() {
        mEditText = findViewById(R.id.et_search);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    showProgress();
                    // sessionViewModle is assigned at the end of initViews; this only runs after a
                    // user action, by which time it is set.
                    sessionViewModle.saasGetSearchRequest(mEditText.getText().toString());
                }
                // Returning false lets the editor's default handling also process the action.
                return false;
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Shows the soft keyboard when the field gains focus and hides it when focus
                // leaves.
                if (b) {
                    showKeyboard(mEditText);
                } else {
                    hideSoftKeyboard(SaasOrganizationSearchActivity.this);
                }
            }
        });
        mCancelSearchView = findViewById(R.id.tv_cancel);
        mCancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing, using the tapped view's window token.
                hideKeyboard(view.getWindowToken());
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_contacts_navigation);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SaasSubOrgAdapter();
        mAdapter.setBind(this, contacts);
        // The adapter is seeded with a local database lookup of "private" entries before any
        // remote search runs.
        mAdapter.setFriendResultList(ContactDaoHelper.getSearchResult("", "private"));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItemListener(View p0, int pos, boolean p2) {
                Intent intent = new Intent();
                intent.setClassName(SaasOrganizationSearchActivity.this, ContactConfig.ContactDetialActivity);
                intent.putExtra("userId", mAdapter.getItem(pos).getEmp_id());
                // dontshowAdd is sent for every result whose showAdd value is not exactly "1",
                // including results where it is missing.
                if(!"1".equals(mAdapter.getItem(pos).getValue("showAdd")))
                    intent.putExtra("dontshowAdd", true);
                startActivity(intent);
            }
        });
        sessionViewModle = ViewModelProviders.of(this).get(SubOrganizationViewModle.class);
        sessionViewModle.getUsers().observe(this, new Observer<List<Contact>>() {
            @Override
            public void onChanged(@Nullable List<Contact> contacts) {
                // The progress indicator closes on every emission, but the list is only replaced
                // when the emission is not null.
                closeProgress();
                if (null != contacts) {
                    SaasOrganizationSearchActivity.this.contacts.clear();
                    SaasOrganizationSearchActivity.this.contacts.addAll(contacts);
                    mAdapter.setContactData(SaasOrganizationSearchActivity.this.contacts);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void hideKeyboard(IBinder token) {
        // A null token skips the call, so views that are not attached to a window are ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
