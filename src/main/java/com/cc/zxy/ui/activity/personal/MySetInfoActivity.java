/*
 * Hosts a PersonFragment in the circle_content container and, on back, reports a change to the
 * caller only if setChangeInfo(true) was called while it was open.
 */
package com.cc.zxy.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cc.zxy.ui.fragment.page.PersonFragment;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.basic.NewBaseActivity;

public class MySetInfoActivity extends NewBaseActivity{

    private PersonFragment mPersonFragment;
    public boolean isChangeInfo = false;
    @Override
    protected void onCreate(Bundle mSavedInstanceState){
        super.onCreate(mSavedInstanceState);
        setContentView(R.layout.activity_my_set);
        mPersonFragment = new PersonFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.circle_content,mPersonFragment );
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if(isChangeInfo){
            // -1 is the value of Activity.RESULT_OK; when nothing changed, the result stays at its
            // default of RESULT_CANCELED.
            setResult(-1);
        }
        finish();

    }

    public void setChangeInfo(boolean changeInfo) {
        isChangeInfo = changeInfo;
    }

    public boolean getIsChangeInfo(){
        return isChangeInfo;
    }
}
