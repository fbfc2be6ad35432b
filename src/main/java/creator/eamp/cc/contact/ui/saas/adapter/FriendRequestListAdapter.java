/*
 * Shows friend requests as rows of avatar, name, explanation text and a state label, all bound
 * from a list the caller hands in through setDataList. Each bind copies the request fields into
 * locals. The state label's click listener packs those locals as extras into an Intent that opens
 * the activity class named by ContactConfig.FriendDetailActivity.
 */
package creator.eamp.cc.contact.ui.saas.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.bean.FriendRequestBean;
import creator.eamp.cc.contact.config.ContactConfig;

import java.util.List;

public class FriendRequestListAdapter extends RecyclerView.Adapter<FriendRequestListAdapter.ViewHolder> {

    private Context context;
    private List<FriendRequestBean.DataBean> dataList;

    public FriendRequestListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference without notifying, so rows only change after the caller
     * triggers a notify; a null list yields zero items.
     */
    public void setDataList(List<FriendRequestBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_layout_friend_requst, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Called only for positions below getItemCount, so dataList is non-null here.
        FriendRequestBean.DataBean bean = dataList.get(position);
        String explain = bean.getExplain();
        String requestUserId = bean.getRequestUserId();
        String requestHeadImg = bean.getRequestHeadImg();
        String requestName = bean.getRequestName();
        String id = bean.getId();
        String requestState = bean.getRequestState();
        String sex = bean.getSex();
        // A state of exactly "0" shows "查看" (View) with the highlight background. Any other value,
        // null included, shows "已添加" (Added), and setBackgroundResource(0) clears the background
        // that a recycled row may still carry.
        if ("0".equals(requestState)) {
            holder.tvState.setText("查看");
            holder.tvState.setTextColor(Color.parseColor("#2696ff"));
            holder.tvState.setBackgroundResource(R.drawable.shape_add_friend_btn_bg);
        } else {
            holder.tvState.setText("已添加");
            holder.tvState.setTextColor(Color.parseColor("#999999"));
            holder.tvState.setBackgroundResource(0);
        }
        holder.tvExplain.setText(explain);
        holder.tvName.setText(requestName);
        // A sex of "2" picks default_contact_woman as the placeholder, and any other value,
        // including null, picks default_contact_man; requestHeadImg is passed as the image source.
        if ("2".equals(sex)) {
            GlideUtil.getInstance().loadImage(context, R.drawable.default_contact_woman, requestHeadImg, holder.ivHead);
        } else {
            //初始化联系人头像
            GlideUtil.getInstance().loadImage(context, R.drawable.default_contact_man, requestHeadImg, holder.ivHead);
        }
        // The listener captures this bind's locals, so the detail screen receives the values as
        // they were at bind time. Rebinding a recycled row replaces the listener.
        holder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extra keys below must match the names the detail activity reads; renaming
                // one here silently drops that value.
                intent.setClassName(context, ContactConfig.FriendDetailActivity);
                intent.putExtra("headImg", requestHeadImg);
                intent.putExtra("userName", requestName);
                intent.putExtra("explain", explain);
                intent.putExtra("requestState", requestState);
                intent.putExtra("requestUserId", requestUserId);
                intent.putExtra("sex", sex);
                intent.putExtra("id", id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivHead;
        TextView tvName;
        TextView tvExplain;
        TextView tvState;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_headImg);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvExplain = (TextView) itemView.findViewById(R.id.tv_explain);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
