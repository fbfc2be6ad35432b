/*
 * Adapts a list of Contact records into RecyclerView rows drawn in one of three forms: session
 * rows (a single head image or a composed grid of member avatars), organization rows (an icon plus
 * a member count) and user rows (a position line, a gender-based default avatar and, in choose
 * mode, a checkbox). Selection lives in two static LinkedHashMaps keyed by emp_pk_id that every
 * adapter instance shares. setBind has to run before the RecyclerView asks for holders, because it
 * creates the inflater. A row tap only reports the position and checkbox state to the registered
 * listener; the adapter never toggles selection itself.
 */
package creator.eamp.cc.contact.ui.contacts.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.eamp.cc.base.ui.listener.OnClickItemListener;
import core.eamp.cc.base.ui.views.CompositionAvatarView;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.db.dbhelper.ContactDaoHelper;
import creator.eamp.cc.contact.db.entity.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录 公共部分
 */
public class C2SubOrganizAdapter extends RecyclerView.Adapter<C2SubOrganizAdapter.ContactPepoleItemHolder> {

	/**
	 * When true, user rows show a checkbox whose state is read from the two static maps; session
	 * and organization rows hide it either way.
	 */
	private boolean isChoose;

	public boolean isChoose() {
		return isChoose;
	}

	public void setChooseMode(boolean b) {
		isChoose = b;
	}

	/**
	 * This must be called before onCreateViewHolder, since the inflater it builds is used there;
	 * the list is kept by reference.
	 */
	public void setBind(Context context, List<Contact> datas) {
		this.mContext = context;
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps only the list and keeps the existing context and inflater, so setBind must already
	 * have been called; nothing here refreshes the view.
	 */
	public void setContactData(List<Contact> datas) {
		this.datas = datas;
	}

	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	/**
	 * When the map is null, a new empty map is returned but not stored, so entries put into it are
	 * lost; addChoosedContactPKId is the path that creates and keeps the map.
	 */
	public static LinkedHashMap<String, Contact> getControlChoosedContact() {
		return controlChoosedContact == null ? new LinkedHashMap<String, Contact>() : controlChoosedContact;
	}

	public static void setControlChoosedContact(LinkedHashMap<String, Contact> controlChoosedContacts) {
		controlChoosedContact = controlChoosedContacts;
	}

	public static LinkedHashMap<String, Contact> getChoosedContactPKId() {
		return choosedOrderContact == null ? new LinkedHashMap<String, Contact>() : choosedOrderContact;
	}

	public static void setChoosedContactPKId(LinkedHashMap<String, Contact> pkids) {
		choosedOrderContact = pkids;
	}

	/**
	 * Puts when b is true and removes otherwise; a repeated emp_pk_id replaces the stored contact
	 * but keeps its first insertion position in the LinkedHashMap.
	 */
	public static void addChoosedContactPKId(Contact contact, boolean b) {
		if (choosedOrderContact == null) {
			choosedOrderContact = new LinkedHashMap<String, Contact>();
		}
		if (b) {
			choosedOrderContact.put(contact.getEmp_pk_id(),contact);
		} else {
			choosedOrderContact.remove(contact.getEmp_pk_id());
		}
	}

	private OnClickItemListener onClickItemListener;
	private List<Contact> datas;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Static so the selection outlives each adapter; contacts here render checked but disabled,
	 * while choosedOrderContact holds the ones the user picked.
	 */
	private static LinkedHashMap<String, Contact> controlChoosedContact;
	private static LinkedHashMap<String, Contact> choosedOrderContact;

	@Override
	public ContactPepoleItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ContactPepoleItemHolder(inflater.inflate(R.layout.item_main_contacts_comm, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final ContactPepoleItemHolder holder, final int position) {
		final Contact contact = datas.get(position);
		// Remembers which contact this holder now shows, so the asynchronous avatar callbacks
		// below can tell whether the holder was rebound to another row.
		holder.boundContact = contact;
		holder.name.setText(contact.getEmp_name());
		if (contact.isSession()) {
			if (!StrUtils.isBlank(contact.getEmp_head_img())) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.discuss.setVisibility(View.GONE);
				GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_org,contact.getHeadImg(),holder.icon);
			}else {
				// A members list means a composed avatar: each slot first gets the default man
				// drawable, and only members found in the local contact store get an asynchronous
				// load that replaces it.
				if (contact.getValue("members") instanceof List) {
					holder.icon.setVisibility(View.GONE);
					holder.discuss.setVisibility(View.VISIBLE);
					List<Map<String, Object>> orgmembers = (List<Map<String, Object>>) contact.getContent().get("members");
					if (orgmembers != null && orgmembers.size() > 0) {
						for (int i = 0; i < orgmembers.size(); i++) {
							holder.discuss.addDrawable(i, holder.discuss.getContext().getResources().getDrawable(R.drawable.default_contact_man));
							Map<String, Object> member = orgmembers.get(i);
							if (!StrUtils.isBlank(member.get("userId"))) {
								Contact users =  ContactDaoHelper.queryContactById(StrUtils.o2s(member.get("userId")));
								if (users != null) {
									final int drawablePoi = i;
									Glide.with(holder.discuss.getContext()).load(users.getEmp_head_img()).into(new SimpleTarget<GlideDrawable>() {
										@Override
										public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
											// The holder may have been recycled for another
											// contact while the image loaded; drawing now would
											// put this member's face into the wrong row.
											if (holder.boundContact != contact) {
												return;
											}
											holder.discuss.addDrawable(drawablePoi, resource);
										}

										@Override
										public void onLoadFailed(Exception e, Drawable errorDrawable) {
											if (holder.boundContact != contact) {
												return;
											}
											holder.discuss.addDrawable(drawablePoi, holder.discuss.getContext().getResources().getDrawable(R.drawable.default_contact_man));
										}
									});

								}
							}

							// at most five member avatars are composed
							if (i == 4) {
								break;
							}
						}
					}
				} else {
					holder.icon.setVisibility(View.VISIBLE);
					holder.discuss.setVisibility(View.GONE);
					GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_org,contact.getHeadImg(),holder.icon);
				}
			}
			// Session rows never offer selection; other is made INVISIBLE rather than GONE, so it
			// keeps its layout space.
			holder.checkBox.setVisibility(View.GONE);
			holder.other.setVisibility(View.INVISIBLE);
			holder.orgDetail.setVisibility(View.GONE);
		} else {
			if (!contact.isUser()) {
				GlideUtil.getInstance().loadImage(mContext,R.drawable.contact_icon_orginzation,contact.getHeadImg(),holder.icon);
				holder.checkBox.setVisibility(View.GONE);
				// The count is shown only when groupCounts is non-blank and not "0", e.g. "12" is
				// shown as "12人"; otherwise the field is hidden.
				if (!StrUtils.isBlank(contact.getValue("groupCounts")) && !"0".equals(StrUtils.o2s(contact.getValue("groupCounts")))) {
					holder.other.setVisibility(View.VISIBLE);
					holder.other.setText(StrUtils.o2s(contact.getValue("groupCounts")) + "人");
				} else {
					holder.other.setVisibility(View.INVISIBLE);
				}
				holder.orgDetail.setVisibility(View.GONE);
			} else {
				// $orgAttrs can arrive either as an already parsed List or as JSON text, which
				// Gson turns into a list of maps.
				ArrayList<Map<String, Object>> list = null;
				if (contact.getValue("$orgAttrs") instanceof List) {
					list = (ArrayList<Map<String, Object>>) contact.getValue("$orgAttrs");
				} else {
					Gson gson = new Gson();
					list = gson.fromJson(StrUtils.o2s(contact.getValue("$orgAttrs")), new TypeToken<ArrayList<Map<String, Object>>>() {
					}.getType());
				}
				// Only the first org attribute entry is consulted; a null or empty list, or a
				// missing "attrs" key, falls back to the contact's own user_position.
				if (null != list && !list.isEmpty() && list.get(0).containsKey("attrs")) {
					holder.orgDetail.setVisibility(View.VISIBLE);
					Map<String, Object> map = (Map<String, Object>) list.get(0).get("attrs");
					// Precedence is attrs user_position, then a non-empty user_position string on
					// the contact; otherwise the text is cleared as well as hidden, so a recycled
					// holder shows no stale position.
					if (map.get("user_position") != null) {
						holder.orgDetail.setText(StrUtils.o2s(map.get("user_position")));
					} else {
						if (null != contact.getValue("user_position") && contact.getValue("user_position") instanceof String) {
							String userPosition = (String) contact.getValue("user_position");
							if (!TextUtils.isEmpty(userPosition)) {
								holder.orgDetail.setVisibility(View.VISIBLE);
								holder.orgDetail.setText(userPosition);
							} else {
								holder.orgDetail.setVisibility(View.GONE);
								holder.orgDetail.setText("");
							}
						} else {
							holder.orgDetail.setVisibility(View.GONE);
							holder.orgDetail.setText("");
						}
					}
				} else {
					if (null != contact.getValue("user_position") && contact.getValue("user_position") instanceof String) {
						String userPosition = (String) contact.getValue("user_position");
						if (!TextUtils.isEmpty(userPosition)) {
							holder.orgDetail.setVisibility(View.VISIBLE);
							holder.orgDetail.setText(userPosition);
						} else {
							holder.orgDetail.setVisibility(View.GONE);
							holder.orgDetail.setText("");
						}
					} else {
						holder.orgDetail.setVisibility(View.GONE);
						holder.orgDetail.setText("");
					}
				}
                // Only emp_sex "2" selects the woman placeholder; any other value, including null,
                // gets the man placeholder.
                if ("2".equals(contact.getEmp_sex())) {
                    GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_woman,contact.getHeadImg(),holder.icon);
                } else {
                    GlideUtil.getInstance().loadImage(mContext,R.drawable.default_contact_man,contact.getHeadImg(),holder.icon);
                }
				holder.checkBox.setVisibility(isChoose ? View.VISIBLE : View.GONE);
				holder.other.setVisibility(View.INVISIBLE);
				if (isChoose) {
					// User picks are checked first, so a contact present in both maps shows as
					// checked and still editable; only control-only contacts get the disabled box
					// and the selected background.
					if (choosedOrderContact != null && choosedOrderContact.containsKey(contact.getEmp_pk_id())) {
						holder.checkBox.setChecked(true);
						holder.checkBox.setEnabled(true);
						holder.itemView.setBackgroundResource(R.drawable.item_press_selector);
					} else if (controlChoosedContact != null && controlChoosedContact.containsKey(contact.getEmp_pk_id())) {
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
		// Initials are hidden for every row this adapter binds.
		holder.contactInitals.setVisibility(View.GONE);
		// The listener captures the position from bind time and reports the checkbox's current
		// state; any toggling is left to the listener.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickItemListener != null) {
					onClickItemListener.onClickItemListener(v, position, holder.checkBox.isChecked());
				}
			}
		};
		holder.itemView.setOnClickListener(onClickListener);
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Returns null only for a null or empty list; an out-of-range position on a non-empty list
	 * throws from List.get.
	 */
	public Contact getItem(int position) {
		if (datas != null && datas.size() > 0) {
			return datas.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Caches the row's child views once per holder, so binding does no further view lookups.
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
		TextView orgDetail;
		/**
		 * Compared by identity in the Glide callbacks to drop results for a contact this holder no
		 * longer shows.
		 */
		Contact boundContact;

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
			orgDetail = (TextView) itemView.findViewById(R.id.org_detail);
		}

	}
}
