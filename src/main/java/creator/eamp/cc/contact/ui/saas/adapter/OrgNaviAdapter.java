/*
 * Renders a breadcrumb of organisation levels from a list of OrgBean.DataBean, with one text row
 * per level. Every level except the last gets a trailing "  >" and the link colour, and the last
 * level gets the grey colour. Tapping any level, including the last, passes its position to the
 * RvItemClickListener.
 */
package creator.eamp.cc.contact.ui.saas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.bean.OrgBean;
import creator.eamp.cc.contact.ui.contacts.listener.RvItemClickListener;

import java.util.List;

public class OrgNaviAdapter extends RecyclerView.Adapter<OrgNaviAdapter.ViewHolder> {
    private List<OrgBean.DataBean> dataList;
    private Context context;
    /**
     * Created once from the constructor context and reused for every inflate.
     */
    private final LayoutInflater inflater;
    private RvItemClickListener itemClickListener;

    public OrgNaviAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying; the caller must refresh the adapter for new levels
     * to appear.
     */
    public void setDataList(List<OrgBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_layout_org_navi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrgBean.DataBean data = dataList.get(position);
        // A null entry returns early, leaving the recycled row with whatever text, colour and
        // listener it last had.
        if (data == null) {
            return;
        }
        String orgName = data.getName();
        // With levels [Root, Dept, Team], the rows read "Root  >", "Dept  >" and "Team"; a
        // single-level list shows just its name.
        holder.textView.setText(orgName + ((position != dataList.size() - 1) ? "  >" : ""));
        if (position != dataList.size() - 1) {
            holder.textView.setTextColor(Color.parseColor("#23b1f8"));
        } else {
            holder.textView.setTextColor(Color.parseColor("#969696"));
        }
        // Captures the position at bind time and reports it unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知主界面
                if (itemClickListener != null)
                    itemClickListener.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_org_name);
        }
    }

    /**
     * Can be set at any time; the null check in the click handler drops clicks made before a
     * listener is set.
     */
    public void setItemClickListener(RvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
