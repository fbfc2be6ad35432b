/*
 * Lists a mixed, untyped list of organisation nodes and other entries using two row layouts.
 * getItemViewType inspects each element: an OrgBean.DataBean becomes VIEW_TYPE_ORG and anything
 * else becomes VIEW_TYPE_USER. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts both the element and the holder by that type. Clicks on either kind of
 * row go to one RvItemClickListener with the row position, leaving the caller to look up the
 * element.
 */
package creator.eamp.cc.contact.ui.saas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.bean.OrgBean;
import creator.eamp.cc.contact.ui.contacts.listener.RvItemClickListener;

import java.util.List;

public class OrgMemberListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept as a raw List so org nodes and other elements can share one list; the element's class
     * alone decides its row type.
     */
    private List dataList;
    private RvItemClickListener itemClickListener;

    private static final int VIEW_TYPE_ORG = 0;//组织节点
    private static final int VIEW_TYPE_USER = 1;//人员
    /**
     * Holds the type computed by the latest getItemViewType call; each call overwrites it.
     */
    private int viewType;


    public OrgMemberListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying; a null list gives zero rows.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public void setItemClickListener(RvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so org elements get item_org_org and every other
        // value gets item_org_user.
        if (viewType == VIEW_TYPE_ORG) {//部门
            return new OrgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_org_org, parent, false));
        } else {//人员
            return new OrgUserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_org_user, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object obj = dataList.get(position);
        // Branches on the holder's own view type, which matches this position's element, so the
        // casts below hold.
        if (holder.getItemViewType() == VIEW_TYPE_ORG) {//部门
            // Safe because getItemViewType classed this exact element as an org node.
            OrgBean.DataBean orgBean = (OrgBean.DataBean) obj;
            OrgViewHolder orgViewHolder = (OrgViewHolder) holder;
            orgViewHolder.orgName.setText(orgBean.getName());
            // The position is captured at bind time; if the list changes without a rebind, the
            // reported position can refer to a different element.
            orgViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //通知主界面
                    if (itemClickListener != null)
                        itemClickListener.itemClick(position);
                }
            });
        } else {//人员
            // Holder type and element type agree here because both come from getItemViewType for
            // this position.
            OrgUserViewHolder userViewHolder = (OrgUserViewHolder) holder;
            userViewHolder.userName.setText("");
            userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.itemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list without a null check, relying on RecyclerView to ask only for positions
        // below getItemCount, which is 0 for a null list.
        Object obj = dataList.get(position);
        if (obj instanceof OrgBean.DataBean) {
            viewType = VIEW_TYPE_ORG;
        } else {
            viewType = VIEW_TYPE_USER;
        }
        return viewType;
    }

    /**
     * Views of an item_org_org row, looked up once per inflated row and reused on every rebind.
     */
    class OrgViewHolder extends RecyclerView.ViewHolder {
        ImageView orgIcon;
        TextView orgName;
        TextView orgMembers;

        public OrgViewHolder(View itemView) {
            super(itemView);
            orgIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            orgName = (TextView) itemView.findViewById(R.id.tv_name);
            orgMembers = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Views of an item_org_user row, looked up once per inflated row.
     */
    class OrgUserViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView userState;

        public OrgUserViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            userName = (TextView) itemView.findViewById(R.id.tv_name);
            userState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
