/*
 * Binds a list of maps to rows that each show a name and a checkbox, for a RecyclerView of OA
 * groups. Each map supplies "name" and "id", and optionally a Boolean "ischeck" that restores the
 * tick when a row is rebound. When the user ticks or unticks a box and a checked listener is set,
 * the new state is written back into the row's map and the listener receives the map's "id" with
 * that state. A click on the row goes to the click listener with the row's position and the
 * checkbox's current state.
 */
package creator.eamp.cc.contact.ui.contacts.activity.oa;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.eamp.cc.base.ui.listener.OnClickItemListener;

import creator.eamp.cc.contact.R;

import java.util.List;
import java.util.Map;

public class OAAllContactAdapter extends RecyclerView.Adapter<OAAllContactAdapter.ContactPepoleItemHolder>{
    /**
     * 选人模式还是查看模式
     */
    private boolean isChooseMode = false;

    private LayoutInflater inflater;
    /**
     * The list is held by reference and not copied, so a list the caller changes later still feeds
     * the rows; a null list yields zero rows.
     */
    private List<Map> datas;
    private Context mContext;

    private OnClickItemListener onClickItemListener;

    private OnOaCheckedListener onOaCheckedListener;

    public void setOnOaCheckedListener(OnOaCheckedListener onOaCheckedListener) {
        this.onOaCheckedListener = onOaCheckedListener;
    }

    /**
     * 是否选人模式
     */
    public boolean isChooseMode() {
        return isChooseMode;
    }
    /**
     * 是否选人模式
     */
    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
    }

    /**
     * Must run before any view holder is created, because the inflater used in onCreateViewHolder
     * is built here from the context.
     */
    public void setBind(Context context, List<Map> datas){
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter (or its wrapper) for the
     * rows to redraw.
     */
    public void setDatas(List<Map> datas){
        this.datas = datas;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ContactPepoleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactPepoleItemHolder(inflater.inflate(R.layout.item_main_contacts_comm_oa, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactPepoleItemHolder holder, final int position) {
        final Map contact = datas.get(position);
        holder.name.setText(contact.get("name").toString());

        // 先移除复用 holder 上旧的监听，避免 setChecked 触发上一条数据的回调
        holder.checkBox.setOnCheckedChangeListener(null);
        if (contact.get("ischeck")!=null){
            // The value is unboxed as a Boolean; the checkbox listener below stores it in that
            // form.
            holder.checkBox.setChecked((Boolean) contact.get("ischeck"));
        }else {
            holder.checkBox.setChecked(false);
        }
        // The listener is attached only after the saved state is applied, so restoring the tick on
        // bind never reports a change. Because the map is written only when a checked listener
        // exists, a tick made with no listener is lost when the row is rebound.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (onOaCheckedListener != null) {
                    contact.put("ischeck",b);
                    onOaCheckedListener.onClickOaItemListener(contact.get("id").toString(), b);
                }
            }
        });
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickItemListener!=null){
                    // The position is the one captured at bind time, and the checkbox state is
                    // read at click time.
                    onClickItemListener.onClickItemListener(view,position,holder.checkBox.isChecked());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }

    public Map getItem(int i) {
        // Returns null only for a null or empty list; an index past the end of a non-empty list
        // still throws.
        if (null == datas || datas.size() <= 0) return  null;
        return datas.get(i);
    }

    public class ContactPepoleItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView name;
        CheckBox checkBox;
        ImageView icon;
        public ContactPepoleItemHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.root);
            name = (TextView)itemView.findViewById(R.id.contacts_name);
            checkBox = (CheckBox)itemView.findViewById(R.id.contacts_cb);
            icon = (ImageView)itemView.findViewById(R.id.contacts_icon_head);
        }
    }

    /**
     * item Click 事件
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnOaCheckedListener{
        void onClickOaItemListener(String id, boolean ischeck);
    }

}
