/*
 * Binds a notice message row. The header names the publishing contact, the body shows the notice
 * text, and two indicators follow the message's send state. Two click targets open separate
 * screens, both keyed by the message's "noticeId" value: a read-state link and the whole row,
 * which opens the notice detail. Every later step reads this.message and getContact, so
 * super.setMessage runs first.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.controller.NoticeDetailActivity;
import creator.eamp.cc.im.ui.controller.NoticeReadStateActivity;

import java.util.Date;

/**
 * 通知发布
 */

public class NoticeViewHolder extends ViewHolder {

    public NoticeViewHolder(Context context, View convertView){
        super(context, convertView);
    }

    /**
     * 根据ViewType创建不同的ViewHolder Layout
     * @param context
     * @param parent
     * @param resource
     * @return
     */
    public static NoticeViewHolder createViewHolder(Context context, ViewGroup parent, int resource){
        View itemView = LayoutInflater.from(context).inflate(resource,parent,false);
        NoticeViewHolder noticeViewHolder = new NoticeViewHolder(context,itemView);
        return noticeViewHolder;
    }

    /**
     * 渲染内容至各个控件
     * @param message
     */
    @Override
    public void setMessage(Message message){
        super.setMessage(message);
        // Called after super.setMessage so getContact reflects the new message's sender.
        setPublisher();
        String text0 = StrUtils.o2s(this.message.getValue("text"));
        setText(R.id.message_content,text0);

        // Both calls pass true when the send state differs from the named state, tying the failure
        // flag to "msg_send_state_fail" and the progress bar to "msg_send_state_ing".
        setGoneOrVi(R.id.img_icon_right_send_flag, !"msg_send_state_fail".equals(this.message.getSendState()));
        setGoneOrVi(R.id.message_sender_state_bar, !"msg_send_state_ing".equals(this.message.getSendState()));

        TextView message_unReader = (TextView)getView(R.id.message_unReader);
        message_unReader.setText("查看阅读情况");
        message_unReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NoticeReadStateActivity.class);
                String noticeId = StrUtils.o2s(NoticeViewHolder.this.message.getValue("noticeId"));
                intent.putExtra("noticeId",noticeId);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // The row listener is attached only when the holder has a convert view.
        if(mConvertView != null){
            getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String senderId = NoticeViewHolder.this.message.getSenderId();
                    // The detail screen needs an author name, so a click does nothing when the
                    // sender id has no local contact record.
                    Contact contact = ContactDaoHelper.queryContactById(senderId);
                    NoticeViewHolder.this.message.getSession();
                    if (contact != null) {
                        String data = StrUtils.o2s(NoticeViewHolder.this.message.getValue("text"));
                        Date date = NoticeViewHolder.this.message.getUpdate_time();
                        Intent intent = new Intent();
                        intent.putExtra("detail",data);
                        // The update time travels as a Date extra, which Intent stores as a
                        // Serializable.
                        intent.putExtra("time",date);
                        intent.putExtra("author",contact.getName());
                        String noticeId = StrUtils.o2s(NoticeViewHolder.this.message.getValue("noticeId"));
                        intent.putExtra("noticeId",noticeId);
                        intent.setClass(mContext, NoticeDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 设置发布人标题
     */
    private void setPublisher(){
        // Falls back to a plain "通知" header when the sender has no contact, so the title never
        // shows an empty name.
        if(getContact() !=  null){
            setText(R.id.message_sender, getContact().getName() + "发布了一个通知");
        }else{
            setText(R.id.message_sender, "通知");
        }
    }
}
