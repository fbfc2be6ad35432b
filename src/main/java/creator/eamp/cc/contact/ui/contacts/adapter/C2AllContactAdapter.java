/*
 * Binds a list of Contact rows into a RecyclerView. Each row shows name, department and avatar,
 * and the first row of each sort group also shows a section header. setBind must run before the
 * list is shown, because it supplies the context and inflater that onCreateViewHolder and the
 * image loads depend on. In choose mode each row shows a checkbox whose state is read from two
 * static maps on C2SubOrganizAdapter, so rows reflect whatever those maps hold at bind time. Row
 * clicks go to a single OnClickItemListener, and getPositionForSection lets an index bar jump to
 * the first row of a group.
 */
package creator.eamp.cc.contact.ui.contacts.adapter;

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

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;

import java.util.List;

/**
 * 联系人适配器
 */
public class C2AllContactAdapter extends RecyclerView.Adapter<C2AllContactAdapter.ContactPepoleItemHolder> {

    private Context mContext;

    private LayoutInflater inflater;

    private List<Contact> datas;

    private OnClickItemListener onClickItemListener;

    /**
     * Only read in onBindViewHolder, so a change shows up only on rows bound after it; the adapter
     * does not refresh itself.
     */
    private boolean isChooseMode = false;

    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public boolean isChooseMode() {
        return isChooseMode;
    }

    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    /**
     * Must be called before the adapter is attached. The inflater created here is used by
     * onCreateViewHolder, and the context is passed to every image load.
     */
    public void setBind(Context mContext, List<Contact> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }


    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller has to trigger
     * the refresh.
     */
    public void setDatas(List<Contact> datas) {
        this.datas = datas;
    }


    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }


    @Override
    public ContactPepoleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactPepoleItemHolder holder = new ContactPepoleItemHolder(inflater.inflate(R.layout.item_main_contacts_comm, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final ContactPepoleItemHolder holder, final int position) {

        final Contact bean = datas.get(position);

        holder.name.setText(bean.getEmp_name());

        // A sex value of "2" passes the woman placeholder to the loader as the default image. Any
        // other value, including null, passes the man placeholder.
        if ("2".equals(bean.getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, bean.getHeadImg(), holder.icon);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, bean.getHeadImg(), holder.icon);
        }

        // The 常用联系人 group gets its header only at position 0, so that group must come first in the
        // list. Any other group shows its header only on the row that getPositionForSection
        // returns for its first character. For example, with letters A, A, B, row 2 maps to 2 and
        // shows "B", while row 1 maps to 0 and hides its header. Blank letters always hide the
        // header.
        if (!StrUtils.isBlank(datas.get(position).getSortLetters())) {
            if ("常用联系人".equals(datas.get(position).getSortLetters())) {
                if (position == 0) {
                    holder.contactInitals.setVisibility(View.VISIBLE);
                    holder.contactInitals.setText(datas.get(position).getSortLetters());
                } else {
                    holder.contactInitals.setVisibility(View.GONE);
                }
            } else {
                char initial = datas.get(position).getSortLetters().charAt(0);
                if (position == getPositionForSection(initial)) {
                    holder.contactInitals.setVisibility(View.VISIBLE);
                    holder.contactInitals.setText(datas.get(position).getSortLetters());
                } else {
                    holder.contactInitals.setVisibility(View.GONE);
                }
            }
        } else {
            holder.contactInitals.setVisibility(View.GONE);
        }

        holder.other.setText(StrUtils.o2s(bean.getEmp_dept()));

        holder.checkBox.setVisibility(isChooseMode ? View.VISIBLE : View.GONE);
        if (isChooseMode) {//选择状态
            // The map of contacts picked in this session is checked first, so a contact found in
            // both maps is treated as picked now and stays toggleable. A contact found only in the
            // second map is shown checked but disabled, on the selected-item background.
            if (C2SubOrganizAdapter.getChoosedContactPKId().containsKey(bean.getEmp_pk_id())) {//本次选择的联系人
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(true);
                holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
            } else if (C2SubOrganizAdapter.getControlChoosedContact().containsKey(bean.getEmp_pk_id())) {//已经选择的联系人
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
                holder.itemView.setBackgroundResource(R.color.item_selected);
            } else {//未选择的联系人
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(true);
                holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
            }
        }
        // Reports the captured position and the checkbox state as set during binding. The adapter
        // never toggles the checkbox itself, so any visible change comes from updating the maps
        // and rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null when the list is null or empty. Otherwise the position must be in range, or
     * List.get throws.
     */
    public Contact getItem(int position) {
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * "★" maps to 0, so that index entry jumps to the top. Returns -1 when no row matches. Rows
     * with null or empty sort letters are skipped.
     */
    public int getPositionForSection(char section) {
        if (section == "★".charAt(0)) {
            return 0;
        }
        for (int i = 0; i < getItemCount(); i++) {
            String letters = datas.get(i).getSortLetters();
            if (letters == null || letters.isEmpty()) {
                continue;
            }
            // The stored letters are upper-cased before the comparison, but the section is
            // compared exactly as given. The first match wins: rows with letters B, a, A and
            // section 'A' return 1.
            char first = letters.toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Caches the row's child views once per inflated item, so binding does no repeated lookups.
     */
    public class ContactPepoleItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView other;
        CheckBox checkBox;
        ImageView icon;
        TextView iconText;
        LinearLayout layout;
        TextView contactInitals;

        public ContactPepoleItemHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.contacts_name);
            other = (TextView) view.findViewById(R.id.contacts_other);
            checkBox = (CheckBox) view.findViewById(R.id.contacts_cb);
            icon = (ImageView) view.findViewById(R.id.contacts_icon_head);
            iconText = (TextView) view.findViewById(R.id.text_contacts_icon_head);
            layout = (LinearLayout) view.findViewById(R.id.layout_head_icons);
            contactInitals = (TextView) view.findViewById(R.id.contact_initials);

        }
    }
}
