/*
 * Hosts MyGroupFragment under a toolbar titled for groups. onCreate sets the layout and app bar
 * image, configures the toolbar so its back arrow finishes the activity, then places a new
 * fragment in main_content.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.ui.contacts.c2version.MyGroupFragment;

/**
 * @Description: 聊天群组Activity
 */
public class GroupChatActivity extends BaseActivity {

    private MyGroupFragment myGroupFragment;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        setImageToolbar(R.id.toolbar_app, R.drawable.appbar_head_bac, false);
        initToolbar();
        initView();
    }

    private void initView() {
        myGroupFragment = new MyGroupFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment already occupies main_content. A fresh MyGroupFragment
        // is created on every onCreate and takes its place.
        ft.replace(R.id.main_content, myGroupFragment);
        ft.commit();
    }

    private void initToolbar() {
        toolbar = (Toolbar) this.findViewById(R.id.chat_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("群组");
        toolbar.setNavigationOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                finish();
            }
        });
    }
}
