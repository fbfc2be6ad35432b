package engine;

import android.content.Context;

import com.cc.zxy.ui.utils.MeetingUtil;
import com.talletia.serviceucsp.vtcoresdk.conference.MsgCallbackManger;
import com.talletia.serviceucsp.vtcoresdk.conference.ParticipantStatusBase;
import com.talletia.ucsp.framework.foundation.DLListenerManager;
import com.talletia.ucsp.vtcoresdk.jni.EventCenterNotifier;
import com.talletia.ucsp.vtcoresdk.jni.conference.TR069InfoUtil;
import com.talletia.ucsp.vtcoresdk.jni.customClass.TR069DeviceInfo;
import com.talletia.ucsp.vtcoresdk.jni.media.CameraGrabber;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioBridge;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioManager;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the video-conference engine behind com.talletia.* (its native library can't be had) and
 * for the meeting server it talks to. The Shadow* classes beside it are the library's native methods
 * (listed in src/test/resources/robolectric.properties): they hand the app's calls to this class, which
 * keeps what the engine keeps and calls the app's Java side back the way the engine does, from its own
 * threads: EventCenterNotifier, the audio bridge, the camera grabber, the conference message managers.
 * At login it asks the licence server (LicenceServer), which always refuses; what lies behind that
 * login (a signed-in account, other terminals, conferences, calls) is reached through the methods under
 * "behind the licence".
 */
public final class Engine {
    /** onLoginResult: 0 signed in, 3 signed in elsewhere (the app offers to force it), any other fails. */
    static final int LOGIN_NO_LICENCE_SERVER = 1, LOGIN_REFUSED = 2;
    /** onCallStatus values the app reads. */
    public static final int CONNECTED = 3, DISCONNECTED = 5, UNREACHABLE = 7, FAILED = 8;
    static final String DOMAIN = "meeting.local";
    static final int SAMPLE_RATE = 16000, CALL_RATE = 1024, FPS = 15, AUDIO_RATE = 64;

    /** The library's process-wide part (its start-up), kept as long as the app's own static state. */
    static Context context;
    static String profile;
    static boolean started;

    private static Engine current = new Engine();

    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> daemon(r, "vtcore-callbacks"));
    private ScheduledExecutorService statistics;

    // settings the app hands over
    String licenceAddress;
    int licencePort;
    boolean multiMeeting;
    /** The app allows the engine to open the audio devices (1) or not (0). */
    volatile int canOpenAudioDevice;
    volatile boolean micEnabled = true, speakerEnabled = true;
    volatile int surfaceCalls;

    // the meeting server: terminals online (number -> name) and conferences
    private final Map<String, String> terminals = new LinkedHashMap<>();
    private final Map<String, Conference> conferences = new LinkedHashMap<>();
    private String account;
    private String incoming;
    private Call call;

    // media the app delivered during the call
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private final Deque<long[]> micData = new ArrayDeque<>();
    private long frameCount;
    private String resolution = "";
    private final List<String> history = new ArrayList<>();

    public static Engine get() {
        return current;
    }

    /**
     * A new process of the app (each test and the start begin with one): a fresh engine and licence
     * server, none of the app's listeners, and none of the SDK's singletons of the last process (each
     * holds that process's application); the program's start then starts the engine again
     * (MeetingUtil.init, from the splash).
     */
    public static synchronized void newProcess() {
        current.callbacks.shutdownNow();
        current.stopStatistics();
        current = new Engine();
        LicenceServer.reset();
        context = null;
        profile = null;
        started = false;
        try {
            ClientAudioManager audio = (ClientAudioManager) field(ClientAudioManager.class, "instance").get(null);
            if (audio != null) {
                audio.stopRecordAndPlayer();
            }
            field(ClientAudioManager.class, "instance").set(null, null);
            CameraGrabber.stopCapture();
            CameraGrabber.mCamera = null;
            field(CameraGrabber.class, "mInstance").set(null, null);
            field(TerminalInsightImpl.class, "mInstatnce").set(null, null);
            field(MeetingUtil.class, "init").set(null, false);
            ((DLListenerManager) field(EventCenterNotifier.class, "__listenerManager").get(null)).removeAllListener();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // ---- behind the licence: what a login the licence server accepted would lead to ----

    /** The account is signed in, as the refused licence login would have done. */
    public synchronized Engine signedInBehindLicence(String number, String name) {
        account = number;
        terminals.put(number, name);
        return this;
    }

    /** Another terminal is online on the meeting server. */
    public synchronized Engine terminal(String number, String name) {
        terminals.put(number, name);
        return this;
    }

    /** A conference on the meeting server with its chair and the terminals already in it. */
    public synchronized Engine conference(String number, String chair, String... present) {
        Conference conference = new Conference(number, chair);
        for (String member : present) {
            conference.members.put(member, new Member(member, terminals.getOrDefault(member, member)));
        }
        conferences.put(number, conference);
        return this;
    }

    /** A terminal calls the signed-in account. */
    public synchronized void callFrom(String number) {
        incoming = number;
        String name = terminals.getOrDefault(number, number);
        post(() -> EventCenterNotifier.onIncomingCall(1, number, name));
    }

    /** A member hangs up its own leg of the conference. */
    public synchronized void leaves(String conferenceNumber, String member) {
        Conference conference = conferences.get(conferenceNumber);
        if (conference != null && conference.members.remove(member) != null) {
            memberLeft(conference, member);
        }
    }

    // ---- what the engine and the meeting server hold now ----

    /** Waits until the engine has delivered the callbacks it has made so far. */
    public void settle() {
        try {
            callbacks.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The calls made, answered, refused and ended, oldest first ("connected 8001", "ended 8001"...). */
    public synchronized List<String> history() {
        return new ArrayList<>(history);
    }

    public synchronized boolean inCall() {
        return call != null;
    }

    /** The numbers in a conference, in the order they joined. */
    public synchronized List<String> members(String conference) {
        Conference c = conferences.get(conference);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.members.keySet());
    }

    public synchronized boolean muted(String conference, String member) {
        return conferences.get(conference).members.get(member).mute;
    }

    public synchronized boolean locked(String conference) {
        return conferences.get(conference).locked;
    }

    public synchronized long framesSent() {
        return frameCount;
    }

    public boolean micOn() {
        return micEnabled;
    }

    public boolean speakerOn() {
        return speakerEnabled;
    }

    /** How often the app handed the renderer the surface for the far end's video. */
    public int surfaceCalls() {
        return surfaceCalls;
    }

    // ---- what the app asks (through the shadows) ----

    /** loginMS90 / login: the engine asks the licence server before it registers the account. */
    synchronized void login(String user) {
        if (!started) {
            android.util.Log.e("vtcore", "login before the engine was started");
            return;
        }
        String address = licenceAddress;
        int port = licencePort;
        post(() -> {
            int result = LOGIN_NO_LICENCE_SERVER;
            if (address != null && !address.isEmpty()) {
                TR069DeviceInfo device = TR069InfoUtil.getDeviceInfo();
                result = LicenceServer.admits(address, port, user, device) ? 0 : LOGIN_REFUSED;
            }
            if (result == 0) {
                synchronized (this) {
                    account = user;
                }
            }
            EventCenterNotifier.onLoginResult(result);
        });
    }

    synchronized void logout() {
        if (account != null) {
            account = null;
            post(() -> EventCenterNotifier.onLogOutResult(0));
        }
    }

    synchronized void createCall(int type, String number) {
        if (account == null || call != null) {
            history.add("failed " + number);
            post(() -> EventCenterNotifier.onCallStatus(FAILED, type, uri(number)));
            return;
        }
        Conference conference = conferences.get(number);
        if (conference != null && !conference.locked) {
            conference.members.put(account, new Member(account, terminals.get(account)));
            connect(new Call(number, type, conference));
        } else if (conference == null && terminals.containsKey(number) && !number.equals(account)) {
            connect(new Call(number, type, null));
        } else {
            history.add("failed " + number);
            post(() -> EventCenterNotifier.onCallStatus(conference != null ? FAILED : UNREACHABLE, type, uri(number)));
        }
    }

    synchronized void acceptCall(String number, int type) {
        if (number != null && number.equals(incoming) && call == null) {
            incoming = null;
            connect(new Call(number, type, null));
        }
    }

    synchronized void rejectCall(String number) {
        if (number != null && number.equals(incoming)) {
            incoming = null;
            history.add("rejected " + number);
            post(() -> EventCenterNotifier.onCallStatus(DISCONNECTED, 1, uri(number)));
        }
    }

    synchronized void hangup() {
        if (call == null) {
            return;
        }
        Call ended = call;
        if (ended.conference != null && ended.conference.members.remove(account) != null) {
            memberLeft(ended.conference, account);
        }
        disconnect(ended);
    }

    /** The chair ends the conference for everyone; anyone else can only leave it. */
    synchronized void endConference() {
        if (call == null || call.conference == null || !account.equals(call.conference.chair)) {
            hangup();
            return;
        }
        Conference ended = call.conference;
        conferences.remove(ended.number);
        ended.members.clear();
        disconnect(call);
    }

    synchronized boolean isChair() {
        return call != null && call.conference != null && account.equals(call.conference.chair);
    }

    /** Everyone in the current conference, this terminal included. */
    synchronized ArrayList<ParticipantStatusBase> terminalList() {
        ArrayList<ParticipantStatusBase> list = new ArrayList<>();
        if (call == null || call.conference == null) {
            return list;
        }
        for (Member member : call.conference.members.values()) {
            ParticipantStatusBase p = new ParticipantStatusBase();
            p.setParticipantId(member.number);
            p.setTerminalNumber(uri(member.number));
            p.setTerminalName(member.name);
            p.setParticipantIsMute(member.mute);
            p.setParticipantIsChair(member.number.equals(call.conference.chair));
            p.setParticipantStatus(2);
            p.setRate(CALL_RATE);
            list.add(p);
        }
        return list;
    }

    /** Conference control: the meeting server only takes it from the chair. */
    synchronized void mute(String who, boolean mute) {
        Member member = controlled(who, mute ? 1 : 2);
        if (member != null) {
            member.mute = mute;
            Conference conference = call.conference;
            post(() -> MsgCallbackManger.memberCallback(member.number, uri(member.number), member.number, member.name, member.name,
                    2, 0, mute ? 0 : 1, 1, 0, 0, 1, 0));
            reply(mute ? 1 : 2, true, conference.number);
        }
    }

    synchronized void remove(String who) {
        Member member = controlled(who, 3);
        if (member != null) {
            Conference conference = call.conference;
            conference.members.remove(member.number);
            memberLeft(conference, member.number);
            reply(3, true, conference.number);
        }
    }

    synchronized void lock(boolean locked) {
        if (!isChair()) {
            reply(4, false, call == null ? "" : call.number);
            return;
        }
        Conference c = call.conference;
        c.locked = locked;
        int size = c.members.size();
        post(() -> MsgCallbackManger.msgConfStatusInfo(c.number, "", uri(c.chair), uri(c.number), "", "", c.number, "",
                "", "", 0, locked ? 1 : 0, size, size, 0, 0, 0, 0, 1, 1, 0));
        reply(4, true, c.number);
    }

    synchronized void statistics(boolean on) {
        stopStatistics();
        if (on && call != null) {
            statistics = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "vtcore-statistics"));
            statistics.scheduleAtFixedRate(this::report, 0, 1, TimeUnit.SECONDS);
        }
    }

    /** A frame the camera grabber hands over (main video). */
    synchronized void videoFrame(int width, int height) {
        if (call == null) {
            return;
        }
        frameCount++;
        frameTimes.addLast(System.currentTimeMillis());
        resolution = width + "x" + height;
    }

    /** Recorded audio the bridge hands over; with the microphone off it is not sent. */
    synchronized void micData(int length) {
        if (call != null && micEnabled) {
            micData.addLast(new long[]{System.currentTimeMillis(), length});
        }
    }

    synchronized void surfaceSet() {
        surfaceCalls++;
    }

    // ---- inside ----

    private void connect(Call c) {
        call = c;
        history.add("connected " + c.number);
        frameCount = 0;
        frameTimes.clear();
        micData.clear();
        if (c.conference != null) {
            memberJoined(c.conference, account);
        }
        boolean audio = canOpenAudioDevice == 1;
        post(() -> {
            if (audio) {
                ClientAudioBridge.initPlayer(SAMPLE_RATE);
                ClientAudioBridge.initRecord(SAMPLE_RATE);
            }
            CameraGrabber.startCapture(1, 0, 1280, 720, FPS);
            EventCenterNotifier.onCallStatus(CONNECTED, c.type, c.uri);
        });
    }

    private void disconnect(Call c) {
        call = null;
        history.add("ended " + c.number);
        stopStatistics();
        post(() -> {
            CameraGrabber.stopCapture();
            ClientAudioBridge.closeCapture();
            ClientAudioBridge.closePlay();
            EventCenterNotifier.onCallStatus(DISCONNECTED, c.type, c.uri);
        });
    }

    private Member controlled(String who, int request) {
        Member member = call == null || call.conference == null ? null : call.conference.members.get(user(who));
        if (member == null || !isChair()) {
            reply(request, false, call == null ? "" : call.number);
            return null;
        }
        return member;
    }

    private void reply(int request, boolean done, String data) {
        post(() -> MsgCallbackManger.resCallback(request, done ? 0 : 1, data, done ? 1 : 0));
    }

    private void memberJoined(Conference c, String number) {
        roster(c, number, true);
    }

    private void memberLeft(Conference c, String number) {
        roster(c, number, false);
    }

    /** The roster change as the engine reports it: the member's status, then the room's member batch. */
    private void roster(Conference c, String number, boolean joined) {
        String name = terminals.getOrDefault(number, number);
        int size = c.members.size();
        post(() -> {
            MsgCallbackManger.memberCallback(number, uri(number), number, name, name, joined ? 2 : 0, 0, 1, 1, 0, 0, 1, 0);
            com.talletia.ucsp.vtcoresdk.jni.conference.MsgCallbackManger.memberCallback(c.number, size, number, name, joined, 1, 1, true);
        });
    }

    /** One statistics report, measured over the last second. */
    private void report() {
        int fps, audioKbps;
        long frames;
        String size;
        synchronized (this) {
            long since = System.currentTimeMillis() - 1000;
            while (!frameTimes.isEmpty() && frameTimes.peekFirst() < since) {
                frameTimes.removeFirst();
            }
            while (!micData.isEmpty() && micData.peekFirst()[0] < since) {
                micData.removeFirst();
            }
            fps = frameTimes.size();
            audioKbps = micData.isEmpty() ? 0 : AUDIO_RATE;
            frames = frameCount;
            size = resolution;
        }
        int videoKbps = Math.min(CALL_RATE, CALL_RATE * fps / FPS);
        EventCenterNotifier.onMainVideoInfo(0, "H.264", "CBR", videoKbps, CALL_RATE, FPS * 2, 0, fps, 0, 0, (int) frames, size,
                "0ms", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        EventCenterNotifier.onAudioInfo(0, 1, 1, audioKbps, "127.0.0.1", "5004", 16, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    private synchronized void stopStatistics() {
        if (statistics != null) {
            statistics.shutdownNow();
            statistics = null;
        }
    }

    /** A callback into the app, from the engine's thread; what it throws is logged as the engine would. */
    private void post(Runnable callback) {
        callbacks.execute(() -> {
            try {
                callback.run();
            } catch (RuntimeException e) {
                android.util.Log.e("vtcore", "callback failed", e);
            }
        });
    }

    static String uri(String number) {
        return "sip:" + number + "@" + DOMAIN;
    }

    /** The number in "sip:1002@host", or the number itself. */
    private static String user(String who) {
        if (who != null && who.startsWith("sip:") && who.contains("@")) {
            return who.substring(4, who.indexOf('@'));
        }
        return who;
    }

    private static Thread daemon(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }

    private static final class Call {
        final String number, uri;
        final int type;
        final Conference conference;

        Call(String number, int type, Conference conference) {
            this.number = number;
            this.uri = Engine.uri(number);
            this.type = type;
            this.conference = conference;
        }
    }

    private static final class Conference {
        final String number;
        final String chair;
        boolean locked;
        final Map<String, Member> members = new LinkedHashMap<>();

        Conference(String number, String chair) {
            this.number = number;
            this.chair = chair;
        }
    }

    private static final class Member {
        final String number, name;
        boolean mute;

        Member(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }
}
