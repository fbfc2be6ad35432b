/*
 * Binds MessageSession items to RecyclerView rows and forwards row clicks and long presses to one
 * listener. The data list is held by reference, and the setDatas methods swap it without
 * notifying, so the caller must call a notify method afterwards. Each bind reads the session's
 * mySessionSetting map for the pinned and do-not-disturb flags, which choose the row background
 * and whether unread messages show as a count or a dot. The nested DividerItemDecoration draws a
 * drawable between adjacent rows and reserves matching space after each row.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.MessageSession;

import java.util.List;
import java.util.Map;

/**
 * 会话列表适配器：头像、标题、最后一条消息、时间、未读数。首页模式（isHome）下置顶会话带底色。
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionHolder> {

    private Context mContext;
    private List<MessageSession> mDatas;
    /**
     * When true, pinned sessions get the grey background; when false, every row is white.
     */
    private boolean isHome;
    /**
     * May be null; clicks are then ignored and long presses are not consumed.
     */
    private OnItemClickListener mOnItemClickListener;

    public SessionAdapter(Context context) {
        this(context, false);
    }

    public SessionAdapter(Context context, boolean isHome) {
        this.mContext = context;
        this.isHome = isHome;
    }

    /**
     * 只替换数据，由调用方刷新列表
     */
    public void setDatas(List<MessageSession> datas) {
        this.mDatas = datas;
    }

    /**
     * @param isHome true 表示显示的是完整的会话列表（不是搜索结果）
     */
    public void setDatas(List<MessageSession> datas, boolean isHome) {
        this.mDatas = datas;
        this.isHome = isHome;
    }

    public List<MessageSession> getDatas() {
        return mDatas;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    public void setOnClickItemListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.im_item_session, parent, false);
        final SessionHolder holder = new SessionHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens, so it stays correct after
                    // inserts or moves; it can be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    return mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so other handlers can still
                // act on it.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SessionHolder holder, int position) {
        MessageSession session = mDatas.get(position);
        Map setting = (Map) session.getContent().get("mySessionSetting");
        // A missing settings map leaves both flags false, so the row shows a normal badge on a
        // white background.
        boolean isTop = setting != null && "true".equals(StrUtils.o2s(setting.get("isTop")));
        boolean noDisturb = setting != null && "true".equals(StrUtils.o2s(setting.get("isNodisturb")));

        holder.title.setText(StrUtils.o2s(session.getTitle()));
        String content = StrUtils.o2s(session.getSubContent());
        // In group chats the last sender's name is put in front, for example "Li：hi", unless the
        // preview is a draft starting with [草稿].
        if (MessageSession.SESSION_TYPE_P2G.equals(session.getSessionType())
                && !StrUtils.isBlank(session.getLastMessageSendUserName()) && !content.startsWith("[草稿]")) {
            content = session.getLastMessageSendUserName() + "：" + content;
        }
        holder.content.setText(content);
        // A null update time gives an empty time label.
        holder.time.setText(session.getUpdate_time() == null ? "" : DateUtil.getMessageTimestamp(mContext, session.getUpdate_time().getTime()));

        int badge = session.getBadgeNumber();
        // The number is shown only when the count is positive and do-not-disturb is off.
        holder.badge.setVisibility(badge > 0 && !noDisturb ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped: 120 shows "99+". The text is set even while the badge is
        // hidden.
        holder.badge.setText(badge > 99 ? "99+" : String.valueOf(badge));
        // 免打扰的会话只显示红点
        holder.dot.setVisibility(badge > 0 && noDisturb ? View.VISIBLE : View.GONE);

        int placeholder;
        // The placeholder depends on session type (group or chat room, notification, otherwise a
        // single contact) and is also passed to the image loader for remote pictures.
        if (MessageSession.SESSION_TYPE_P2G.equals(session.getSessionType()) || MessageSession.SESSION_TYPE_CHAT_ROOM.equals(session.getSessionType())) {
            placeholder = R.drawable.groupchatdef;
        } else if (MessageSession.SESSION_TYPE_NOTIFICATION.equals(session.getSessionType())) {
            placeholder = R.drawable.icon_default_work;
        } else {
            placeholder = R.drawable.default_contact_man;
        }
        if (StrUtils.isBlank(session.getSessionPic())) {
            holder.icon.setImageResource(placeholder);
        } else {
            GlideUtil.getInstance().loadImage(mContext, placeholder, session.getSessionPic(), holder.icon);
        }
        // Every bind sets the color, so a recycled row never keeps a pinned row's background.
        holder.itemView.setBackgroundColor(isHome && isTop ? Color.parseColor("#F2F3F5") : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree.
     */
    static class SessionHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        TextView time;
        TextView badge;
        View dot;

        SessionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_session_icon);
            title = itemView.findViewById(R.id.im_session_title);
            content = itemView.findViewById(R.id.im_session_content);
            time = itemView.findViewById(R.id.im_session_time);
            badge = itemView.findViewById(R.id.im_session_badge);
            dot = itemView.findViewById(R.id.im_session_dot);
        }
    }

    /**
     * Positions are adapter positions read when the event fires.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * 列表分割线：用 drawableId 指定的图形在相邻两项之间画线，orientation 取 LinearLayoutManager 的方向值。
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Drawable mDivider;
        private final int mOrientation;

        public DividerItemDecoration(Context context, int orientation, int drawableId) {
            // Loaded once; its intrinsic height (vertical) or intrinsic width (horizontal) sets
            // the line thickness.
            mDivider = ContextCompat.getDrawable(context, drawableId);
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // The loop stops one short of the last visible child, so no line follows it, and
                // with zero or one child nothing is drawn.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The line starts below the child's bottom margin: a child ending at 200 with
                    // margin 4 and a 1px drawable gets a line from 204 to 205.
                    int top = child.getBottom() + params.bottomMargin;
                    mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                    mDivider.draw(c);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Same rule sideways: the line starts after the child's right edge and right
                    // margin and is as wide as the drawable.
                    int left = child.getRight() + params.rightMargin;
                    mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
                    mDivider.draw(c);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Space is reserved after every item, including the last, so the lines drawn in
                // onDraw do not overlap the next row.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }
}
