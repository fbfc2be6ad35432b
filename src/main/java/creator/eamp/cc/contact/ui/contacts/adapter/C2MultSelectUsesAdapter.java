/*
 * Shows the currently selected contacts as a list of avatar-and-name items, built from a
 * LinkedHashMap of chosen contacts. setData snapshots the map's values into a new list, and a tap
 * hands the tapped Contact and its position to an OnChooesedClickItemListener. The adapter never
 * changes its list on its own, and it does not notify the RecyclerView after setData, so the
 * caller must do both.
 */
package creator.eamp.cc.contact.ui.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 已选择联系人适配器
 */
public class C2MultSelectUsesAdapter extends RecyclerView.Adapter<C2MultSelectUsesAdapter.MultSelectHodler> {

    /**
     * Starts as an empty list rather than null, so getItemCount returns 0 until setData runs.
     */
    private List<Contact> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private OnChooesedClickItemListener onClickItemListener;
    private Context mContext;

    public C2MultSelectUsesAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public void setOnChooesedClickItemListener(OnChooesedClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public MultSelectHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_main_contacts_selector_item, parent, false);
        MultSelectHodler holder = new MultSelectHodler(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MultSelectHodler holder, final int position) {
        final Contact bean = datas.get(position);
        // Chooses among three default images. "2" selects the woman placeholder, "1" the man
        // placeholder, and any other value, including null, the generic one. The chosen default is
        // passed to the loader together with the head image value.
        if ("2".equals(bean.getEmp_sex())){
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, bean.getEmp_head_img(), holder.iconHead);
        }else if("1".equals(bean.getEmp_sex())){
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, bean.getEmp_head_img(), holder.iconHead);
        }else{
            GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact, bean.getEmp_head_img(), holder.iconHead);
        }
        holder.name.setText(bean.getEmp_name());
        // The listener receives the Contact object captured at bind time, so it can act on the
        // contact directly instead of looking it up by position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onClickItemListener) {
                    onClickItemListener.onClickMoveItemListener(bean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Copies the map's values into a fresh list, so later changes to the map do not appear here
     * until setData is called again. Items follow the LinkedHashMap's key insertion order; putting
     * an existing key again does not move that contact.
     */
    public void setData(LinkedHashMap<String, Contact> choosedContactsMaps) {
        List<Contact> contactList = new ArrayList<>();
        contactList.addAll(choosedContactsMaps.values());
        datas = contactList;
    }

    public interface OnChooesedClickItemListener {
        void onClickMoveItemListener(Contact bean, int position);
    }

    class MultSelectHodler extends RecyclerView.ViewHolder {

        ImageView iconHead;

        TextView name;

        public MultSelectHodler(View itemView) {
            super(itemView);
            iconHead = (ImageView) itemView.findViewById(R.id.img_icon_head);
            name = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
