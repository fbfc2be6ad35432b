/*
 * Tests the static EventCenterNotifier registry. A listener is added under an interface class. A
 * static event call such as onCallStatus reaches each listener registered under the matching
 * interface. Adding the same listener twice gives one delivery, a listener added under an
 * interface it does not implement is refused, and removing a listener stops delivery. An inherited
 * handler is still reached, and a null argument reaches no listener. Each test begins with
 * Engine.newProcess(), and the assertions count exact deliveries, so they assume no listener is
 * left from an earlier test.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import engine.Engine;

/** How the engine's events reach the app's listeners (by interface, by reflection on the method name). */
@RunWith(RobolectricTestRunner.class)
public class EventCenterNotifierTest {
    /**
     * Records each call as "status type number", so tests compare both the order and the number of
     * deliveries.
     */
    static class CallStatus implements EventCenterNotifier.ICallStatusListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onCallStatus(int status, int type, String number) {
            got.add(status + " " + type + " " + number);
        }
    }

    @Before
    public void newProcess() {
        Engine.newProcess();
    }

    @Test
    public void anEventReachesEachListenerAddedUnderItsInterfaceOnceUntilRemoved() {
        CallStatus first = new CallStatus();
        CallStatus second = new CallStatus();
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, first);
        // This second add of the same listener is ignored: the one-element list asserted below
        // shows a single delivery.
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, first);
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, second);
        // refused: it does not implement the interface it is added under
        EventCenterNotifier.addListener(EventCenterNotifier.ILoginResultListener.class, first);

        EventCenterNotifier.onCallStatus(3, 1, "sip:8001@meeting.local");
        // The refused registration means the login event has no listener to reach, and it must not
        // show up in the call-status lists either.
        EventCenterNotifier.onLoginResult(0);
        assertEquals(Arrays.asList("3 1 sip:8001@meeting.local"), first.got);
        assertEquals(Arrays.asList("3 1 sip:8001@meeting.local"), second.got);

        EventCenterNotifier.removeListener(EventCenterNotifier.ICallStatusListener.class, first);
        // After removal, only the second listener hears this event: first stays at 1 entry and
        // second grows to 2.
        EventCenterNotifier.onCallStatus(5, 1, "sip:8001@meeting.local");
        assertEquals(1, first.got.size());
        assertEquals(2, second.got.size());
    }

    @Test
    public void anEventReachesAHandlerTheListenerInherits() {
        // The anonymous subclass declares nothing itself, so onCallStatus is inherited from
        // CallStatus, and the event must still find it.
        CallStatus listener = new CallStatus() {};
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, listener);
        EventCenterNotifier.onCallStatus(3, 1, "sip:8001@meeting.local");
        assertEquals(Arrays.asList("3 1 sip:8001@meeting.local"), listener.got);
    }

    @Test
    public void anEventWithANullArgumentReachesNoListener() {
        CallStatus listener = new CallStatus();
        EventCenterNotifier.addListener(EventCenterNotifier.ICallStatusListener.class, listener);
        // With a null number nothing is delivered, so the recorded list stays empty.
        EventCenterNotifier.onCallStatus(5, 1, null);
        assertTrue(listener.got.isEmpty());
    }
}
