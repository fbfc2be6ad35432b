/*
 * Exercises the personal-information screen through three flows: replacing the avatar from a
 * gallery pick, saving a position for one user, and saving a rank for another. Each flow signs in
 * through the me tab and opens the info screen with the info helper, which waits until the view
 * model holds a head-image URL from the server. It then checks the outcome in toasts, in the
 * backend's user or uploads tables, and in what the app itself holds afterwards.
 */
package com.cc.zxy.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.viewmodel.PersonalInfoViewModel;
import com.velvavo.eamp.ccppp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;

import core.eamp.cc.base.engine.DE;
import launcher.Drive;
import testing.WithMeTab;

public class PersonalInfoActivityTest extends WithMeTab {

    @Test
    public void aPickedPictureIsCroppedCompressedUploadedAndBecomesTheAvatar() throws Exception {
        MainActivity main = me("13800000001", "Zxy@2024");
        Activity info = info(main, "张三");
        Drive.tap(info, "头像");
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the chooser's list is the gallery entry, and the activity started for a
        // result is captured so that its request intent can be answered below.
        choose.getListView().performItemClick(null, 0, 0); // 从相册选择
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();

        // the gallery hands back a large photo
        File photo = new File(info.getExternalFilesDir(null), "photo.jpg");
        // A 2000 by 1500 bitmap with a random colour at every tenth pixel in each direction, saved
        // as JPEG at quality 100, makes a large source image, so only the app's own resizing and
        // compression can bring the upload under the limit asserted later; seed 7 makes it
        // identical on every run.
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        Random noise = new Random(7);
        for (int y = 0; y < 1500; y += 10) {
            for (int x = 0; x < 2000; x += 10) {
                big.setPixel(x, y, Color.rgb(noise.nextInt(256), noise.nextInt(256), noise.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // receiveResult replays the gallery's reply against the original request intent, so the
        // screen sees RESULT_OK with the photo's file URI as its data.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(Drive.until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> upload = backend.table("uploads").get(0);
        byte[] bytes = (byte[]) upload.get("bytes");
        // The upload is bounded at 50 * 1024 = 51200 bytes and must decode to exactly 320 by 320,
        // which shows the picture was cropped to a square and scaled before it was sent.
        assertTrue(bytes.length <= 50 * 1024);
        Bitmap avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(320, avatar.getWidth());
        assertEquals(320, avatar.getHeight());
        // The user's stored avatar must end with /uploads/ plus the id of the upload row, tying
        // the user record to the file just sent, and the view model must hold that same URL.
        String url = String.valueOf(user("u10001").get("avatar"));
        assertTrue(url.endsWith("/uploads/" + upload.get("id")));
        PersonalInfoViewModel model = ViewModelProviders.of((FragmentActivity) info).get(PersonalInfoViewModel.class);
        assertEquals(url, model.headImgUrl.getValue());
    }

    @Test
    public void aCommitteeMembersPositionIsSavedForTheirOrganisation() throws Exception {
        MainActivity main = me("13800000601", "Chenhong@2024");
        Activity info = info(main, "陈红");
        Activity edit = open(info, "职务");
        Drive.tap(edit, "提交");
        // Submitting without changing the field is refused with a toast, and the edit screen stays
        // open.
        assertEquals("请修改后再提交", ShadowToast.getTextOfLatestToast());

        Drive.type(edit.findViewById(R.id.etInput), "副主席");
        Drive.tap(edit, "提交");
        assertTrue(Drive.until(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("副主席", user("u10601").get("position"));
        // The info screen is finished and opened again from main, so the position checked comes
        // from a fresh load and not from the screen that made the edit.
        info.finish();
        Activity again = open(main, "陈红");
        assertTrue(shows(again, "副主席"));
    }

    @Test
    public void anotherUsersRankIsSavedWithoutAnOrganisation() throws Exception {
        // Besides the backend's user record, DE.getGlobalVar("rank") must return the new rank once
        // the edit screen has finished.
        MainActivity main = me("13800000001", "Zxy@2024");
        Activity edit = open(info(main, "张三"), "职级");
        Drive.type(edit.findViewById(R.id.etInput), "正厅级");
        Drive.tap(edit, "提交");
        assertTrue(Drive.until(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("正厅级", user("u10001").get("rank"));
        assertEquals("正厅级", DE.getGlobalVar("rank"));
    }

    /** Opens the person's information screen and waits, as a person does, for what the server tells it. */
    private static Activity info(MainActivity main, String name) throws Exception {
        Activity info = open(main, name);
        PersonalInfoViewModel model = ViewModelProviders.of((FragmentActivity) info).get(PersonalInfoViewModel.class);
        // A non-null headImgUrl serves as the sign that the server's profile answer has arrived,
        // so callers open edit screens only after the data is loaded.
        assertTrue(Drive.until(() -> model.headImgUrl.getValue() != null));
        return info;
    }
}
