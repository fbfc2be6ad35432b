/*
 * Calls the C2Audio React module through the test host and reads each reply's first argument, a
 * map whose code tells how the call ended. It records for 3.5 s and checks that the reply names an
 * AMR file in the external cache's download folder. It then plays that file with a shadow player
 * given its length, so the finish reply comes only after the full duration. A missing file and a
 * refused microphone each report their own code.
 */
package com.meltano.c2.mobile.modules.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import launcher.Drive;
import launcher.ReactHost;
import testing.WithReactHost;

public class C2AudioModuleTest extends WithReactHost {

    @Test
    public void aRecordedNoteComesBackAndPlaysToItsEnd() throws Exception {
        ReactHost.Reply recorded = new ReactHost.Reply();
        host.call("C2Audio", "startRecord", new JavaOnlyMap(), recorded);
        Drive.allowPermissions(host.screen);
        assertEquals("", host.event("com.meltano.c2.mobile.audio.recordStart"));
        Drive.idle(3500);
        host.call("C2Audio", "endRecord", new ReactHost.Reply());
        // The result arrives on the startRecord reply, not the endRecord one: a code, then the
        // note.
        assertEquals("111302", ((ReadableMap) recorded.args()[0]).getString("code"));
        ReadableMap note = (ReadableMap) recorded.args()[1];
        assertEquals("audio/amr", note.getString("type"));
        assertTrue(note.getString("fileName").endsWith(".amr"));
        assertEquals(host.context.getExternalCacheDir() + "/download/" + note.getString("fileName"), note.getString("uri"));

        // the device's player holds the note for its length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note.getString("uri")), new ShadowMediaPlayer.MediaInfo(3500, 0));
        ReactHost.Reply played = new ReactHost.Reply();
        host.call("C2Audio", "play", JavaOnlyMap.of("uri", "file://" + note.getString("uri")), played);
        Drive.idle(3000);
        // At 3000 ms the 3500 ms note is still playing, so nothing has been answered yet.
        assertTrue(played.calls.isEmpty());
        Drive.idle(1000);
        assertEquals("111203", ((ReadableMap) played.args()[0]).getString("code"));

        // a note that can't be opened is reported too
        ReactHost.Reply failed = new ReactHost.Reply();
        host.call("C2Audio", "play", JavaOnlyMap.of("uri", "file://" + note.getString("uri") + ".gone"), failed);
        Drive.idle(100);
        assertEquals("111103", ((ReadableMap) failed.args()[0]).getString("code"));
    }

    @Test
    public void aRefusedMicrophoneIsReported() throws Exception {
        ReactHost.Reply recorded = new ReactHost.Reply();
        host.call("C2Audio", "startRecord", new JavaOnlyMap(), recorded);
        refusePermissions(host.screen);
        // A refused permission answers startRecord with its own code, and no recordStart event is
        // sent.
        assertEquals("111301", ((ReadableMap) recorded.args()[0]).getString("code"));
        assertEquals(null, host.event("com.meltano.c2.mobile.audio.recordStart"));
    }
}
