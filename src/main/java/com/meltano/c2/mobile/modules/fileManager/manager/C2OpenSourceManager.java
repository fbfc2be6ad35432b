/*
 * Asks the system to open a local file in another app with a view intent, typing it by the MIME
 * type derived from the file name. The listener learns whether an activity could be started.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;

import java.io.File;

/**
 * com.meltano.c2.mobile.modules.fileManager.manager
 */
public class C2OpenSourceManager {

    /**
     * 文件打开
     * @param activity
     * @param file
     */
    public static void openFile(Activity activity,File file, C2FileManagerOpenSourceListener listener) {
        Intent mime = new Intent();
        mime.setAction(Intent.ACTION_VIEW);
        mime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = C2FileUtils.getMIMEType(file.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mime.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(C2FileManager.shareManager().context, activity.getPackageName() + ".fileprovider",file);
            mime.setDataAndType(uri, type);
        } else{
            mime.setDataAndType(Uri.fromFile(file), type);
        }
        try
        {
            // onSuccess means only that an activity was launched; when no app handles the type,
            // ActivityNotFoundException leads to onError.
            activity.startActivity(mime);
            listener.onSuccess();
        }
        catch (Exception e)
        {
            listener.onError();
        }

    }
}
