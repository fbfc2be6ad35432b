/*
 * Drives the friend-request screens with Robolectric against the test backend, through the
 * WithContacts helpers for the tree, rows, texts and backend tables. A request is sent from a
 * person's row in the organisation tree and recorded as pending. The person asked sees it in the
 * tree's request list, opens it and accepts it. The request is then marked accepted, and each
 * side's address book gains the other. A requester opening their own request gets no accept
 * button. A request opened by its eamp link shows its state, and an unknown id closes the screen
 * with a toast.
 */
package creator.eamp.cc.contact.ui.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cc.zxy.ui.activity.contact.MyFriendAuthDetailActivity;
import com.cc.zxy.ui.activity.im.MyMessageDetailsActivity;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import launcher.Drive;
import testing.WithContacts;

/** Friend requests: asked from the organisation tree, listed at its root for the one asked, accepted there. */
public class FriendRequestTest extends WithContacts {

    @Test
    public void aRequestIsSentFromAPersonsRowInTheTree() throws Exception {
        // signIn returns the main activity, and tree opens the organisation tree from it.
        Activity tree = tree(signIn("13800000001", "Zxy@2024"));
        open(tree, null, "湖南省政协");
        open(tree, null, "文史委员会");
        // A person who is already a friend shows the added label in this slot. For anyone else the
        // same slot is the add button tapped next.
        assertEquals("已添加", shown(rowOf(level(tree), "李四"), R.id.contacts_other));
        Drive.tap(rowOf(level(tree), "钱进").findViewById(R.id.contacts_other)); // 添加
        Activity ask = Drive.next(tree);
        // The explanation arrives pre-filled with a greeting built from the signed-in user's name,
        // so the test waits for it.
        assertTrue(Drive.until(() -> "我是张三".equals(text(ask, R.id.et_explain))));
        Drive.tap(ask.findViewById(R.id.tv_send));

        assertTrue(Drive.until(() -> "发送好友申请成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ask.isFinishing());
        // Index 2 is the row after the two requests other tests open as fr-1 and fr-2. A
        // requestState of "0" means pending, and it becomes "1" on acceptance below.
        Map<String, Object> sent = backend.table("friendRequests").get(2);
        assertEquals(Arrays.asList("u10001", "u10005", "我是张三", "0"),
                Arrays.asList(sent.get("requestUserId"), sent.get("targetUserId"), sent.get("explain"), sent.get("requestState")));
    }

    @SuppressWarnings("unchecked")
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOneAskedAcceptsAndBothBecomeFriends() throws Exception {
        Activity tree = tree(signIn("13800000001", "Zxy@2024"));
        RecyclerView requests = tree.findViewById(R.id.rv_add_recode);
        // The request list fills asynchronously, so the test waits for the row before reading it.
        assertTrue(Drive.until(() -> rowOf(requests, "陈红") != null));
        assertEquals("已添加", shown(rowOf(requests, "李四"), R.id.tv_state));
        // the code's blue 查看 stays readable on its shape
        TextView look = rowOf(requests, "陈红").findViewById(R.id.tv_state);
        Bitmap shape = ((BitmapDrawable) look.getBackground()).getBitmap();
        // The centre pixel at (width/2, height/2) stands for the shape's fill. A text-to-fill
        // contrast ratio above 2.5 keeps the label readable.
        assertTrue(ColorUtils.calculateContrast(look.getCurrentTextColor(), shape.getPixel(shape.getWidth() / 2, shape.getHeight() / 2)) > 2.5);
        Drive.tap(look); // 查看
        Activity request = Drive.next(tree);
        assertTrue(request instanceof MyFriendAuthDetailActivity);
        assertTrue(Drive.until(() -> "常委".equals(text(request, R.id.tv_org))));
        assertEquals("陈红:我是陈红，提案的事想和您商量", text(request, R.id.tv_explain));
        // Accepting as the person asked marks fr-2 as accepted and adds each side to the other's
        // address book, as the checks below read.
        Drive.tap(request.findViewById(R.id.tv_accept));

        assertTrue(Drive.until(() -> "已通过好友验证".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(request.isFinishing());
        // State "1" is accepted, replacing the pending "0".
        assertEquals("1", row("friendRequests", "id", "fr-2").get("requestState"));
        assertTrue(((java.util.List<Object>) row("addressBooks", "id", "book-u10001").get("members")).contains("u10601"));
        assertEquals(Arrays.asList("u10001"), row("addressBooks", "ownerId", "u10601").get("members"));
        // the tree hears of it and shows the request answered
        assertTrue(Drive.until(() -> "已添加".equals(shown(rowOf(requests, "陈红"), R.id.tv_state))));
    }

    @Test
    public void whoAskedCannotAcceptTheirOwnRequest() throws Exception {
        // This signs in as the one who asked in fr-2, so the accept button is expected to be gone.
        MainActivity main = signIn("13800000601", "Chenhong@2024");
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://nativeApp/open/friendRequest?id=fr-2"));
        Activity own = Drive.next(main);
        assertTrue(Drive.until(() -> "陈红".equals(text(own, R.id.tv_name))));
        assertEquals(View.GONE, own.findViewById(R.id.tv_accept).getVisibility());
    }

    @Test
    public void aRequestOpenedByItsLinkShowsWhetherItWasAccepted() throws Exception {
        MainActivity main = signIn("13800000001", "Zxy@2024");
        // fr-1 is already accepted, so its button becomes a send-message action that opens the
        // chat with the other person's userId.
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://nativeApp/open/friendRequest?id=fr-1"));
        Activity accepted = Drive.next(main);
        assertTrue(Drive.until(() -> "发送消息".equals(text(accepted, R.id.tv_accept))));
        assertEquals("李四", text(accepted, R.id.tv_name));
        assertTrue(Drive.until(() -> "委员".equals(text(accepted, R.id.tv_org))));
        Drive.tap(accepted.findViewById(R.id.tv_accept));
        // This reads the started intent without launching the chat screen.
        Intent chat = shadowOf(accepted).getNextStartedActivity();
        assertEquals(MyMessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u10002", chat.getStringExtra("userId"));

        // An id with no request behind it makes the screen finish and show the invalid-request
        // toast.
        assertTrue(PubJumpUtils.jumpWithSchema(main, "eamp://nativeApp/open/friendRequest?id=fr-gone"));
        Activity gone = Drive.next(main);
        assertTrue(Drive.until(gone::isFinishing));
        assertEquals("好友请求失效！", ShadowToast.getTextOfLatestToast());
    }
}
