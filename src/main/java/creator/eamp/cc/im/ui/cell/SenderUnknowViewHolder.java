/*
 * Binds a sent message of any type that has no dedicated cell. Only the avatar is set; no content
 * and no send-state indicators are shown. The avatar uses the current contact's image with a
 * sex-based placeholder and, when a contact exists, opens the contact detail activity for the
 * sender on tap.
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

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

/**
 * 其他类型的消息
 */
public class SenderUnknowViewHolder extends ViewHolder {

    public SenderUnknowViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public static SenderUnknowViewHolder createViewHolder(Context context,
                                                          ViewGroup parent, int layoutRes) {
        View convertView = LayoutInflater.from(context).inflate(layoutRes,
                parent, false);
        SenderUnknowViewHolder holder = new SenderUnknowViewHolder(context,
                convertView);
        return holder;
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        setHeadName();
    }

    /*
        这里设置头像
    */
    private void setHeadName() {
        // Stays empty when getContact() returns null, so only the placeholder argument carries an
        // image.
        String avatar_url = "";//当前用户头像
        if (getContact() != null) {
            avatar_url = getContact().getEmp_head_img();
        }
        final ImageView img_http = (ImageView) getView(R.id.img_con_right);

        // Only the sex value "2" selects the woman placeholder; a null contact or any other value
        // uses the man placeholder.
        if (getContact() != null &&
                ("2".equals(getContact().getEmp_sex()))) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, avatar_url, img_http);
        }else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, avatar_url, img_http);
        }

        // The listener is installed only when a contact exists; otherwise this method leaves the
        // icon's existing listener unchanged.
        if(getContact()!=null){
            img_http.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext,IMConfig.ContactDetialActivity);
                    // This reads the holder's message field at click time, so it gives the sender
                    // of the message currently bound.
                    intent.putExtra("userId", message.getSenderId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
