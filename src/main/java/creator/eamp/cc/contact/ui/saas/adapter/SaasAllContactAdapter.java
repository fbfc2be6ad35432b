/*
 * Shows a contact list with avatar, name, department text, an optional checkbox and letter headers
 * above each group. A header appears on a row only when that row is the first one whose sort key
 * starts with the same character, found by scanning the list in getPositionForSection; the
 * frequent-contacts group has its own rule. In choose mode the checkbox state comes from two
 * static maps held by SaasSubOrgAdapter, and row clicks report the position and checkbox state to
 * an OnClickItemListener. setBind must run before any view holder is created because it builds the
 * inflater.
 */
package creator.eamp.cc.contact.ui.saas.adapter;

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

public class SaasAllContactAdapter extends RecyclerView.Adapter<SaasAllContactAdapter.ContactPepoleItemHolder> {

    private Context mContext;

    private LayoutInflater inflater;
    private List<Contact> datas;
    private OnClickItemListener onClickItemListener;
    /**
     * Off by default; toggling it only affects rows bound afterwards, so the caller must refresh
     * the list.
     */
    private boolean isChooseMode = false;

    public boolean isChooseMode() {
        return isChooseMode;
    }

    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
    }

    /**
     * Sets the context, list and inflater together. onCreateViewHolder dereferences the inflater,
     * so skipping this call before the adapter is attached fails with a NullPointerException.
     */
    public void setBind(Context context, List<Contact> datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the list; the context and inflater from setBind stay in use.
     */
    public void setDatas(List<Contact> datas) {
        this.datas = datas;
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
        final Contact contact = datas.get(position);
        holder.name.setText(contact.getEmp_name());
        //初始化联系人头像
        if ("2".equals(contact.getEmp_sex())) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, contact.getHeadImg(), holder.icon);
        } else {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, contact.getHeadImg(), holder.icon);
        }

        //首字母
        if (!StrUtils.isBlank(datas.get(position).getSortLetters())) {
            // Rows keyed "常用联系人" (frequent contacts) show their header only at position 0, so that
            // group is expected to lead the list.
            if ("常用联系人".equals(datas.get(position).getSortLetters())) {
                if (position == 0) {
                    holder.contactInitals.setVisibility(View.VISIBLE);
                    holder.contactInitals.setText(datas.get(position).getSortLetters());
                } else {
                    holder.contactInitals.setVisibility(View.GONE);
                }
            } else {
                // For keys [A, A, B], rows 0 and 2 get their own positions back and show "A" and
                // "B", while row 1 gets 0 and hides its header. When no match is found, -1 never
                // equals a position, so the header stays hidden.
                int section = getPositionForSection(datas.get(position).getSortLetters().charAt(0));
                if (position == section) {
                    holder.contactInitals.setVisibility(View.VISIBLE);
                    holder.contactInitals.setText(datas.get(position).getSortLetters());
                } else {
                    holder.contactInitals.setVisibility(View.GONE);
                }
            }

        } else {
            holder.contactInitals.setVisibility(View.GONE);
        }

        //组织信息
        String dept = contact.getEmp_dept();
        // StrUtils.o2s turns the department value into display text.
        holder.other.setText(StrUtils.o2s(dept));

        //单选框显影
        holder.checkBox.setVisibility(isChooseMode ? View.VISIBLE : View.GONE);
        if (isChooseMode) {
            // Checked in this order: contacts in the choose map stay checked and enabled, contacts
            // only in the control map show checked but disabled on the selected background, and
            // all others are unchecked. Outside choose mode only the checkbox visibility is set.
            if (SaasSubOrgAdapter.getChoosedContactPKId().containsKey(contact.getEmp_pk_id())) {//新选择
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(true);
                holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
            } else if (SaasSubOrgAdapter.getControlChoosedContact().containsKey(contact.getEmp_pk_id())) {//控选中
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
                holder.itemView.setBackgroundResource(R.color.item_selected);
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(true);
                holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
            }
        }

        // The checkbox is not toggled here. The listener receives the state at click time, which
        // is the state set during bind, and decides what to change.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null)
                    onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
            }

        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null for a null or empty list; any other out-of-range pos throws from List.get.
     */
    public Contact getItem(int pos) {
        if (datas != null && datas.size() > 0) {
            return datas.get(pos);
        }
        return null;
    }

    public int getPositionForSection(char sectionIndex) {
        // The "★" section always maps to row 0, whatever the list contains.
        if (sectionIndex == "★".charAt(0)) {
            return 0;
        } else {
            // Linear scan on every bind. Rows with a null or empty sort key are skipped. Only the
            // scanned key is uppercased, so a row whose
            // key starts in lowercase finds no match.
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = datas.get(i).getSortLetters();
                if (sortStr == null || sortStr.length() == 0) {
                    continue;
                }
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Views of an item_main_contacts_comm row, looked up once per inflated row and reused on every
     * rebind.
     */
    public class ContactPepoleItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView other;
        CheckBox checkBox;
        ImageView icon;
        TextView iconText;
        LinearLayout layout;
        TextView contactInitals;

        public ContactPepoleItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contacts_name);
            other = (TextView) itemView.findViewById(R.id.contacts_other);
            checkBox = (CheckBox) itemView.findViewById(R.id.contacts_cb);
            icon = (ImageView) itemView.findViewById(R.id.contacts_icon_head);
            iconText = (TextView) itemView.findViewById(R.id.text_contacts_icon_head);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_head_icons);
            contactInitals = (TextView) itemView.findViewById(R.id.contact_initials);
        }
    }

    /**
     * 列表item点击事件
     */
    public interface OnItemClickLitener {
        /**
         * Item被点击之后的回调
         *
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);
    }
}
