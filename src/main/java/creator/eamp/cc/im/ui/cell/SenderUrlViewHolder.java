/*
 * Binds a sent link card. The content's title, passed through TextUtil.generIcon, goes into the
 * title view, and the current contact's avatar goes into the right-side icon with a sex-based
 * placeholder. The send state drives the failure flag and sending bar. The card icon comes from
 * the content's icon value, or from a fixed default image when that value is empty or "icon_copy".
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.utils.TextUtil;

public class SenderUrlViewHolder extends ViewHolder {

    public SenderUrlViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public static SenderUrlViewHolder createViewHolder(Context context, ViewGroup parent, int layoutRes) {
        View convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        SenderUrlViewHolder holder = new SenderUrlViewHolder(context, convertView);
        return holder;
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        //添加表情处理
        TextView tv = (TextView) getView(R.id.message_text_title);
        tv.setText(TextUtil.generIcon(mContext, StrUtils.o2s(message.getContent().get("title")), 1 * 0.5));

        /*
         * 这里设置头像
         */
        String avatar_url = "";//当前用户头像
        if (getContact() != null) {
            avatar_url = getContact().getEmp_head_img();
        }
        final ImageView img_http = (ImageView) getView(R.id.img_con_right);

        // Only the sex value "2" selects the woman placeholder; a null contact leaves the URL
        // empty and falls to the man placeholder.
        if (getContact() != null &&
                ("2".equals(getContact().getEmp_sex()))) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, avatar_url, img_http);
        }else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, avatar_url, img_http);
        }

        // These are exact string matches: only "msg_send_state_fail" raises the failure flag and
        // only "msg_send_state_ing" the sending bar; any other value passes false to both.
        setVisibleOrIn(R.id.img_icon_right_send_flag, "msg_send_state_fail".equals(message.getSendState()));
        setVisibleOrIn(R.id.message_sender_state_bar, "msg_send_state_ing".equals(message.getSendState()));

        //添加图标处理
        ImageView iconimg = (ImageView) getView(R.id.url_icon_img);
        // The icon value is converted with StrUtils.o2s for each test. An empty result or the
        // marker "icon_copy" sends the card to the default image, and any other value is loaded as
        // the icon address.
        if (!TextUtils.isEmpty(StrUtils.o2s(message.getContent().get("icon"))) && !"icon_copy".equals(StrUtils.o2s(message.getContent().get("icon")))) {
            GlideUtil.getInstance().loadImage(mContext, StrUtils.o2s(message.getContent().get("icon")), iconimg);
        } else {
            // The fallback is one fixed network image, so every card without its own icon shows
            // the same picture.
            GlideUtil.getInstance().loadImage(mContext, "http://cdn.example/app/images/logo.jpg", iconimg);
        }
    }
}
