/*
 * Runs VideoCallActivity under Robolectric in a 640x360 landscape configuration, against a fake
 * engine holding one signed-in user, two terminals and conference 8001 made of all three. Each
 * test calls callScreen, which repeats the start-up steps, places the call, opens the screen with
 * the confNumber and isMultConf extras, and shows its surfaces. The resulting ActivityController
 * is kept in a field so that a test can end the activity's lifecycle. Tests tap controls through
 * Drive and read results back from the engine, the camera grabber's static fields, the audio
 * manager and the screen's views.
 */
package com.cc.zxy.ui.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.zxy.ui.utils.MeetingUtil;
import com.talletia.ucsp.vtcoresdk.jni.CallAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;
import com.velvavo.eamp.ccppp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import engine.Engine;
import engine.Phone;
import launcher.Drive;

/**
 * The call screen, behind the licence login the meeting server refuses: the meeting page's call is up
 * and the page opens VideoCallActivity with its extras (a conference is opened with isMultConf set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class VideoCallActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by callScreen to the latest screen's controller, so a second callScreen in the same test
     * replaces it.
     */
    private ActivityController<VideoCallActivity> controller;

    @Before
    public void meetingServer() {
        // A fresh engine for each test, so calls, mutes, locks and members from one test do not
        // carry into the next.
        Engine.newProcess();
        Engine.get().signedInBehindLicence("1001", "张三").terminal("1002", "李四").terminal("1003", "王五")
                .conference("8001", "1001", "1002", "1003");
    }

    @Test
    public void theCallShowsThePreviewAndGivesTheFarEndsVideoItsSurface() throws Exception {
        VideoCallActivity screen = callScreen("1002", false);
        SurfaceView local = screen.findViewById(R.id.video_localSurfaceView);
        assertTrue(shadowOf(CameraGrabber.mCamera).isPreviewing());
        assertSame(local.getHolder(), shadowOf(CameraGrabber.mCamera).getPreviewDisplay());
        assertEquals(1, Engine.get().surfaceCalls());
        // the far end's video is set up only on a landscape surface
        ShadowSurfaceView.FakeSurfaceHolder remote = shadowOf((SurfaceView) screen.findViewById(R.id.video_remoteSurfaceView)).getFakeSurfaceHolder();
        // Format 0 with width 360 and height 640 is a portrait size, so the surface-call count
        // must stay at 1.
        remote.emitSurfaceChanged(0, 360, 640);
        assertEquals(1, Engine.get().surfaceCalls());

        Phone.cameraFrames(3);
        // All three frames grabbed from the fake camera must reach the engine.
        assertTrue(Drive.until(() -> Engine.get().framesSent() == 3));
    }

    @Test
    public void theButtonsSwitchTheCameraAndTurnCameraMicAndSpeakerOffAndOn() throws Exception {
        VideoCallActivity screen = callScreen("1002", false);
        int camera = CameraGrabber.mCameraNumber;
        Drive.tap(screen.findViewById(R.id.video_change_camera));
        // The camera numbers used here are 0 and 1, so 1 - camera is the other camera: 0 becomes 1
        // and 1 becomes 0.
        assertEquals(1 - camera, CameraGrabber.mCameraNumber);
        assertTrue(shadowOf(CameraGrabber.mCamera).isPreviewing());

        Drive.tap(screen.findViewById(R.id.video_camera_state));
        // Turning the camera off releases it and leaves the static field null; turning it on again
        // must open and preview a camera once more.
        assertEquals(null, CameraGrabber.mCamera);
        Drive.tap(screen.findViewById(R.id.video_camera_state));
        assertTrue(shadowOf(CameraGrabber.mCamera).isPreviewing());

        // The mic and the speaker are both toggled before either is checked, and a second pair of
        // taps must restore both.
        Drive.tap(screen.findViewById(R.id.video_mic));
        Drive.tap(screen.findViewById(R.id.video_speaker_image));
        assertFalse(Engine.get().micOn());
        assertFalse(Engine.get().speakerOn());
        Drive.tap(screen.findViewById(R.id.video_mic));
        Drive.tap(screen.findViewById(R.id.video_speaker_image));
        assertTrue(Engine.get().micOn());
        assertTrue(Engine.get().speakerOn());
    }

    @Test
    public void theStatisticsPanelShowsWhatTheEngineReports() throws Exception {
        VideoCallActivity screen = callScreen("1002", false);
        Drive.tap(screen.findViewById(R.id.video_info_display));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_calling_info_layout).getVisibility());
        Phone.cameraFrames(15);
        // The send frame rate must be a positive integer with no leading zero, and the audio
        // bandwidth must be 64, before the fixed values below are read.
        assertTrue(Drive.until(() -> text(screen, R.id.conf_info_video_send_framerate).matches("[1-9]\\d*")
                && "64".equals(text(screen, R.id.conf_info_audio_send_bandwidth))));
        assertEquals("H.264", text(screen, R.id.conf_info_video_send_protocol));
        assertEquals("1024", text(screen, R.id.info_video_callRate));
        assertEquals("1024", text(screen, R.id.conf_info_video_send_bandwidth));
        // The video format must be digits, an "x", then digits.
        assertTrue(text(screen, R.id.conf_info_video_send_fomat).matches("\\d+x\\d+"));
        assertEquals("", text(screen, R.id.conf_info_audio_send_fomat));
        // with the microphone off no audio is sent
        Drive.tap(screen.findViewById(R.id.video_call_info_image_back));
        Drive.tap(screen.findViewById(R.id.video_mic));
        Drive.tap(screen.findViewById(R.id.video_info_display));
        assertTrue(Drive.until(() -> "0".equals(text(screen, R.id.conf_info_audio_send_bandwidth))));
    }

    @Test
    public void theChairMutesAndRemovesMembersFromTheList() throws Exception {
        VideoCallActivity screen = callScreen("8001", true);
        Drive.tap(screen.findViewById(R.id.video_multconf));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_layout_mult_members_list).getVisibility());
        List<View> rows = rows(screen);
        // The chair, 1001, is listed last, after the other two members.
        assertEquals(Arrays.asList("1002", "1003", "1001"), names(rows));
        // the chair's own row offers no hang-up
        assertEquals(View.INVISIBLE, rows.get(2).findViewById(R.id.list_item_hangup).getVisibility());

        Drive.tap(rows.get(0).findViewById(R.id.list_item_change_mute));
        assertTrue(Drive.until(() -> Engine.get().muted("8001", "1002")));
        // Waits until the list has been rebuilt from the engine, then reads the rows again,
        // because the old row views may no longer be the ones on screen.
        nextPoll(screen);
        Drive.tap(rows(screen).get(0).findViewById(R.id.list_item_change_mute));
        assertTrue(Drive.until(() -> !Engine.get().muted("8001", "1002")));

        // Row 1 is 1003; hanging it up leaves 1002 and the chair.
        Drive.tap(rows(screen).get(1).findViewById(R.id.list_item_hangup));
        assertTrue(Drive.until(() -> Engine.get().members("8001").equals(Arrays.asList("1002", "1001"))));
    }

    @Test
    public void theMemberListFollowsTheConferenceWhileItIsOpen() throws Exception {
        // A snapshot of the threads alive before the screen opens, so the later check looks only
        // at MyThread instances that this test started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        VideoCallActivity screen = callScreen("8001", true);
        Drive.tap(screen.findViewById(R.id.video_multconf));
        // A member leaving in the engine must reach the open list through its polling alone, with
        // no tap.
        Engine.get().leaves("8001", "1003");
        assertTrue(Drive.until(() -> names(rows(screen)).equals(Arrays.asList("1002", "1001"))));
        // opened again, the list is read at once (and polled on as before)
        Drive.tap(screen.findViewById(R.id.video_call_mult_image_back));
        Engine.get().leaves("8001", "1002");
        // Reopened after 1002 has left, the list must already show only the chair, without waiting
        // for a poll.
        Drive.tap(screen.findViewById(R.id.video_multconf));
        assertEquals(Arrays.asList("1001"), names(rows(screen)));

        // once the screen is gone, the list is polled no more and its refresh thread ends
        controller.pause().stop().destroy();
        assertTrue(Drive.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof VideoCallActivity.MyThread && !before.contains(t))));
        // Once the refresh thread has ended, the adapter is captured and then 1100 ms pass, more
        // than two 500 ms poll periods. The adapter must still be the same object, proving no
        // refresh replaced it.
        Drive.idle(600);
        ListView list = screen.findViewById(R.id.list);
        Object last = list.getAdapter();
        Thread.sleep(1100);
        Drive.idle(600);
        assertSame(last, list.getAdapter());
    }

    @Test
    public void theChairLocksAndUnlocksTheConference() throws Exception {
        VideoCallActivity screen = callScreen("8001", true);
        Drive.tap(screen.findViewById(R.id.video_multconf));
        Drive.tap(screen.findViewById(R.id.video_call_mult_lock));
        assertTrue(Drive.until(() -> Engine.get().locked("8001")));
        Drive.tap(screen.findViewById(R.id.video_call_mult_lock));
        assertTrue(Drive.until(() -> !Engine.get().locked("8001")));
    }

    @Test
    public void hangingUpClosesTheScreenWhenTheEngineReportsTheCallEnded() throws Exception {
        VideoCallActivity call = callScreen("1002", false);
        Drive.tap(call.findViewById(R.id.video_hangup));
        // The wait is needed because finishing follows the engine's report that the call ended,
        // not the tap itself.
        assertTrue(Drive.until(call::isFinishing));
        assertFalse(Engine.get().inCall());

        VideoCallActivity conference = callScreen("8001", true);
        // Pressing back on a conference screen also ends the call.
        conference.onBackPressed();
        assertTrue(Drive.until(conference::isFinishing));
        assertEquals(Arrays.asList(), Engine.get().members("8001")); // the chair ended it for everyone
    }

    @Test
    public void headsetsPluggedOrConnectedTakeTheSound() throws Exception {
        callScreen("1002", false);
        ClientAudioManager audio = ClientAudioManager.getInstance(app);
        // With no headset, the sound starts on the speaker. Plugging in each kind of headset moves
        // the sound to it, and removing it returns the sound to the speaker.
        assertEquals(ClientAudioManager.TYPE_SPEAKER, audio.getInitSpeakerType());
        Phone.wiredHeadset(app, true);
        Drive.idle(50);
        assertEquals(ClientAudioManager.TYPE_HEADER, audio.getInitSpeakerType());
        Phone.wiredHeadset(app, false);
        Drive.idle(50);
        assertEquals(ClientAudioManager.TYPE_SPEAKER, audio.getInitSpeakerType());
        Phone.bluetoothHeadset(app, true);
        Drive.idle(50);
        assertEquals(ClientAudioManager.TYPE_BLUETOOTH, audio.getInitSpeakerType());
        Phone.bluetoothHeadset(app, false);
        Drive.idle(50);
        assertEquals(ClientAudioManager.TYPE_SPEAKER, audio.getInitSpeakerType());
        // Recording must still be running after every change of audio route.
        assertTrue(audio.isRecording());
    }

    /**
     * The program's start-up and the meeting page's part (the engine started, the camera grabber and the
     * terminal insight made, the audio devices allowed), the call made behind the licence, then the call
     * screen the page opens.
     */
    private VideoCallActivity callScreen(String number, boolean conference) {
        // The steps follow the start-up's order: meeting init, phone set-up, camera grabber,
        // terminal insight and audio permission, and only then the call.
        MeetingUtil.init(true);
        Phone.setUp();
        CameraGrabber.shareInstance(app);
        TerminalInsightImpl.shareInstance(app);
        ClientAudioManager.setCanOpenAudioDevice(true);
        // The call to number is placed before the screen exists, so the screen opens onto a call
        // that is already up once settle has run.
        CallAgentNative.createCall(1, number, "");
        Engine.get().settle();
        Intent intent = new Intent(app, VideoCallActivity.class).putExtra("isMultConf", conference).putExtra("confNumber", number);
        controller = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        VideoCallActivity screen = controller.get();
        Drive.idle(300);
        Phone.showSurfaces(screen);
        return screen;
    }

    /** Waits for the list's next refresh from the engine (it polls every 500 ms). */
    private static void nextPoll(VideoCallActivity screen) {
        ListView list = screen.findViewById(R.id.list);
        // The comparison is by identity: a poll is detected when the list holds a different
        // adapter object.
        Object before = list.getAdapter();
        assertTrue(Drive.until(() -> list.getAdapter() != before));
    }

    /** The member list's rows as they are drawn. */
    private static List<View> rows(VideoCallActivity screen) {
        // The screen is laid out first because a ListView has child views only after layout. Only
        // rows drawn on screen are returned, not every adapter item.
        Phone.layOut(screen);
        ListView list = screen.findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            // Reads each row's name view; a row without one fails with a NullPointerException.
            names.add(((TextView) row.findViewById(R.id.list_item_name)).getText().toString());
        }
        return names;
    }

    private static String text(VideoCallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
