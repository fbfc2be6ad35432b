/*
 * Shows a list of image paths or URLs, passed in the launching intent, as swipeable full-screen
 * pages with previous, next and back buttons, a page counter and a button that saves the current
 * image to external storage. onCreate reads the list and the start index, creates one
 * ZoomImageView per entry in mViews, then findViews attaches mPagerAdapter to the ViewPager. The
 * adapter loads each page's bitmap asynchronously through Universal Image Loader and adds the view
 * to the pager only when loading completes; destroyItem recycles the bitmaps kept in mBitmaps.
 * currentpage is shared state: onPageSelected writes it, the load callback reads it to decide
 * whether to attach a page, and the save button reads it to pick the image.
 */
package com.cc.zxy.ui.activity.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.application.EAMPApplication;
import com.cc.zxy.ui.views.ZoomImageView;
import com.velvavo.eamp.ccppp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图模式
 */
public class ViewImageActivity extends BaseActivity {

    /**
     * Index of the page on screen, set from the "index" extra in onCreate and afterwards by
     * onPageSelected.
     */
    private int currentpage;
    private ViewPager mViewPager;
    /**
     * Entries that start with "/" are treated as local file paths and all others as URLs, both
     * when loading and when saving; onCreate replaces this list with the intent's list.
     */
    private List<String> fileImageList = new ArrayList<>();
    private DisplayImageOptions myoptions;
    /**
     * One view per list index, all created in onCreate before the adapter is attached, so
     * instantiateItem and destroyItem only look them up by position and never inflate.
     */
    protected SparseArray<ZoomImageView> mViews;
    /**
     * Bitmaps delivered for each position, kept so that destroyItem can recycle them when the page
     * leaves the pager.
     */
    protected SparseArray<Bitmap> mBitmaps;
    private ImageView ivRightItem;

    private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            if (v.getId() == R.id.img_next) {
                if (fileImageList != null) {
                    int iPicNums = fileImageList.size();
                    int iPicIndex = mViewPager.getCurrentItem();
                    // Both buttons stop at the ends, for example with 3 images on index 2 next
                    // does nothing, and on index 0 prev does nothing.
                    if (iPicIndex < iPicNums - 1) {
                        mViewPager.setCurrentItem(iPicIndex + 1, true);
                    }
                }

            } else if (v.getId() == R.id.img_prev) {
                if (fileImageList != null) {

                    int iPicIndex = mViewPager.getCurrentItem();
                    if (iPicIndex > 0) {
                        mViewPager.setCurrentItem(iPicIndex - 1, true);
                    }
                }

            } else if (v.getId() == R.id.ivBack) {
                finish();
            }

        }
    };

    private ViewPager.OnPageChangeListener pageListenner = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // The counter is 1-based: selecting index 2 of 5 images shows "3/5".
            pageNum.setText((arg0 + 1) + "/" + fileImageList.size());
            currentpage = arg0;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    /**
     * Pages come from mViews rather than from inflation, so the object returned by instantiateItem
     * is the view itself and isViewFromObject compares by identity.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // 加载图片
            ZoomImageView imageView = mViews.get(position);
            // The loader is set up with a default configuration each time a page is instantiated,
            // before any load is started.
            final ImageLoader imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(ViewImageActivity.this);
            imageLoader.init(config);

            if (fileImageList != null && fileImageList.size() > 0) {
                String sImageUrl = fileImageList.get(position);
                // Local paths become URIs before loading: on Android N and later a FileProvider
                // content URI under the authority package name plus ".fileprovider", on older
                // versions a file URI; the loader receives the URI's string form.
                if (fileImageList.get(position).startsWith("/")) {
                    Uri uri = null;
                    File file = new File(fileImageList.get(position));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(EAMPApplication.getContext(), getPackageName() + ".fileprovider", file);
                        sImageUrl = uri + "";
                    } else {
                        uri = Uri.fromFile(file);
                        sImageUrl = uri + "";
                    }
                }
                // 将view添加到ViewPager
                imageLoader.loadImage(sImageUrl, myoptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        LogUtil.i("", "onLoadingComplete" + position);
                        // 只显示当前页前后10页以内的图片
                        if ((currentpage < position && (position - 10) < currentpage)
                                || (currentpage > position && (position + 10) > currentpage)
                                || currentpage == position
                                ) {
                            mViews.get(position).setImageBitmap(loadedImage);
                            // If addView throws, for example because the view already has a
                            // parent, the exception is printed and the bitmap is still recorded
                            // below.
                            try {
                                container.addView(mViews.get(position));
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            mBitmaps.put(position, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        LogUtil.i("", arg0);

                    }

                });

            }
            // The view is returned even though it may not be in the container until loading
            // finishes; the pager matches pages to this object through isViewFromObject.
            return imageView;

        }

        // Recycles the stored bitmap and the bitmap held by the view's drawable, which may be the
        // same object; the isRecycled checks prevent recycling one twice. The view in mViews is
        // kept, so a later instantiateItem for this position loads the image again.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the view from the parent
            ImageView view = mViews.get(position);
            LogUtil.i("destroyItem", "destroyItem" + position);
            Bitmap bmp = mBitmaps.get(position);

            if (bmp != null && !bmp.isRecycled()) {

                bmp.recycle();
                System.gc();
            }
            if (view != null) {
                Drawable bd = view.getDrawable();
                if (null != bd && bd instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) bd).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                }
            }
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Relies on onCreate having finished early for a null or empty list, so the adapter
            // only ever sees a non-empty list.
            return fileImageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    private TextView pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        // The "fromIm" extra changes the look: when false the window goes full screen without a
        // title bar, which has to be requested before setContentView.
        boolean isIm = in.getBooleanExtra("fromIm", false);
        if (!isIm) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        // Relaxes the thread policy of the UI thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        fileImageList = getIntent().getStringArrayListExtra("imageUrlList");
        // A missing or empty list closes the activity at once; the return keeps the rest of setup
        // from running on it.
        if (fileImageList == null || fileImageList.size() == 0) {
            finish();
            return;
        }


        currentpage = getIntent().getIntExtra("index", 0);
        // An index past the end falls back to the first page, for example index 5 with 3 images
        // gives page 0.
        if (currentpage >= fileImageList.size()) {
            currentpage = 0;
        }

        mBitmaps = new SparseArray<>();
        mViews = new SparseArray<>();

        // Images are cached on disk only and decoded as RGB_565, which takes 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        myoptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build(); // 内存优化

        // Runs before findViews attaches the adapter, so every position already has a view when
        // the pager first asks for one.
        for (int i = 0; i < fileImageList.size(); i++) {
            mViews.append(i, new ZoomImageView(getApplicationContext()));
        }

        findViews();
        mViewPager.setCurrentItem(currentpage);
    }

    private void findViews() {

        ((ImageView) findViewById(R.id.img_next)).setOnClickListener(onClicks);
        ((ImageView) findViewById(R.id.img_prev)).setOnClickListener(onClicks);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(onClicks);
        ivRightItem = (ImageView) findViewById(R.id.ivRightItem);
        pageNum = (TextView) findViewById(R.id.pageNum);

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        // The pager keeps one page on each side of the current page, so pages two or more away go
        // through destroyItem and have their bitmaps recycled.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(pageListenner);
        // Starts at "1/" regardless of the start index; later updates come from onPageSelected.
        pageNum.setText("1/" + fileImageList.size());

        ivRightItem.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Local paths are decoded from the file, anything else is downloaded on its own
                // thread. A null bitmap skips saving without a message.
                String imagePath = fileImageList.get(currentpage);
                if (!StrUtils.isBlank(imagePath)) {
                    if (imagePath.startsWith("/")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap != null) {
                            saveImage(bitmap);
                        }

                    } else {
                        // The download runs on a worker thread and saveImage is posted back to the
                        // UI thread, where it shows its toast; a null bitmap posts nothing.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap = GetImageInputStream(imagePath);
                                if (bitmap != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveImage(bitmap);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }

                } else {
                    ToastManager.getInstance(ViewImageActivity.this).showToast("找不到图片");
                }
            }
        });
        // When opened with "fromIm", the save button and counter are hidden and replaced by a
        // title, with a white background and a dark back icon.
        boolean isIm = getIntent().getBooleanExtra("fromIm", false);
        if (isIm) {
            ivRightItem.setVisibility(View.GONE);
            pageNum.setVisibility(View.GONE);
            findViewById(R.id.pagetitle).setVisibility(View.VISIBLE);
            findViewById(creator.eamp.cc.im.R.id.root).setBackgroundColor(Color.WHITE);
            ((ImageView) findViewById(R.id.ivBack)).setImageResource(R.drawable.icon_back_black);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into EAMP/Camera under external storage, named by
     * the current time in milliseconds, creating the folder if needed. The media scanner broadcast
     * makes the new file visible to gallery apps; an IOException is only printed and no toast is
     * shown.
     */
    private void saveImage(Bitmap bitmap) {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/Camera/";
            File file = new File(filePath + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream outputStream = new FileOutputStream(file.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            Uri uri = Uri.fromFile(file);
            // 通知
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastManager.getInstance(ViewImageActivity.this).showToast("图片保存成功");

        } catch (IOException e) {
            e.printStackTrace();

        }
    }


    /**
     * Blocking HTTP fetch and decode on the caller's thread; it returns null for a malformed URL,
     * an I/O error, or data that BitmapFactory cannot decode.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
