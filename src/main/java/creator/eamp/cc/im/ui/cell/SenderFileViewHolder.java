/*
 * Binds an outgoing file message. The row shows a title with a bold, underlined "[文件]" tag before
 * the file name, a formatted file size, an icon chosen from the file name's suffix, the sender's
 * avatar and two send-state indicators. The avatar always opens the sender's contact detail.
 * getContact is read only after super.setMessage has run, so it reflects the current message.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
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

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.utils.TextUtil;

/**
 * 文件发送
 */

public class SenderFileViewHolder extends ViewHolder {

    public SenderFileViewHolder(Context context, View convertView){
        super(context, convertView);
    }

    /**
     * 根据ViewType创建不同的ViewHolder Layout
     * @param context
     * @param parent
     * @param resource
     * @return
     */
    public static SenderFileViewHolder createViewHolder(Context context, ViewGroup parent, int resource){
        View itemView = LayoutInflater.from(context).inflate(resource,parent,false);
        SenderFileViewHolder holder = new SenderFileViewHolder(context,itemView);
        return holder;
    }

    /**
     * 渲染内容至各个控件
     * @param message
     */
    @Override
    public void setMessage(Message message){
        super.setMessage(message);

        //设置标题
        TextView senderFileName = (TextView)getView(R.id.message_text_title);
        String senderFileNameStr = StrUtils.o2s(message.getContent().get("fileName"));
        SpannableString messageFile = new SpannableString("[文件] " + senderFileNameStr);
        // The range 0 to 4 covers exactly the four characters of "[文件]", leaving the space and the
        // file name unstyled; EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted
        // at either edge.
        messageFile.setSpan(new UnderlineSpan(),0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageFile.setSpan(new StyleSpan(Typeface.BOLD),0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        senderFileName.setText(messageFile);

        //设置文件大小
        TextView senderFileSize = (TextView)getView(R.id.message_content_right);
        // fileSize must be numeric text; Double.valueOf throws NumberFormatException on anything
        // else, such as a blank value.
        senderFileSize.setText(StrUtils.getFormatSize(Double.valueOf(StrUtils.o2s(message.getContent().get("fileSize")))));

        //设置文件图标
        int fileType = TextUtil.getAttachIconBySuffix(senderFileNameStr);
        ImageView file_icon = (ImageView)getView(R.id.file_icon_img);
        // The icon is the drawable resource id that TextUtil.getAttachIconBySuffix picks from the
        // file name's extension.
        file_icon.setImageResource(fileType);

        //设置头像
        String senderImg;
        // Without a contact the avatar URL is empty, so only the default placeholder shows.
        if(getContact() != null){
            senderImg = getContact().getEmp_head_img();
        }else{
            senderImg = "";
        }
        ImageView headImgView = (ImageView) getView(R.id.img_con_right);
        // Sex code "2" selects the female default; every other case uses the male one.
        if(getContact() != null && "2".equals( getContact().getEmp_sex())){
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_woman,senderImg,headImgView);
        }else {
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_man,senderImg,headImgView);
        }

        headImgView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Always targets contact detail with the sender id, without the session lookup the
                // incoming cells do.
                Intent intent = new Intent();
                intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                intent.putExtra("userId", message.getSenderId());
                mContext.startActivity(intent);
            }
        });

        //设置状态
        setVisibleOrIn(R.id.img_icon_right_send_flag, "msg_send_state_fail".equals(message.getSendState()));
        // Each indicator is visible only in its own state: the failure flag above for
        // "msg_send_state_fail" and this progress bar for "msg_send_state_ing".
        setVisibleOrIn(R.id.message_sender_state_bar, "msg_send_state_ing".equals(message.getSendState()));
    }
}
