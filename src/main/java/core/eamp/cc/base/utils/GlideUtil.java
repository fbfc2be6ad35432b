/*
 * Wraps Glide image loading behind a lazily created shared instance, and adds two bitmap helpers:
 * a transformation that crops a loaded picture to a circle, and a static builder for a round icon
 * that shows text on a solid background. Each load method returns at once when the target
 * ImageView is null. Otherwise it builds a Glide request from the URL, picks the disk cache
 * strategy and an optional placeholder, and hands the request to the view.
 */
package core.eamp.cc.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import core.eamp.cc.base.application.BaseApplication;

public class GlideUtil {
    private static GlideUtil bitmapUtils = null;

    /**
     * @param context
     * @param url 图片链接
     * @param iv
     */
    public void loadImage(Context context, String url, ImageView iv) {
        if(iv==null){
            return ;
        }
        // SOURCE keeps only the downloaded original on disk, so later loads of the same URL skip
        // the network; asBitmap shows a still frame even for GIF data.
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
    }
    public void loadImage(Context context,String url,ImageView iv,boolean isCache){
        if(iv==null){
            return;
        }
        BitmapTypeRequest<String> load = Glide.with(context).load(url).asBitmap();
        // With isCache false the disk cache is turned off, so every load fetches the URL again.
        if(isCache)
            load.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
        else
            load.diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
    }
    public void loadGif(Context context,String url,ImageView iv){
        if(iv==null){
            return;
        }
        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);


    }
    public void loadGif(Context context, String url, ImageView iv, int defaultImage, boolean isCache){
        if(iv==null){
            return;
        }
        GifTypeRequest<String> gif = Glide.with(context).load(url).asGif();
        // The placeholder is set only on the uncached branch, so a cached load shows nothing until
        // the GIF arrives.
        if(isCache)
            gif.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
        else
            gif.placeholder(defaultImage).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);


    }
    public void loadImageLocal(Context context, String url, ImageView iv){
        if(iv==null){
            return;
        }
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
    }

    /**
     * 扩展方法（传入应用上下文，加载图片过程中不消毁）
     */
    public void loadImage(Context context,int resId, String url, ImageView iv) {
        if(iv==null){
            return ;
        }
        // The request is bound to the application context rather than the passed one, so it is not
        // cancelled when an activity or fragment stops; the context argument is not used here.
        Glide.with(BaseApplication.getInstance().getApplicationContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(resId).into(iv);
    }
    public void loadCircleImage(Context context,int resId, String url, ImageView iv) {
        if(iv==null){
            return ;
        }
        // Glide is bound to the application context, while the passed context only builds the
        // circle transform.
        Glide.with(BaseApplication.getInstance().getApplicationContext()).load(url).asBitmap().transform(new GlideCircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(resId).into(iv);
    }
    public void loadImage(Context context, String url, ImageView iv, int resId) {
        if(iv==null){
            return ;
        }
        // Without asBitmap, Glide decides the type itself, so GIF data plays animated here.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(resId).into(iv);
    }
    //圆形的图片
    class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        /**
         * Center-crops to a square whose side is the source's shorter side, then paints that
         * square through a circle. outWidth and outHeight are ignored: a 300x200 source gives size
         * 200, x 50 and y 0, and a 200x200 result.
         */
        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap resized = Bitmap.createBitmap(source, x, y, size,size);

            // Reuses a same-size ARGB bitmap from Glide's pool when one is free, and allocates one
            // otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(resized, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, and every instance returns the same class
            // name.
            return getClass().getName();
        }
    }


    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static GlideUtil getInstance() {
        if (bitmapUtils == null) {
            bitmapUtils = new GlideUtil();
        }
        return bitmapUtils;
    }
    /**
     * Fills a square with the color resource in color and paints the text with the resource in
     * bgColor, then masks the result to a circle. size is in dp and textSize in sp, both converted
     * with the display metrics. Because the method is static synchronized, calls run one at a
     * time.
     */
    public synchronized static Bitmap getWordRoundIcon(Context context, String letter, int color, int bgColor, int size, int textSize) {
        float dpi = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        int intDpi = (int) dpi;
        Bitmap bitmap = Bitmap.createBitmap(intDpi, intDpi, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(ContextCompat.getColor(context, bgColor));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(context, color));
        // ascent is negative, so the baseline (dpi - ascent - descent) / 2 centers the glyph box
        // vertically: with dpi 100, ascent -30 and descent 8, the baseline is 61 and the text
        // spans 31 to 69, centered on 50.
        canvas.drawText(letter, dpi / 2, (dpi - fontMetrics.ascent - fontMetrics.descent) / 2, paint);
        canvas.save(
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        canvas.restore();

        // The radius is half the width in whole pixels: 40 dp at density 2 gives 80 px and a
        // radius of 40. The circle lies inside the bitmap, so the REPEAT tiling never shows.
        int radius = bitmap.getWidth() / 2;
        Shader mShader = new BitmapShader(bitmap, BitmapShader.TileMode.REPEAT,
                BitmapShader.TileMode.REPEAT);
        Bitmap bitmapCopy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasRound = new Canvas(bitmapCopy);
        Paint paintRound = new Paint();
        paintRound.setAntiAlias(true);
        paintRound.setShader(mShader);
        canvasRound.drawCircle(radius, radius, radius, paintRound);
        canvasRound.save(
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        canvasRound.restore();
        return bitmapCopy;
    }
}
