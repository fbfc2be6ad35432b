/*
 * Shows contacts with head image, name and department, and lets entries whose isUser is true be
 * ticked for selection. setBind must run before the RecyclerView creates holders, since it sets up
 * both the inflater and the list. Tick state lives on each Contact's isSelected field, so it
 * survives view recycling and can be read back from the list. The external listener hears about
 * every row click, and getPositionForSection maps an index letter to the first matching row.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;

import java.util.List;

public class DeleteMembersAdapter extends RecyclerView.Adapter<DeleteMembersAdapter.ContactPepoleItemHolder> {

    private Context mContext;
    private List<Contact> datas;
    private LayoutInflater inflater;
    private OnClickItemListener onClickItemListener;


    /**
     * Keeps the caller's list by reference; changes to it appear once the adapter is notified.
     */
    public void setBind(Context mContext, List<Contact> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ContactPepoleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactPepoleItemHolder(inflater.inflate(R.layout.item_main_contacts_comm, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactPepoleItemHolder holder, final int position) {
        final Contact contacts = datas.get(position);
        holder.name.setText(contacts.getEmp_name());
        // An emp_sex of "2" picks the default_contact_woman placeholder; any other value,
        // including null, picks default_contact_man.
        if ("2".equals(contacts.getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, contacts.getHeadImg(), holder.icon);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, contacts.getHeadImg(), holder.icon);
        }
        holder.contactInitals.setVisibility(View.GONE);
        //尽量返回一个值。一般是部门名称。
        holder.other.setText(StrUtils.o2s(contacts.getEmp_dept()));
        // Uses the position captured at this bind, so the rows must be rebound after the list
        // changes. A non-user row only forwards the click; a user row also flips isSelected and
        // the checkbox.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.get(position).isUser() ) {
                    datas.get(position).isSelected = !datas.get(position).isSelected;
                    if (null != holder.checkBox) {
                        holder.checkBox.setChecked(datas.get(position).isSelected);
                    }
                }
                if (onClickItemListener != null) {
                    // The third argument passed here is always true.
                    onClickItemListener.onClickItemListener(v, position, true);
                }
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        // Both branches set visibility and listener because holders are reused: without the else,
        // a non-user row could keep a visible checkbox and toggling listener left over from an
        // earlier user row.
        if (datas.get(position).isUser()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(datas.get(position).isSelected);
            holder.checkBox.setOnClickListener(clickListener);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Returns null for a null or empty list; otherwise position must be in range.
     */
    public Contact getItem(int position) {
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * 根据A-Z的索引查找
     *
     * @param section
     * @return 候选项中取出的值的对应的第一个位置
     */
    public int getPositionForSection(char section) {
        // The star section always maps to the top row.
        if (section == '★') {
            return 0;
        }
        // Each contact's sortLetters must be non-empty, since its first char is read. E.g. "li"
        // upper-cases to 'L' and matches section 'L'; -1 means no row starts with that letter.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = datas.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    class ContactPepoleItemHolder extends RecyclerView.ViewHolder {
        TextView name, iconText, other, contactInitals;
        ImageView icon;
        CheckBox checkBox;//联系人选择多选框
        LinearLayout layout;

        public ContactPepoleItemHolder(View itemView) {
            super(itemView);
            // Looks up the row's views by the contact module's R ids.
            name = (TextView) itemView.findViewById(creator.eamp.cc.contact.R.id.contacts_name);
            other = (TextView) itemView.findViewById(creator.eamp.cc.contact.R.id.contacts_other);
            checkBox = (CheckBox) itemView.findViewById(creator.eamp.cc.contact.R.id.contacts_cb);
            icon = (ImageView) itemView.findViewById(creator.eamp.cc.contact.R.id.contacts_icon_head);
            iconText = (TextView) itemView.findViewById(creator.eamp.cc.contact.R.id.text_contacts_icon_head);
            layout = (LinearLayout) itemView.findViewById(creator.eamp.cc.contact.R.id.layout_head_icons);
            contactInitals = (TextView) itemView.findViewById(creator.eamp.cc.contact.R.id.contact_initials);
        }
    }

}
