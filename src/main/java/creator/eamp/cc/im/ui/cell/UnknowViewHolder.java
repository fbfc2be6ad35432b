/*
 * Binds a message of a type that has no dedicated row, filling only the sender's name, avatar and
 * group-master badge. No message content is shown. setMessage stores the message through super
 * before setHeadName reads it. Unlike the text row, the org list is not appended to the name, and
 * the avatar click is wired only for contacts.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

public class UnknowViewHolder extends ViewHolder {

    public UnknowViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * attachToRoot is false, so root only supplies layout params and the inflated view is returned
     * unattached.
     */
    public static UnknowViewHolder createViewHolder(Context context, ViewGroup root, int id) {
        View itemView = LayoutInflater.from(context).inflate(id, root, false);
        UnknowViewHolder holder = new UnknowViewHolder(context, itemView);
        return holder;
    }


    @Override
    public void setMessage(Message message) {
        // This must run before setHeadName, which reads this.message and its session.
        super.setMessage(message);
        setHeadName();
    }

    /**
     * Name and avatar come from the contact, and otherwise from the public account with the sender
     * id. If neither exists, both stay empty strings and the man default drawable is used.
     */
    private void setHeadName() {
        setGoneOrVi(R.id.text_icon_left_name, this.message.getSession().getSessionType().equals("p2p"));
        String name = "";
        String headImg = "";
        if (getContact() != null) {
            name = getContact().getName();
            headImg = getContact().getHeadImg();
        } else {// sender is not a contact: fall back to the public account
            PublicAccount pub1 = PublicAccountHelper.getPublicById(this.message.getSenderId());
            if (pub1 != null) {
                name = pub1.getAppName();
                headImg = pub1.getHeadImg();
            } else {
                PublicAccount pub = PublicAccountHelper.getPublicById(this.message.getSenderId());
                if (pub != null) {
                    name = pub.getAppName();
                    headImg = pub.getHeadImg();
                }
            }
        }
        // The groupmaster view's visibility depends on whether the sender equals masterId; a null
        // masterId takes the else branch.
        if (masterId != null && masterId.equals(this.message.getSenderId())) {
            setGoneOrVi(R.id.groupmaster, false);
        } else {
            setGoneOrVi(R.id.groupmaster, true);
        }
        setText(R.id.text_icon_left_name, name);
        ImageView msg_icon = (ImageView) getView(R.id.msg_img_icon_left);
        // Only a contact whose emp_sex is "2" gets the woman default drawable; any other sender,
        // including a public account, gets the man drawable.
        if (getContact() != null && "2".equals(getContact().getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, headImg, msg_icon);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, headImg, msg_icon);
        }
        // The avatar click listener is attached only when the sender is a contact, so
        // public-account senders get no click listener from this call.
        if (getContact() != null) {
            msg_icon.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View view) {
                    // The click does nothing when the message or its session id is blank, or when
                    // no session row exists for that id.
                    if (UnknowViewHolder.this.message == null || StrUtils.isBlank(UnknowViewHolder.this.message.getSessionId()))
                        return;
                    MessageSession session = SessionDaoHelper.querySessionById(UnknowViewHolder.this.message.getSessionId());
                    if (session == null)
                        return;
                    Intent intent = new Intent();
                    // Notification sessions open the public session activity with sessionId. Every
                    // other session type opens contact detail with the sender's userId.
                    if ("notification".equals(session.getSessionType())) {
                        intent.putExtra("sessionId", UnknowViewHolder.this.message.getSessionId());
                        intent.setClassName(mContext, IMConfig.SessionPubActivity);
                    } else {
                        intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                        intent.putExtra("userId", UnknowViewHolder.this.message.getSenderId());
                    }
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
