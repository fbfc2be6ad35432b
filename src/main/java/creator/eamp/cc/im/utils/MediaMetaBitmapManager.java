/*
 * Loads video thumbnails off the main thread and shows them in ImageViews. loadImage records the
 * path each view last asked for and serves memory-cache hits at once; otherwise it hands the work
 * to a two-thread pool. The worker gets a frame through getFirstFrame, caches it and posts to the
 * main thread, where the frame is set only if the view still wants that path. The singleton,
 * cache, pool and pending map are shared by all callers.
 */
package creator.eamp.cc.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缩略图加载：用 MediaMetadataRetriever 取本地文件或网络地址视频的第一帧，放入内存缓存后显示到 ImageView。
 */
public class MediaMetaBitmapManager {
    private static final String TAG = "MediaMetaBitmapManager";
    private static volatile MediaMetaBitmapManager instance;

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Two worker threads cap how many retrievers run at once; further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 每个 ImageView 最后一次请求的地址，复用的列表项只显示自己的那一帧 */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    private MediaMetaBitmapManager(Context context) {
        // The budget is a sixteenth of the maximum heap in bytes (256 MB gives 16 MB), and sizeOf
        // charges each bitmap's byte count against it.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Double-checked locking on the volatile field creates a single instance, and only the
     * application context is passed in.
     */
    public static MediaMetaBitmapManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaMetaBitmapManager.class) {
                if (instance == null) {
                    instance = new MediaMetaBitmapManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 先显示占位图，取到第一帧后替换；地址为空或取帧失败时保留占位图。
     */
    public void loadImage(final String path, final ImageView imageView, int placeholderRes) {
        // Recorded before the blank check so that a blank request also stops an earlier in-flight
        // frame from landing on this view.
        synchronized (pending) {
            pending.put(imageView, path);
        }
        if (StrUtils.isBlank(path)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Bitmap cached = memoryCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(placeholderRes);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = getFirstFrame(path);
                // Failures are not cached, so a later call for the same path tries again.
                if (frame == null) {
                    return;
                }
                // Cached even when the view has moved on, so the next request for this path is
                // served at once.
                memoryCache.put(path, frame);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String current;
                        synchronized (pending) {
                            current = pending.get(imageView);
                        }
                        // A recycled view that has since asked for another path keeps its newer
                        // image.
                        if (path.equals(current)) {
                            imageView.setImageBitmap(frame);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network addresses use the overload that takes an empty header map; anything else is
            // treated as a local path.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            LogUtil.w(TAG, "no frame for " + path + ": " + e.getMessage());
            return null;
        } finally {
            // The retriever is released even after a failure, and an exception from release is
            // only printed.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
