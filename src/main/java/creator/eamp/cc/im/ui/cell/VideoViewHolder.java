/*
 * Binds a video message into a chat cell. The screen size is measured once per holder in the
 * constructor and then used to size the thumbnail from the message's width and height values. The
 * thumbnail loads from a local file if one exists, otherwise from the message's file URL. The cell
 * then shows the video length and fills in the sender's name, group-owner badge and avatar.
 * setMessage relies on the base class having stored the message first, because every later step
 * reads this.message.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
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

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.view.RingProgressBar;
import creator.eamp.cc.im.utils.MediaMetaBitmapManager;

public class VideoViewHolder extends ViewHolder {

    public RoundRectangleImageView picImageView;
    /**
     * Used only to cap the height of portrait thumbnails; landscape sizing works from screenWidth
     * alone.
     */
    private int screenHeight;
    private int screenWidth;

    public VideoViewHolder(Context context, View itemView) {
        super(context, itemView);


        // The default display's pixel size is read once here, so getLayoutParams can size each
        // bind without querying the WindowManager again.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        mDisplay.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params are applied but the view is
     * not added to the parent.
     */
    public static VideoViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        VideoViewHolder holder = new VideoViewHolder(context, itemView);
        return holder;
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);


        //初始化View
        picImageView = (RoundRectangleImageView) getView(R.id.message_imageview_left);
        picImageView.setDirectionType(1);
        picImageView.setDipRadius(5);
        //获取图片布局
        picImageView.setLayoutParams(getLayoutParams(this.message, picImageView));


        RingProgressBar textProgress = (RingProgressBar) getView(R.id.text_progress_left);
        TextView textView = (TextView) getView(R.id.dowmload_state_left);
        // Resets to the placeholder before loading, so a reused cell does not keep the previous
        // message's thumbnail while the new one loads.
        picImageView.setImageResource(R.drawable.empty_photo);
        // A local copy takes precedence over the remote URL. If "fileUrl" is absent,
        // String.valueOf turns null into the text "null", and that text is passed to the loader.
        String picUrl = MessageDaoHelper.getLocalPathIfExist(this.message);
        if (!StrUtils.isBlank(picUrl)) {
            MediaMetaBitmapManager.getInstance(mContext).loadImage(picUrl, picImageView, R.drawable.empty_photo);
        } else {
            picUrl = String.valueOf(this.message.getValue("fileUrl"));
            MediaMetaBitmapManager.getInstance(mContext).loadImage(picUrl, picImageView, R.drawable.empty_photo);
        }

        TextView videoLength = (TextView) getView(R.id.video_length);
        // "app_length" is preferred over "length", the same precedence getLayoutParams gives
        // "app_width" over "width".
        if (!StrUtils.isBlank(this.message.getValue("app_length"))) {
            videoLength.setText(StrUtils.o2s(this.message.getValue("app_length")));
        } else {
            videoLength.setText(StrUtils.o2s(this.message.getValue("length")));
        }

        setHeadName();
    }

    /**
     * Resolves the display name and avatar from the base class's contact first, then falls back to
     * a public account looked up by sender id. It also sets the owner badge and the avatar click
     * target.
     */
    private void setHeadName() {
        setGoneOrVi(R.id.text_icon_left_name, message.getSession().getSessionType().equals("p2p"));
        String headImg = "";
        String name = "";
        if (getContact() != null) {
            name = getContact().getName();
            headImg = getContact().getHeadImg();
        } else {
            PublicAccount contact = PublicAccountHelper.getPublicById(message.getSenderId());
            if (contact != null) {
                name = contact.getAppName();
                headImg = contact.getHeadImg();
            } else {
                PublicAccount p = PublicAccountHelper.getPublicById(message.getSenderId());
                if (p != null) {
                    name = p.getAppName();
                    headImg = p.getHeadImg();
                }
            }
        }
        // With no masterId, the badge always takes the true branch, the same as for a sender who
        // is not the owner.
        if (masterId != null && masterId.equals(message.getSenderId())) {//群主
            setGoneOrVi(R.id.groupmaster, false);
        } else {
            setGoneOrVi(R.id.groupmaster, true);
        }

        // Organisation names are appended with no separator, so a name "Ann" plus "Sales" shows as
        // "AnnSales".
        if (getContact() != null && getContact().getValue("orgNameList") != null &&
                !TextUtils.isEmpty(getContact().getValue("orgNameList").toString())) {//拼上组织机构信息
            name += getContact().getValue("orgNameList").toString();
        }
        setText(R.id.text_icon_left_name, name);
        //设置头像
        ImageView iconImageView = (ImageView) getView(R.id.msg_img_icon_left);

        // Only an emp_sex of "2" selects the female default avatar; any other value, or no contact
        // at all, uses the male default.
        if (getContact() != null && "2".equals(getContact().getEmp_sex()))
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, headImg, iconImageView);
        else
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, headImg, iconImageView);
        // Avatars of senders resolved only as public accounts get no click handler.
        if (getContact() != null) {

            iconImageView.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    // The message and session are re-read at click time, because the holder may
                    // have been bound to another message since the listener was set.
                    if (message == null || StrUtils.isBlank(message.getSessionId())) {
                        return;
                    }
                    MessageSession session = SessionDaoHelper.querySessionById(message.getSessionId());
                    if (session == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // Notification sessions open the public-session screen keyed by session id;
                    // every other type opens contact details keyed by the sender id.
                    if ("notification".equals(session.getSessionType())) {
                        intent.putExtra("sessionId", message.getSessionId());
                        intent.setClassName(mContext, IMConfig.SessionPubActivity);
                    } else {
                        intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                        intent.putExtra("userId", message.getSenderId());
                    }
                    mContext.startActivity(intent);

                }
            });
        }

    }

    /**
     * Returns the image view's own params object after changing it in place. "app_width" and
     * "app_height" are taken as a pair only when "app_width" is non-blank, and both values must
     * parse as floats. With screenWidth 1080, a 1920x1080 video gets height 432 and width 768. A
     * 3000x500 video first gets width 2592; that reaches the screen width, so it becomes width 540
     * and height 90.
     */
    public ViewGroup.LayoutParams getLayoutParams(Message message, ImageView imageView) {
        String width, height;
        if (!StrUtils.isBlank(message.getValue("app_width"))) {
            width = StrUtils.o2s(message.getValue("app_width"));

            height = StrUtils.o2s(message.getValue("app_height"));
        } else {
            width = StrUtils.o2s(message.getValue("width"));

            height = StrUtils.o2s(message.getValue("height"));
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (!StrUtils.isBlank(width) && !StrUtils.isBlank(height)) {
            float videoWidth, videoHeight;
            // A dimension below 1 is replaced by 40% of the screen width, so a 0x0 size ends up as
            // a square.
            videoWidth = Float.valueOf(width) < 1 ? (int) (screenWidth * 0.4) : Float.valueOf(width);
            videoHeight = Float.valueOf(height) < 1 ? (int) (screenWidth * 0.4) : Float.valueOf(height);

            if (videoWidth >= videoHeight) {
                layoutParams.height = (int) (screenWidth * 0.4);
                layoutParams.width = (int) (layoutParams.height * (videoWidth / videoHeight));

                if (layoutParams.width >= screenWidth) {
                    layoutParams.width = (int) (screenWidth * 0.5);
                    layoutParams.height = (int) (layoutParams.width * (videoHeight / videoWidth));
                }
            } else if (videoWidth < videoHeight) {
                layoutParams.width = (int) (screenWidth * 0.4);
                layoutParams.height = (int) (layoutParams.width * (videoHeight / videoWidth));
                if (layoutParams.height >= screenHeight) {
                    layoutParams.height = (int) (screenHeight * 0.5);
                    layoutParams.width = (int) (layoutParams.height * (videoWidth / videoHeight));
                }
            }
        } else {
            // A missing width or height gives a square of 40% of the screen width.
            layoutParams.height = (int) (screenWidth * 0.4);
            layoutParams.width = (int) (screenWidth * 0.4);
        }


        return layoutParams;
    }

}
