/*
 * Binds a list of Contact rows, either organisation units or people, into one shared row layout
 * for a RecyclerView, with an optional multi-select mode. Callers first call setBind to supply the
 * context, the list and the inflater, then may swap the list with setContactData and switch
 * selection on or off with setChooseMode. Selection state lives in two static ordered maps keyed
 * by emp_pk_id and shared by every instance: one holds contacts the user picked, the other holds
 * contacts shown as already chosen and locked. Row clicks, and some secondary-button clicks, go to
 * an OnClickItemListener with the row position and checkbox state; other button clicks open
 * another screen instead.
 */
package creator.eamp.cc.contact.ui.saas.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.contact.ui.contacts.activity.FriendAuthActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaasSubOrgAdapter extends RecyclerView.Adapter<SaasSubOrgAdapter.ContactPepoleItemHolder> {


    /**
     * View-type codes that getItemViewType returns for users other than the current one.
     * onCreateViewHolder ignores the type and inflates the same layout for all of them.
     */
    public static final int IS_USER_NORMAL = 10000;
    public static final int IS_USER_MANGER = 10001;

    private LayoutInflater inflater;
    private Context mContext;
    private List<Contact> datas;
    private ArrayList<Contact> friendResultList;

    /* 当前是否为选择模式 */
    private boolean isChoose;
    /* 选择的联系人 的主键id集合 */
    private static LinkedHashMap<String, Contact> choosedOrderContact;
    /**
     * Contacts that the caller marks as already chosen. In choose mode their rows show a checked
     * but disabled box, unless the same key is also in choosedOrderContact, which is checked
     * first.
     */
    private static LinkedHashMap<String, Contact> controlChoosedContact;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChooseMode(boolean isChoose) {
        this.isChoose = isChoose;
    }

    /**
     * When no map has been set, this returns a new empty map without storing it, so entries put
     * into that returned map are not kept. addChoosedContactPKId creates the stored map on first
     * use.
     */
    public static LinkedHashMap<String, Contact> getChoosedContactPKId() {
        return choosedOrderContact == null ? new LinkedHashMap<>() : choosedOrderContact;
    }


    public static LinkedHashMap<String, Contact> getControlChoosedContact() {
        return controlChoosedContact == null ? new LinkedHashMap<>() : controlChoosedContact;
    }

    /**
     * Stores the caller's map reference itself, so later changes made through either reference are
     * seen by every adapter instance.
     */
    public static void setControlChoosedContact(LinkedHashMap<String, Contact> choosedContact) {
        SaasSubOrgAdapter.controlChoosedContact = choosedContact;
    }


    /**
     * Stores the caller's map reference itself, shared across all instances, so the caller and the
     * adapter see the same selection.
     */
    public static void setChoosedContactPKId(LinkedHashMap<String, Contact> choosedContact) {
        SaasSubOrgAdapter.choosedOrderContact = choosedContact;
    }

    /**
     * Entries are keyed by emp_pk_id. Adding the same contact again keeps a single entry at its
     * first insertion position, and removing a key that is absent changes nothing.
     */
    public static void addChoosedContactPKId(Contact contact, boolean add) {
        if (choosedOrderContact == null) {
            choosedOrderContact = new LinkedHashMap<>();
        }
        if (add) {
            choosedOrderContact.put(contact.getEmp_pk_id(), contact);
        } else {
            choosedOrderContact.remove(contact.getEmp_pk_id());
        }
    }


    /**
     * Must run before the first onCreateViewHolder, because the inflater used there is only
     * created here.
     */
    public void setBind(Context mContext, List<Contact> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller has to trigger a
     * refresh.
     */
    public void setContactData(List<Contact> data) {
        this.datas = data;
    }

    public void setFriendResultList(ArrayList<Contact> friendResultList) {
        this.friendResultList = friendResultList;
    }

    /**
     * click监听
     */
    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public ContactPepoleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactPepoleItemHolder(inflater.inflate(R.layout.item_main_contacts_comm, parent, false));
    }


    /**
     * Rows that are not users, or that belong to the current user (their emp_id equals
     * DE.getUserId()), fall back to the default type. Other users get IS_USER_MANGER when their
     * isManager value reads as "1", and IS_USER_NORMAL otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        Contact contact = getItem(position);
        if (contact != null) {
            if (contact.isUser()) {
                if (!contact.getEmp_id().equals(DE.getUserId())) {   //除自己以外的用户
                    if ("1".equals(StrUtils.o2s(contact.getValue("isManager")))) {  // 为主管
                        return IS_USER_MANGER;
                    } else {
                        return IS_USER_NORMAL;
                    }
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ContactPepoleItemHolder holder, int position) {
        // Every branch below sets visibility, text and listeners explicitly, so that a recycled
        // holder does not keep state from the row it showed before.
        Contact contact = datas.get(position);

        holder.name.setText(contact.getEmp_name());
        // Organisation rows never show a checkbox or a detail line, even in choose mode.
        if ("O".equals(contact.getValue("orgType"))) {
            GlideUtil.getInstance().loadImage(mContext, R.drawable.icon_org, contact.getHeadImg(), holder.icon);
            holder.checkBox.setVisibility(View.GONE);
            // The count may arrive as a decimal such as "12.0". Splitting on the dot gives "12",
            // which is not "0", so the cut-down text "12人" is shown. A value of "0.0" or a blank
            // value leaves the view invisible but still taking space.
            if (!StrUtils.isBlank(contact.getValue("userCount")) && !"0".equals(StrUtils.o2s(contact.getValue("userCount")).split("\\.")[0])) {
                String count = StrUtils.o2s(contact.getValue("userCount"));
                int dotIndex = count.indexOf(".");
                if (dotIndex >= 0) {
                    count = count.substring(0, dotIndex);
                }
                holder.other.setBackgroundResource(0);
                holder.other.setTextColor(Color.parseColor("#999999"));
                holder.other.setText(count + "人");
                holder.other.setVisibility(View.VISIBLE);
            } else {
                holder.other.setVisibility(View.INVISIBLE);
            }
            // On organisation rows the count label forwards to the same listener as a row click,
            // using the position this holder was bound at.
            holder.other.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
                    }
                }
            });
            holder.orgDetail.setVisibility(View.GONE);


        } else {
            // The placeholder image depends on emp_sex: "2" and "1" each get their own drawable,
            // and any other value gets the generic one.
            if ("2".equals(contact.getEmp_sex())) {
                GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_woman, contact.getHeadImg(), holder.icon);
            } else if ("1".equals(contact.getEmp_sex())) {
                GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact_man, contact.getHeadImg(), holder.icon);
            } else {
                GlideUtil.getInstance().loadImage(mContext, R.drawable.default_contact, contact.getHeadImg(), holder.icon);
            }
            holder.checkBox.setVisibility(isChoose ? View.VISIBLE : View.GONE);

            // isFriend is final because the button click handler below reads it. The "已添加" or "添加"
            // text set here can still be hidden or replaced by the showAdd rules further down.
            final boolean isFriend = StrUtils.o2b(contact.getValue("isFriend"));
            if (isFriend) {
                holder.other.setVisibility(View.VISIBLE);
                holder.other.setText("已添加");
                holder.other.setBackgroundResource(0);
                holder.other.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.other.setVisibility(View.VISIBLE);
                holder.other.setText("添加");
                holder.other.setBackgroundResource(R.drawable.shape_add_friend_btn_bg);
                holder.other.setTextColor(Color.parseColor("#2696ff"));
            }
            holder.orgDetail.setVisibility(View.VISIBLE);

            ArrayList<Map<String, Object>> orgAttr;
            // $orgAttrs may already be a parsed list, or text that Gson turns into a list of maps.
            // Only the first entry's "attrs" map is used, and its user_position becomes the detail
            // line.
            if (contact.getValue("$orgAttrs") instanceof List) {
                orgAttr = (ArrayList<Map<String, Object>>) contact.getValue("$orgAttrs");
            } else {
                Gson gson = new Gson();
                orgAttr = gson.fromJson(StrUtils.o2s(contact.getValue("$orgAttrs")),
                        new TypeToken<ArrayList<Map<String, Object>>>() {
                        }.getType());
            }
            if (orgAttr!=null&&!orgAttr.isEmpty() && orgAttr.get(0).containsKey("attrs")) {
                Map<String, Object> attrs = (Map<String, Object>) orgAttr.get(0).get("attrs");
                holder.orgDetail.setText(StrUtils.o2s(attrs.get("user_position")));
            } else {
                holder.orgDetail.setText("");
            }
            // When the org attributes give no position, the contact's own user_position is used,
            // but only if it is a non-empty String.
            if (TextUtils.isEmpty(holder.orgDetail.getText())) {
                if(contact.getValue("user_position") != null && contact.getValue("user_position") instanceof String){
                    String userPosition = (String) contact.getValue("user_position");
                    if(!TextUtils.isEmpty(userPosition)){
                        holder.orgDetail.setText(userPosition);
                    }else{
                        holder.orgDetail.setText("");
                    }
                }else{
                    holder.orgDetail.setText("");
                }
            }

            // Clicking the button goes one of three ways. showAdd "2" for a non-friend starts the
            // activity named by the class-name string and passes leaderId and leaderName. Any
            // other non-friend opens FriendAuthActivity with userId. A friend's click goes to the
            // item listener.
            holder.other.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    if ("2".equals(contact.getValue("showAdd"))&&!isFriend) {
                        Intent intent=new Intent();
                        intent.setClassName(mContext, "com.cc.zxy.ui.activity.setting.XiaoMiShuFeedBackActivity");// 小秘书界面的名字路径
                        intent.putExtra("leaderId",contact.getEmp_id());
                        intent.putExtra("leaderName",contact.getEmp_name());
                        mContext.startActivity(intent);
                    } else if (!isFriend) {
                        Intent intent = new Intent(mContext, FriendAuthActivity.class);
                        intent.putExtra("userId", contact.getEmp_id());
                        mContext.startActivity(intent);
                    } else {// 添加的直接加载

                        if (onClickItemListener != null) {
                            onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
                        }
                    }
                }
            });

            // For other users outside choose mode, a non-friend's button follows showAdd: "0"
            // hides it, "1" shows it, and "2" shows it as "小秘书". A friend keeps the "已添加" label.
            // Your own row, and every row in choose mode, hides the button.
            if (!contact.getEmp_id().equals(DE.getUserId()) && !isChoose) {
                holder.other.setVisibility(View.VISIBLE);
                if (!isFriend) {
                    if ("1".equals(contact.getValue("showAdd"))) {
                        holder.other.setVisibility(View.VISIBLE);
                    } else if ("0".equals(contact.getValue("showAdd"))) {
                        holder.other.setVisibility(View.GONE);
                    } else if ("2".equals(contact.getValue("showAdd"))) {
                        holder.other.setVisibility(View.VISIBLE);
                        holder.other.setText("小秘书");
                        holder.other.setBackgroundResource(R.drawable.shape_add_friend_btn_bg);
                        holder.other.setTextColor(Color.parseColor("#2696ff"));
                    }
                }

            } else {
                holder.other.setVisibility(View.GONE);
            }


            // Picked contacts stay checked and enabled. Control-map contacts are checked but
            // disabled and get the selected background. All others are unchecked. Outside choose
            // mode the checkbox state and background are left as they are.
            if (isChoose) {  // 选择模式
                if (getChoosedContactPKId().containsKey(contact.getEmp_pk_id())) {//选中则为true
                    holder.checkBox.setChecked(true);
                    holder.checkBox.setEnabled(true);
                    holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
                } else if (getControlChoosedContact().containsKey(contact.getEmp_pk_id())) {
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
        // The initials header is always hidden in this adapter, for both row kinds.
        holder.contactInitals.setVisibility(View.GONE);
        OnClickAvoidForceListener itemClickListener = new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
                }
            }
        };
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception, which also covers the case where
        // setBind has not been called yet.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null only for a null or empty list. An out-of-range position on a non-empty list
     * still throws from List.get.
     */
    public Contact getItem(int position) {
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    /**
     * Looks up every child view once when the holder is created, so binding a row does not search
     * the view tree again.
     */
    class ContactPepoleItemHolder extends RecyclerView.ViewHolder {

        TextView name, other, orgDetail;
        CheckBox checkBox;
        ImageView icon;
        TextView iconText, contactInitals;
        LinearLayout layout;

        public ContactPepoleItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contacts_name);
            other = (TextView) itemView.findViewById(R.id.contacts_other);
            checkBox = (CheckBox) itemView.findViewById(R.id.contacts_cb);
            icon = (ImageView) itemView.findViewById(R.id.contacts_icon_head);
            iconText = (TextView) itemView.findViewById(R.id.text_contacts_icon_head);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_head_icons);
            contactInitals = (TextView) itemView.findViewById(R.id.contact_initials);
            orgDetail = (TextView) itemView.findViewById(R.id.org_detail);
        }
    }

}
