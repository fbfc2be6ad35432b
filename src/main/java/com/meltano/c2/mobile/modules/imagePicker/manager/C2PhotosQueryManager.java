/*
 * Reads images from the external MediaStore, newest modified first, and turns each row into a
 * C2ImageItemBean. query does the single cursor walk. getAllAlbums reduces the full result to one
 * entry per bucket, and queryAllImageByAlbumId filters it to one bucket id.
 */
package com.meltano.c2.mobile.modules.imagePicker.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库查询相册与图片（按时间倒序）
 */
public class C2PhotosQueryManager {

    /**
     * Column order matters: query reads the path at index 0, the bucket id at 1 and the bucket
     * name at 2.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * 全部相册，每个相册一项，封面为其最新一张图片
     */
    public static List<C2ImageItemBean> getAllAlbums(Context context) {
        Map<String, C2ImageItemBean> albums = new LinkedHashMap<>();
        for (C2ImageItemBean item : query(context, null, null)) {
            // Rows arrive newest first, so the first item seen for a bucket is its newest image
            // and becomes the album cover. Albums end up ordered by their newest image.
            if (!albums.containsKey(item.getBucketId())) {
                albums.put(item.getBucketId(), item);
            }
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * 某相册下的全部图片
     */
    public static List<C2ImageItemBean> queryAllImageByAlbumId(Context context, String albumsId) {
        // The id is bound as a selection argument rather than concatenated into the clause.
        return query(context, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{albumsId});
    }

    private static List<C2ImageItemBean> query(Context context, String selection, String[] selectionArgs) {
        List<C2ImageItemBean> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file no longer exists on disk are skipped, so
                // the lists hold only files present when the query runs.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                items.add(new C2ImageItemBean(new File(path), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
