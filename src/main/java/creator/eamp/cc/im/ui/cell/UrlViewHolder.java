/*
 * Binds a link-card message. The title from the content map goes to the title view through
 * TextUtil.generIcon, and the content's icon is loaded into the card image, with a fixed default
 * logo URL used when no usable icon is given. The sender's name, avatar and group-master badge are
 * then filled as in the text row, including the appended org list. setMessage must call super
 * first, because both the card fields and setHeadName read the stored message.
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
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.dbhelper.SessionDaoHelper;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.utils.TextUtil;

public class UrlViewHolder extends ViewHolder {

    public UrlViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
    /**
     * attachToRoot is false, so root only supplies layout params and the inflated view is returned
     * unattached.
     */
    public static UrlViewHolder createViewHolder(Context context, ViewGroup root, int id) {
        View itemView = LayoutInflater.from(context).inflate(id, root, false);
        UrlViewHolder holder = new UrlViewHolder(context, itemView);
        return holder;
    }

    @Override
    public void setMessage(Message message) {

        super.setMessage(message);
        ((TextView) getView(R.id.message_text_title)).setText(TextUtil.generIcon(mContext, StrUtils.o2s(message.getContent().get("title")),0.5));
        ImageView view = (ImageView) getView(R.id.url_icon_img);
        // The default logo is used when icon is empty or equals "icon_copy". For example, content
        // with icon "icon_copy" shows the default logo rather than trying to load "icon_copy".
        if(!TextUtils.isEmpty((StrUtils.o2s(message.getContent().get("icon")))) && !"icon_copy".equals(StrUtils.o2s(message.getContent().get("icon")))){
            GlideUtil.getInstance().loadImage(mContext, StrUtils.o2s(message.getContent().get("icon")), view);
        }else{
            GlideUtil.getInstance().loadImage(mContext, "http://cdn.example/images/logo.jpg", view);
        }
        setHeadName();

    }

    /**
     * Name and avatar come from the contact, and otherwise from the public account with the sender
     * id. If neither is found, both stay empty strings. The name label's visibility follows
     * whether the session type is "p2p".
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
        // The org list is appended with no separator, so name "name" and org "org" display as
        // "nameorg".
        if (getContact() != null && getContact().getValue("orgNameList") != null && !TextUtils.isEmpty(getContact().getValue("orgNameList").toString())) {
            name = name + getContact().getValue("orgNameList").toString();
        }
        setText(R.id.text_icon_left_name, name);
        ImageView msg_icon = (ImageView) getView(R.id.msg_img_icon_left);
        // Only a contact whose emp_sex is "2" gets the woman default drawable; public accounts and
        // all others get the man drawable.
        if (getContact() != null && "2".equals(getContact().getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, headImg, msg_icon);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, headImg, msg_icon);
        }
        // The listener is set for every sender. At click time it re-reads the session and returns
        // early if the message, its session id or the session row is missing. Notification
        // sessions open the public session activity; others open contact detail with the sender's
        // userId.
        msg_icon.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                if (UrlViewHolder.this.message == null || StrUtils.isBlank(UrlViewHolder.this.message.getSessionId()))
                    return;
                MessageSession session = SessionDaoHelper.querySessionById(UrlViewHolder.this.message.getSessionId());
                if (session == null)
                    return;
                Intent intent = new Intent();
                if ("notification".equals(session.getSessionType())) {
                    intent.putExtra("sessionId", UrlViewHolder.this.message.getSessionId());
                    intent.setClassName(mContext, IMConfig.SessionPubActivity);
                } else {
                    intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                    intent.putExtra("userId", UrlViewHolder.this.message.getSenderId());
                }
                mContext.startActivity(intent);
            }
        });
    }
}
