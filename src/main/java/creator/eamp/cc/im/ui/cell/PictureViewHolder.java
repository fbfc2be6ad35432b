/*
 * Binds an incoming image or emoji message. It sizes the image view from the message's dimensions,
 * loads the picture, and fills in the sender's name, master badge and avatar. Screen size is read
 * once in the constructor and drives getLayoutParams, which runs before loading so the view
 * already has its final bounds. Emoji messages load a bundled GIF from assets, while other images
 * prefer a local file reported by MessageDaoHelper and otherwise load fileUrl with an empty-photo
 * placeholder. setHeadName resolves the sender first as a contact, then as a public account.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.MessageDaoHelper;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

/**
 * 图片
 */

public class PictureViewHolder extends ViewHolder {
    /**
     * Pixel dimensions of the default display, the reference for every size computed in
     * getLayoutParams.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public PictureViewHolder(Context context, View convertView){
        super(context, convertView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 根据ViewType创建不同的ViewHolder Layout
     * @param context
     * @param parent
     * @param resource
     * @return
     */
    public static PictureViewHolder createViewHolder(Context context, ViewGroup parent, int resource){
        View itemView = LayoutInflater.from(context).inflate(resource,parent,false);
        PictureViewHolder pictureViewHolder = new PictureViewHolder(context,itemView);
        return pictureViewHolder;
    }

    /**
     * 渲染内容至各个控件
     * @param message
     */
    @Override
    public void setMessage(Message message){
        super.setMessage(message);
        String fileUrl = String.valueOf(this.message.getValue("fileUrl"));
        RoundRectangleImageView messagePicImg = (RoundRectangleImageView)getView(R.id.message_imageview_left);
        messagePicImg.setDirectionType(1);
        messagePicImg.setDipRadius(5.0F);

        // Sizing happens before any image request so the loader works against the final view
        // bounds.
        messagePicImg.setLayoutParams(getLayoutParams(this.message, messagePicImg));

        if("emoji".equals(this.message.getMessageType())){
            String emojiName = String.valueOf(this.message.getContent().get("text"));

            String iconUrl = "file:///android_asset/gif/" + emojiName + ".gif";
            GlideUtil.getInstance().loadGif(mContext,iconUrl,messagePicImg,R.drawable.ic_emo_default,false);
        }else{
            // A local copy, when MessageDaoHelper reports one, is loaded instead of the remote
            // fileUrl and without a placeholder.
            String filePath = MessageDaoHelper.getLocalPathIfExist(this.message);
            if(!StrUtils.isBlank(filePath)){
                GlideUtil.getInstance().loadImage(mContext,filePath,messagePicImg);
            }else{
                GlideUtil.getInstance().loadImage(mContext,R.drawable.empty_photo,fileUrl,messagePicImg);
            }

        }

        setHeadName();
    }

    private void setHeadName() {
        // In a p2p session the sender is obvious, so the name line is hidden (true is passed),
        // while group sessions show it.
        if(message.getSession().getSessionType().equals("p2p")){
            setGoneOrVi(R.id.text_icon_left_name, true);
        }else{
            setGoneOrVi(R.id.text_icon_left_name, false);
        }
        Contact contact = getContact();
        String contactname = "";
        String emp_head_img = "";
        if(contact != null){
            contactname = getContact().getName();
            emp_head_img = getContact().getHeadImg();
        }else{
            // Senders without a contact record are looked up as public accounts; if neither
            // exists, the name and avatar URL stay empty strings.
            PublicAccount p = PublicAccountHelper.getPublicById(message.getSenderId());
            if(p != null){
                contactname = p.getAppName();
                emp_head_img = p.getHeadImg();
            }else {
                p = PublicAccountHelper.getPublicById(message.getSenderId());
                if(p != null){
                    contactname = p.getAppName();
                    emp_head_img = p.getHeadImg();
                }
            }
        }
        // The group-master badge is shown only when masterId equals this sender's id.
        if(masterId != null && masterId.equals(message.getSenderId())){
            setGoneOrVi(R.id.groupmaster, false);
        }else{
            setGoneOrVi(R.id.groupmaster, true);
        }

        // A non-empty organisation list is appended directly to the name with no separator.
        if(getContact() != null && getContact().getValue("orgNameList") != null  && !TextUtils.isEmpty(getContact().getValue("orgNameList").toString())){
            contactname += getContact().getValue("orgNameList").toString();
        }
        setText(R.id.text_icon_left_name, contactname);
        ImageView headImgView = (ImageView) getView(R.id.msg_img_icon_left);
        // Sex code "2" picks the female placeholder; every other case, including a missing
        // contact, uses the male one.
        if(getContact() != null && "2".equals( getContact().getEmp_sex())){
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_woman,emp_head_img,headImgView);
        }else {
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_man,emp_head_img,headImgView);
        }
        if(getContact() != null){
            // Only contact senders get a working avatar. Each tap re-reads the session from the
            // database, and a blank session id or a missing session ends the tap with no action.
            headImgView.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if(PictureViewHolder.this.message != null && !StrUtils.isBlank(PictureViewHolder.this.message.getSessionId())){
                        MessageSession session = SessionDaoHelper.querySessionById(PictureViewHolder.this.message.getSessionId());
                        if(session == null) {
                            return ;
                        }
                        Intent intent = new Intent();
                        // Notification sessions open the public session screen by session id; all
                        // other session types open the sender's contact detail by user id.
                        if("notification".equals(session.getSessionType())){
                            intent.putExtra("sessionId", message.getSessionId());
                            intent.setClassName(mContext, IMConfig.SessionPubActivity);
                        }else {
                            intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                            intent.putExtra("userId",PictureViewHolder.this.message.getSenderId());
                        }
                        mContext.startActivity(intent);
                    }
                }
            });
        }else{
            // Clearing the listener stops a public-account avatar from keeping a handler set by an
            // earlier bind of the same view.
            headImgView.setOnClickListener(null);
        }
    }

    /**
     * Scales the image view to keep the picture's aspect ratio, then changes and returns the
     * view's own LayoutParams object. The shorter side is set to 40% of screen width and the
     * longer side follows the ratio. If the longer side would reach the screen width (landscape)
     * or the screen height (portrait), it is capped at half that dimension and the other side is
     * rescaled. A blank width or height gives a square of 40% of screen width.
     */
    public ViewGroup.LayoutParams getLayoutParams(Message message, ImageView imageView){
        String width = "";
        String height = "";
        // "app_width" and "app_height" take priority when app_width is present; otherwise the
        // plain "width" and "height" keys are used, and a blank value in the chosen pair falls
        // back to a square.
        if(!StrUtils.isBlank(message.getValue("app_width"))){
            width = StrUtils.o2s(message.getValue("app_width"));
            height = StrUtils.o2s(message.getValue("app_height"));
        }else{
            width = StrUtils.o2s(message.getValue("width"));
            height = StrUtils.o2s(message.getValue("height"));
        }
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        if(StrUtils.isBlank(width) || StrUtils.isBlank(height)){
            param.height = (int)(screenWidth * 0.4);
            param.width = (int)(screenWidth * 0.4);
        }else{
            float pic_width;
            float pic_height;

            // Non-blank values must parse as floats, or Float.valueOf throws
            // NumberFormatException. A value below 1 is replaced by 40% of screen width, so "0"
            // becomes 432 on a 1080-pixel-wide screen.
            if(Float.valueOf(width) < 1){
                pic_width = (int)(screenWidth * 0.4);
            }else{
                pic_width = Float.valueOf(width);
            }

            if(Float.valueOf(height) < 1){
                pic_height = (int)(screenWidth * 0.4);
            }else{
                pic_height = Float.valueOf(height);
            }

            // On a 1080x1920 screen an 800x600 picture becomes 432 high and 576 wide. A 4000x500
            // picture would reach 3456 wide, so it is capped at 540 wide and 67 high. Square
            // pictures also take this branch.
            if(pic_width >= pic_height){
                param.height = (int)(screenWidth * 0.4);
                param.width = (int)(param.height * (pic_width / pic_height));

                if(param.width >= screenWidth){
                    param.width = (int)(screenWidth * 0.5);
                    param.height = (int)(param.width * (pic_height / pic_width));
                }
            }else if(pic_width < pic_height){
                // On a 1080x1920 screen a 600x800 picture becomes 432 wide and 576 high. A
                // 500x4000 picture would reach 3456 high, so it is capped at 960 high and 120
                // wide.
                param.width = (int)(screenWidth * 0.4);
                param.height = (int)(param.width * (pic_height / pic_width));

                if(param.height >= screenHeight){
                    param.height = (int)(screenHeight * 0.5);
                    param.width = (int)(param.height * (pic_width / pic_height));
                }
            }
        }
        return param;
    }
}
