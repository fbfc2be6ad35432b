/*
 * Opens the C2ImagePicker album list from JS and drives it. It picks an album, taps pictures in
 * the grid up to picMax, and commits. Each screen's result is then passed back up through the
 * album list to the host screen, which answers JS. ReactTour.picture puts pictures in the media
 * store so the albums can be listed. A cancel from the album list answers with a code alone.
 */
package com.meltano.c2.mobile.modules.imagePicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import java.io.File;

import launcher.Drive;
import launcher.MediaStoreImages;
import launcher.ReactHost;
import launcher.ReactTour;
import oa.eamp.cc.com.mobilezwapp.R;
import testing.WithReactHost;

/** The album picker, opened by JS through the C2ImagePicker module: the pictures picked come back to JS. */
public class C2ImagePickerModuleTest extends WithReactHost {

    @Test
    public void picturesArePickedFromAnAlbumUpToTheLimitOrNoneOnCancel() throws Exception {
        MediaStoreImages.install();
        // One picture in WeiXin and four in Camera make two albums.
        ReactTour.picture(host, "WeiXin", Color.GRAY, 0);
        for (int n = 1; n <= 4; n++) {
            ReactTour.picture(host, "Camera", Color.BLUE, n);
        }
        ReactHost.Reply reply = new ReactHost.Reply();
        // picMax 3 caps the selection, and multiple allows more than one pick.
        host.call("C2ImagePicker", "showImagePicker", JavaOnlyMap.of("picMax", 3, "multiple", true), reply);
        Activity albums = Drive.next(host.screen);
        ListView list = albums.findViewById(R.id.C2ImagePickerAlbumsListView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0); // the album with the newest picture: Camera
        Activity grid = Drive.next(albums);
        GridView pictures = grid.findViewById(R.id.C2ImagePickerGridGridView);
        assertEquals(4, pictures.getAdapter().getCount()); // newest first: IMG_4 .. IMG_1
        for (int i = 0; i < 4; i++) {
            // Tapping all four: the fourth is refused once 3 are picked, so the count reads 3/3.
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
        }
        TextView count = grid.findViewById(R.id.C2ImagePickerGridPreCountTextView);
        assertEquals("3/3", count.getText().toString());
        // Tapping the first picture, IMG_4, again unpicks it, leaving IMG_3 and IMG_2.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
        assertEquals("2/3", count.getText().toString());

        Drive.tap(grid.findViewById(R.id.C2ImagePickerGridCommitButton));
        // Results pass from the grid to the albums and then to the host, in that order.
        Drive.returnResult(grid, albums);
        Drive.returnResult(albums, host.screen);
        assertEquals("105201", ((ReadableMap) reply.args()[0]).getString("code"));
        ReadableArray picked = (ReadableArray) reply.args()[1];
        assertEquals(2, picked.size());
        assertEquals("IMG_3.png", picked.getMap(0).getString("fileName"));
        // fileUrl is the picture's path under the external Camera folder.
        assertEquals(new File(host.context.getExternalFilesDir("Camera"), "IMG_2.png").getPath(), picked.getMap(1).getString("fileUrl"));

        ReactHost.Reply cancelled = new ReactHost.Reply();
        host.call("C2ImagePicker", "showImagePicker", JavaOnlyMap.of("picMax", 3, "multiple", true), cancelled);
        albums = Drive.next(host.screen);
        Drive.tap(albums, "取消");
        Drive.returnResult(albums, host.screen);
        // Cancel answers with the code map only.
        assertEquals(1, cancelled.args().length);
        assertEquals("105302", ((ReadableMap) cancelled.args()[0]).getString("code"));
    }
}
