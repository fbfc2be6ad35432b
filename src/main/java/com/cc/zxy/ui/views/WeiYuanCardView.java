/*
 * Renders a two-sided card that shows linearLayout1 when isUp is true and linearLayout2 otherwise.
 * The constructor inflates the layout, sizes the card frame from the screen width and fills the
 * fields from DE global variables. setUp(flag, map) then replaces images and rows with values from
 * a map, while setUp(flag) only switches sides. Tapping the card saves a snapshot of the visible
 * side to a dzwyz folder on external storage through savePicture, then opens that file in
 * ViewImageActivity.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.zxy.ui.activity.work.ViewImageActivity;
import com.cc.zxy.ui.utils.ScreenUtils;
import com.velvavo.eamp.ccppp.R;
import com.makeramen.roundedimageview.RoundedImageView;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.FileUtil;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeiYuanCardView extends FrameLayout {

    private View cellView;

    private RoundedImageView imageView;

    /**
     * linearLayout1 and linearLayout2 are the two sides; ly_three and ly_four are alternative row
     * blocks, one shown at a time by setUp(flag, map).
     */
    private LinearLayout linearLayout1,linearLayout2, ly_three, ly_four;

    private ImageView img1, img2, img3, defautimg;

    /**
     * title1 to title3 with name, sex and jiebie form the three-row block; initView also puts the
     * user's own data into those three value views.
     */
    private TextView title1,title2,title3,name,sex,jiebie,number,yxsj1;

    /**
     * Views of the four-row block; name2, sex2, jiebie2 and value hold the values for title12 to
     * title42 in that order.
     */
    private TextView title12,title22,title32,title42,
            name2,sex2,jiebie2,value,number2,yxsj2;

    private Context context;

    /**
     * Defaults to false, so a newly built card shows linearLayout2 until setUp is called.
     */
    private boolean isUp = false;

    public WeiYuanCardView(Context context) {
        this(context, null);
    }

    public WeiYuanCardView(Context context,AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public WeiYuanCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context  = context;
        initView(context);
    }

    private void initView(final Context context) {

        cellView = LayoutInflater.from(context).inflate(R.layout.layout_weiyuan_cell, null, false);

        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Sizes are raw pixels, not dp: on a screen 1080 px wide the frame becomes 920 by 540.
        int frameWidth = screenWidth - 160;
        int frameHeight = screenWidth / 2;

        FrameLayout frameLayout = (FrameLayout) cellView.findViewById(R.id.frly);
        // The cast requires the frame's layout params to be FrameLayout.LayoutParams, so the frame
        // must sit in a FrameLayout in the inflated layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.height = frameHeight;
        layoutParams.width = frameWidth;

        frameLayout.setLayoutParams(layoutParams);


        linearLayout1 = (LinearLayout) cellView.findViewById(R.id.linearly1);
        linearLayout2 = (LinearLayout) cellView.findViewById(R.id.linearly2);

        ly_three = (LinearLayout) cellView.findViewById(R.id.ly_three);
        ly_four = (LinearLayout) cellView.findViewById(R.id.ly_four);

        img1 = (ImageView) cellView.findViewById(R.id.img1);
        img2 = (ImageView) cellView.findViewById(R.id.img2);
        img3 = (ImageView) cellView.findViewById(R.id.img3);
        defautimg = (ImageView) cellView.findViewById(R.id.defaut);

        title1 = (TextView) cellView.findViewById(R.id.title1);
        title2 = (TextView) cellView.findViewById(R.id.title2);
        title3 = (TextView) cellView.findViewById(R.id.title3);

        name = (TextView) cellView.findViewById(R.id.name);
        sex = (TextView) cellView.findViewById(R.id.sex);
        jiebie = (TextView) cellView.findViewById(R.id.jiebie);
        number = (TextView) cellView.findViewById(R.id.number);
        yxsj1 = (TextView) cellView.findViewById(R.id.yxsj1);

        title12 = (TextView) cellView.findViewById(R.id.title12);
        title22 = (TextView) cellView.findViewById(R.id.title22);
        title32 = (TextView) cellView.findViewById(R.id.title32);
        title42 = (TextView) cellView.findViewById(R.id.title42);

        name2 = (TextView) cellView.findViewById(R.id.name2);
        sex2 = (TextView) cellView.findViewById(R.id.sex2);
        jiebie2 = (TextView) cellView.findViewById(R.id.jiebie2);
        value = (TextView) cellView.findViewById(R.id.value);
        number2 = (TextView) cellView.findViewById(R.id.number2);
        yxsj2 = (TextView) cellView.findViewById(R.id.yxsj2);

        name.setText(DE.getGlobalVar("userName"));
        // Only the string "1" picks the male label; any other value, including null, picks the
        // female label.
        if("1".equals(DE.getGlobalVar("sex"))){
            sex.setText("男");
        }else {
            sex.setText("女");
        }

        String jb = DE.getGlobalVar("user_Sector");
        // Sector names longer than nine characters drop to 14 sp so they fit the row; shorter ones
        // keep the size from the layout.
        if(jb != null && jb.length() > 9){
            jiebie.setTextSize(14);
        }
        jiebie.setText(DE.getGlobalVar("user_Sector"));

        // With no certificate the number line is hidden; otherwise it shows the certificate
        // between the ordinal prefix and suffix.
        if(TextUtils.isEmpty(DE.getGlobalVar("user_certificate"))){
            number.setVisibility(View.GONE);
        }else {
            number.setVisibility(View.VISIBLE);
            number.setText("第"+ DE.getGlobalVar("user_certificate")+"号");
        }

        String url = DE.getGlobalVar("avatar");
        imageView = (RoundedImageView) cellView.findViewById(R.id.pic);
        GlideUtil.getInstance().loadImage( getContext(), url, imageView);

        if(isUp){
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(GONE);
        }else {
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(VISIBLE);
        }


        // Save the visible side of the card as an image and open it in the viewer
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder is deleted before saving so it holds only the snapshot from this tap;
                // each file name starts with the current time in milliseconds.
                String rootFrom = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dzwyz";
                FileUtil.delFolder(rootFrom);

                if(isUp){
                    // The drawing cache supplies the bitmap of the visible side; savePicture
                    // compresses it before destroyDrawingCache releases it, so this order must
                    // hold.
                    linearLayout1.setDrawingCacheEnabled(true);
                    linearLayout1.buildDrawingCache();
                    Bitmap bitmap = linearLayout1.getDrawingCache();
                    savePicture(bitmap,System.currentTimeMillis()+"dzwy.jpg");
                    linearLayout1.destroyDrawingCache();
                }else {
                    linearLayout2.setDrawingCacheEnabled(true);
                    linearLayout2.buildDrawingCache();
                    Bitmap bitmap = linearLayout2.getDrawingCache();
                    savePicture(bitmap,System.currentTimeMillis()+"dzwy.jpg");
                    linearLayout2.destroyDrawingCache();
                }
                // The viewer gets a one-item list holding the path in myCaptureFile, which
                // savePicture assigns before writing, and opens at index 0.
                Intent intent = new Intent(context, ViewImageActivity.class);
                intent.putExtra("index",0);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(myCaptureFile.getPath());
                intent.putStringArrayListExtra("imageUrlList",arrayList);
                context.startActivity(intent);
            }
        });

        addView(cellView);
    }

    public void setViewsNormal() {
    }

    public void setViewsSelected() {
    }


    /**
     * Switches sides only; no content is reloaded.
     */
    public void setUp(boolean flag){
        this.isUp = flag;
        if(isUp){
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(GONE);
        }else {
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(VISIBLE);
        }
    }

    /**
     * When isUp is true, linearLayout1 is filled from avatar, zmbjt, siteId, userCard, yxsj and
     * the dzwyzMxs list; when false, only the fmbjt and fmnrt images are loaded into
     * linearLayout2. map must be non-null, and empty values skip their image loads.
     */
    public void setUp(boolean flag, Map<String,Object> map){
        this.isUp = flag;
        if(isUp){
            String avatar = StrUtils.o2s(map.get("avatar"));
            String zmbjt = StrUtils.o2s(map.get("zmbjt"));
            String siteId = StrUtils.o2s(map.get("siteId"));
            String userCard = StrUtils.o2s(map.get("userCard"));
            String yxsj = StrUtils.o2s(map.get("yxsj"));
            // Unchecked cast: dzwyzMxs must be a list of maps whose title and titleVal values are
            // CharSequence, such as String, or the casts below throw.
            List<Map<String,Object>> maps = (List<Map<String,Object>>)map.get("dzwyzMxs");
            if(!TextUtils.isEmpty(zmbjt)){
                GlideUtil.getInstance().loadImage( getContext(), zmbjt, img1);
            }
            if(!TextUtils.isEmpty(avatar)){
                GlideUtil.getInstance().loadImage( getContext(), avatar, imageView );
            }else {
                // An empty avatar shows defautimg; nothing in this class hides it again.
                defautimg.setVisibility(VISIBLE);
            }

            // The number line is made visible even when the userCard text below is skipped, in
            // which case it keeps the certificate text from initView or the layout's own text.
            number.setVisibility(VISIBLE);
            // Only siteId "1" with a non-empty userCard overwrites both number lines.
            if("1".equals(siteId) && !TextUtils.isEmpty(userCard)){
                number.setText("第"+userCard+"号");
                number2.setText("第"+userCard+"号");
            }

            if(!TextUtils.isEmpty(yxsj)){
                yxsj1.setText("有效期限:"+yxsj);
                yxsj2.setText("有效期限:"+yxsj);
            }

            // More than three entries use the four-row layout with the first four, exactly three
            // the three-row layout. A missing or shorter list keeps the rows set in initView.
            if(maps != null && maps.size()>3){
                // Entries 0 to 3 map in order onto title12, title22, title32, title42 and the
                // values name2, sex2, jiebie2, value; a fifth or later entry is ignored.
                title12.setText((CharSequence) maps.get(0).get("title"));
                title22.setText((CharSequence) maps.get(1).get("title"));
                title32.setText((CharSequence) maps.get(2).get("title"));
                title42.setText((CharSequence) maps.get(3).get("title"));

                name2.setText((CharSequence) maps.get(0).get("titleVal"));
                sex2.setText((CharSequence) maps.get(1).get("titleVal"));
                jiebie2.setText((CharSequence) maps.get(2).get("titleVal"));
                value.setText((CharSequence) maps.get(3).get("titleVal"));

                ly_four.setVisibility(VISIBLE);
                ly_three.setVisibility(GONE);
            }else if(maps != null && maps.size()==3){
                title1.setText((CharSequence) maps.get(0).get("title"));
                title2.setText((CharSequence) maps.get(1).get("title"));
                title3.setText((CharSequence) maps.get(2).get("title"));

                // Overwrites the user name, sex and sector that initView set with the list values.
                name.setText((CharSequence) maps.get(0).get("titleVal"));
                sex.setText((CharSequence) maps.get(1).get("titleVal"));
                jiebie.setText((CharSequence) maps.get(2).get("titleVal"));

                ly_four.setVisibility(GONE);
                ly_three.setVisibility(VISIBLE);
            }
            // Visibility is set last so the shown side matches isUp even when no rows were filled.
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(GONE);
        }else {

            String fmbjt = StrUtils.o2s(map.get("fmbjt"));
            if(!TextUtils.isEmpty(fmbjt)){
                GlideUtil.getInstance().loadImage( getContext(), fmbjt, img3);
            }
            String fmnrt = StrUtils.o2s(map.get("fmnrt"));
            if(!TextUtils.isEmpty(fmnrt)){
                GlideUtil.getInstance().loadImage( getContext(), fmnrt, img2);
            }
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(VISIBLE);
        }
    }

    File myCaptureFile;
    /**
     * Writes the bitmap as a JPEG at quality 90 into the dzwyz folder on external storage,
     * creating the folder and the file as needed. A null bitmap returns before myCaptureFile is
     * assigned, and IO errors are only printed, so callers cannot tell whether the file was
     * written.
     */
    public void savePicture(Bitmap bitmap, String strFileName) {
        if (null == bitmap) {
            return;
        }

        String rootFrom = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dzwyz";
        File f = new File(rootFrom);
        if (!f.exists()) {
            f.mkdirs();
        }
        myCaptureFile = new File(f, strFileName);
        try {
            if(!myCaptureFile.exists()){
                myCaptureFile.createNewFile();
            }
            // Flushing and closing complete the file before the caller hands its path to the
            // viewer.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
