package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Part of the start (Robolectric's side, not the app): draws what a phone would show — the activity's
 * window, a dialog's window over it, a toast's text — into target/screens/NAME.png.
 */
public final class Screens {
    private static final File DIR = new File("target/screens");

    private Screens() {
    }

    public static void save(String name, Activity activity) {
        write(name, draw(activity, null, null));
    }

    public static void save(String name, Activity activity, Dialog dialog) {
        write(name, draw(activity, dialog, null));
    }

    public static void saveWithToast(String name, Activity activity, String toast) {
        write(name, draw(activity, null, toast));
    }

    private static Bitmap draw(Activity activity, Dialog dialog, String toast) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        root.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - d.getMeasuredWidth()) / 2f, (h - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        if (toast != null) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTextSize(16 * dm.density);
            float tw = text.measureText(toast), pad = 12 * dm.density;
            RectF box = new RectF((w - tw) / 2 - pad, h - 120 * dm.density, (w + tw) / 2 + pad, h - 120 * dm.density + 16 * dm.density + 2 * pad);
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(0xDD333333);
            canvas.drawRoundRect(box, 20 * dm.density, 20 * dm.density, bg);
            canvas.drawText(toast, (w - tw) / 2, box.bottom - pad - 4 * dm.density, text);
        }
        return bitmap;
    }

    private static void write(String name, Bitmap bitmap) {
        DIR.mkdirs();
        File file = new File(DIR, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: " + file.getPath());
    }
}
