/*
 * Covers the help and feedback screen. The questions helper signs in and polls, laying out the
 * list on each pass, until a known question is shown. One test sends feedback and checks the row
 * the backend stored. The other opens a question and checks the web screen it launches along with
 * its extras.
 */
package com.cc.zxy.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import launcher.Drive;
import testing.WithMeTab;

public class FeedBackActivityTest extends WithMeTab {

    /** 张三's 帮助与反馈 screen once it lists its questions. */
    private static Activity questions() throws Exception {
        Activity list = open(me("13800000001", "Zxy@2024"), "帮助与反馈");
        assertTrue(Drive.until(() -> {
            display(list);
            return shows(list, "收不到消息通知怎么办？");
        }));
        return list;
    }

    @Test
    public void feedbackIsSentWithItsTypeFromTheListOfQuestions() throws Exception {
        Activity list = questions();
        Drive.tap(list.findViewById(R.id.layout_commit));
        Activity feedback = Drive.next(list);
        display(feedback);
        Drive.tap(feedback, "提交");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // Choosing this category is stored as type "3", and the content typed with spaces on both
        // sides is stored trimmed. The counter reads 10/200 because only the ten characters
        // between the spaces are counted.
        Drive.tap(feedback, "系统错误");
        Drive.type(feedback.findViewById(R.id.text_feedback_content), "  消息列表偶尔加载失败 ");
        assertTrue(shows(feedback, "10/200"));
        Drive.tap(feedback, "提交");
        assertTrue(Drive.until(feedback::isFinishing));
        assertEquals("提交成功,感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = backend.table("feedbacks").get(0);
        assertEquals("3", sent.get("type"));
        assertEquals("消息列表偶尔加载失败", sent.get("contentMsg"));
        assertEquals("u10001", sent.get("userId"));
        assertEquals("1.0(1)", sent.get("appVersion"));
    }

    @Test
    public void aQuestionOpensItsAnswerInTheHelpApp() throws Exception {
        Activity list = questions();
        Drive.tap(list, "收不到消息通知怎么办？");
        Activity answer = Drive.next(list);
        assertTrue(answer instanceof EampWebActivity);
        // The question opens the bundled index.html asset, with a route ending in q3, as the url
        // extra, and passes a fixed title extra.
        assertEquals("file:///android_asset/index.html?/#/tpgj/cjwt/q3", answer.getIntent().getStringExtra("url"));
        assertEquals("常见问题", answer.getIntent().getStringExtra("title"));
    }
}
