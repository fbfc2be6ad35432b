/*
 * Binds contacts into recycler rows and picks one of three layouts per row: a session row with a
 * composite avatar of member heads, a non-user row with an organization icon and member count, or
 * a user row with a gender-based default avatar and an optional checkbox. Selection state lives in
 * two static insertion-ordered maps keyed by emp_pk_id, so every adapter instance and its callers
 * see the same selection. setBind must run before the first onCreateViewHolder, because it creates
 * the inflater. Row clicks go to the registered OnClickItemListener with the position and the
 * checkbox state at click time.
 */
package creator.eamp.cc.contact.ui.contacts.c2version;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.ui.views.CompositionAvatarView;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class C2SubOrganizAdapter extends RecyclerView.Adapter<C2SubOrganizAdapter.ContactPepoleItemHolder> {
    private Context mContext;
    private List<Contact> datas;
    private LayoutInflater inflater;
    private OnClickItemListener onClickItemListener;

    /**
     * When false, user rows hide the checkbox and skip every lookup in the selection maps.
     */
    private boolean isChoose;//设置是否是选择模式，默认为false

    public boolean isChoose() {
        return isChoose;
    }

    public void setChooseMode(boolean isChoose) {
        this.isChoose = isChoose;
    }

    /**
     * Static and shared across all instances: contacts picked in the current session, in pick
     * order, keyed by emp_pk_id.
     */
    private static LinkedHashMap<String, Contact> choosedOrderContact = null;

    /**
     * Static and shared: contacts that show as checked but disabled, unless they are also in
     * choosedOrderContact, which is checked first and wins.
     */
    private static LinkedHashMap<String, Contact> controlChoosedContact = null;

    /**
     * When the field is null, this returns a new empty map that is not stored, so entries put into
     * it are lost.
     */
    public static LinkedHashMap<String, Contact> getControlChoosedContact() {
        if (controlChoosedContact == null) {
            return new LinkedHashMap<>();
        }
        return controlChoosedContact;
    }

    public static void setControlChoosedContact(LinkedHashMap<String, Contact> controlChoosedContact) {
        C2SubOrganizAdapter.controlChoosedContact = controlChoosedContact;
    }

    /**
     * Like getControlChoosedContact, a null field yields a new, unstored empty map.
     */
    public static LinkedHashMap<String, Contact> getChoosedContactPKId() {
        if (choosedOrderContact == null) {
            return new LinkedHashMap<>();
        }
        return choosedOrderContact;
    }

    public static void setChoosedContactPKId(LinkedHashMap<String, Contact> choosedContact) {
        C2SubOrganizAdapter.choosedOrderContact = choosedContact;
    }

    /**
     * Creates the map on first use. Re-adding an existing emp_pk_id replaces the value but keeps
     * its original place in the order; removing an absent id does nothing.
     */
    public static void addChoosedContactPKId(Contact contact, boolean isAdd) {
        if (choosedOrderContact == null) {
            choosedOrderContact = new LinkedHashMap<>();
        }
        if (isAdd) {
            choosedOrderContact.put(contact.getEmp_pk_id(), contact);
        } else {
            choosedOrderContact.remove(contact.getEmp_pk_id());
        }
    }

    /**
     * Also creates the inflater that onCreateViewHolder relies on, so it must run before the list
     * is laid out.
     */
    public void setBind(Context context, List<Contact> datas) {
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps only the list reference; callers must call notifyDataSetChanged themselves.
     */
    public void setContactData(List<Contact> datas) {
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
        // The item is also stored as a tag on the avatar view, so image callbacks that arrive late
        // can tell whether this holder still shows the same contact.
        final Contact item = datas.get(position);
        holder.discuss.setTag(R.id.contacts_discuss, item);
        holder.name.setText(item.getEmp_name());
        if (item.isSession()) {
            // A session holding a "members" list gets a composite avatar built from its members;
            // any other session shows a single organization-style icon.
            if (item.getValue("members") instanceof List) {
                holder.icon.setVisibility(View.GONE);
                holder.discuss.setVisibility(View.VISIBLE);

                List memberList = (List) item.getContent().get("members");
                if (memberList != null && memberList.size() > 0) {
                    for (int index = 0; index < memberList.size(); index++) {

                        // Each slot first gets the default head, which then stays if the member
                        // has no userId, is not in the local contact table, or its image fails to
                        // load.
                        holder.discuss.addDrawable(index, holder.discuss.getContext().getResources().getDrawable(R.drawable.default_contact_man));
                        Map member = (Map) memberList.get(index);
                        if (!StrUtils.isBlank(member.get("userId"))) {
                            Contact memberInfo=ContactDaoHelper.queryContactById(StrUtils.o2s(member.get("userId")));
                            if(memberInfo!=null){
                                final int  drawableIndex=index;
                                Glide.with(holder.discuss.getContext())
                                        .load(memberInfo.getEmp_head_img()).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        // The identity check drops images that arrive after the
                                        // holder has been recycled for another item, so one row
                                        // never shows another row's heads.
                                        if (holder.discuss.getTag(R.id.contacts_discuss) == item) {
                                            holder.discuss.addDrawable(drawableIndex,resource);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        if (holder.discuss.getTag(R.id.contacts_discuss) == item) {
                                            holder.discuss.addDrawable(drawableIndex,holder.discuss.getContext().getResources().getDrawable(R.drawable.default_contact_man));
                                        }
                                    }
                                });
                            }
                        }
                        // Stops after index 4, so at most five member slots are filled; for
                        // example, eight members still give slots 0 to 4.
                        if(index==4){
                            break;
                        }
                    }
                }
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.discuss.setVisibility(View.GONE);
                GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_org, item.getHeadImg(), holder.icon);
            }
            holder.checkBox.setVisibility(View.GONE);
            holder.other.setVisibility(View.INVISIBLE);
        } else if (!item.isUser()) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.discuss.setVisibility(View.GONE);
            GlideUtil.getInstance().loadImage(mContext, R.drawable.contact_icon_orginzation, item.getHeadImg(), holder.icon);
            holder.checkBox.setVisibility(View.GONE);
            // The count label shows only when groupCounts is neither blank nor "0"; a value of 12
            // shows as "12人".
            if (!StrUtils.isBlank(item.getValue("groupCounts")) && !"0".equals(StrUtils.o2s(item.getValue("groupCounts")))) {
                holder.other.setVisibility(View.VISIBLE);
                holder.other.setText(StrUtils.o2s(item.getValue("groupCounts")) + "人");
            } else {
                holder.other.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.discuss.setVisibility(View.GONE);
            // An emp_sex of "2" picks the female placeholder; any other value, null included,
            // picks the male one.
            if ("2".equals(item.getEmp_sex())) {
                GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_woman, item.getHeadImg(), holder.icon);
            } else {
                GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_man, item.getHeadImg(), holder.icon);
            }
            holder.checkBox.setVisibility(isChoose ? View.VISIBLE : View.GONE);
            holder.other.setVisibility(View.INVISIBLE);

            if (isChoose) {

                // The precedence gives three states: picked now is checked and still clickable,
                // pre-selected is checked, locked and tinted, and anything else is unchecked and
                // clickable.
                if (choosedOrderContact.containsKey(item.getEmp_pk_id())) {
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setEnabled(true);
                    holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
                } else {
                    if (controlChoosedContact.containsKey(item.getEmp_pk_id())) {
                        holder.checkBox.setChecked(true);
                        holder.checkBox.setEnabled(false);
                        holder.itemView.setBackgroundResource(R.color.item_selected);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(true);
                        holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
                    }
                }
            }

        }

        holder.contactInitals.setVisibility(View.GONE);
        // The listener reads the checkbox when the click happens, so it reports the state this
        // bind set, not a state captured at bind time.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null only when the list is null or empty; otherwise a position out of range throws
     * from List.get.
     */
    public Contact getItem(int position) {
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * Looks up all row views once per inflated layout, so binds reuse them without calling
     * findViewById again.
     */
    class ContactPepoleItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView other;
        CheckBox checkBox;
        ImageView icon;
        TextView iconText;
        LinearLayout layout;
        TextView contactInitals;
        CompositionAvatarView discuss;

        public ContactPepoleItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contacts_name);
            other = (TextView) itemView.findViewById(R.id.contacts_other);
            checkBox = (CheckBox) itemView.findViewById(R.id.contacts_cb);
            icon = (ImageView) itemView.findViewById(R.id.contacts_icon_head);
            iconText = (TextView) itemView.findViewById(R.id.text_contacts_icon_head);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_head_icons);
            contactInitals = (TextView) itemView.findViewById(R.id.contact_initials);
            discuss = (CompositionAvatarView) itemView.findViewById(R.id.contacts_discuss);
        }
    }

}
