/*
 * Binds an incoming file message: the file name behind a bold, underlined prefix, the formatted
 * file size, an icon chosen from the file name's suffix, and the sender header. setHeadName
 * resolves the sender from the contact, or else from a public account looked up by sender id. It
 * then fills the name with the org list, the group owner badge and the avatar. Tapping the avatar
 * opens the contact detail screen.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.utils.TextUtil;

/**
 * 单聊文件类型
 */
public class FileViewHolder extends ViewHolder {
    public FileViewHolder(Context context, View view) {
        super(context, view);
    }

    public static FileViewHolder createViewHolder(Context context, ViewGroup parent,int layoutId) {
        // Inflated against parent without attaching, so the parent's layout params apply.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new FileViewHolder(context, view);
    }
    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        TextView msgTxt = (TextView) getView(R.id.message_text_title);
        String content = StrUtils.o2s(message.getContent().get("fileName"));

        // Span range 0 to 4 covers exactly the four characters of the bracketed prefix, leaving
        // the space and the file name unstyled.
        SpannableString spannableString = new SpannableString("[文件] "+content);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        StyleSpan mStyleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(mStyleSpan, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        msgTxt.setText(spannableString);
        ((TextView)getView(R.id.message_text_left)).setText(StrUtils.getFormatSize(Double.valueOf(StrUtils.o2s(message.getContent().get("fileSize"))).doubleValue()));

        int drawable = TextUtil.getAttachIconBySuffix(content);
        ImageView imageIcon = (ImageView) getView(R.id.file_icon_img);
        imageIcon.setImageResource(drawable);
        setHeadName();
    }

    private void setHeadName(){
        //群聊消息显示名字
        setGoneOrVi(R.id.text_icon_left_name, message.getSession().getSessionType().equals("p2p"));
        String name = "", imgUrl = "";
        Contact contact = getContact();
        // The contact takes precedence and public accounts are looked up only when there is none.
        // The name and avatar URL stay empty if neither is found.
        if (contact != null){
            name = getContact().getName();
            imgUrl = getContact().getHeadImg();
        }else {
            PublicAccount account = PublicAccountHelper.getPublicById(message.getSenderId());
            if (account != null){
                name = account.getAppName();
                imgUrl = account.getHeadImg();
            }else {
                PublicAccount accounts = PublicAccountHelper.getPublicById(message.getSenderId());
                if (accounts != null ){
                    name = accounts.getAppName();
                    imgUrl = accounts.getHeadImg();
                }
            }
        }

        // The owner badge shows only when masterId is set and equals the sender id.
        if (masterId != null && masterId.equals(message.getSenderId())){
            setGoneOrVi(R.id.groupmaster, false);
        }else{
            setGoneOrVi(R.id.groupmaster, true);
        }

        //名字后面显示多职务信息
        String showName = null;
        // A non-empty orgNameList is appended straight after the name with no separator, so the
        // label reads as the name followed by the list text.
        if ((getContact()!=null) && (getContact().getValue("orgNameList") != null) && !TextUtils.isEmpty(getContact().getValue("orgNameList").toString())){
            showName = name + getContact().getValue("orgNameList").toString();
        }else{
            showName = name;
        }
        setText(R.id.text_icon_left_name, showName);

        ImageView image = (ImageView) getView(R.id.msg_img_icon_left);
        // A contact whose emp sex is "2" gets the woman placeholder; every other value, and
        // senders without a contact, get the man placeholder.
        if(getContact()!=null && "2".equals(getContact().getEmp_sex())){
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_woman,imgUrl,image);
        }else{
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_man,imgUrl,image);
        }
        // The listener reads the holder's message field when clicked, so a recycled holder opens
        // whichever message it last bound.
        image.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                Intent intent = new Intent();
                intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                intent.putExtra("userId", message.getSenderId());
                mContext.startActivity(intent);
            }
        });
    }
}
