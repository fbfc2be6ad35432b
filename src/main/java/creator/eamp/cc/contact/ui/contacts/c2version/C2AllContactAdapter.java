/*
 * Binds contact rows for the fragment's list: name, avatar chosen by sex, department, a letter
 * divider and, in choose mode, a checkbox. The checkbox state comes from the static maps of
 * C2SubOrganizAdapter. The divider shows only on the first row of each sort-letter group, found
 * through getPositionForSection, which the fragment's side bar also calls to scroll. Taps go to a
 * single OnClickItemListener with the row position and checkbox state, leaving the selection
 * change to that listener. setBind must run before any view is created because it supplies the
 * inflater, and setDatas only swaps the list, so the caller must notify afterwards.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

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
 * @功能说明：联系人适配器
 */
public class C2AllContactAdapter extends RecyclerView.Adapter<C2AllContactAdapter.ContactPepoleItemHolder> {
    /**
     * Kept by reference, not copied. Positions here are the same positions the fragment's click
     * listener uses to index its own list.
     */
    private List<Contact> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private boolean isChooseMode = false;
    private OnClickItemListener onClickItemListener;

    public boolean isChooseMode() {
        return this.isChooseMode;
    }

    public void setChooseMode(boolean isChooseMode) {
        this.isChooseMode = isChooseMode;
    }

    /**
     * Must be called before the adapter is attached, because onCreateViewHolder uses the inflater
     * created here.
     */
    public void setBind(Context context, List<Contact> datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<Contact> datas) {
        this.datas = datas;
    }

    /**
     * 设置item监听事件
     *
     * @param onClickItemListener 监听实现类
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ContactPepoleItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_main_contacts_comm,
                viewGroup, false);
        return new ContactPepoleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactPepoleItemHolder holder, final int position) {
        final Contact contact = datas.get(position);
        holder.name.setText(contact.getEmp_name());
        // Sex code "2" picks the female placeholder. Any other value, including null, uses the
        // male one.
        if ("2".equals(contact.getEmp_sex())) {
            GlideUtil.getInstance().loadImage(
                    mContext,
                    R.drawable.default_contact_woman, contact.getHeadImg(), holder.icon);
        } else {
            GlideUtil.getInstance().loadImage(
                    mContext, R.drawable.default_contact_man, contact.getHeadImg(), holder.icon);
        }
        if (!StrUtils.isBlank(datas.get(position).getSortLetters())) {
            // Rows labelled with this fixed group string show the divider only at row 0. So the
            // group's header appears only if the group is sorted to the top.
            if ("常用联系人".equals(datas.get(position).getSortLetters())) {
                if (position == 0) {
                    holder.contactInitals.setVisibility(View.VISIBLE);
                    holder.contactInitals.setText(datas.get(position).getSortLetters());
                } else {
                    holder.contactInitals.setVisibility(View.GONE);
                }
            } else {
                // Other rows show the divider only when they are the first row with the same
                // leading letter. For example, rows with letters A, A, B show it at indices 0 and
                // 2.
                if (position == getPositionForSection(datas.get(position).getSortLetters().charAt(0))) {
                    holder.contactInitals.setVisibility(View.VISIBLE);
                    holder.contactInitals.setText(datas.get(position).getSortLetters());
                } else {
                    holder.contactInitals.setVisibility(View.GONE);
                }
            }
        } else {
            holder.contactInitals.setVisibility(View.GONE);
        }
        //部门内容
        holder.other.setText(StrUtils.o2s(contact.getEmp_dept()));
        //多选控制
        holder.checkBox.setVisibility((isChooseMode) ? View.VISIBLE : View.GONE);
        if (isChooseMode) {
            // A contact in the chosen map shows checked and can be toggled. A contact in the
            // control map shows checked but disabled, with a fixed background. All others are
            // unchecked. The chosen map is tested first, so it wins when a contact is in both.
            if (C2SubOrganizAdapter.getChoosedContactPKId().containsKey(contact.getEmp_pk_id())) {
                holder.checkBox.setChecked(true);//选中上部数据中多选框的选中状态
                holder.checkBox.setEnabled(true);//可以移动
                holder.itemView.setBackgroundResource(R.drawable.item_press_selector);//可以改变selectbg的状态
            } else if (C2SubOrganizAdapter.getControlChoosedContact().containsKey(contact.getEmp_pk_id())) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
                holder.itemView.setBackgroundResource(R.color.item_selected);//不可以改变selectbg的状态
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(true);
                holder.itemView.setBackgroundResource(R.drawable.item_press_selector);//可以改变selectbg的状态
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    // Disabling the checkbox does not block the row click, so control-map rows
                    // still reach the listener, with isCheck true.
                    onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
                    //传递多选框的选中状态，而不传递上一次记录的position在某个集合的位置标志
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * 获取指定位置的联系人Bean
     *
     * @param postion 指定位置
     * @return 联系人
     */
    public Contact getItem(int postion) {
        // Returns null only when the list is null or empty; any other index is passed straight to
        // the list.
        if (datas != null && datas.size() > 0) {
            return datas.get(postion);
        }
        return null;
    }

    /**
     * 根据字母对应的ASCII码表获取所属位置
     *
     * @param section 字母
     * @return 位置
     */
    public int getPositionForSection(char section) {
        // This fixed sentinel character always maps to position 0, whatever the data.
        if (section == "\uD83D\uDD0D".charAt(0)) {
            return 0;
        }
        // Scans linearly for the first row whose sort letter, upper-cased, starts with section.
        // Returns -1 when none matches, which the fragment's side bar treats as nothing to scroll
        // to.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = datas.get(i).getSortLetters();
            if (sortStr != null && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @功能说明：联系人条目Holder
     */
    public class ContactPepoleItemHolder extends RecyclerView.ViewHolder {
        //头像
        ImageView icon;
        //头像icon内文字
        TextView iconText;
        //头像底部或是需要显示字母作为分割条
        TextView contactInitals;
        //用户名字
        TextView name;
        //其他内容，显示部门信息
        TextView other;
        //用户头像
        LinearLayout layout;
        /**
         * Shown only in choose mode. Its checked state is what a tap reports to the listener.
         */
        CheckBox checkBox;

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

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
