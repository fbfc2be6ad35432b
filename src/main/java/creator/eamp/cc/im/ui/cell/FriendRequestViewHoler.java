/*
 * Binds a friend request card: the requester's avatar, name and explanation, a button whose label
 * and style follow requestState, a day header, and title:value rows parsed from the JSON in
 * otherInfo. Only a pending request, state "0", lets the button report an accept to
 * mOnChildClickListener. createViewHolder stores the screen width in a static field that sizes the
 * rows, so it must run before setMessage.
 */
package creator.eamp.cc.im.ui.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ViewHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友申请类
 */
public class FriendRequestViewHoler extends ViewHolder {
    public FriendRequestViewHoler(Context context, View view) {
        super(context, view);
    }
    /**
     * Shared pixel screen width, written by each createViewHolder call and zero before the first.
     */
    private static int screemWidth;
    public static FriendRequestViewHoler createViewHolder(Context context, ViewGroup parent,int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // This cast succeeds only when the context is an Activity.
        WindowManager wm = ((Activity)context).getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screemWidth = displayMetrics.widthPixels;
        return new FriendRequestViewHoler(context, view);
    }

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man,StrUtils.o2s(message.getValue("requestHeadImg")),(ImageView) getView(R.id.msg_img_icon_left));
        ((TextView)getView(R.id.im_friend_name)).setText(StrUtils.o2s(message.getValue("requestName")));
        ((TextView)getView(R.id.im_friend_prompt)).setText(StrUtils.o2s(message.getValue("explain")));
        final String  requestState  = StrUtils.o2s(message.getValue("requestState"));
        TextView tv = (TextView) getView(R.id.im_acccept);
        // An unknown or empty state keeps the default pending label. The button still gets the
        // white background and grey text, because only "0" selects the active style.
        String str = "通过";
        if("0".equals(requestState)){
            str = "通过";
        }else if("1".equals(requestState)){
            str = "已同意";
        }else if("2".equals(requestState)){
            str = "已拒绝";
        }else if("3".equals(requestState)){
            str = "已忽略";
        }
        tv.setText(str);
        tv.setBackgroundResource("0".equals(requestState)?R.drawable.send_message_btn_bg_selectot:R.color.white);
        tv.setTextColor(Color.parseColor("0".equals(requestState)?"#FFFFFF":"#a8a8a8"));
        getView(R.id.im_acccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestState is captured at bind time, so clicks on a request that is no longer
                // pending do nothing.
                if (!"0".equals(requestState)) return;
                if (mOnChildClickListener != null)
                {
                    Map<String,Object> map = new HashMap<>();
                    // The listener receives request=1 together with the bound message.
                    map.put("request","1");
                    mOnChildClickListener.OnChildClick(map,FriendRequestViewHoler.this.message);
                }
            }
        });

        // A missing update time falls back to now; only the day header is placed on screen.
        Date currDate = DateUtil.getServceiTime(this.message.getUpdate_time() == null ? new Date() :	this.message.getUpdate_time());
        String topDate = DateUtil.getFormatDateTime(currDate,"yyyy年MM月dd日");
        DateUtil.getFormatDateTime(currDate, "HH:mm");
        setText(R.id.message_timestmap_top, topDate);

        //解析 otherInfo 中的附件
        String otherInfo = message.getOtherInfo();
        // The title and rows are reset before parsing, so a recycled view never shows the previous
        // request's content.
        setText(R.id.tvTitle, "");
        ((LinearLayout)getView(R.id.flowlayout)).removeAllViews();
        // Each early return below leaves tvTitle and flowlayout empty.
        if (TextUtils.isEmpty(otherInfo))return;
        // Gson maps nested JSON objects to maps and arrays to lists, which the casts below rely
        // on; malformed JSON throws JsonSyntaxException.
        Map<String,Object> map = new Gson().fromJson(otherInfo, Map.class);
        if (map == null)return;

        List<Map<String,Object>> attachments = (List<Map<String, Object>>) map.get("attachments");
        if (attachments == null || attachments.isEmpty())return;

        Map<String,Object> attachmentsMap = attachments.get(0);
        // The title is cast straight to String, so a non-string title throws ClassCastException.
        String title = (String) attachmentsMap.get("title");
        setText(R.id.tvTitle, title);

        List<Map<String,Object>> fields = (List<Map<String, Object>>) attachmentsMap.get("fields");
        if (fields == null)return;
        // Every row takes the full width, screen width minus 64dp, which is 1080 - 192 = 888px at
        // density 3; no field is halved here.
        int containerWidth= screemWidth- DisplayUtil.dip2px(mContext,64);
        LinearLayout table_container=(LinearLayout)getView(R.id.flowlayout);
        if (table_container.getChildCount()>0){
            table_container.removeAllViews();
        }
        for (int i=0;i< fields.size();i++){
            Map tempMap = fields.get(i);
            View v= LayoutInflater.from(mContext).inflate(R.layout.layout_key_vaule_view,null);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width=containerWidth;
            v.setLayoutParams(layoutParams);
            TextView textTemp=(TextView) v.findViewById(R.id.table_content);
            textTemp.setText(StrUtils.o2s(tempMap.get("title"))+":"+StrUtils.o2s(tempMap.get("value")));
            table_container.addView(v);
        }
    }
}
