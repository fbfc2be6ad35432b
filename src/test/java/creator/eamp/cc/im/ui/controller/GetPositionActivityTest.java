/*
 * Drives both position screens through Robolectric, with the device fix set by Gps.at. The picking
 * screen lists places near the fix. Its toolbar action finishes it with RESULT_OK and an intent
 * holding the chosen place's address, latitude and map type. The showing screen takes those same
 * string extras and is checked for its toolbar title and map centre. Both screens ask for location
 * permission when opened, so every test grants it through allowLocation before it checks anything.
 */
package creator.eamp.cc.im.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import creator.eamp.cc.im.R;
import launcher.Drive;
import launcher.Gps;
import testing.WithBackend;

/**
 * A chat's position (the same AMap code as attendance): the chat's "位置" opens GetPositionActivity,
 * which sends the picked nearby place; a position message opens ShowPositionActivity on its point.
 */
public class GetPositionActivityTest extends WithBackend {

    @Test
    public void thePickedNearbyPlaceIsSentWithItsAddressAndPoint() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // The nearby-place search is made around this fix.
        Gps.at(28.2282, 112.9388);
        Activity screen = Drive.open(new Intent(RuntimeEnvironment.getApplication(), GetPositionActivity.class));
        allowLocation(screen);
        ListView places = screen.findViewById(R.id.sign_nearby_addrs);
        // Polls until the list holds the 20 places the search returns around this fix.
        assertTrue(Gps.until(() -> places.getAdapter().getCount() == 20));
        // Position 2 is the third entry, counting from zero.
        places.performItemClick(null, 2, 2);
        ((Toolbar) screen.findViewById(R.id.location_toolbar)).getMenu().performIdentifierAction(R.id.history_button, 0);

        // The history_button menu item chosen above acts as send: the screen sets its result and
        // finishes.
        assertTrue(screen.isFinishing());
        Intent sent = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("湖南省长沙市岳麓区枫林路", sent.getStringExtra("address")); // 枫林路公交站, third nearest
        // Coordinates come back as string extras and are parsed before comparing, within 0.00001
        // degrees.
        assertEquals(28.224970, Double.parseDouble(sent.getStringExtra("latitude")), 0.00001);
        assertEquals("GD", sent.getStringExtra("maptype"));
    }

    @Test
    public void aPositionMessageShowsItsPlace() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowPositionActivity.class);
        // Coordinates go in as strings, the same form the picking screen returns them in.
        open.putExtra("type", 1);
        open.putExtra("longitude", "112.946339");
        open.putExtra("latitude", "28.22578");
        open.putExtra("maptype", "GD");
        open.putExtra("address", "湖南省长沙市岳麓区桐梓坡路18号");
        Activity screen = Drive.open(open);
        allowLocation(screen);
        // The address extra becomes the toolbar title.
        assertEquals("湖南省长沙市岳麓区桐梓坡路18号", ((Toolbar) screen.findViewById(R.id.location_toolbar)).getTitle().toString());
        // The map's camera target must sit on the given point, within 0.0001 degrees.
        LatLng shown = ((MapView) screen.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(28.22578, shown.latitude, 0.0001);
        assertEquals(112.946339, shown.longitude, 0.0001);
    }

    /** The system's prompt for the location permission the screen asked: the person allows it. */
    private static void allowLocation(Activity screen) {
        // The permissions are read from the screen's last request, so the grant matches exactly
        // what was asked.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads
        // as granted; passing back the same request code lets the screen match the answer to its
        // request.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // Lets the screen run what it starts once permission is granted, such as locating.
        Drive.idle(100);
    }
}
