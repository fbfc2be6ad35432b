package creator.eamp.cc.contact.ui.contacts.activity;

import core.eamp.cc.base.ui.basic.BaseActivity;

/**
 * 我的群组列表
 */
public class MyGroupListActivity extends BaseActivity {
}
