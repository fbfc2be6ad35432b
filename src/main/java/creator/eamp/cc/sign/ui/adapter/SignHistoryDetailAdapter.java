/*
 * Binds sign-in history records to RecyclerView items built from a caller-supplied layout, where
 * each record is a map of fields. Title, icon and subtitle are chosen by the record's signinType.
 * Location records open a map screen when their icon is tapped, and other records are shown as
 * attendance-machine punches. A comma-separated pic value becomes a horizontal strip of thumbnails
 * that open full size. Row clicks are wired once per holder in onCreateViewHolder and reported
 * through OnItemClickListener with the holder's current adapter position.
 */
package creator.eamp.cc.sign.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.ui.adapter.BaseViewHolder;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.activity.SignInImageShowActivity;
import creator.eamp.cc.sign.ui.activity.SignInShowPositionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到历史记录
 */

public  class SignHistoryDetailAdapter extends  RecyclerView.Adapter<BaseViewHolder>{

    private LayoutInflater inflater;
    private List<Map<String, Object>> signDetail = new ArrayList<>();
    private Context mContext;
    /**
     * Layout used for every item; it must contain all the view ids that onBindViewHolder looks up.
     */
    protected int mItemLayoutId;
    protected OnItemClickListener mOnItemClickListener;



    public SignHistoryDetailAdapter(Context context,int itemLayoutId) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        mItemLayoutId=itemLayoutId;
    }

    /**
     * Replaces the list by reference without notifying, so the caller must call
     * notifyDataSetChanged.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        signDetail = dataList;
    }


    public Object getItem(int position) {
        return signDetail.get(position);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click handling is attached here, once per holder, rather than on every bind.
        BaseViewHolder holder = BaseViewHolder.createViewHolder(mContext, parent, mItemLayoutId);
        setListener(parent, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final Map<String, Object> itemData = signDetail.get(position);
        // createTime must be a Double, or the cast throws ClassCastException; the resulting long
        // time is shown as hour, minute and second.
        long time=DateUtil.DoubleToLong((Double) itemData.get("createTime"));
        ((TextView)holder.getView(R.id.sign_history_time)).setText(DateUtil.getHHMMSSByTime(time));
        // Only the String "true" counts as a good result: a missing value or a Boolean true both
        // compare unequal and turn the time red. Both branches set the color because holders are
        // reused across rows.
        if(!"true".equals(itemData.get("result"))){
            ((TextView)holder.getView(R.id.sign_history_time)).setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_red_dark));
        }else{
            ((TextView)holder.getView(R.id.sign_history_time)).setTextColor(ContextCompat.getColor(mContext, R.color.notice_text_main));
        }
        // A blank message hides the line. Setting visibility in both branches keeps a reused
        // holder from showing an earlier row's text.
        if(StrUtils.isBlank(itemData.get("message"))){
            ((TextView)holder.getView(R.id.record_text)).setVisibility(View.GONE);
        }else {
            ((TextView)holder.getView(R.id.record_text)).setVisibility(View.VISIBLE);
            ((TextView)holder.getView(R.id.record_text)).setText(StrUtils.o2s(itemData.get("message")));
        }
        // Location sign-ins show the position (or the sign_plot fallback), the address, and a
        // position icon that opens SignInShowPositionActivity with the record's coordinates.
        if("location".equals(StrUtils.o2s(itemData.get("signinType")))) {
            ((TextView)holder.getView(R.id.sign_history_title)).setText(StrUtils.o2s(itemData.get("signinPosition") == null ? mContext.getString(R.string.sign_plot) : itemData.get("signinPosition")));
            ((ImageView)holder.getView(R.id.sign_type)).setImageResource(R.drawable.icon_sign_type_position);
            ((TextView)holder.getView(R.id.sign_history_addr)).setText(StrUtils.o2s(itemData.get("signinAddress")));
            holder.getView(R.id.sign_type).setOnClickListener(new OnClickAvoidForceListener() {

                @Override
                public void onClickAvoidForce(View mView) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SignInShowPositionActivity.class);
                    intent.putExtra("longitude", StrUtils.o2s(itemData.get("longitude")));
                    intent.putExtra("latitude", StrUtils.o2s(itemData.get("latitude")));
                    intent.putExtra("address", StrUtils.o2s(itemData.get("signinAddress")));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }else{
            ((TextView)holder.getView(R.id.sign_history_title)).setText(itemData.get("signinAddress")+"号考勤机");
            ((ImageView)holder.getView(R.id.sign_type)).setImageResource(R.drawable.icon_sign_type_punch_card);
           // Clears any listener a reused holder still carries from an earlier location row, so
           // punch records are not tappable.
           holder.getView(R.id.sign_type).setOnClickListener(null);
            // location_pen records are restyled as GPS sign-ins with the address as the title.
            // Other types show signinMode, where "1" is a fingerprint punch and any other value a
            // face-recognition punch.
            if("location_pen".equals(itemData.get("signinType"))||"location".equals(itemData.get("signinType"))) {
                ((TextView)holder.getView(R.id.sign_history_addr)).setText("GPS签到");
                ((TextView)holder.getView(R.id.sign_history_title)).setText(StrUtils.o2s(itemData.get("signinAddress")));
                ((ImageView)holder.getView(R.id.sign_type)).setImageResource(R.drawable.icon_sign_type_position);
            }else {
                ((TextView)holder.getView(R.id.sign_history_addr)).setText("1".equals(StrUtils.o2s(itemData.get("signinMode"))) ? "指纹打卡" : "脸部识别打卡");
            }
        }
        ((TextView)holder.getView(R.id.sign_history_reason)).setText(StrUtils.o2s(itemData.get("signinReason")));
        //签到配图
        RecyclerView selectImgViews= (RecyclerView) holder.getView(R.id.up_pic);
        // With no pic value the strip is hidden. Otherwise the value is split on commas and blank
        // parts are dropped, so "a.jpg,,b.jpg" gives two images.
        if(itemData.get("pic")==null){
            selectImgViews.setVisibility(View.GONE);
        }else{
            selectImgViews.setVisibility(View.VISIBLE);
            List<String> pic = new ArrayList<String>();
            for(String s:StrUtils.o2s(itemData.get("pic")).split(",")){
                if (!StrUtils.isBlank(s))
                    pic.add(s);
            }
            // A new horizontal layout manager and picture adapter are created on every bind,
            // replacing whatever the reused strip held.
            selectImgViews.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
            // The pictures are shown in the strip; a tap opens one full size.
            SignInPicAdapter picAdapter = new SignInPicAdapter(mContext, 40);
            picAdapter.setDataList(pic);
            picAdapter.setOnItemClickLitener(new SignInPicAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the same pic list that was given to the picture adapter,
                    // and the chosen entry is passed as fileUrl.
                    Intent intent = new Intent(mContext, SignInImageShowActivity.class);
                    intent.putExtra("fileUrl", pic.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            selectImgViews.setAdapter(picAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return signDetail != null ? signDetail.size() : 0;
    }

    /**
     * The position is read when the click happens, so it follows inserts and removals made since
     * binding; it can be RecyclerView.NO_POSITION while a layout is pending.
     */
    protected void setListener(final ViewGroup parent, final BaseViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
