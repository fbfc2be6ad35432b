/*
 * Overrides goMessageChatDetail so that any existing MessageDetailsActivity instance is finished
 * before ContactConfig.ChatActivity is opened by class name with "userId". As a result, two chat
 * screens are not stacked.
 */
package com.cc.zxy.ui.activity.contact;

import android.content.Intent;

import creator.eamp.cc.contact.config.ContactConfig;
import creator.eamp.cc.contact.ui.contacts.activity.FriendAuthDetailActivity;
import creator.eamp.cc.im.ui.controller.MessageDetailsActivity;

public class MyFriendAuthDetailActivity extends FriendAuthDetailActivity {
    @Override
    protected void goMessageChatDetail(String userId) {
        if (MessageDetailsActivity.instance != null) {
            MessageDetailsActivity.instance.finish();
        }
        Intent intent = new Intent();
        intent.setClassName(this, ContactConfig.ChatActivity);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
}
