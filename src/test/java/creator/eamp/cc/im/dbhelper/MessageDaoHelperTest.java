/*
 * Robolectric tests of MessageDaoHelper's message store and of how it finds a media message's
 * local file. A batch insert reports the id of the newest message in the batch. A session query
 * returns that session's messages newest first, up to a limit, and deleting one session leaves the
 * others alone. getLocalPathIfExist finds a sent message's file through the AdditionMessage row
 * stored beside it, and only while that file exists; it ignores a path carried in a received
 * message's own content. Each test first starts the process and signs in as u10001, the sender
 * whose messages are the user's own.
 */
package creator.eamp.cc.im.dbhelper;

import static creator.eamp.cc.im.dbhelper.SessionDaoHelperTest.message;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import core.eamp.cc.base.engine.DE;
import creator.eamp.cc.im.moudle.AdditionMessage;
import creator.eamp.cc.im.moudle.Message;
import launcher.Drive;

@RunWith(RobolectricTestRunner.class)
public class MessageDaoHelperTest {

    @Before
    public void signedIn() throws Exception {
        Drive.startProcess();
        DE.setUserId("u10001");
    }

    @Test
    public void aPageIsTheNewestMessagesOfItsSessionAndTheNewestIdIsReported() {
        // This message has the highest time of the batch, 9999, but sits in session s2, so the
        // returned newest id, x1, comes from the whole batch and not from s1.
        Map<String, Object> other = message("x1", "text", "u10002", 9999, "别的会话");
        other.put("sessionId", "s2");
        // The batch is given out of time order (2000, 3000, 1000, 9999), so the returned id cannot
        // come from list position.
        String newest = MessageDaoHelper.insertOrReplaceMessage(Arrays.asList(
                message("m2", "text", "u10002", 2000, "二"), message("m3", "text", "u10002", 3000, "三"),
                message("m1", "text", "u10002", 1000, "一"), other));

        assertEquals("x1", newest);
        // Limit 2 over s1's three messages (1000, 2000, 3000) keeps the two newest, m3 then m2,
        // newest first.
        List<Message> page = MessageDaoHelper.queryMessageBySessionId("s1", 2);
        List<String> ids = new ArrayList<>();
        for (Message m : page) {
            ids.add(m.getId());
        }
        assertEquals(Arrays.asList("m3", "m2"), ids);
        // Removing from the returned page must not throw, so the list handed back has to be
        // modifiable.
        page.remove(0); // the chat edits the page it gets

        // Deleting s1 must leave s2's single message in place.
        MessageDaoHelper.deleteMessageBySessionId("s1");
        assertEquals(0, MessageDaoHelper.queryMessageBySessionId("s1", 20).size());
        assertEquals(1, MessageDaoHelper.queryMessageBySessionId("s2", 20).size());
    }

    @Test
    public void aSentMediaMessageIsFoundAtItsLocalFileWhileTheFileIsThere() throws Exception {
        // The file exists, but no AdditionMessage row points to it yet.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        video.createNewFile();
        Message sent = new Message(message("m9", "video", "u10001", 1000, null));
        MessageDaoHelper.insertOrReplaceMessage(sent);
        // With only the Message row stored, the lookup yields an empty string, not null.
        assertEquals("", MessageDaoHelper.getLocalPathIfExist(sent));

        // The AdditionMessage built from the sent message carries the local path under the content
        // key file.
        AdditionMessage local = new AdditionMessage(sent);
        local.putContentValue("file", video.getPath());
        AdditionMessageDaoHelper.insertOrReplaceMessage(local);
        assertEquals(video.getPath(), MessageDaoHelper.getLocalPathIfExist(sent));
        // Once the file is gone the same lookup is back to the empty string, so existence is
        // checked on each call.
        video.delete();
        assertEquals("", MessageDaoHelper.getLocalPathIfExist(sent));
    }

    @Test
    public void aReceivedPictureIsNotShownFromThisPhonesFileAtTheSendersPath() throws Exception {
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_0001.jpg");
        own.createNewFile();
        // The sender is u10002, so the message is received, and its content's file path points at
        // a file that does exist on this device.
        Map<String, Object> received = message("m8", "picture", "u10002", 1000, null);
        received.put("content", Collections.singletonMap("file", own.getPath())); // where the sender's phone kept it
        MessageDaoHelper.insertOrReplaceMessage(Collections.singletonList(received));

        // The message is read back through queryMessageById, so the check runs on the stored
        // message and not on the map.
        assertEquals("", MessageDaoHelper.getLocalPathIfExist(MessageDaoHelper.queryMessageById("m8")));
        own.delete();
    }
}
