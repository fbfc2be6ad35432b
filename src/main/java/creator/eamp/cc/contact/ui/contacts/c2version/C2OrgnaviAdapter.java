/*
 * Renders a breadcrumb of contacts, one item per entry, each showing its emp_name. Every item
 * except the last ends with "  >" and uses the dark edit colour with the normal background, while
 * the last item uses the grey hint colour. A tap on any item, including the last, goes to the
 * OnClickItemListener with the item's position and isCheck always false. setBind supplies both the
 * list and the inflater, so it must run before views are created.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickItemListener;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;

import java.util.List;

/**
 * @功能描述：右侧头导航功能类
 */

public class C2OrgnaviAdapter extends RecyclerView.Adapter<C2OrgnaviAdapter.ContactNavigationHolder> {
    private List<Contact> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private OnClickItemListener onClickItemListener;

    public void setBind(Context context,List<Contact> datas){
        this.mContext =context;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置item监听事件
     * @param onClickItemListener  监听实现类
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener){
        this.onClickItemListener = onClickItemListener;
    }
    @Override
    public ContactNavigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.item_main_contacts_navigation,parent,false);
        return new ContactNavigationHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactNavigationHolder holder, final int position) {
        // For a list of three items A, B and C this yields "A  >", "B  >" and "C".
        String str =datas.get(position).getEmp_name()+((position !=datas.size()-1)?"  >":"");
        holder.name.setText(str);
        // Styling uses the same last-item test, so a one-item list shows only the grey last entry.
        if(position !=datas.size()-1){
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDarkEdit));
            holder.name.setBackgroundResource(R.drawable.navigation_name_text_bg_normal);
        } else{
            holder.name.setTextColor(ContextCompat.getColor(mContext, R.color.eampFontColorHintGray));
            holder.name.setBackgroundResource(R.drawable.navigation_name_text_bg);
        }
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickItemListener != null){
                    // isCheck is always false because this adapter has no checkbox.
                    onClickItemListener.onClickItemListener(v,position, false);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // Null or empty data both give zero rows.
        return (datas != null && datas.size()>0) ? datas.size() : 0;
    }
    public Contact getItem(int position) {
        // Returns null only for null or empty data; any other index is passed straight to the
        // list.
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    class ContactNavigationHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ContactNavigationHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.navigation_name);
        }
    }
}
