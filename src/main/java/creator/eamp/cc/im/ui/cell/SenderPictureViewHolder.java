/*
 * Binds a sent picture message to its cell. The constructor reads the display size once, and
 * setMessage uses it to size the image view before loading anything. The picture comes from a
 * bundled gif for emoji messages, from a local file if one exists, and otherwise from the
 * message's fileUrl. setMessage also loads the current contact's avatar and switches the failure
 * flag and sending bar from the send state. getLayoutParams writes the computed box into the image
 * view's own LayoutParams object and returns that same object.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.views.photoview.RoundRectangleImageView;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

/**
 * 发送的图片
 */
public class SenderPictureViewHolder extends ViewHolder {

    /**
     * Display width in pixels, read once in the constructor; every size computed in
     * getLayoutParams is based on it.
     */
    private int screenWidth;

    /**
     * Display height in pixels; it is used only to cap the height of tall pictures.
     */
    private int screenHeight;

    public SenderPictureViewHolder(Context context, View convertView) {
        super(context, convertView);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // Fills metric from the default display of the window service; nothing shown here updates
        // the two fields afterwards.
        wm.getDefaultDisplay().getMetrics(metric);

        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    public static SenderPictureViewHolder createViewHolder(Context context, ViewGroup parent, int layoutRes) {
        View convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        SenderPictureViewHolder holder = new SenderPictureViewHolder(context, convertView);
        return holder;
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);

        RoundRectangleImageView imageView = (RoundRectangleImageView) getView(R.id.message_imageview_right);
        imageView.setDirectionType(2);
        imageView.setDipRadius(1 * 5.0f);
        // Sizing comes before any image load, so the image lands in a box already shaped from the
        // message's stored dimensions.
        imageView.setLayoutParams(getLayoutParams(message, imageView));

        // 这里设置头像
        setMySelfHeadName();

        /*
         * 先检测此消息本地存不存在有, 有就优先加载本地缓存
         */
        if ("emoji".equals(message.getMessageType())) {
            String path = ("file:///android_asset/gif"+"/"+message.getContent().get("text")+".gif");
            GlideUtil.getInstance().loadGif(mContext, path, imageView, R.drawable.ic_emo_default,false);
        } else {
            // A non-blank local path is used before the network, so a picture already on the
            // device is not fetched again.
            String local_path = MessageDaoHelper.getLocalPathIfExist(message);
            if (!StrUtils.isBlank(local_path)) {
                GlideUtil.getInstance().loadImageLocal(mContext, local_path, imageView);
            } else {
                //默认图片
		    	/*
		    	 * 对于发送的图片消息，其body里面有fileUrl字段，直接可以作为imageUrl使用
		    	 */
                GlideUtil.getInstance().loadImage(mContext, R.drawable.empty_photo, String.valueOf(message.getValue("fileUrl")), imageView);
            }
        }

        // These are exact string matches: only "msg_send_state_fail" raises the failure flag and
        // only "msg_send_state_ing" the sending bar; any other state, including null, passes false
        // to both.
        setVisibleOrIn(R.id.img_icon_right_send_flag, "msg_send_state_fail".equals(message.getSendState()));
        setVisibleOrIn(R.id.message_sender_state_bar, "msg_send_state_ing".equals(message.getSendState()));
    }

    /**
     * Loads the current contact's avatar into the right-side icon and makes a tap on it open the
     * contact detail activity named in IMConfig.
     */
    private void setMySelfHeadName() {
        String avatar_url = "";//当前用户头像
        if (getContact() != null) {
            avatar_url = getContact().getEmp_head_img();
        }
        final ImageView img_http = (ImageView) getView(R.id.img_con_right);

        // Only the sex value "2" picks the woman placeholder; a null contact or any other value
        // gets the man placeholder, and with no contact the URL passed is empty.
        if (getContact() != null &&
                ("2".equals(getContact().getEmp_sex()))) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, avatar_url, img_http);
        }else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, avatar_url, img_http);
        }

        img_http.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent();
                intent.setClassName(mContext,IMConfig.ContactDetialActivity);
                // This reads the holder's message field at click time, not at bind time, so a
                // recycled cell opens the sender of the message it currently shows.
                intent.putExtra("userId",message.getSenderId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Prefers app_width/app_height, then width/height, and returns the view's existing
     * LayoutParams after changing its width and height.
     */
    public ViewGroup.LayoutParams getLayoutParams(Message message, ImageView imageView) {
        String width_str = "";
        String height_str = "";

        /*
         * 优先使用app_width/app_height, 没有时再取width/height
        */
        if (!StrUtils.isBlank(message.getValue("app_width"))) {
            width_str = StrUtils.o2s(message.getValue("app_width"));
            height_str = StrUtils.o2s(message.getValue("app_height"));
        } else {
            width_str = StrUtils.o2s(message.getValue("width"));
            height_str = StrUtils.o2s(message.getValue("height"));
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // If either dimension is blank, the box is a square of 40% of screen width, for example
        // 432x432 on a 1080-wide screen.
        if (StrUtils.isBlank(width_str) || StrUtils.isBlank(height_str)) {
            layoutParams.height = (int) (screenWidth * 0.4);
            layoutParams.width = (int) (screenWidth * 0.4);
            return layoutParams;
        }

        float w = 0f;
        float h = 0f;
        // Float.valueOf throws NumberFormatException on a non-numeric string; a value below 1,
        // such as 0, is replaced by 40% of screen width.
        if (Float.valueOf(width_str) < 1) {
            w = (int) (screenWidth * 0.4);
        } else {
            w = Float.valueOf(width_str);
        }

        if (Float.valueOf(height_str) < 1) {
            h = (int) (screenWidth * 0.4);
        } else {
            h = Float.valueOf(height_str);
        }

        // 按宽高比缩放, 超出屏幕时改为屏幕一半
        if (w >= h) {
            // Landscape or square: the height is fixed at 40% of screen width and the width is
            // scaled by w/h. On a 1080x1920 screen, 800x600 gives 432 high and 576 wide.
            layoutParams.height = (int) (screenWidth * 0.4);
            layoutParams.width = (int) (layoutParams.height * (w / h));

            // If the picture is too wide, the width drops to half the screen width and the height
            // follows h/w; 4000x500 first gives 3456, which is over 1080, so the box becomes 540
            // wide and 67 high.
            if (layoutParams.width >= screenWidth) {
                layoutParams.width = (int) (screenWidth * 0.5);
                layoutParams.height = (int) (layoutParams.width * (h / w));
            }
        } else if (w < h) {
            // Portrait: the width is fixed at 40% of screen width and the height is scaled by h/w.
            layoutParams.width = (int) (screenWidth * 0.4);
            layoutParams.height = (int) (layoutParams.width * (h / w));

            // The cap here uses screen height, not width: 500x4000 first gives 3456 high, which is
            // over 1920, so the box becomes 960 high and 120 wide.
            if (layoutParams.height >= screenHeight) {
                layoutParams.height = (int) (screenHeight * 0.5);
                layoutParams.width = (int) (layoutParams.height * (w / h));
            }
        }

        return layoutParams;
    }
}
