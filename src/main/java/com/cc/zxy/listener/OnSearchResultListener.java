package com.cc.zxy.listener;

import creator.eamp.cc.contact.db.entity.Contact;

import java.util.List;

public interface OnSearchResultListener {
    /**
     * Each search delivers its matches together as one list of Contact entities.
     */
    void onResult(List<Contact> list);
}
