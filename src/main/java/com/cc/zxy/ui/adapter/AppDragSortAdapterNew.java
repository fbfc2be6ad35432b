/*
 * Binds a caller-owned list of PublicAccount entries into rows that show the name, a formatted
 * time, an icon and a "user:description" line. Edit mode is switched with setEdit and read at bind
 * time. In edit mode every bound row wobbles endlessly and taps do nothing. Outside edit mode a
 * tap first records usage through ApplicationTimeUtil, then opens the account through
 * PubJumpUtils. Long presses go to the optional listener in either mode. setDataList and setEdit
 * only store values, so the caller must call a notify method before rows redraw.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.listener.RvItemClickListener;
import com.cc.zxy.listener.RvItemLongClickListener;
import com.cc.zxy.ui.utils.ApplicationTimeUtil;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.LogUtil;

import creator.eamp.cc.contact.db.entity.PublicAccount;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 企信应用Adapter
 */
public class AppDragSortAdapterNew extends RecyclerView.Adapter<AppDragSortAdapterNew.ViewHolder>{
    public static final String ADAPTER_TYPE_MY = "my";
    /**
     * Read in two places: onBindViewHolder uses it to choose wobble and background, and the click
     * handler checks it at click time. A tap is therefore blocked as soon as the flag is set, even
     * before rows are rebound.
     */
    private boolean isEdit =  false;

    private Context context;

    /**
     * A null list gives zero rows. The list is not copied, and binding writes the shaking flag
     * back onto its elements.
     */
    private List<PublicAccount> dataList;

    private RvItemLongClickListener longClickListener;
    private RvItemClickListener itemDelListener;

    public AppDragSortAdapterNew(Context context,String adapterType){
        this.context = context;
    }

    public List<PublicAccount> getDataList() {
        return dataList;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setDataList(List<PublicAccount> dataList) {
        this.dataList = dataList;
    }

    public void setLongClickListener(RvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemDelListener(RvItemClickListener itemDelListener) {
        this.itemDelListener = itemDelListener;
    }

    @Override
    public AppDragSortAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list_v2,parent,false));
    }

    @Override
    public void onBindViewHolder(AppDragSortAdapterNew.ViewHolder holder, int position) {
        PublicAccount publicAccount = dataList.get(position);
        if(isEdit){
            // Records the current mode on the shared entry, so other code that reads the flag sees
            // what is on screen.
            publicAccount.setShaking(true);
            startShaking(holder.itemView);
        }else{
            publicAccount.setShaking(false);
            // Recycled views can still carry the endless rotation from edit mode, so it must be
            // cleared explicitly here.
            holder.itemView.clearAnimation();
        }
        setViewValue(holder,dataList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return dataList == null? 0: dataList.size();
    }

    private void setViewValue (ViewHolder holder, final PublicAccount appBean, final int position) {
        holder.tvName.setText(appBean.getAppName());
        if(appBean.getDataTime()!=null){
            try {
                // Passing dataTime through BigDecimal.toPlainString turns an exponent form such as
                // 1.5E12 into 1500000000000 before the helper parses it as a long.
                String chinaDateStringByDateString = AppDragSortAdapterNew.getChinaDateStringByDateString(new BigDecimal(appBean.getDataTime()).toPlainString());
                holder.tvAppTime.setText(chinaDateStringByDateString);
            } catch (Exception e) {
                // If conversion throws, the time view is cleared.
                holder.tvAppTime.setText("");
                LogUtil.e(getClass().getName(),"时间转换异常");
            }
        }else{
            holder.tvAppTime.setText("");
        }
        // Falls back to the logo drawable when icon2 cannot be loaded.
        GlideUtil.getInstance().loadImage(context, appBean.getIcon2(), holder.ivIcon, R.drawable.logo);

        //服务描述(用户名:描述)
        if(appBean.getDescription()!=null){
            if(appBean.getUserName() !=null){
                holder.tvDescription.setText(appBean.getUserName()+":"+appBean.getDescription());
            }else{
                holder.tvDescription.setText(appBean.getDescription());
            }
        } else{
            holder.tvDescription.setText("暂无数据");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEdit){
                    return;
                }
                ApplicationTimeUtil.putWYYData(context, DE.getUserId(),  DE.getGlobalVar("userName"), appBean.getAppId(),appBean.getAppName(),appBean.getAppCode());
                PubJumpUtils.pubJumpToMircoAppHome(context,appBean);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.itemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed by this handler.
                return false;
            }
        });

        // Edit mode drops the press-feedback selector so wobbling rows show no pressed state.
        if(isEdit){
            holder.itemView.setBackgroundResource(R.color.transparent);
        }else{
            holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
        }
    }

    void itemMove(int fromPosition, int toPosition) {
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        TextView tvAppTime;
        ImageView ivIcon;
        TextView tvDescription;
        public ViewHolder(View itemView){
            super(itemView);
            tvName=(TextView)itemView.findViewById(R.id.tv_app_name);
            tvAppTime=(TextView)itemView.findViewById(R.id.tv_app_time);
            ivIcon=(ImageView) itemView.findViewById(R.id.iv_app_icon);
            tvDescription=(TextView) itemView.findViewById(R.id.tv_description);
        }
    }

    private void startShaking(View v) {
        // Rotates from -2 to +2 degrees about the view's centre. A repeat count of -1 with REVERSE
        // makes it swing back and forth every 100 ms until clearAnimation is called.
        Animation shakeAnimation = new RotateAnimation(-2F, 2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        shakeAnimation.setDuration(100L);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(-1);
        v.startAnimation(shakeAnimation);
    }

    /**
     * 毫秒时间戳转为中文时段格式(如 下午3:05)
     * @param time 毫秒时间戳字符串
     * @return 格式化后的时间,异常时为空串
     */
    public static String getChinaDateStringByDateString(String time) {
        String month = "";
        String sdate = "";
        Date date1 = new Date();
        try {
            Date date = new Date(Long.valueOf(time).longValue());
            // getHours uses the device's default time zone. For example, 15:05 gives hour 15,
            // which takes the last branch and yields "下午3".
            int hour = date.getHours();
            // The three checks cover every hour: 0 to 11 keep their number (0 shows as 上午0), 12
            // shows as 中午12, and 13 to 23 subtract 12.
            if (hour < 12) {
                sdate = "上午" + hour;
            }
            if (hour == 12) {
                sdate = "中午" + hour;
            }
            if (hour > 12) {
                sdate = "下午" + (hour - 12);
            }
            int minute = date.getMinutes();
            // Pads single-digit minutes, so 5 becomes "05" and the earlier example ends as
            // "下午3:05".
            month = (minute < 10 ? "0" + minute : Integer.valueOf(minute)).toString();
            sdate = sdate + ":" + month;
        } catch (Exception e) {
            // A parse failure in Long.valueOf happens before sdate is assigned, so the method
            // returns "".
            LogUtil.e("", "获取中文格式时间异常" + e.getMessage());
        }
        return sdate;
    }
}
