/*
 * Supplies the header view for the contact chooser list. The header's chose_group row opens
 * SaasChoseMyGroupActivity with "isChooseMode" true. The layout is inflated without a parent, so
 * the layout_* attributes of its root are not applied.
 */
package com.cc.zxy.ui.activity.contact;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;

import creator.eamp.cc.contact.ui.saas.activity.SaasChoseMyGroupActivity;
import creator.eamp.cc.contact.ui.saas.fragment.SaasUserChooseFragment;

public class MyUserChooseFragment extends SaasUserChooseFragment {
    @Override
    protected View initHeadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_user_choose_head_view, null);
        view.findViewById(R.id.chose_group).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {

                Intent intent = new Intent(getActivity(), SaasChoseMyGroupActivity.class);
                intent.putExtra("isChooseMode",true);
                startActivity(intent);
            }
        });

        return view;
    }
}
