/*
 * Tests the attendance sign-in screen, driven by GPS fixes placed through Gps. openOnSite puts the
 * person at LAT/LON, opens the screen, grants location and waits until the place name shows. From
 * there the tests pick a reason, take a nearby place from the nearby-places screen, type a
 * message, attach gallery or camera photos, and post. Assertions read the screen's texts and the
 * rows the backend's signins and uploads tables received. LAT, LON, openOnSite and pickNearby are
 * package-visible for the task sign-in tests.
 */
package creator.eamp.cc.sign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import core.eamp.cc.base.utils.DateUtil;
import creator.eamp.cc.sign.R;
import launcher.Drive;
import launcher.Gps;
import testing.WithBackend;

/**
 * Attendance sign-in (SignInAddActivity, started as Android starts it: README), its position coming
 * from the device's GPS through the AMap SDK.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInAddActivityTest extends WithBackend {
    /** Where the person stands (WGS-84); in AMap's coordinates it is at 委员活动中心. */
    static final double LAT = 28.2282, LON = 112.9388;

    @Test
    public void aSignInCarriesTheServerTimeTheReasonAndThePickedPlaceThenOpensTheHistory() throws Exception {
        signIn("13800000001", "Zxy@2024");
        // The earlier sign-in one hour back is row 0 of signins, so the new sign-in is posted at
        // index 1.
        long before = System.currentTimeMillis() - 3600_000L;
        Map<String, Object> earlier = new HashMap<>();
        earlier.put("userId", "u10001");
        earlier.put("categoryId", "1-1");
        earlier.put("createTime", before);
        earlier.put("day", "20000101");
        backend.table("signins").add(earlier);
        SignInAddActivity screen = openOnSite();
        // The last sign-in line shows that earlier createTime as HH:mm:ss.
        assertEquals("上次签到时间：" + DateUtil.getHHMMSSByTime(before), ((TextView) screen.findViewById(R.id.last_sign_time)).getText().toString());
        // the clock runs from the server's time
        String[] clock = ((TextView) screen.findViewById(R.id.current_time)).getText().toString().split(":");
        String[] now = DateUtil.getHHMMSSByTime(System.currentTimeMillis()).split(":");
        // Compares seconds since midnight both ways round it: 23:59:58 against 00:00:03 gives
        // 86395, and 86400 - 86395 = 5, under 10.
        int apart = Math.abs(seconds(now) - seconds(clock));
        assertTrue(Math.min(apart, 86400 - apart) < 10);

        Drive.tap(screen.findViewById(R.id.sp_sign));
        // Item 1 of the reason dialog is 会议活动.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("会议活动", ((TextView) screen.findViewById(R.id.sp_sign)).getText().toString());

        pickNearby(screen, "枫林路公交站");
        assertEquals("枫林路公交站", ((TextView) screen.findViewById(R.id.signin_address_name)).getText().toString());
        Drive.type(screen.findViewById(R.id.signin_message), "到会");
        // Gives the screen 500 ms with the typed text before the button is tapped.
        Drive.idle(500);
        Drive.tap(screen.findViewById(R.id.add_sign_btn));
        assertTrue(Drive.until(screen::isFinishing));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // After a successful sign-in the history screen is started.
        assertEquals(SignHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> posted = backend.table("signins").get(1);
        assertEquals("会议活动", posted.get("signinReason"));
        assertEquals("枫林路公交站", posted.get("signinPosition"));
        // The address is the picked place's, while the latitude and longitude are the fix's.
        assertEquals("湖南省长沙市岳麓区枫林路", posted.get("signinAddress"));
        assertEquals("到会", posted.get("message"));
        assertEquals("1-1", posted.get("categoryId"));
        // the fix's own position (AMap's coordinates of the GPS position), not the picked place's
        assertEquals(28.2247, Double.parseDouble((String) posted.get("latitude")), 0.0002);
        assertEquals(112.9443, Double.parseDouble((String) posted.get("longitude")), 0.0002);
    }

    @Test
    public void photosAreCompressedUploadedAndNoMoreThanThree() throws Exception {
        signIn("13800000001", "Zxy@2024");
        SignInAddActivity screen = openOnSite();
        RecyclerView pictures = screen.findViewById(R.id.up_pic);
        byte[] photo = photo();
        // Rounds alternate sources: i = 0 and 2 pick dialog item 0 and return a file URI; i = 1
        // picks item 1, the camera, which fills the EXTRA_OUTPUT URI.
        for (int i = 0; i < 3; i++) {
            // The last tile is the add tile; the list holds the uploads plus that one.
            tapLastTile(pictures);
            AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
            source.getListView().performItemClick(null, i % 2, i % 2);
            Drive.idle(100);
            if (i % 2 == 1) {
                // taking a photo asks for the camera first
                String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                // The permission result is delivered by hand; new int[] is zero-filled, and 0 is
                // PERMISSION_GRANTED.
                screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
            }
            Intent asked = shadowOf(screen).getNextStartedActivity();
            Intent taken = new Intent();
            if (i % 2 == 1) {
                // The camera result carries no data, so the photo is written to the URI the screen
                // supplied.
                Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream o = screen.getContentResolver().openOutputStream(out)) {
                    o.write(photo);
                }
            } else {
                File file = new File(screen.getCacheDir(), "photo" + i + ".jpg");
                try (OutputStream o = new FileOutputStream(file)) {
                    o.write(photo);
                }
                // The gallery result carries the file's URI as its data.
                taken.setData(Uri.fromFile(file));
            }
            shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, taken);
            // A final copy for the lambda; e.g. after the first upload the adapter count is 2.
            final int uploaded = i + 1;
            assertTrue(Drive.until(() -> pictures.getAdapter().getItemCount() == uploaded + 1));
        }
        // A fourth tap on the add tile is refused with a toast.
        tapLastTile(pictures);
        assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());

        List<Map<String, Object>> uploads = backend.table("uploads");
        assertEquals(3, uploads.size());
        for (Map<String, Object> file : uploads) {
            byte[] bytes = (byte[]) file.get("bytes");
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            // Each upload is at most 50 KB, and its longer side is 800 px: the 1000 x 750 photo
            // becomes 800 x 600.
            assertTrue(bytes.length <= 50 * 1024);
            assertEquals(800, Math.max(image.getWidth(), image.getHeight()));
        }
        Drive.tap(screen.findViewById(R.id.add_sign_btn));
        assertTrue(Drive.until(screen::isFinishing));
        // pic joins the three uploaded URLs with commas in upload order, so the third ends with
        // the third upload's id.
        String[] pics = ((String) backend.table("signins").get(0).get("pic")).split(",");
        assertEquals(3, pics.length);
        assertTrue(pics[2].endsWith("/uploads/" + uploads.get(2).get("id")));
    }

    @Test
    public void aPickedPlaceAKilometreOrMoreFromTheFixIsRefused() throws Exception {
        signIn("13800000001", "Zxy@2024");
        SignInAddActivity screen = openOnSite();
        // The picked place is 委员活动中心, the fix's own place.
        pickNearby(screen, "委员活动中心");
        MapView map = screen.findViewById(R.id.map);

        // 0.0108 degrees is about 1.2 km of latitude.
        Gps.at(LAT + 0.0108, LON); // 1.2 km north
        // The camera target is in AMap's coordinates, where LAT sits at about 28.2247; 28.2247 +
        // 0.0108 ≈ 28.2355, past 28.233.
        assertTrue(Gps.until(() -> map.getMap().getCameraPosition().target.latitude > 28.233));
        Drive.tap(screen.findViewById(R.id.add_sign_btn));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        String said = ((TextView) warning.findViewById(android.R.id.message)).getText().toString();
        // The distance is the digits between 【 and 】 in the message; a 1.2 km move must give 1000
        // to 1299 m.
        int metres = Integer.parseInt(said.replaceAll(".*【(\\d+)】.*", "$1"));
        assertTrue(said, metres >= 1000 && metres < 1300);
        // The refused sign-in must post nothing.
        assertTrue(backend.table("signins").isEmpty());
        warning.dismiss();

        // 0.0081 degrees is about 900 m, under 1 km; the map centre is then about 28.2328, below
        // 28.234.
        Gps.at(LAT + 0.0081, LON); // walked back to 900 m
        assertTrue(Gps.until(() -> map.getMap().getCameraPosition().target.latitude < 28.234));
        Drive.tap(screen.findViewById(R.id.add_sign_btn));
        assertTrue(Drive.until(screen::isFinishing));
        assertEquals("委员活动中心", backend.table("signins").get(0).get("signinPosition"));
    }

    /** The screen as Android starts it, the location permission allowed, the first fix in. */
    static SignInAddActivity openOnSite() throws Exception {
        // The fix is placed before the screen opens, so the first fix is already on site.
        Gps.at(LAT, LON);
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), SignInAddActivity.class.getName());
        SignInAddActivity screen = (SignInAddActivity) Drive.open(start);
        Drive.allowPermissions(screen);
        TextView place = screen.findViewById(R.id.signin_address_name);
        // The place name appearing shows that a fix was processed.
        assertTrue(Gps.until(() -> "委员活动中心".equals(place.getText().toString())));
        assertTrue(Drive.until(() -> screen.findViewById(R.id.add_sign_btn).isShown()));
        assertEquals("湖南省长沙市岳麓区枫林路88号", ((TextView) screen.findViewById(R.id.signin_address)).getText().toString());
        return screen;
    }

    /** Taps the place, picks a row of the nearby places and comes back with it. */
    static void pickNearby(Activity screen, String name) throws Exception {
        Drive.idle(500);
        Drive.tap(screen.findViewById(R.id.signin_address));
        // The intent that the tap started is opened as a real screen.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Activity nearby = Drive.open(asked);
        ListView rows = nearby.findViewById(R.id.sign_nearby_addrs);
        // Waits for a full page of 20 nearby places.
        assertTrue(Drive.until(() -> rows.getAdapter().getCount() == 20));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((com.amap.api.services.core.PoiItem) rows.getAdapter().getItem(i)).getTitle())) {
                // Clicking the row with the title closes the nearby screen with that place.
                rows.performItemClick(null, i, i);
            }
        }
        assertTrue(nearby.isFinishing());
        // Delivers the nearby screen's result to the sign-in screen.
        Drive.returnResult(nearby, screen);
    }

    private static int seconds(String[] hms) {
        // Seconds since midnight, e.g. 09:00:05 gives 9*3600 + 0 + 5 = 32405.
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    private static void tapLastTile(RecyclerView pictures) {
        Drive.idle(100);
        // The last child of the picture list is the add tile.
        Drive.tap(pictures.getChildAt(pictures.getChildCount() - 1));
    }

    /** A photo as a camera saves it (a 1000 x 750 JPEG, far over 50 KB). */
    private static byte[] photo() {
        Bitmap b = Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888);
        // A fixed seed makes the photo the same on every run.
        Random random = new Random(7);
        int[] row = new int[1000];
        for (int y = 0; y < 750; y++) {
            for (int x = 0; x < 1000; x++) {
                // Per-pixel grain of 0 to 31 over colour gradients keeps the JPEG large, over 50
                // KB.
                int grain = random.nextInt(32);
                row[x] = Color.rgb((x / 7 + grain) % 256, (y / 5 + grain) % 256, (x + y) / 11 % 256);
            }
            b.setPixels(row, 0, 1000, 0, y, 1000, 1);
        }
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Quality 95 keeps the file large, so the upload has to compress it.
        b.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        assertTrue(jpeg.size() > 50 * 1024);
        return jpeg.toByteArray();
    }
}
