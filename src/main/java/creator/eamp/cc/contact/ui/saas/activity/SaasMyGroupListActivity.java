/*
 * Shows the groups the user has joined by placing a SaasMyGroupFragment in the main_content
 * container under a toolbar. The back arrow closes the screen and the toolbar menu opens
 * MultiSelectOnlyActivity to start a new group.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.ui.contacts.activity.MultiSelectOnlyActivity;
import creator.eamp.cc.contact.ui.saas.fragment.SaasMyGroupFragment;

/**
 * 我加入的群
 */

public class SaasMyGroupListActivity extends BaseActivity {
    private Toolbar toolbar;
    private SaasMyGroupFragment myGroupFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        initToolbar();
        initView();
    }

    private void initView(){
        myGroupFragment = new SaasMyGroupFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // replace rather than add, so a fragment restored into main_content after recreation is
        // swapped out instead of having a second one stacked on it.
        fragmentTransaction.replace(R.id.main_content,myGroupFragment);
        fragmentTransaction.commit();
    }

    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("群聊");
        toolbar.setNavigationOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
               finish();
            }
        });
        toolbar.inflateMenu(R.menu.contact_toolbar_menu);
        // The item id is not checked, so any item in this menu opens the multi-select screen.
        // Returning false reports the click as not consumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent newGroupIntent = new Intent(SaasMyGroupListActivity.this, MultiSelectOnlyActivity.class);
                startActivity(newGroupIntent);
                return false;
            }
        });
    }
}
