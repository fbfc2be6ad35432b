package com.cc.zxy.listener;

import creator.eamp.cc.contact.db.entity.PublicAccount;

public interface RvItemClickListener {
    /**
     * Passes both the account and its position, so implementers need no lookup.
     */
    void clickItem(PublicAccount account, int position);
}
