/*
 * Shows a chat conversation in a RecyclerView by turning each Message into one of many row kinds.
 * getItemViewType picks a kind from the message type string and from whether the sender is the
 * logged-in user. onCreateViewHolder maps that kind to a holder class and layout, and
 * onBindViewHolder casts the holder back by the same kind and fills it. The three methods share
 * the kind constants, so a change to one mapping must be mirrored in the other two or a cast fails
 * at bind time. Caller-supplied state (message list, member contacts, master id, listeners, check
 * mode) is read afresh on every bind.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.asyncItemLoader.UrltxtParseLoader;
import creator.eamp.cc.im.ui.cell.AnnunciateViewHoler;
import creator.eamp.cc.im.ui.cell.ApplyMessageViewHolder;
import creator.eamp.cc.im.ui.cell.FileViewHolder;
import creator.eamp.cc.im.ui.cell.FriendRequestViewHoler;
import creator.eamp.cc.im.ui.cell.MultiMediaViewHolder;
import creator.eamp.cc.im.ui.cell.NoticeViewHolder;
import creator.eamp.cc.im.ui.cell.PictureViewHolder;
import creator.eamp.cc.im.ui.cell.PositionViewHolder;
import creator.eamp.cc.im.ui.cell.SenderFileViewHolder;
import creator.eamp.cc.im.ui.cell.SenderPictureViewHolder;
import creator.eamp.cc.im.ui.cell.SenderPositionViewHolder;
import creator.eamp.cc.im.ui.cell.SenderSoundViewHolder;
import creator.eamp.cc.im.ui.cell.SenderTextViewHolder;
import creator.eamp.cc.im.ui.cell.SenderUnknowViewHolder;
import creator.eamp.cc.im.ui.cell.SenderUrlViewHolder;
import creator.eamp.cc.im.ui.cell.SenderVideoViewHolder;
import creator.eamp.cc.im.ui.cell.SignInViewHolder;
import creator.eamp.cc.im.ui.cell.SingleMediaViewHolder;
import creator.eamp.cc.im.ui.cell.SoundViewHolder;
import creator.eamp.cc.im.ui.cell.SystemTextHolder;
import creator.eamp.cc.im.ui.cell.TextViewHolder;
import creator.eamp.cc.im.ui.cell.UnknowViewHolder;
import creator.eamp.cc.im.ui.cell.UrlViewHolder;
import creator.eamp.cc.im.ui.cell.VideoViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息适配器
 */
public class MessageChatAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Backing message list, held by reference as given to setList; while it is null getItemCount
     * reports zero rows, so the other methods that read it are not reached.
     */
    private List<Message> mDatas;
    /**
     * When true each bound row shows its check box; it is read only at bind time, so rows already
     * on screen change only after they are rebound.
     */
    public boolean checkisVisible;
    private OnChildClickListener mOnChildClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Handed to every holder on each bind; the adapter itself does nothing else with it.
     */
    private String masterId;
    /**
     * Sender id to Contact, used to attach the sender's contact to each row on bind; a null map
     * skips that step entirely.
     */
    private Map<String, Contact> members;
    /**
     * One parser shared by every text row, sent and received, and passed to the holder together
     * with the row position.
     */
    private UrltxtParseLoader urltxtParseLoader = new UrltxtParseLoader();
    /**
     * Row kind codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder; incoming and own-message variants of a type use different codes.
     */
    private final int ITEM_MSG_TYPE_TEXT = 1;
    private final int ITEM_MSG_TYPE_AUDIO = 2;
    private final int ITEM_MSG_TYPE_PICTURE = 3;
    private final int ITEM_MSG_TYPE_VIDEO = 8;
    private final int ITEM_MSG_TYPE_SINGLE_TEXT = 4;
    private final int ITEM_MSG_TYPE_MULTI_TEXT = 5;
    private final int ITEM_MSG_TYPE_SIGN_IN = 6;
    private final int ITEM_MSG_TYPE_NOTICE = 7;
    private final int ITEM_MSG_TYPE_POSITION = 15;
    private final int ITEM_MSG_TYPE_FILE = 17;
    private final int ITEM_MSG_TYPE_FRIENDQUEST = 19;
    private final int ITEM_MSG_TYPE_URL = 19;
    private final int ITEM_MSG_TYPE_EMOJI = 21;


    //发射者
    private final int ITEM_MSG_TYPE_TEXT_SENDER = 9;
    private final int ITEM_MSG_TYPE_AUDIO_SENDER = 10;
    private final int ITEM_MSG_TYPE_PICTURE_SENDER = 11;
    private final int ITEM_MSG_TYPE_VIDEO_SENDER = 14;
    private final int ITEM_MSG_TYPE_POSITION_SENDER = 16;
    private final int ITEM_MSG_TYPE_FILE_SENDER = 18;
    private final int ITEM_MSG_TYPE_URL_SENDER = 20;
    private final int ITEM_MSG_TYPE_EMOJI_SENDER = 22;


    /**
     * Announcement rows ignore the sender and share the notice layout but use their own holder.
     */
    private final int ITEM_MSG_TYPE_ANNUNCIATE = 12;//公告reminder
    private final int ITEM_MSG_TYPE_SYSTEM = 13;//系统

    /**
     * The incoming unknown kind is not named in onCreateViewHolder; it reaches UnknowViewHolder
     * through the final fallback.
     */
    private final int ITEM_MSG_TYPE_UNKNOW = 25;
    private final int ITEM_MSG_TYPE_UNKNOW_SENDER = 26;

    /**
     * Chosen for "card" messages and built as the apply-message holder.
     */
    private final int ITEM_MSG_TYPE_APPLY_MESSAGE = 27;
    /**
     * Chosen for "freindRequest" messages and built as the friend-request holder.
     */
    private final int ITEM_MSG_TYPE_CARD_MESSAGE = 28;

    protected Context mContext;
    /**
     * Message id to checked state, written by the row check box callback and handed to each holder
     * when its box is wired; entries are only added or overwritten here, never removed.
     */
    public Map<String, Boolean> checklist = new HashMap<String, Boolean>();

    /**
     * The context is kept for building rows and for reading the read-flag preferences on every
     * bind.
     */
    public MessageChatAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * Replaces the list reference only; no notify call is made here, so rows redraw only when the
     * caller triggers a refresh.
     */
    public void setList(List<Message> list) {
        mDatas = list;
    }

    public void setMembers(Map<String, Contact> members) {
        this.members = members;
    }

    public Map<String, Contact> getMembers() {
        return members;
    }

    /**
     * Text and "@" messages from the sender id "APP" become system rows. Most other types split
     * into an incoming and an own-message kind by comparing the sender id with DE.getUserId(). The
     * types mpnews, sign_in, notice, annunciate, card and freindRequest ignore the sender. Any
     * unlisted type, including a null type, falls to the unknown pair. The string comparisons are
     * exact and case-sensitive.
     */
    @Override
    public int getItemViewType(int position) {
        Message nowMessage = mDatas.get(position);
        String msgType = nowMessage.getMessageType();
        String userId = nowMessage.getSenderId();
        String currentUserId = DE.getUserId();
        // True when someone other than the current user sent the message; the sender id is
        // dereferenced here, so every message must carry one.
        Boolean isSendUserNot = !userId.equals(currentUserId);
        if ("text".equals(msgType) || "@".equals(msgType)) {
            if (nowMessage.getSenderId().equals("APP")) {
                return ITEM_MSG_TYPE_SYSTEM;
            } else {
                return isSendUserNot ? ITEM_MSG_TYPE_TEXT : ITEM_MSG_TYPE_TEXT_SENDER;
            }
        } else if ("url".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_URL : ITEM_MSG_TYPE_URL_SENDER;
        } else if ("emoji".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_EMOJI : ITEM_MSG_TYPE_EMOJI_SENDER;
        } else if ("mpnews".equals(msgType)) {
            long articleCount = 0;
            try {
                // articleCount is turned to text, parsed as a double and truncated, so "3" or
                // "3.0" gives 3 and a multi-article row, while "1" gives a single-article row; any
                // parse failure is caught and leaves the count at 0, which also gives a
                // single-article row.
                articleCount = (new Double(StrUtils.o2s(nowMessage.getValue("articleCount")))).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (articleCount > 1) {
                return ITEM_MSG_TYPE_MULTI_TEXT;
            } else {
                return ITEM_MSG_TYPE_SINGLE_TEXT;
            }
        } else if ("audio".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_AUDIO : ITEM_MSG_TYPE_AUDIO_SENDER;
        } else if ("file".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_FILE : ITEM_MSG_TYPE_FILE_SENDER;
        } else if ("picture".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_PICTURE : ITEM_MSG_TYPE_PICTURE_SENDER;
        } else if ("video".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_VIDEO : ITEM_MSG_TYPE_VIDEO_SENDER;
        } else if ("position".equals(msgType)) {
            return isSendUserNot ? ITEM_MSG_TYPE_POSITION : ITEM_MSG_TYPE_POSITION_SENDER;
        } else if ("sign_in".equals(msgType)) {
            return ITEM_MSG_TYPE_SIGN_IN;
        } else if ("notice".equals(msgType)) {
            return ITEM_MSG_TYPE_NOTICE;
        } else if ("annunciate".equals(msgType)) {
            return ITEM_MSG_TYPE_ANNUNCIATE;
        } else if ("card".equals(msgType)) {
            // The type strings here must match the incoming type exactly, including the spelling
            // "freindRequest", or the message drops to the unknown pair.
            return ITEM_MSG_TYPE_APPLY_MESSAGE;
        } else if ("freindRequest".equals(msgType)) {
            return ITEM_MSG_TYPE_CARD_MESSAGE;
        } else {
            return isSendUserNot ? ITEM_MSG_TYPE_UNKNOW : ITEM_MSG_TYPE_UNKNOW_SENDER;
        }
    }

    /**
     * Builds the holder for a row kind through one chained conditional. Picture and emoji share a
     * holder, as do their sender variants, and notice and annunciate use the same layout with
     * different holders. The incoming unknown kind and any kind not listed fall through to
     * UnknowViewHolder. This mirrors the cast chain in onBindViewHolder, whose final branch also
     * expects UnknowViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == ITEM_MSG_TYPE_TEXT ? TextViewHolder.createViewHolder(mContext,viewGroup,R.layout.item_message_com_text) :
                viewType == ITEM_MSG_TYPE_SYSTEM ? SystemTextHolder.createViewHolder(mContext,viewGroup, R.layout.item_message_system) :
                        (viewType == ITEM_MSG_TYPE_PICTURE || viewType == ITEM_MSG_TYPE_EMOJI) ? PictureViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_com_picture) :
                                viewType == ITEM_MSG_TYPE_AUDIO ? SoundViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_com_sound) :
                                        viewType == ITEM_MSG_TYPE_VIDEO ? VideoViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_com_video) :
                                                viewType == ITEM_MSG_TYPE_TEXT_SENDER ? SenderTextViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_com_text) :
                                                        (viewType == ITEM_MSG_TYPE_PICTURE_SENDER || viewType == ITEM_MSG_TYPE_EMOJI_SENDER) ? SenderPictureViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_com_picture) :
                                                                viewType == ITEM_MSG_TYPE_VIDEO_SENDER ? SenderVideoViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_com_video) :
                                                                        viewType == ITEM_MSG_TYPE_AUDIO_SENDER ? SenderSoundViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_com_sound) :
                                                                                viewType == ITEM_MSG_TYPE_SINGLE_TEXT ? SingleMediaViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_single_media) :
                                                                                        viewType == ITEM_MSG_TYPE_MULTI_TEXT ? MultiMediaViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_multi_media) :
                                                                                                viewType == ITEM_MSG_TYPE_SIGN_IN ? SignInViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_sign_in) :
                                                                                                        viewType == ITEM_MSG_TYPE_NOTICE ? NoticeViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_notice) :
                                                                                                                viewType == ITEM_MSG_TYPE_ANNUNCIATE ? AnnunciateViewHoler.createViewHolder(mContext, viewGroup,R.layout.item_message_notice) :
                                                                                                                        viewType == ITEM_MSG_TYPE_POSITION_SENDER ? SenderPositionViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_com_position) :
                                                                                                                                viewType == ITEM_MSG_TYPE_POSITION ? PositionViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_com_position) :
                                                                                                                                        viewType == ITEM_MSG_TYPE_URL_SENDER ? SenderUrlViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_url) :
                                                                                                                                                viewType == ITEM_MSG_TYPE_URL ? UrlViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_url) :
                                                                                                                                                        viewType == ITEM_MSG_TYPE_FILE ? FileViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_com_file) :
                                                                                                                                                                viewType == ITEM_MSG_TYPE_FILE_SENDER ? SenderFileViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_send_com_file) :
                                                                                                                                                                        viewType == ITEM_MSG_TYPE_UNKNOW_SENDER ? SenderUnknowViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_unknow_sender) :
                                                                                                                                                                                viewType == ITEM_MSG_TYPE_APPLY_MESSAGE ? ApplyMessageViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_apply_message2) : viewType == ITEM_MSG_TYPE_CARD_MESSAGE ? FriendRequestViewHoler.createViewHolder(mContext, viewGroup,R.layout.item_message_verify_friend)
                                                                                                                                                                                        : UnknowViewHolder.createViewHolder(mContext, viewGroup,R.layout.item_message_unknow);


    }

    /**
     * Fills a recycled holder in three stages. First comes shared state: master id, child
     * listener, message, sender contact, read flag and the timestamp header. Next the holder is
     * cast by row kind so its typed setMessage runs. Last the tap, long-press and check-box
     * listeners are wired. getItemViewType is recomputed for each branch test and gives the same
     * kind each time.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setMasterId(masterId);
        // Assigned on every bind, even when null, so a recycled holder always carries the
        // adapter's current child listener.
        holder.mOnChildClickListener = mOnChildClickListener;
        Message nowMessage = mDatas.get(position);
        // The previous message, left null for the first row, is used only for the time-gap check
        // below.
        Message beforMessage = null;
        if (position > 0)
            beforMessage = mDatas.get(position - 1);
        holder.setMessage(nowMessage);
        // A sender absent from the map passes a null contact to the holder.
        if (members != null)
            holder.setContact(members.get(nowMessage.getSenderId()));

        // The read-flag key is the current user id followed by the message id, so flags are kept
        // per user on one device; a key that was never stored reads as unread.
        String k = DE.getUserId() + nowMessage.getId();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NewsRead",
                Context.MODE_PRIVATE);
        boolean isRead = sharedPreferences.getBoolean(k, false);
        holder.setRead(isRead);

        // Passes true for the top timestamp view when this message comes less than 300 (in
        // getGap's units) after the previous one, and false for the first row. For example a gap
        // of 120 at position 5 gives true, and position 0 gives false. If either update time is
        // missing the gap is 0, which counts as close.
        holder.setGoneOrVi(R.id.message_timestmap_top, getGap(nowMessage, beforMessage) < 300 && position != 0);
        //消息渲染
        if (getItemViewType(position) == ITEM_MSG_TYPE_TEXT) {
            ((TextViewHolder) holder).setMessage(nowMessage, position, urltxtParseLoader);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_SYSTEM) {
            ((SystemTextHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_PICTURE || getItemViewType(position) == ITEM_MSG_TYPE_EMOJI) {
            ((PictureViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_AUDIO) {
            ((SoundViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_VIDEO) {
            ((VideoViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_TEXT_SENDER) {
            ((SenderTextViewHolder) holder).setMessage(nowMessage, position, urltxtParseLoader);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_PICTURE_SENDER || getItemViewType(position) == ITEM_MSG_TYPE_EMOJI_SENDER) {
            ((SenderPictureViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_VIDEO_SENDER) {
            ((SenderVideoViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_AUDIO_SENDER) {
            ((SenderSoundViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_SINGLE_TEXT) {
            ((SingleMediaViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_MULTI_TEXT) {
            ((MultiMediaViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_SIGN_IN) {
            ((SignInViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_NOTICE) {
            ((NoticeViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_ANNUNCIATE) {
            ((AnnunciateViewHoler) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_POSITION) {
            ((PositionViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_POSITION_SENDER) {
            ((SenderPositionViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_URL) {
            ((UrlViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_URL_SENDER) {
            ((SenderUrlViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_FILE) {
            ((FileViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_FILE_SENDER) {
            ((SenderFileViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_UNKNOW_SENDER) {
            ((SenderUnknowViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_APPLY_MESSAGE) {
            ((ApplyMessageViewHolder) holder).setMessage(nowMessage);
        } else if (getItemViewType(position) == ITEM_MSG_TYPE_CARD_MESSAGE) {
            ((FriendRequestViewHoler) holder).setMessage(nowMessage);
        } else {
            ((UnknowViewHolder) holder).setMessage(nowMessage);
        }

        //单击事件回调

        if (mOnItemClickListener != null && !(holder instanceof SoundViewHolder)) {

            // Incoming audio rows, excluded above, get no listeners here. The user's own audio
            // rows and notice rows keep their own tap handler and get only the long press.
            if (holder instanceof SenderSoundViewHolder || holder instanceof NoticeViewHolder){
                // Reports the position captured at bind time, so the row must be rebound after
                // inserts or removals for the reported index to match the list.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onItemLongClick(v, position);
                        // Returning true consumes the long press, so no ordinary click is
                        // delivered after it.
                        return true;
                    }
                });
            }else {

                // Taps go through OnClickAvoidForceListener, and its onClickAvoidForce callback
                // forwards the bound position to onItemClick.
                holder.itemView.setOnClickListener(new OnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View v) {
                        mOnItemClickListener.onItemClick(position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemClickListener.onItemLongClick(v, position);
                        return true;
                    }
                });

                // Long pressing the left avatar hands the row's contact to onHeadImgageLongClick.
                // The field is checked again because it is read when the press happens and may
                // have been replaced since this bind.
                holder.setHeadImageLongClickListener(R.id.msg_img_icon_left, new ViewHolder.OnHeadImageLongClikcListener() {
                    @Override
                    public void OnLongClick(Contact contact, Message message) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onHeadImgageLongClick(contact);
                        }
                    }
                });
            }

        }
        // The check box is shown or hidden and wired on every row, whether or not an item listener
        // is set.
        holder.setCheckVisible(R.id.check, checkisVisible);
        holder.setCheckBoxClickListener(R.id.check, checklist,
                new ViewHolder.OnCheckBoxListener() {
                    @Override
                    public void OnCheckClick(boolean flag, Message message) {
                        // Records the box state under the message id, so a selection follows its
                        // message rather than a row position through scrolling and recycling.
                        checklist.put(message.getId(), flag);
                    }
                });

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    /**
     * Rows bound while this is null get no tap or long-press handlers until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 计算两条消息更新时间的间隔
     * @param nowMessage nowMessage
     * @param before     before
     * @return int
     */
    private int getGap(Message nowMessage, Message before) {
        // Both dates are formatted to second precision and compared as strings by
        // DateUtil.getDiff, so milliseconds are dropped. If the previous message or either update
        // time is null, the gap stays 0.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int gap = 0;
        if (before != null && before.getUpdate_time() != null && nowMessage.getUpdate_time() != null && before != null) {
            Date d1 = before.getUpdate_time();
            String a = df.format(d1);
            Date d2 = nowMessage.getUpdate_time();
            String b = df.format(d2);
            // The previous message's time goes first and the current one second, and the result is
            // narrowed to int.
            gap = (int) DateUtil.getDiff(a, b);
        }
        return gap;
    }

    /**
     * Only stores the mode; visible rows pick it up when they are next bound.
     */
    public void setCheckVisible(boolean mode) {
        checkisVisible = mode;
    }

    /**
     * 子item事件监听
     *
     */
    public interface OnChildClickListener {
        /**
         *
         * @param map map
         * @param message message
         */
        void OnChildClick(Map<String, Object> map, Message message);
    }

    /**
     * item 点击事件监听
     */
    public interface OnItemClickListener {
        /**
         *  item 长按事件监听
         * @param view view
         * @param position   position
         * @return boolean
         */
        boolean onItemLongClick(View view, int position);//列表长按操作

        /**
         *  长按头像监听
         * @param member member
         * @return boolean
         */
        boolean onHeadImgageLongClick(Contact member);

        /**
         * item 点击事件监听
         * @param position position
         */
        void onItemClick(int position);
    }
}
