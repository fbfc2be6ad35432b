/*
 * Shows the images of one album in a grid and returns a result code to its caller on back, cancel
 * or confirm. All settings come from the picker bean held by the C2ImagePickerManager singleton,
 * including the album id and name written there before this activity starts. The selection itself
 * lives in that manager's cabinet, not here. The grid adapter calls imageItemSelected and
 * imageItemDelete before it changes the cabinet, which lets this activity cap the count at
 * MaxPicNum and keep the "selected/max" counter in step.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBar;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;

import java.util.ArrayList;
import java.util.List;

import oa.eamp.cc.com.mobilezwapp.R;

public class C2ImagePickerActivity extends Activity implements C2PickerEventCallback {
	private C2ImagePickerBean mC2ImagePickerBean;
	private GridView mGridView;
	private C2ImageAdapter mImageAdapter;
	private List<C2ImageItemBean> imageItemsList = new ArrayList<>();
	private Button confirmButton;
	private TextView preCountTextView;
	/**
	 * The defaults of 1 are replaced with the bean's values in onCreate.
	 */
	private int MaxPicNum = 1;
	private int MinPicNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2imagepickergrid);
		mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();
		MaxPicNum =mC2ImagePickerBean.getPicMax();
		MinPicNum =mC2ImagePickerBean.getPicMin();
		// The status bar color is set only on API 21 and up, and any failure there is printed and
		// ignored so the rest of the screen still builds.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setStatusBarColor(mC2ImagePickerBean.getTintColor());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// 顶部导航栏
		C2NavigationBar mC2NavigationBar = (C2NavigationBar) findViewById(R.id.C2ImagePickerNavigationBar);
		mC2NavigationBar.setBackgroundColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor());
		mC2NavigationBar.setText(mC2ImagePickerBean.getAlbumsName());
		C2NavigationBarItem backButton = new C2NavigationBarItem(getApplicationContext());
		backButton.setText("返回");
		backButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		mC2NavigationBar.addLeftButton(backButton);
		C2NavigationBarItem cancelButton = new C2NavigationBarItem(getApplicationContext());
		cancelButton.setText("取消");
		cancelButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});
		mC2NavigationBar.addRightButton(cancelButton);
		// 初始化数据
		imageItemsList = C2PhotosQueryManager.queryAllImageByAlbumId(getApplicationContext(),mC2ImagePickerBean.getAlbumsId());
		mGridView = (GridView) findViewById(R.id.C2ImagePickerGridGridView);
		//创建适配器
		mImageAdapter = new C2ImageAdapter(C2ImagePickerActivity.this, imageItemsList);
		mImageAdapter.setEventCallback(this);
		mGridView.setAdapter(mImageAdapter);
		mGridView.setBackgroundColor(mC2ImagePickerBean.getBackgroundColor());
		// 底部工具栏
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.C2ImagePickerGridToolBar);
		mRelativeLayout.setBackgroundColor(mC2ImagePickerBean.getTintColor());
		Button preButton = (Button) findViewById(R.id.C2ImagePickerGridPreButton);
		preButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());
		// The counter starts from the cabinet's current size, so selections made earlier are
		// included; for example, 2 selected with a max of 9 shows "2/9".
		int count = C2ImagePickerManager.sharedManager().getSelectedSize();
		preCountTextView = (TextView) findViewById(R.id.C2ImagePickerGridPreCountTextView);
		preCountTextView.setText(count + "/" +MaxPicNum);
		preCountTextView.setTextColor(mC2ImagePickerBean.getMainColor());
		confirmButton = (Button) findViewById(R.id.C2ImagePickerGridCommitButton);
		confirmButton.setTextColor(mC2ImagePickerBean.getMainColor());
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirm();
			}
		});
		// In single mode the toolbar is hidden and its height set to zero so it takes no space; a
		// tap on an image then finishes the activity through imageItemSelected.
		if(C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple() != true) {
			mRelativeLayout.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)mRelativeLayout.getLayoutParams();
			param.height=0;
			mRelativeLayout.setLayoutParams(param);
		}
	}

	/**
	 * Each exit path sets its own result code; the albums activity passes on the cancel and
	 * confirm codes but stays open for this one.
	 */
	private void back(){
		setResult(Integer.valueOf("105306"), null);
		finish();
	}

	private void cancel(){
		setResult(Integer.valueOf("105302"), null);
		finish();
	}
	private void confirm(){
		// Enforces the minimum: with MinPicNum 2 and one item selected, confirm returns and the
		// activity stays open.
		if (C2ImagePickerManager.sharedManager().getSelectedSize() < MinPicNum) {
			return;
		}
		setResult(Integer.valueOf("105201"), null);
		finish();
	}

	@Override
	public Boolean imageItemSelected(C2ImageItemBean imageItem) {
		// The cabinet is not yet updated when this runs, so the new count is shown as count + 1.
		// For example, with MaxPicNum 3 and count 2 it shows "3/3" and returns true; with count 3
		// it returns false and the adapter leaves the item unselected.
		if (C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple() == true) {
			int count = C2ImagePickerManager.sharedManager().getSelectedSize();
			if (count < MaxPicNum) {
				preCountTextView.setText((count + 1 )+ "/" +MaxPicNum);
			} else {
				return false;
			}
		} else {
			// In single mode, a selection finishes with the confirm code, and returning true still
			// lets the adapter add the item to the cabinet.
			setResult(Integer.valueOf("105201"), null);
			finish();
		}
		return true;
	}
	@Override
	public Boolean imageItemDelete(C2ImageItemBean imageItem) {
		// The item is still in the cabinet at this point, so the counter shows one less than
		// getSelectedSize.
		int count = C2ImagePickerManager.sharedManager().getSelectedSize();
		preCountTextView.setText((count - 1)+ "/" + MaxPicNum);
		return true;
	}
}
