/*
 * Binds a list of Contact objects to member cells with head image, name and an owner marker, and
 * sends cell clicks to one listener. Contacts flagged add or delete are drawn as action buttons
 * with no name. The owner marker appears where the contact's emp_id equals the masterId set by the
 * caller. Subclasses change only the cell layout through getItemLayoutId; binding and click
 * handling stay shared.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;

import java.util.List;

/**
 * 群成员宫格：头像加姓名，群主带“群主”标记。getValue("add") / getValue("delete") 为 "true" 的占位联系人
 * 显示为加人、减人按钮。
 */
public class SessionGroupAdapter extends RecyclerView.Adapter<SessionGroupAdapter.MemberHolder> {

    protected Context mContext;
    protected List<Contact> mList;
    /**
     * Compared with each contact's emp_id; while it is null, no cell shows the owner marker.
     */
    protected String masterId;
    private OnItemClickLitener mOnItemClickLitener;

    public SessionGroupAdapter(Context context, List<Contact> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 只替换数据，由调用方刷新列表
     */
    public void setDataList(List<Contact> list) {
        this.mList = list;
    }

    public List<Contact> getList() {
        return mList;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * 每一项的布局
     */
    protected int getItemLayoutId() {
        // Called from onCreateViewHolder; an overriding layout must keep the three view ids that
        // MemberHolder looks up.
        return R.layout.im_item_group_member;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        final MemberHolder holder = new MemberHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read when the click happens, so it follows later inserts and
                    // removals.
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        Contact contact = mList.get(position);
        // The add flag is tested first, so a contact marked both add and delete shows the add
        // button.
        if ("true".equals(StrUtils.o2s(contact.getValue("add")))) {
            // Name and marker are cleared because a recycled cell may still show a member's data.
            holder.name.setText("");
            holder.master.setVisibility(View.GONE);
            holder.head.setImageResource(R.drawable.icon_add_members);
            return;
        }
        if ("true".equals(StrUtils.o2s(contact.getValue("delete")))) {
            holder.name.setText("");
            holder.master.setVisibility(View.GONE);
            holder.head.setImageResource(R.drawable.ic_remove_circle_black_24dp);
            return;
        }
        holder.name.setText(StrUtils.o2s(contact.getName()));
        holder.master.setVisibility(masterId != null && masterId.equals(contact.getEmp_id()) ? View.VISIBLE : View.GONE);
        // Sex code "2" selects the woman placeholder; any other value, including null, selects the
        // man placeholder.
        int placeholder = "2".equals(contact.getEmp_sex()) ? R.drawable.default_contact_woman : R.drawable.default_contact_man;
        if (StrUtils.isBlank(contact.getHeadImg())) {
            holder.head.setImageResource(placeholder);
        } else {
            GlideUtil.getInstance().loadImage(mContext, placeholder, contact.getHeadImg(), holder.head);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;
        View master;

        public MemberHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.im_member_head);
            name = itemView.findViewById(R.id.im_member_name);
            master = itemView.findViewById(R.id.im_member_master);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
