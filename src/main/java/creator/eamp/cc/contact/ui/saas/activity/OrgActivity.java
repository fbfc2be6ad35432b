/*
 * Screen that shows an organization through data binding, with ContactOrgViewModel doing the work.
 * init inflates the layout, obtains the view model and wires it to the binding. Only after that
 * does initData ask the view model to query the organization named by the "topOrgId" intent extra.
 */
package creator.eamp.cc.contact.ui.saas.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import core.eamp.cc.base.ui.basic.BaseActivity;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.databinding.ContactActivityOrgBinding;
import creator.eamp.cc.contact.ui.saas.viewmodel.ContactOrgViewModel;

public class OrgActivity extends BaseActivity {

    private ContactOrgViewModel viewModel;
    private ContactActivityOrgBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which uses the viewModel that init assigns.
        init();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields null, which is passed on unchanged.
        String topOrgId = intent.getStringExtra("topOrgId");
        viewModel.queryOrg(topOrgId,"0");
    }

    private void init() {
        binding = DataBindingUtil.setContentView(this, R.layout.contact_activity_org);
        viewModel = ViewModelProviders.of(this).get(ContactOrgViewModel.class);
        viewModel.init(this,binding);
        binding.setViewModel(viewModel);
    }
}
