/*
 * Shows the currently chosen contacts as circular avatars with names. The list is a snapshot of a
 * LinkedHashMap's values, so contacts appear in the map's insertion order. setData only replaces
 * the list, so the owner must notify the adapter after each call. A tap reports the contact and
 * its bound position to an OnChooesedClickItemListener, leaving what happens next to that
 * listener.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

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
 * 选中对象的适配器
 *
 */

public class C2MultSelectUsesAdapter extends RecyclerView.Adapter<C2MultSelectUsesAdapter.MultSelectHodler> {
    /**
     * Starts as an empty list, so the adapter can be attached before any selection exists.
     */
    private List<Contact> datas = new ArrayList<>();//获取已选择的联系人
    private LayoutInflater inflater;
    private Context mContext;
    private OnChooesedClickItemListener onClickItemListener;

    public C2MultSelectUsesAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setOnChooesedClickItemListener(OnChooesedClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public MultSelectHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =inflater.inflate(R.layout.item_main_contacts_selector_item,parent,false);
        return new MultSelectHodler(view);
    }

    @Override
    public void onBindViewHolder(final MultSelectHodler hodler,final int position) {
        // Sex code "2" selects the female placeholder and anything else the male one. The
        // emp_head_img URL is loaded into a circular image.
        final Contact bean = datas.get(position);
        //加载用户头像
        if ("2".equals(bean.getEmp_sex())) {
            GlideUtil.getInstance().loadCircleImage(mContext,
                    R.drawable.default_contact_woman, bean.getEmp_head_img(), hodler.iconHead);
        } else {
            GlideUtil.getInstance().loadCircleImage(mContext,
                    R.drawable.default_contact_man, bean.getEmp_head_img(), hodler.iconHead);
        }
        //加载用户名称
        hodler.name.setText(bean.getEmp_name());
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickItemListener != null) {
                    // The position is the one captured when this row was bound.
                    onClickItemListener.onClickMoveItemListener(bean,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    //设置数据
    public void setData(LinkedHashMap<String, Contact> choosedContacts) {
        // Copies the map's values into a new list, so later changes to the map do not show until
        // setData is called again. For example, a map filled with A then B lists A at position 0
        // and B at 1.
        ArrayList<Contact> tdatas = new ArrayList<Contact>();
        tdatas.addAll(choosedContacts.values());
        this.datas = tdatas;
    }

    class MultSelectHodler extends RecyclerView.ViewHolder {
        ImageView iconHead;
        TextView name;

        public MultSelectHodler(View itemView) {
            super(itemView);
            iconHead = (ImageView)itemView.findViewById(R.id.img_icon_head);
            name = (TextView)itemView.findViewById(R.id.text_name);
        }
    }

    /**
     * Receives the tapped contact together with its index in the current snapshot.
     */
    public interface OnChooesedClickItemListener {
        /**
         * 点击作用
         * @param bean 目标
         * @param postion 位置
         */
        public void onClickMoveItemListener(Contact bean, int postion);
    }
}
