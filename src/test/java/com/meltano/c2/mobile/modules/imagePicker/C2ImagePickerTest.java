package com.meltano.c2.mobile.modules.imagePicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import launcher.Drive;
import launcher.MediaStoreImages;
import oa.eamp.cc.com.mobilezwapp.R;
import testing.WithReactHost;

/** The picker screens, opened as their JS module would open them (the module isn't in the tree). */
public class C2ImagePickerTest extends WithReactHost {

    /** A picture in the device's media store: a file in an album (bucket). */
    private void picture(String bucket, String album, int n) throws Exception {
        File file = new File(host.context.getExternalFilesDir(album), "IMG_" + n + ".png");
        Files.copy(Paths.get("stubs/run/backend/files/poster.png"), file.toPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, n);
        host.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Test
    public void picturesArePickedFromAnAlbumUpToTheLimit() throws Exception {
        MediaStoreImages.install();
        picture("b2", "WeiXin", 0);
        for (int n = 1; n <= 10; n++) {
            picture("b1", "Camera", n);
        }
        Activity albums = Drive.open(new Intent(host.screen, C2ImagePickerAlbumsActivity.class));
        ListView list = albums.findViewById(R.id.C2ImagePickerAlbumsListView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0); // the album with the newest picture: Camera
        Activity grid = Drive.next(albums);
        GridView pictures = grid.findViewById(R.id.C2ImagePickerGridGridView);
        assertEquals(10, pictures.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
        }
        TextView count = grid.findViewById(R.id.C2ImagePickerGridPreCountTextView);
        assertEquals("9/9", count.getText().toString());
        assertEquals(9, C2ImagePickerManager.sharedManager().getSelectedSize());
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
        assertEquals("8/9", count.getText().toString());

        Drive.tap(grid.findViewById(R.id.C2ImagePickerGridCommitButton));
        Drive.returnResult(grid, albums);
        assertEquals(105201, shadowOf(albums).getResultCode());
        assertEquals(8, C2ImagePickerManager.sharedManager().getSelectedSize());
    }
}
