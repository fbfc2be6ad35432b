package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

import java.util.Map;

public class SystemTextHolder extends ViewHolder {
    public SystemTextHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public static SystemTextHolder createViewHolder(Context context, ViewGroup viewGroup, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new SystemTextHolder(context, view);
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        Map bodyMap1 = this.message.getContent();
        String content1 = StrUtils.o2s(bodyMap1.get("text"));
        TextView tx = (TextView) getView(R.id.cmd_message_content);
        setText(R.id.cmd_message_content,
                StrUtils.o2s(this.message.getValue("text")));
        if (this.message.getSenderId() != null&&content1.contains("http://")) {
            // Link taps from other senders keep the TextView's existing movement method.
            if("APP".equals(this.message.getSenderId())){
               tx.setMovementMethod(new LinkMovementMethodEx(new TextViewHolder.LinkClickListener() {
                   @Override
                   public boolean onLinkClick(String url) {
                       // Returning false for any other scheme lets LinkMovementMethodEx fall back
                       // to the span's own onClick.
                       if (url.startsWith("http:")) {
                           Intent intent = new Intent();
                           intent.setClassName(mContext, IMConfig.EampWebViewActivity);
                           intent.putExtra("url", url);
                           intent.putExtra("title", "政协云");
                           mContext.startActivity(intent);
                           return true;
                       } else {
                           return false;
                       }
                   }
               }));

           }


        }
        if(content1.contains("eamp://openmirco")){
                SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
            int i1 = content1.indexOf("eamp://openmirco");
            int i2 = content1.length();
                ssb.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.theme_color_blue)), i1, i2 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tx.setText(ssb);

       }


   }

    /**
     * Reports URLSpan taps to the listener first, and runs the span's default click only when the
     * listener is null or returns false.
     */
    public class LinkMovementMethodEx extends LinkMovementMethod {

        private  TextViewHolder.LinkClickListener listener;

        public LinkMovementMethodEx(TextViewHolder.LinkClickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are examined; move, cancel and other actions go straight to the
            // default handling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates: a touch at x 120 with 20 px left
                // padding and no scroll lands at layout x 100, which then maps to a line and
                // character offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only spans covering that exact character are found, and the first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Other ClickableSpan types are consumed on up without a click.
                        if (link[0] instanceof URLSpan) {
                            URLSpan span = (URLSpan) link[0];
                            // 如果处理了超链接，不要弹出默认对话框
                            if (listener != null && listener.onLinkClick(span.getURL())) {
                                return true;
                            }
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Down highlights the span's range as a selection so the link shows
                        // pressed.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // A touch outside any link clears that highlight before the default handling.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

}
