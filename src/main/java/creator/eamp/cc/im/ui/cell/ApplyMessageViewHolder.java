/*
 * Binds an application-style card message: a date header and time label, a title URL-decoded and
 * rendered as HTML, one row per field of the first attachment, and a card image. The image is
 * either loaded from an image field or reset to the default drawable. createViewHolder must run
 * before setMessage, because it stores the screen width in a static field that sizes the rows. The
 * title turns grey once the message is read.
 */
package creator.eamp.cc.im.ui.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 单聊 申请类
 */
public class ApplyMessageViewHolder extends ViewHolder {
    /**
     * Screen width in pixels, shared by all instances, overwritten by each createViewHolder call
     * and zero before the first one.
     */
    private static int screemWidth;
    public ApplyMessageViewHolder(Context context, View view) {
        super(context, view);
    }

    public static ApplyMessageViewHolder createViewHolder(Context context, ViewGroup parent,int layoutId) {
        // Inflated with a null root, so the layout's root params are not applied. The context must
        // be an Activity, or the cast below throws ClassCastException.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        ApplyMessageViewHolder holder=new ApplyMessageViewHolder(context, view);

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
        // A missing update time falls back to now, and the same converted date feeds both the day
        // header and the HH:mm label.
        Date currDate = DateUtil.getServceiTime(this.message.getUpdate_time() == null ? new Date() :  this.message.getUpdate_time());
        String topDate = DateUtil.getFormatDateTime(currDate,"yyyy年MM月dd日");
        String bottomDate = DateUtil.getFormatDateTime(currDate, "HH:mm");
        setText(R.id.message_timestmap_top, topDate);
        setText(R.id.tvTime,bottomDate);
        if (attachments != null && attachments.size()>0){
            Map< String,Object> map = attachments.get(0);
            if (!StrUtils.isBlank(map.get("title"))) {
                setGoneOrVi(R.id.message_title, false);
                String content = StrUtils.o2s(map.get("title"));
                // Decoding turns plus signs into spaces. Text that is not valid URL encoding, such
                // as a stray %, throws IllegalArgumentException; that is caught, so the raw title
                // is still shown.
                try {
                    content = URLDecoder.decode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((TextView)getView(R.id.message_title)).setText(Html.fromHtml(content));
            }else{
                setGoneOrVi(R.id.message_title, true);
            }
            List<Map> maps=(List<Map>)map.get("fields");
            if (maps!=null && maps.size()>0){
                setGoneOrVi(R.id.flowlayout, false);
                LinearLayout table_container=(LinearLayout)getView(R.id.flowlayout);
                LinearLayout layoutSender =(LinearLayout)getView(R.id.layoutSender);
                TextView tvSender =(TextView)getView(R.id.tvSender);
                TextView tvTime =(TextView)getView(R.id.tvTime);
                // Rows are sized from the screen width minus 64dp. On a 1080px screen at density 3
                // that is 1080 - 192 = 888px, or 444px for fields marked isShort.
                int containerWidth= screemWidth- DisplayUtil.dip2px(mContext,64);
                // Holders are reused, so rows from a previously bound message are removed before
                // the new ones are added.
                if (table_container.getChildCount()>0){
                    table_container.removeAllViews();
                }
                boolean isImage=false;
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
                    // An image field loads its value as the card image URL. Any other field
                    // overwrites the type and sender labels, so the last such field wins, and an
                    // empty value hides the sender row.
                    if("图片".equals(tempMap.get("title"))) {
                        isImage=true;
                        GlideUtil.getInstance().loadImage(mContext, R.drawable.bg_default_card_msg,
                                (String) tempMap.get("value"), (ImageView) getView(R.id.iv));
                    }else{
                        setText(R.id.tvType,(String) tempMap.get("title") + ":");
                        if (!TextUtils.isEmpty((String) tempMap.get("value"))){
                            setText(R.id.tvSender, (String) tempMap.get("value"));
                            layoutSender.setVisibility(View.VISIBLE);
                        }else{
                            layoutSender.setVisibility(View.GONE);
                        }
                    }
                    // When the image field is the only field, the sender row is hidden.
                    if(maps.size()==1 && "图片".equals(tempMap.get("title"))){
                        layoutSender.setVisibility(View.GONE);
                    }
                    // Once an image field is seen, isImage stays true. The default image is
                    // therefore set only on iterations before that field, and on every iteration
                    // when there is none.
                    if(!isImage){
                        Glide.with(mContext)
                                .load(R.drawable.bg_default_card_msg)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into((ImageView) getView(R.id.iv));
                    }
                }
            }else{
                // Without fields, the rows, the sender row and the card image all go back to their
                // empty or default state.
                setGoneOrVi(R.id.flowlayout, true);
                ((LinearLayout)getView(R.id.layoutSender)).setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(R.drawable.bg_default_card_msg)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) getView(R.id.iv));
            }
        }else {
            // With no attachments, a fixed prompt replaces the title and the rows are hidden.
            setGoneOrVi(R.id.message_title, false);
            setText(R.id.message_title, "收到一个通知消息，请点击查看详情");
            setGoneOrVi(R.id.flowlayout, true);
        }
        // Both branches set a colour because a recycled holder may still carry the other one.
        if (isRead()) {
            setTextColor(R.id.message_title, Color.parseColor("#9E9E9E"));
        }else{
            setTextColor(R.id.message_title, mContext.getResources().getColor(R.color.system_main_text));
        }
    }
}
