/*
 * Extends the shared BaseViewHolder with per-row chat state that the click callbacks read back.
 * The message, sender contact, owner id and read flag are plain fields set by the adapter during
 * binding. The long-press and checkbox listeners read message and contact when the event fires,
 * not when they are attached. The visibility helpers skip ids the row layout lacks, so one holder
 * type can serve layouts with different child views.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.utils.DateUtil;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.moudle.Message;

import java.util.Map;

/**
 * 聊天消息行的基类：在通用行的基础上记住本行的消息、发送人、群主 id 和已读标记。
 */
public class ViewHolder extends BaseViewHolder {
    protected Message message;
    protected String masterId;
    private Contact contact;
    private boolean read;
    /**
     * Public so the adapter can attach its child-click callback directly.
     */
    public MessageChatAdapter.OnChildClickListener mOnChildClickListener;

    public ViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * 记住本行的消息，并在行顶的时间条（行内有时）写上消息时间；时间条是否显示由适配器按与上一条的间隔决定。
     */
    public void setMessage(Message message) {
        this.message = message;
        View time = getView(creator.eamp.cc.im.R.id.message_timestmap_top);
        // If the row has no TextView at that id, or the message has no update time, the label is
        // left as it was, which can keep text from a recycled row.
        if (time instanceof TextView && message != null && message.getUpdate_time() != null) {
            ((TextView) time).setText(DateUtil.getMessageTimestamp(mContext, message.getUpdate_time().getTime()));
        }
    }

    public Message getMessage() {
        return message;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    public void setTextColor(int viewId, int color) {
        // Unlike the visibility helpers, this casts with no check and expects a TextView at
        // viewId.
        TextView tv = (TextView) getView(viewId);
        tv.setTextColor(color);
    }

    /**
     * true 隐藏（GONE），false 显示。行内没有该控件时不做处理。
     */
    public void setGoneOrVi(int viewId, boolean gone) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * true 显示，false 占位隐藏（INVISIBLE）。
     */
    public void setVisibleOrIn(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 长按头像时回调本行的发送人和消息；自己发的行没有左侧头像，不设置。
     */
    public void setHeadImageLongClickListener(int viewId, final OnHeadImageLongClikcListener listener) {
        View view = getView(viewId);
        if (view == null) {
            return;
        }
        // The callback reads the contact and message fields when the press happens, so a recycled
        // holder reports the row it now shows.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.OnLongClick(contact, message);
                }
                // The long press is always consumed, even with a null listener, so no click
                // follows it.
                return true;
            }
        });
    }

    public void setCheckVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 多选框的勾选状态取自 checklist（按消息 id），点击时把新状态交给 listener。
     */
    public void setCheckBoxClickListener(int viewId, Map<String, Boolean> checklist, final OnCheckBoxListener listener) {
        final View view = getView(viewId);
        if (!(view instanceof CheckBox)) {
            return;
        }
        // Must run after setMessage for this row; a missing map, message or map entry leaves the
        // box unchecked.
        Boolean checked = message == null || checklist == null ? null : checklist.get(message.getId());
        ((CheckBox) view).setChecked(checked != null && checked);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && message != null) {
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // gives the new state.
                    listener.OnCheckClick(((CheckBox) view).isChecked(), message);
                }
            }
        });
    }

    public interface OnHeadImageLongClikcListener {
        void OnLongClick(Contact contact, Message message);
    }

    public interface OnCheckBoxListener {
        void OnCheckClick(boolean checked, Message message);
    }
}
