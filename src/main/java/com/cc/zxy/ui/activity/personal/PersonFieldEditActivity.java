/*
 * Edits one profile field, position or rank, chosen by the "type" extra and prefilled from the
 * "data" extra. Submitting posts the new text to the current user's record under the org from the
 * "orgId" extra. On success it updates the matching global variable, or for category "1-l" the
 * stored org attributes, then closes.
 */
package com.cc.zxy.ui.activity.personal;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.ActivityFieldEditBinding;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonFieldEditActivity extends BaseActivity {
    private ActivityFieldEditBinding binding;
    /**
     * rank and userPosition hold the value passed in; only the one matching type is set and the
     * other stays null.
     */
    private String type,orgId,rank,userPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= DataBindingUtil.setContentView(this,R.layout.activity_field_edit);
        init();
    }


    private void init(){
        binding.titleLayout.tvTitle.setText("编辑");
        binding.titleLayout.tvRightBtn.setVisibility(View.VISIBLE);
        binding.titleLayout.tvRightBtn.setText("提交");
        binding.titleLayout.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orgId = getIntent().getStringExtra("orgId");
        type = getIntent().getStringExtra("type");
        // Any other type leaves the input empty and sends no field on submit.
        if ("userPosition".equals(type)){
            userPosition = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(userPosition))
            binding.etInput.setText(userPosition);
        }else if ("rank".equals(type)){
            rank = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(rank))
            binding.etInput.setText(rank);
        }

        binding.titleLayout.tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is compared with both fields, and the unused one is null, so only the
                // prefilled value blocks submitting. Example: type rank with data "A" shows the
                // prompt for "A" and submits "B"; with no data extra any text, even empty, is
                // submitted.
                if (!binding.etInput.getText().toString().equals(rank)&&!binding.etInput.getText().toString().equals(userPosition)){
                    commitEdit();
                }else {
                    ToastManager.getInstance(PersonFieldEditActivity.this).showToast("请修改后再提交");
                }

            }
        });
        // Puts the cursor after the prefilled text.
        binding.etInput.setSelection(binding.etInput.getText().toString().length());
    }

    private void commitEdit(){
        final Map<String,Object> params = new HashMap<>();
        // categoryId goes in the first map, while the edited text goes in the second map under the
        // server key user_position or rank.
        params.put("categoryId", DE.getGlobalVar("categoryId"));
        final Map<String,Object> pachageparam= new HashMap<>();
        if ("userPosition".equals(type)){
            pachageparam.put("user_position",binding.etInput.getText().toString());
        }else if ("rank".equals(type)){
            pachageparam.put("rank",binding.etInput.getText().toString());
        }
        ServerEngine.serverCallRest("POST", "/uop/v1/orgs/" + orgId + "/user/" + DE.getUserId(), params, pachageparam, new ServerCallback() {
            @Override
            public boolean serverCallback(String s, final Map<String, Object> data, final boolean success, int i, final String msg, Map<String, Object> map) {
               // Handled inside runOnUiThread because it reads the input view and shows toasts.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (success){
                           if (data!=null){

                               // For any category other than "1-l" the edited text is stored as a
                               // global variable under the same key; for "1-l" the response's
                               // $orgAttrs list is stored instead, wrapped as "{data:[...]}".
                               if (!"1-l".equals(DE.getGlobalVar("categoryId"))){
                                   if ("userPosition".equals(type)){
                                       DE.setGlobalVar("user_position",binding.etInput.getText().toString());
                                   }else if ("rank".equals(type)){
                                       DE.setGlobalVar("rank",binding.etInput.getText().toString());
                                   }
                               }else {
                                   Gson gson = new Gson();
                                   String dataStr = gson.toJson(data);
                                   // The cast expects the response's data entry to be a Gson
                                   // LinkedTreeMap; anything else throws here before the success
                                   // toast.
                                   List<Map<String,Object>> attrList= (List<Map<String, Object>>) ((LinkedTreeMap)data.get("data")).get("$orgAttrs");
                                   DE.setGlobalVar("orgAttr","{data:"+new Gson().toJson(attrList)+"}");
                               }
                           }

                           ToastManager.getInstance(PersonFieldEditActivity.this).showToast("修改成功");
                           // The screen closes only on success; on failure it stays open with the
                           // typed text, so the user can submit again.
                           finish();
                       }else {
                           ToastManager.getInstance(PersonFieldEditActivity.this).showToast("修改失败");
                       }
                   }
               });

                return false;
            }
        });
    }
}
