/*
 * A web activity that, after the parent's onCreate, adds " client_Android OUT_ZHENXIE" to the
 * WebView user agent and a share menu to the toolbar. Choosing the menu item builds a JSON share
 * payload from the title and url extras and passes it to jsToJava.and_oc_shareToWeiXin. webView,
 * toolbar and jsToJava must already be set up by EampWebActivity.
 */
package com.cc.zxy.ui.activity.webview;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velvavo.eamp.ccppp.R;

import org.json.JSONObject;

import core.eamp.cc.base.utils.StrUtils;

//界面中添加三点js,兼容外网环境
public class InformationOutWebViewActivity extends EampWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user agent suffix is added only when the parent created a WebView; toolbar below has
        // no such check.
        if (webView != null) {
            String userAgentString = webView.getSettings()
                    .getUserAgentString();
            webView.getSettings().setUserAgentString(
                    userAgentString + " client_Android OUT_ZHENXIE");
        }

        toolbar.inflateMenu(R.menu.menu_share);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (jsToJava != null) {
                    String title = getIntent().getStringExtra("title");
                    if (StrUtils.isBlank(title)) {
                        title = "示例平台";
                    }
                    // 标题需转义后再拼入JSON
                    jsToJava.and_oc_shareToWeiXin(("{\"data\":{\"title\":" + JSONObject.quote(title) + ",\"picUrl\":" +
                            "\"" + "http://share.example/images/app_logo.jpg" + "\"" +
                            ",\"desc\":\"\",\"url\":\"" + getIntent().getStringExtra("url") + "\"}}"));
                }
                return false;
            }
        });
    }
}
