/*
 * Fills a right-aligned chat row for a video the current user sent: the user's own avatar, the
 * clip length, a thumbnail scaled from the message's stored dimensions, and a failure flag or
 * progress bar chosen by the send state. The constructor reads the screen size once, and
 * getLayoutParams uses it to bound the thumbnail. setMessage calls the base setMessage first,
 * because every later step reads this.message rather than its argument.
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
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.views.photoview.RoundRectangleImageView;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.view.RingProgressBar;
import creator.eamp.cc.im.utils.MediaMetaBitmapManager;

public class SenderVideoViewHolder extends ViewHolder {

    /**
     * Screen size in pixels, read once at construction; getLayoutParams sizes the thumbnail as
     * fractions of these.
     */
    private int screenWidth;
    private int screenHeight;

    private SenderVideoViewHolder(Context context, View convertView) {
        super(context, convertView);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight=dm.heightPixels;
    }

    public static SenderVideoViewHolder createViewHolder(Context context, ViewGroup viewGroup, int layoutId) {
        // attachToRoot is false, so the parent only supplies layout params and the adapter
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new SenderVideoViewHolder(context, view);
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        RoundRectangleImageView imageView = (RoundRectangleImageView) getView(R.id.message_imageview_right);
        imageView.setDirectionType(2);
        imageView.setDipRadius(5.0f);

        RingProgressBar progressBar = (RingProgressBar) getView(R.id.text_progress_right);
        TextView tx = (TextView) getView(R.id.dowmload_state_tx);

        setMySelfHeadName();

        TextView videoLength = (TextView) getView(R.id.video_length);
        // The app_length value wins, and length is used only when app_length is blank.
        if (!StrUtils.isBlank(this.message.getValue("app_length"))) {
            videoLength.setText(StrUtils.o2s(this.message.getValue("app_length")));
        } else {
            videoLength.setText(StrUtils.o2s(this.message.getValue("length")));
        }

        // Resetting to the placeholder first keeps a reused row from showing the previous
        // message's thumbnail while the new one loads, and the box is sized before the load
        // starts.
        imageView.setImageResource(R.drawable.empty_photo);
        imageView.setLayoutParams(getLayoutParams(this.message, imageView));
        // A stored local file is preferred; otherwise the thumbnail is loaded from the message's
        // fileUrl value.
        String localPath = MessageDaoHelper.getLocalPathIfExist(this.message);
        if (!StrUtils.isBlank(localPath)) {
            MediaMetaBitmapManager.getInstance(mContext).loadImage(localPath, imageView, R.drawable.empty_photo);
        } else {
            String fileUrl = String.valueOf(this.message.getValue("fileUrl"));
            MediaMetaBitmapManager.getInstance(mContext).loadImage(fileUrl, imageView, R.drawable.empty_photo);
        }

        // The failure flag and the sending bar are each driven by an exact match on the send state
        // string.
        setVisibleOrIn(R.id.img_icon_right_send_flag, "msg_send_state_fail".equals(this.message.getSendState()));
        setVisibleOrIn(R.id.message_sender_state_bar, "msg_send_state_ing".equals(this.message.getSendState()));
    }

    /**
     * Loads the own avatar from the bound contact's head image, with the woman placeholder when
     * emp_sex is "2" and the man placeholder otherwise, including when there is no contact;
     * tapping it opens the contact detail screen for the message's sender.
     */
    private void setMySelfHeadName() {
        String imgLeft = "";
        if (getContact() != null) {
            imgLeft = getContact().getEmp_head_img();
        }
        ImageView imageViewRight = (ImageView) getView(R.id.img_con_right);
        if (getContact() != null &&
                "2".equals(getContact().getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, imgLeft, imageViewRight);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, imgLeft, imageViewRight);

        }

        imageViewRight.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent();
                intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                intent.putExtra("userId", message.getSenderId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Mutates and returns the image view's existing layout params. Width and height come as a pair
     * from app_width/app_height when app_width is set, else from width/height. If either is blank
     * the box is a square of 0.4 × screen width, and a value below 1 is replaced by that same
     * size. Non-numeric text makes Float.valueOf throw NumberFormatException.
     */
    public ViewGroup.LayoutParams getLayoutParams(Message message, ImageView imageView) {
        ViewGroup.LayoutParams lp = null;
        String w = "", h = "";
        if (!StrUtils.isBlank(message.getValue("app_width"))) {
            w = StrUtils.o2s(message.getValue("app_width"));
            h = StrUtils.o2s(message.getValue("app_height"));
        } else {
            w = StrUtils.o2s(message.getValue("width"));
            h = StrUtils.o2s(message.getValue("height"));
        }

        lp = imageView.getLayoutParams();

        if (StrUtils.isBlank(w) || StrUtils.isBlank(h)) {
            lp.height = (int) (screenWidth * 0.4);
            lp.width = (int) (screenWidth * 0.4);
        } else {
            float width = 0;
            if (Float.valueOf(w) < 1) {
                width = (int) (screenWidth * 0.4);
            } else {
                width = Float.valueOf(w);
            }
            float height = 0;
            if (Float.valueOf(h) < 1) {
                height = (int) (screenWidth * 0.4);
            } else {
                height = Float.valueOf(h);
            }

            // The shorter side is fixed at 0.4 × screen width and the other follows the aspect
            // ratio; only if that reaches the screen edge is the long side cut to half the screen.
            // On a 1080×1920 screen, 1280×720 gives 432 high and 768 wide, while 4000×500 first
            // gives 3456 wide, which is ≥ 1080, so it becomes 540 wide and 67 high.
            if (width >= height) {
                lp.height = (int) (screenWidth * 0.4);
                lp.width = (int) (lp.height * (width / height));
                if (lp.width >= screenWidth) {
                    lp.width = (int) (screenWidth * 0.5);
                    lp.height = (int) (lp.width * (height / width));
                }
            } else if (width < height) {
                lp.width = (int) (screenWidth * 0.4);
                // Portrait mirror of the branch above: 720×1280 gives 432 wide and 768 high, which
                // stays under a 1920 screen height.
                lp.height = (int) (lp.width * (height / width));
                if (lp.height >= screenHeight) {
                    lp.height = (int) (screenHeight * 0.5);
                    lp.width = (int) (lp.height * (width / height));
                }
            }
        }
        return lp;
    }
}
