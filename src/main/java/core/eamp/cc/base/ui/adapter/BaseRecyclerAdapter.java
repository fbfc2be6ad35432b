/*
 * Generic RecyclerView adapter that binds a list of items to a single item layout.
 * onCreateViewHolder builds each holder through BaseViewHolder and attaches click handlers to it,
 * and onBindViewHolder passes the item at that position to the subclass's convert. Clicks are
 * turned into the holder's current adapter position when the event fires, then forwarded to an
 * optional OnItemClickListener.
 */
package core.eamp.cc.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
	protected List<T> mDatas;
	protected Context mContext;
	protected int mItemLayoutId;
	protected LayoutInflater mInflater;
	protected OnItemClickListener mOnItemClickListener;
	public BaseRecyclerAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder = BaseViewHolder.createViewHolder(mContext, parent, mItemLayoutId);
		// Listeners are attached once per created holder, not on every bind, so they read the
		// position at click time instead of capturing it here.
		setListener(parent, holder);
		return holder;
	}
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		convert(holder, mDatas.get(position));
	}
	@Override
	public int getItemCount() {
		// A null list counts as empty here, while getItem and onBindViewHolder index mDatas
		// directly.
		return mDatas != null ? mDatas.size() : 0;
	}
	public T getItem(int position) {
		return mDatas.get(position);
	}

	public abstract void convert(BaseViewHolder holder, T t);

	protected void setListener(final ViewGroup parent, final BaseViewHolder viewHolder) {
		viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemClickListener != null) {
					int position = viewHolder.getAdapterPosition();
					// NO_POSITION means the holder is being removed or the data changed before the
					// next layout, so such clicks are dropped.
					if (position != RecyclerView.NO_POSITION) {
						mOnItemClickListener.onItemClick(view, viewHolder, position);
					}
				} 
			}
		});
		viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (mOnItemClickListener != null) {
					int position = viewHolder.getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) {
						return mOnItemClickListener.onItemLongClick(view, viewHolder, position);
					}
				}
				// Returning false leaves the long press unconsumed, so a normal click can still
				// follow.
				return false;
			}
		});
	}

	/**
	 * Only the reference is replaced; the adapter must still be notified for the list on screen to
	 * change.
	 */
	public void setList(List<T> mDatas) {
		this.mDatas = mDatas;
	}

	public List<T> getDatas() {
		return mDatas;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
		boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
	}
}
