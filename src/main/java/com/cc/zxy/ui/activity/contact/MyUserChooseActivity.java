/*
 * Builds the two tabs of the multi-select screen. The first is MyUserChooseFragment for picking
 * contacts and the second is SaasOrganizChooseFragment. Both get the same argument bundle and
 * report back to this activity, and the order of the adds sets the tab order.
 */
package com.cc.zxy.ui.activity.contact;

import android.os.Bundle;

import creator.eamp.cc.contact.ui.saas.activity.SaasMultiSelectActivity;
import creator.eamp.cc.contact.ui.saas.fragment.SaasOrganizChooseFragment;

public class MyUserChooseActivity extends SaasMultiSelectActivity {
    @Override
    protected void initTabFragment(Bundle fragMentBundle) {
        allContactFragment = new MyUserChooseFragment();
        allContactFragment.setArguments(fragMentBundle);
        allContactFragment.setOnAllUserClickChooseModelListener(this);

        organizFragment = new SaasOrganizChooseFragment();
        organizFragment.setArguments(fragMentBundle);
        organizFragment.setOnRootContactClikcListener(this);

        list_fragment.add(allContactFragment);
        list_fragment.add(organizFragment);
    }
}
