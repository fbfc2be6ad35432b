package com.cc.zxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import core.eamp.cc.push.MessageService;
import launcher.Drive;
import testing.WithIm;

/** The push connection comes back: the work every 15 minutes, the alarm every 5, the network; and when it holds off. */
public class ReconnectTest extends WithIm {

    @Test
    public void theWorkEveryFifteenMinutesConnectsAgain() throws Exception {
        signInOffline();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(Drive.until(() -> !jobs.getAllPendingJobs().isEmpty()));
        JobInfo work = jobs.getAllPendingJobs().get(0);
        assertTrue(work.isPeriodic());
        assertEquals(15 * 60 * 1000, work.getIntervalMillis());

        networkBack();
        Drive.runScheduledJobs();
        assertTrue(connectsAsServicesRun());
    }

    @Test
    public void theAlarmEveryFiveMinutesConnectsAgain() throws Exception {
        signInOffline();
        ShadowAlarmManager.ScheduledAlarm heart = heartAlarm();
        assertEquals(5 * 60 * 1000, heart.getIntervalMs());

        networkBack();
        alarms().fireAlarm(heart);
        Drive.idle(10);
        assertTrue(connectsAsServicesRun());
    }

    @Test
    public void aNetworkComingBackConnectsAgain() throws Exception {
        signInOffline();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Drive.idle(100);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()); // still no network: nothing to do

        networkBack();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(connectsAsServicesRun());
    }

    @Test
    public void reconnectsHoldOffWhileAnotherClientKeepsTakingTheId() throws Exception {
        signInWithPush();
        String id = backend.broker.clients().get(0);
        MqttClient other = new MqttClient(backend.broker.url(), id, new MemoryPersistence());
        try {
            int kicks = 0;
            boolean cameBack = true;
            while (cameBack && kicks < 6) {
                int heldOff = logged("do not reconnect"), connected = logged("connect ok");
                connect(other); // the broker drops the app's connection with the same id
                kicks++;
                assertTrue(waitFor(10000, () -> logged("connect ok") > connected || logged("do not reconnect") > heldOff));
                cameBack = logged("do not reconnect") == heldOff; // the app connected again, dropping this one
                Thread.sleep(100); // the service clears its connecting flag just after it logs
            }
            assertTrue("came back " + (kicks - 1) + " times", kicks >= 2 && kicks <= 4); // no more than three tries within 5 s
            int heldOff = logged("do not reconnect");
            heartbeat();
            assertTrue(waitFor(3000, () -> logged("do not reconnect") > heldOff)); // a heartbeat within those 5 s waits too
            assertTrue(other.isConnected());

            Thread.sleep(6100); // the gaps are counted in whole seconds
            heartbeat();
            assertTrue(waitFor(3000, () -> !other.isConnected()));
            assertTrue(backend.broker.clients().contains(id));
        } finally {
            if (other.isConnected()) {
                other.disconnectForcibly(100);
            }
            other.close(true);
        }
    }

    @Test
    public void thePushServiceAndTheAppsOwnServiceConnectUnderTheirOwnIds() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d4e3b7a8");
        signIn("13800000001", "Zxy@2024");
        Drive.runStartedServices();
        assertTrue(Drive.until(() -> backend.broker.clients().contains("u10001-and-5f2a9c01d4e3b7a8")));

        // nothing in the app sends the push service CON; it connects only on that command (its first ones bind the app's service)
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 10 && !backend.broker.clients().contains("u10001-and-5f2a9c01d4e3b7a8-push"); i++) {
            app.startService(new Intent(app, MessageService.class).putExtra("WHAT", "CON"));
            Drive.runStartedServices();
            waitFor(1000, () -> backend.broker.clients().contains("u10001-and-5f2a9c01d4e3b7a8-push"));
        }
        assertTrue(Drive.until(() -> backend.broker.clients().contains("u10001-and-5f2a9c01d4e3b7a8-push")));
        assertFalse(waitFor(1500, () -> backend.broker.clients().size() != 2)); // neither drops the other
    }

    /** 张三 signs in while the phone has no network: the push services start but cannot connect. */
    private static void signInOffline() throws Exception {
        signIn("13800000001", "Zxy@2024");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Drive.runStartedServices();
        Drive.idle(500);
        assertTrue(backend.broker.clients().isEmpty());
    }

    /** The alarm goes off; the receiver starts the app's service with HEART. */
    private static void heartbeat() throws ClassNotFoundException {
        alarms().fireAlarm(heartAlarm());
        Drive.idle(10);
        Drive.runStartedServices();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The push services' repeating alarm to the heartbeat receiver. */
    private static ShadowAlarmManager.ScheduledAlarm heartAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.operation != null && "CCRNLIB_HEART_PACKAGE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        throw new AssertionError("no heartbeat alarm");
    }

    private static void networkBack() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /** Runs the services the app asks to start until its push client is at the broker. */
    private static boolean connectsAsServicesRun() {
        return Drive.until(() -> {
            try {
                Drive.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return backend.broker.clients().contains("u10001");
        });
    }

    /** Connects once the client has finished with the connection the broker took from it. */
    private static void connect(MqttClient client) throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                client.connect();
                return;
            } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
                if (e.getReasonCode() != org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_DISCONNECTING || tries == 100) {
                    throw e;
                }
                Thread.sleep(10);
            }
        }
    }

    /** How often the app's service has logged the text: a connect done, a reconnect held off. */
    private static int logged(String text) {
        int times = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmapLocalService")) {
            times += item.msg.contains(text) ? 1 : 0;
        }
        return times;
    }

    private static boolean waitFor(long millis, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Drive.idle(0);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
