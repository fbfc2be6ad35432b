/*
 * Sends a friend request with a short verification message to the user named by the "userId"
 * extra. initData loads the address book through FriendsHelperViewModel and observes three
 * LiveData streams: the contact list, the send result and the loading state. If the target already
 * appears as a friend in that list, the screen forwards to the friend-detail screen and closes.
 * Otherwise the message box is prefilled with the current user's name, and the send button submits
 * it.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.saas.viewmodel.FriendsHelperViewModel;

import java.util.List;

public class FriendAuthActivity extends BaseActivity {

    private EditText etExplain;

    private FriendsHelperViewModel friendsHelperViewModel;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity_friend_auth);
        etExplain = (EditText) findViewById(R.id.et_explain);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etExplain.setText("");
            }
        });

        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing user id blocks sending with an error toast, and an empty or
                // whitespace-only message blocks it with a prompt. The message is sent trimmed.
                if(!TextUtils.isEmpty(userId)){
                    if(TextUtils.isEmpty(etExplain.getText().toString().trim())){
                        ToastManager.getInstance(FriendAuthActivity.this).showToast("请输入验证信息");
                    }else {
                        friendsHelperViewModel.sendFriendAuth(userId,etExplain.getText().toString().trim());
                    }
                }else{
                    ToastManager.getInstance(FriendAuthActivity.this).showToast("获取联系人详情失败！");
                }
            }
        });
        initData();
    }

    /**
     * The observers below are bound to this activity's lifecycle, so they receive values only
     * while it is started and are removed when it is destroyed.
     */
    private void initData() {
        userId = getIntent().getStringExtra("userId");

        friendsHelperViewModel = ViewModelProviders.of(this).get(FriendsHelperViewModel.class);
        friendsHelperViewModel.getContactListLiveData().observe(FriendAuthActivity.this, new Observer<List<Contact>>() {
            @Override
            public void onChanged(@Nullable List<Contact> contacts) {
                // isFriendContact yields the matching contact when userId is already among the
                // contacts, or null otherwise.
                Contact contact = FriendsHelperViewModel.isFriendContact(userId,contacts);
                if(contact != null){
                    String headImg = contact.getHeadImg();
                    String name = contact.getName();
                    String sex = contact.getEmp_sex();
                    String oId = contact.getEmp_id();
                    Intent intent = new Intent();
                    intent.setClassName(FriendAuthActivity.this, ContactConfig.FriendDetailActivity);
                    intent.putExtra("headImg", headImg);
                    intent.putExtra("userName", name);
                    intent.putExtra("explain", "");
                    // requestState "1" and an empty explain are fixed values here; the contact's
                    // emp_id becomes requestUserId.
                    intent.putExtra("requestState", "1");
                    intent.putExtra("requestUserId", oId);
                    intent.putExtra("sex",sex);
                    startActivity(intent);
                    // Finishing takes this form off the back stack, so going back from the detail
                    // screen skips it.
                    FriendAuthActivity.this.finish();
                }else{
                    // Each delivered list without the target overwrites the box, including any
                    // text already typed; the default is "我是" followed by the global userName.
                    etExplain.setText("我是" + DE.getGlobalVar("userName"));
                }
            }
        });

        friendsHelperViewModel.getResult().observe(FriendAuthActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only a true result closes the screen; on false the form stays open for another
                // try.
                if(aBoolean){
                    ToastManager.getInstance(FriendAuthActivity.this).showToast("发送好友申请成功");
                    finish();
                }else{
                    ToastManager.getInstance(FriendAuthActivity.this).showToast("发送请求失败");
                }
            }
        });

        friendsHelperViewModel.getShowLoadingView().observe(FriendAuthActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showLoading) {
                // Shows or hides BaseActivity's progress indicator as the view model reports
                // loading.
                if(showLoading){
                    showProgress();
                }else{
                    closeProgress();
                }
            }
        });

        // Starts the load whose list reaches the first observer above.
        friendsHelperViewModel.getAddressBook();
    }
}
