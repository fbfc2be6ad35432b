package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import creator.eamp.cc.im.ui.adapter.asyncItemLoader.UrltxtParseLoader;
import creator.eamp.cc.im.utils.cellayncloader.ListItem;
import creator.eamp.cc.im.utils.emoji.EmojiParser;

import java.util.Map;

/**
 * Row holder for text messages; as a ListItem over Map, a loader can hand it a result through
 * bindData or onLoadFail.
 */
public class TextViewHolder extends ViewHolder implements ListItem<Map> {


    public TextViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * attachToRoot is false, so root only supplies layout params and the returned view is not
     * added to it here.
     */
    public static TextViewHolder createViewHolder(Context context, ViewGroup root, int id) {
        View itemView = LayoutInflater.from(context).inflate(id, root, false);
        TextViewHolder holder = new TextViewHolder(context, itemView);
        return holder;
    }


    /**
     * super.setMessage stores the message in this.message, which every later step and both click
     * listeners read, so it must stay the first call.
     */
    public void setMessage(Message message, int chatMode, UrltxtParseLoader parseLoader) {
        super.setMessage(message);
        String text = StrUtils.o2s(this.message.getContent().get("text"));
        TextView mess_left = (TextView) getView(R.id.message_text_left);
        TextView sub = (TextView) getView(R.id.message_content_sub_left);
        // The two visibility calls always agree: for any text, exactly one of the main text view
        // and the sub view is visible.
        mess_left.setVisibility(StrUtils.isPureUrl(text) ? View.GONE : View.VISIBLE);
        sub.setVisibility(StrUtils.isPureUrl(text) ? View.VISIBLE : View.GONE);
        String text0 = null;
        // The text is converted by EmojiParser before it is shown, and the link checks below see
        // the converted text rather than the raw content.
        text0 = EmojiParser.demojizedText(text);
        mess_left.setText(text0);
        setHeadName();
        // The routing movement method is installed only when both conditions hold; otherwise the
        // view's movement method is left unchanged by this call.
        if(this.message.getSenderId() != null && text0.contains("http://") && this.message.getSenderId().equals("APP")){
            mess_left.setMovementMethod(new LinkMovementMethodEx(new LinkClickListener() {
                @Override
                public boolean onLinkClick(String text) {
                    // Only URLs starting with http: open the web view with the url and a fixed
                    // title extra. Returning true makes LinkMovementMethodEx skip the span's own
                    // onClick, and returning false lets that onClick run.
                    if(text.startsWith("http:")){
                        Intent intent = new Intent();
                        intent.setClassName(mContext,IMConfig.EampWebViewActivity);
                        intent.putExtra("url",text);
                        intent.putExtra("title","门户");
                        mContext.startActivity(intent);

                        return true;
                    }
                    return false;
                }
            }));
        }
        if(text0.contains("eamp://openmirco")){
            // highlight from the link start to the end of the text
            int start = text0.indexOf("eamp://openmirco");
            int end = text0.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(text0);
            // SPAN_EXCLUSIVE_INCLUSIVE means that text inserted at the end would join the colored
            // range. The styled builder replaces the plain text set earlier.
            builder.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.theme_color_blue)),start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mess_left.setText(builder);
        }


    }

    /**
     * Name and avatar come from getContact() when it is present, and otherwise from the public
     * account with the sender id. If neither is found, both stay empty strings. The name label's
     * visibility follows whether the session type is "p2p".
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
        // The groupmaster view's visibility depends on whether the sender is masterId; a null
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
        // Only a contact whose emp_sex is "2" gets the woman default drawable. Public accounts and
        // all other senders get the man drawable.
        if (getContact() != null && "2".equals(getContact().getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, headImg, msg_icon);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, headImg, msg_icon);
        }
        // The session is re-read from the database at click time. Notification sessions open the
        // public session activity with sessionId; any other session type opens contact detail with
        // the sender's userId.
        msg_icon.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View view) {
                if (TextViewHolder.this.message == null || StrUtils.isBlank(TextViewHolder.this.message.getSessionId()))
                    return;
                MessageSession session = SessionDaoHelper.querySessionById(TextViewHolder.this.message.getSessionId());
                if (session == null)
                    return;
                Intent intent = new Intent();
                if ("notification".equals(session.getSessionType())) {
                    intent.putExtra("sessionId", TextViewHolder.this.message.getSessionId());
                    intent.setClassName(mContext, IMConfig.SessionPubActivity);
                } else {
                    intent.setClassName(mContext, IMConfig.ContactDetialActivity);
                    intent.putExtra("userId", TextViewHolder.this.message.getSenderId());
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The sub view is changed only when the result has a "data" map with a non-blank title. It
     * then shows a prefix label, the title, a newline, and the raw message text. Otherwise the sub
     * view keeps its content.
     */
    @Override
    public void bindData(Map object) {
        if (object != null && object.get("data") != null) {
            Map data = (Map) object.get("data");
            if (!StrUtils.isBlank(data.get("title"))) {
                String text = StrUtils.o2s(message.getContent().get("text"));
                String title = StrUtils.o2s(data.get("title"));
                ((TextView) getView(R.id.message_content_sub_left)).setText("[\u94fe\u63a5]" + title + "\n" + text);
            }
        }
    }

    /**
     * When loading fails nothing is changed, so the sub view keeps whatever it showed before.
     */
    @Override
    public void onLoadFail() {

    }


    // lets the listener handle URL clicks before the span's default action
    public class LinkMovementMethodEx extends LinkMovementMethod {
        /**
         * If the listener is null, a tapped URL span always falls through to its own onClick.
         */
        private LinkClickListener listener;

        public LinkMovementMethodEx(LinkClickListener listener) {
            this.listener = listener;
        }

        /**
         * Only ACTION_DOWN and ACTION_UP are examined here; every other action goes straight to
         * LinkMovementMethod.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Subtracting total padding and adding scroll turns view coordinates into layout
                // coordinates. The touched line and character offset are then found from those
                // coordinates.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // getSpans(off, off) returns the clickable spans that cover the touched offset;
                // only the first one is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // A clickable span that is not a URLSpan is still consumed on ACTION_UP,
                        // but no click is run for it.
                        if (links[0] instanceof URLSpan) {
                            URLSpan link = (URLSpan) links[0];
                            if (listener != null) {
                                if (listener.onLinkClick(link.getURL())) {
                                    return true;
                                }
                            }
                            links[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On ACTION_DOWN the whole span is selected, which highlights the link
                        // while it is pressed.
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    // A touch over a link is consumed here. A touch off any link clears the
                    // selection and is then passed to the superclass.
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * An implementation returns true when it has fully handled the URL, which suppresses the
     * span's default click.
     */
    public interface LinkClickListener {
        public boolean onLinkClick(String linkURL);
    }
}
