/*
 * Lists every photo album and opens the image grid for the album tapped. onItemClick writes the
 * chosen album's bucket id and name into the shared picker bean before starting
 * C2ImagePickerActivity, because that activity reads them from the bean, not from the intent. When
 * the grid returns, its cancel and confirm result codes are passed on to this activity's caller
 * and this screen finishes. Any other result leaves the album list open.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBar;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;

import java.util.List;

import oa.eamp.cc.com.mobilezwapp.R;

public class C2ImagePickerAlbumsActivity extends Activity implements AdapterView.OnItemClickListener {
	private C2ImagePickerBean mC2ImagePickerBean;
	private ListView albumsListView;
	private C2AlbumsAdapter mAlbumsAdapter;
	private C2NavigationBarItem cancelButton;
	/**
	 * Filled by getAllAlbums during onCreate; onItemClick indexes it by the clicked position,
	 * which matches because the adapter shows this same list.
	 */
	private List<C2ImageItemBean> albumsItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2imagepickeralbums);
		mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setStatusBarColor(mC2ImagePickerBean.getTintColor());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		C2NavigationBar mC2NavigationBar = (C2NavigationBar) findViewById(R.id.C2ImagePickerNavigationBar);
		mC2NavigationBar.setBackgroundColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor());
		mC2NavigationBar.setTintColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		cancelButton = new C2NavigationBarItem(getApplicationContext());
		cancelButton.setText("取消");
		cancelButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});
		mC2NavigationBar.addRightButton(cancelButton);
		albumsListView = (ListView) findViewById(R.id.C2ImagePickerAlbumsListView);
		mAlbumsAdapter = new C2AlbumsAdapter(C2ImagePickerAlbumsActivity.this, R.layout.c2imagepickeralbumscell,getAllAlbums());
		albumsListView.setAdapter(mAlbumsAdapter);
		albumsListView.setOnItemClickListener(this);
		albumsListView.setBackgroundColor(mC2ImagePickerBean.getBackgroundColor());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// These writes must come before startActivityForResult, since the grid activity reads the
		// album from the bean in its onCreate.
		mC2ImagePickerBean.setAlbumsId(albumsItems.get(i).getBucketId());
		mC2ImagePickerBean.setAlbumsName(albumsItems.get(i).getBucketName());
		Intent intent = new Intent(getApplicationContext(), C2ImagePickerActivity.class);
		startActivityForResult(intent,Integer.valueOf("105305"));
	}

	private List<C2ImageItemBean> getAllAlbums() {
		albumsItems = C2PhotosQueryManager.getAllAlbums(getApplicationContext());
		return albumsItems;
	}

	public void cancel(){
		setResult(Integer.valueOf("105302"), null);
		finish();
		// Called right after finish so that closing uses the modal exit animations.
		this.overridePendingTransition(R.anim.modalstay, R.anim.modalout);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only results for the request code used in onItemClick are handled; a back result from
		// the grid matches neither branch, so the user lands on this list again.
		if(requestCode == Integer.valueOf("105305")){
			if(resultCode == Integer.valueOf("105302")){
				setResult(Integer.valueOf("105302"), null);
				finish();
			} else if(resultCode == Integer.valueOf("105201")) {
				setResult(Integer.valueOf("105201"), null);
				finish();
			}
		}
	}
}
