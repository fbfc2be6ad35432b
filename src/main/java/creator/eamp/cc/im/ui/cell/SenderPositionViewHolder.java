/*
 * Binds a sent location message. It shows the content's address as display text built by
 * TextUtil.generIcon and switches the failure flag and sending bar from the send state. It also
 * loads the current contact's avatar with a sex-based placeholder, and a tap on the avatar starts
 * the contact detail activity named in IMConfig with the sender id.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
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
 * 发送的位置
 */
public class SenderPositionViewHolder extends ViewHolder {
    public SenderPositionViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public static SenderPositionViewHolder createViewHolder(Context context, ViewGroup parent, int layoutRes) {
        View convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        SenderPositionViewHolder holder = new SenderPositionViewHolder(context, convertView);
        return holder;
    }

    @Override
    public void setMessage(final Message message) {
        super.setMessage(message);
        TextView name_tv = (TextView) getView(R.id.message_content_right);
        name_tv.setText(TextUtil.generIcon(mContext, StrUtils.o2s(message.getContent().get("address")), 1 * 0.5));
        // These are exact string matches: only "msg_send_state_fail" raises the failure flag and
        // only "msg_send_state_ing" the sending bar; any other value passes false to both.
        setVisibleOrIn(R.id.img_icon_right_send_flag, "msg_send_state_fail".equals(message.getSendState()));
        setVisibleOrIn(R.id.message_sender_state_bar, "msg_send_state_ing".equals(message.getSendState()));

        // 这里设置头像
        String avatar_url = "";//当前用户头像
        if (getContact() != null) {
            avatar_url = getContact().getEmp_head_img();
        }

        final ImageView img_http = (ImageView) getView(R.id.img_con_right);

        // Only the sex value "2" selects the woman placeholder; a null contact leaves avatar_url
        // empty and falls to the man placeholder.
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
                // This uses the final parameter captured at bind time. Each bind installs a new
                // listener, which replaces the one set for the message this recycled view showed
                // before.
                intent.putExtra("userId",message.getSenderId());
                mContext.startActivity(intent);
            }
        });
    }
}
