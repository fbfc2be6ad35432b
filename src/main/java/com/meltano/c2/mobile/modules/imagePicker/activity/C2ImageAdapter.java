/*
 * Backs the photo grid, where each cell shows a thumbnail under a tappable mask. In
 * multiple-selection mode, a status glyph shows whether the item is in the shared manager's
 * selection cabinet. On a tap, the registered C2PickerEventCallback is asked first. Only when it
 * returns true does the cell change its look and the item get added to or removed from the
 * cabinet. So the callback can refuse a change, and it sees the count from before the cabinet
 * changes. setEventCallback must be called before any cell is tapped, since the click listener
 * calls the callback without a null check.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.server.C2ImageLoadManager;
import com.facebook.react.views.text.ReactFontManager;

import java.util.List;

import oa.eamp.cc.com.mobilezwapp.R;

public class C2ImageAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private LayoutInflater layoutInflater = null;
	private C2ImageLoadManager mC2ImageLoadManager;
	private List<C2ImageItemBean> imageItems;
	private Context mContext;
	private C2PickerEventCallback mC2PickerEventCallback;
	public C2ImageAdapter(Context context, List imageItems) {
		this.mContext = context;
		mC2ImageLoadManager = new C2ImageLoadManager();
		this.imageItems = imageItems;
	}
	/**
	 * The callback decides whether a tap may select or deselect an item; the picker activity uses
	 * it to apply its maximum and update its counter.
	 */
	public void setEventCallback(C2PickerEventCallback eventCallback){
		this.mC2PickerEventCallback = eventCallback;
	}
	public int getCount() {
		return imageItems.size();
	}
	public Object getItem(int position) {
		return imageItems.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		// Child views are looked up on every call because no holder is stored in the tag.
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.c2imagepickergriditem,null);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.C2ImagePickerItemImageView);
		final RelativeLayout maskView = (RelativeLayout)convertView.findViewById(R.id.C2ImagePickerItemMaskView);
		final TextView statusTextView = (TextView)convertView.findViewById(R.id.C2ImagePickerItemTextView);
		// The checked or unchecked look is recomputed from the cabinet on each bind, so a recycled
		// cell never keeps the previous item's state; in single-selection mode the glyph is hidden
		// instead.
		if (C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple() == true) {
			statusTextView.setTypeface(ReactFontManager.getInstance().getTypeface("C2VectorIcons",Typeface.NORMAL, mContext.getAssets()));
			statusTextView.setTextColor(Color.WHITE);
			if(C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(imageItems.get(position))!=null){
				switchStatus(statusTextView,maskView,true);
			}
			else {
				switchStatus(statusTextView,maskView,false);
			}
		} else {
			statusTextView.setVisibility(View.INVISIBLE);
		}
		// A new listener is attached on each bind and replaces the previous one, so a tap acts on
		// the position passed to this call.
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				C2ImageItemBean mC2ImageItemBean = imageItems.get(position);
				// In both branches the callback runs while the cabinet still holds the old state,
				// and the view and cabinet change only after it agrees.
				if(C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(mC2ImageItemBean) !=null){
					if(mC2PickerEventCallback.imageItemDelete(mC2ImageItemBean)== true) {
						switchStatus(statusTextView,maskView,false);
						C2ImagePickerManager.sharedManager().removeC2ImageItemBeanCabinet(mC2ImageItemBean);
					}
				} else {
					if (mC2PickerEventCallback.imageItemSelected(mC2ImageItemBean) == true) {
						switchStatus(statusTextView,maskView,true);
						C2ImagePickerManager.sharedManager().addC2ImageItemBeanCabinet(mC2ImageItemBean);
					}
				}
			}
		});
		mC2ImageLoadManager.setAsyncBitmapFromSD(imageItems.get(position).getFile().getAbsolutePath(), imageView, 400, false, true, true);
		return convertView;
	}

	/**
	 * Applies the checked look when flag is true and the unchecked look otherwise; both glyphs
	 * come from the icon font set in getView.
	 */
	private  void switchStatus(TextView textView,RelativeLayout maskView,Boolean flag){
		if(flag==true){
			textView.setText("\ue834");
			textView.setTextColor(Color.parseColor("#00FF00"));
			maskView.setBackgroundColor(Color.parseColor("#BD000000"));
		}else {
			textView.setText("\ue835");
			textView.setTextColor(Color.parseColor("#ffffff"));
			maskView.setBackgroundColor(Color.TRANSPARENT);
			// setBackgroundResource replaces the transparent color set on the line before, so the
			// gradient drawable is what shows in the unchecked state.
			maskView.setBackgroundResource(R.drawable.c2imagepicker_gradientmask);
		}
	}
}
