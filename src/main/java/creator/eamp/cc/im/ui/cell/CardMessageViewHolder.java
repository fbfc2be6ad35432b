/*
 * Binds a card message from its first attachment: a title rendered as HTML and one title:value row
 * per field, at half width when a field is marked isShort. createViewHolder stores the screen
 * width in a static field that setMessage uses for row widths, so a holder must be created before
 * binding. Without attachments, a fixed prompt title is shown and the rows are hidden.
 */
package creator.eamp.cc.im.ui.cell;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

public class CardMessageViewHolder extends ViewHolder {
    /**
     * Pixel width of the screen, shared by every instance and overwritten on each createViewHolder
     * call.
     */
    private static int screemWidth;
    public CardMessageViewHolder(Context context, View view) {
        super(context, view);
    }

    public static CardMessageViewHolder createViewHolder(Context context, ViewGroup parent,int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        CardMessageViewHolder holder=new CardMessageViewHolder(context, view);

        // The cast needs an Activity context; any other Context type throws ClassCastException.
        WindowManager wm = ((Activity)context).getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screemWidth = displayMetrics.widthPixels;
        return holder;
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        List<Map> attachments = (List<Map>) message.getValue("attachments");
        if (attachments != null && attachments.size()>0){
            Map< String,Object> map = attachments.get(0);
            if (!StrUtils.isBlank(map.get("title"))) {
                setGoneOrVi(R.id.message_title, false);
                // The title goes to Html.fromHtml unchanged, so markup in it becomes styling.
                String content = StrUtils.o2s(map.get("title"));
                ((TextView)getView(R.id.message_title)).setText(Html.fromHtml(content));
            }else{
                setGoneOrVi(R.id.message_title, true);
            }
            List<Map> maps=(List<Map>)map.get("fields");
            if (maps!=null && maps.size()>0){
                setGoneOrVi(R.id.flowlayout, false);
                LinearLayout table_container=(LinearLayout)getView(R.id.flowlayout);
                // Rows are sized from the screen width minus 64dp. At 720px and density 2, full
                // rows are 592px and short rows 296px.
                int containerWidth= screemWidth- DisplayUtil.dip2px(mContext,64);
                // Clearing first stops rows from an earlier bound message building up in a
                // recycled view.
                if (table_container.getChildCount()>0){
                    table_container.removeAllViews();
                }
                for (Map tempMap:maps){
                    View v= LayoutInflater.from(mContext).inflate(R.layout.layout_key_vaule_view,null);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if ("true".equals(StrUtils.o2s(tempMap.get("isShort")))){
                        layoutParams.width=containerWidth/2;
                    }else{
                        layoutParams.width=containerWidth;
                    }
                    v.setLayoutParams(layoutParams);
                    TextView textTemp=(TextView) v.findViewById(R.id.table_content);
                    textTemp.setText(StrUtils.o2s(tempMap.get("title"))+":"+StrUtils.o2s(tempMap.get("value")));
                    table_container.addView(v);
                }
            }else{
                // An attachment without fields hides the whole row container.
                setGoneOrVi(R.id.flowlayout, true);
            }
        }else {
            setGoneOrVi(R.id.message_title, false);
            setText(R.id.message_title, "收到一个通知消息，请点击查看详情");
            setGoneOrVi(R.id.flowlayout, true);
        }
    }
}
