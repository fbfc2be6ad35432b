/*
 * Binds an incoming location-share message. The address from the message content is shown as text,
 * and the sender's name, group-master badge and avatar are filled in the same way as the picture
 * cell. The address passes through TextUtil.generIcon before display. setHeadName looks the sender
 * up as a contact, then as a public account. It always wires the avatar, so a tap opens either the
 * public session screen or the sender's contact detail, depending on the stored session type.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.utils.TextUtil;

/**
 * 位置分享
 */
public class PositionViewHolder extends ViewHolder {

    public PositionViewHolder(Context context, View convertView){
        super(context, convertView);
    }

    /**
     * 根据ViewType创建不同的ViewHolder Layout
     * @param context
     * @param parent
     * @param resource
     * @return
     */
    public static PositionViewHolder createViewHolder(Context context, ViewGroup parent, int resource){
        // Inflated against parent without attaching, so the list decides where the row goes.
        View itemView = LayoutInflater.from(context).inflate(resource,parent,false);
        PositionViewHolder positionViewHolder = new PositionViewHolder(context,itemView);
        return positionViewHolder;
    }

    /**
     * 渲染内容至各个控件
     * @param message
     */
    @Override
    public void setMessage(Message message){
        super.setMessage(message);

        TextView text = (TextView)getView(R.id.message_text_left);
        // The "address" entry of the content map is turned into a string by StrUtils.o2s and
        // handed to TextUtil.generIcon together with mContext and 0.5; the returned CharSequence
        // is what the row shows.
        String locStr = StrUtils.o2s(message.getContent().get("address"));
        CharSequence cs = TextUtil.generIcon(mContext,locStr,0.5);
        text.setText(cs);

        // Runs last so the header reflects the message just stored by super.setMessage.
        setHeadName();
    }

    private void setHeadName() {
        // Passing true hides the name line in one-to-one sessions; group sessions show who sent
        // the location.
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
            // A sender with no contact record is looked up as a public account; with neither, the
            // name is empty and the avatar loads from an empty URL onto its placeholder.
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
        // The master badge appears only when masterId matches the sender id.
        if(masterId != null && masterId.equals(message.getSenderId())){
            setGoneOrVi(R.id.groupmaster, false);
        }else{
            setGoneOrVi(R.id.groupmaster, true);
        }

        // When the contact carries an organisation list, it is appended to the displayed name
        // without any separator.
        if(getContact() != null && getContact().getValue("orgNameList") != null  && !TextUtils.isEmpty(getContact().getValue("orgNameList").toString())){
            contactname += getContact().getValue("orgNameList").toString();
        }
        setText(R.id.text_icon_left_name, contactname);
        ImageView headImgView = (ImageView) getView(R.id.msg_img_icon_left);
        if(getContact() != null && "2".equals( getContact().getEmp_sex())){
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_woman,emp_head_img,headImgView);
        }else {
            GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_man,emp_head_img,headImgView);
        }
        // Unlike the picture cell, the listener is attached even for public-account senders. Each
        // tap re-reads the session, and a blank session id or a session missing from the database
        // makes the tap do nothing.
        headImgView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if(PositionViewHolder.this.message != null && !StrUtils.isBlank(PositionViewHolder.this.message.getSessionId())){
                    MessageSession session = SessionDaoHelper.querySessionById(PositionViewHolder.this.message.getSessionId());
                    if(session == null) {
                        return ;
                    }
                    Intent intent = new Intent();
                    // Notification sessions go to the public session screen keyed by session id;
                    // any other type goes to contact detail keyed by sender id.
                    if("notification".equals(session.getSessionType())){
                        intent.putExtra("sessionId", message.getSessionId());
                        intent.setClassName(mContext, IMConfig.SessionPubActivity);
                    }else {
                        intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                        intent.putExtra("userId",PositionViewHolder.this.message.getSenderId());
                    }
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
