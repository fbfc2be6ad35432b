/*
 * Lists photo albums in a ListView, with each row showing an album's bucket name and a thumbnail
 * loaded asynchronously from the file path of the item that represents it. The list passed to the
 * ArrayAdapter constructor is also kept in albumsItems, and getCount and getItem read that list
 * directly.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.server.C2ImageLoadManager;

import java.util.List;

import oa.eamp.cc.com.mobilezwapp.R;

public class C2AlbumsAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;
	private C2ImageLoadManager mC2ImageLoadManager = new C2ImageLoadManager();
	private List<C2ImageItemBean> albumsItems;
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView thumbnailImageView;
		private TextView titleTextView;
	}
	@SuppressWarnings("unchecked")
	public C2AlbumsAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		this.albumsItems = objects;
	}
	@Override
	public int getCount() {
		return albumsItems.size();
	}
	@Override
	public Object getItem(int position) {
		return albumsItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// holder attached; otherwise the stored holder is reused.
		if (convertView == null){
			convertView = layoutInflater.inflate(R.layout.c2imagepickeralbumscell,null);
			holder = new ViewHolder();
			holder.thumbnailImageView = (ImageView)convertView.findViewById(R.id.albumsImageView);
			holder.titleTextView = (TextView)convertView.findViewById(R.id.albumsTitleTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Both thumbnail and title are rebound on every call, because a recycled row still shows
		// the previous album.
		mC2ImageLoadManager.setAsyncBitmapFromSD(albumsItems.get(position).getFile().getAbsolutePath(), holder.thumbnailImageView, 300, false, true, true);
		holder.titleTextView.setText(albumsItems.get(position).getBucketName());
		return convertView;
	}
}
