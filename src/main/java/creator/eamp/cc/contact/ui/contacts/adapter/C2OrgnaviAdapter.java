/*
 * Draws a breadcrumb of department levels, one item per Contact, labelled with its emp_name. Every
 * item except the last gets a trailing "  >" and the primary-dark color, while the last item is
 * shown in hint gray. setBind must be called first to provide the context, list and inflater.
 * Clicks go to the OnClickItemListener with the position and false.
 */
package creator.eamp.cc.contact.ui.contacts.adapter;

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
 * 部门选择导航适配器
 */
public class C2OrgnaviAdapter extends RecyclerView.Adapter<C2OrgnaviAdapter.ContactNavigationHolder> {

    private Context mContext;

    private LayoutInflater inflater;

    private List<Contact> datas;

    private OnClickItemListener onClickItemListener;

    public void setBind(Context mContext, List<Contact> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ContactNavigationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactNavigationHolder holder = new ContactNavigationHolder(inflater.inflate(R.layout.item_main_contacts_navigation, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ContactNavigationHolder holder, final int position) {
        // With three entries, positions 0 and 1 read "name  >" in the dark color and position 2
        // shows just its name in gray. A single entry is both first and last, so it gets no arrow.
        holder.name.setText(datas.get(position).getEmp_name() + (position == datas.size() - 1 ? "" : "  >"));
        if (position != datas.size() - 1) {
            holder.name.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryDarkEdit));
        }else{
            holder.name.setTextColor(ContextCompat.getColor(mContext,R.color.eampFontColorHintGray));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    //false代表导航栏的点击
                    onClickItemListener.onClickItemListener(v, position, false);
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so nothing is bound before setBind supplies
        // data.
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    /**
     * Returns null when the list is null or empty. An out-of-range position on a non-empty list
     * still throws from List.get.
     */
    public Contact getItem(int position) {
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    class ContactNavigationHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ContactNavigationHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.navigation_name);
        }
    }
}
