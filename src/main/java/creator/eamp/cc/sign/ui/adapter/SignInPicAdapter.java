/*
 * Shows a list of image strings in a RecyclerView, using one of two item layouts chosen by the
 * type passed to the constructor. The caller supplies the list through setDataList and can
 * register a click callback. onBindViewHolder loads each entry through GlideUtil, or shows the
 * take-photo drawable for the "signin_add" marker entry, and reports taps with the row position.
 */
package creator.eamp.cc.sign.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.sign.R;

import java.util.List;

public class SignInPicAdapter extends RecyclerView.Adapter<SignInPicAdapter.ViewHolder> {
	
	private Context context;
	private LayoutInflater inflater;
	private List<String> imgList;
	/**
	 * Set once in the constructor. The value 50 selects item_sign_pic and any other value selects
	 * item_sign_detail; binding does image work only for 50 and 40.
	 */
	private int imgType;
	private OnItemClickLitener mOnItemClickLitener;
/***
 * 点击事件
 * @param onItemClickLitener
 */
	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		this.mOnItemClickLitener = onItemClickLitener;
	}
	
	public SignInPicAdapter(Context context, int type) {
		this.inflater = LayoutInflater.from(context);
		this.imgType = type;
		this.context = context;
	}
	
	public void setDataList(List<String> imglist) {
		
		// The list reference is stored as given, and no notifyDataSetChanged call is made here.
		this.imgList = imglist;
		
	}
	
	/**
	 * 创建ViewHolder
	 * @param parent 父布局
	 * @param viewType 未使用
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		ViewHolder viewHolder = null;
	/**
	 * 设置显示不同的状态
	 */
		if (imgType == 50) {
			// Both layouts are inflated with a null parent, so the root layout params from the XML
			// are not applied.
			View view = LayoutInflater.from(context).inflate(R.layout.item_sign_pic,
					null);
			viewHolder = new ViewHolder(view);
		}else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_sign_detail,
                    null);
			viewHolder = new ViewHolder(view);
		}
	
		return viewHolder;
	}
	
	/**
	 * 设置显示数据和逻辑操作
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder,final int position) {
		String url = imgList.get(position);
		if (imgType == 50) {
			holder.ivHeadImg.setVisibility(View.VISIBLE);
			if ("signin_add".equals(url)) {
				holder.ivHeadImg.setImageResource(R.drawable.sign_checkin_take_photo);
			}else {
				GlideUtil.getInstance().loadImage(context,url,holder.ivHeadImg);
			}
			// Only type 50 clears headName; with type 40 its text is left as the layout or an
			// earlier bind set it.
			holder.headName.setText("");
		}else if (imgType ==40) {
			if ("signin_add".equals(url)) {
				holder.ivHeadImg.setImageResource(R.drawable.sign_checkin_take_photo);
			}else {
				GlideUtil.getInstance().loadImage(context,R.drawable.icon_default_work, url,holder.ivHeadImg);
			}
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if (mOnItemClickLitener != null) {
					// position is the value captured when this row was bound, not read again from
					// the holder.
					mOnItemClickLitener.onItemClick(view, position);
				}
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return imgList != null ? imgList.size() : 0;
	}
	
	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	
	public Object getItem(int position) {
		return imgList.get(position);
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView ivHeadImg;
		public TextView headName;
		public ViewHolder(View view) {
			super(view);
			ivHeadImg = view
					.findViewById(R.id.sign_iv_bottom_headimg);
			headName = view
					.findViewById(R.id.sign_add_members_name);
		}
	}
}
