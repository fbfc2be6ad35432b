/*
 * Shows image paths as thumbnails, each with a check box, and tracks which ones are selected.
 * setDataList loads the paths and resets a position-keyed selection map to one false entry per
 * path. Binding loads each image through GlideUtil and copies the map into the box, and a tap
 * reports the row position to the listener. Callers change the selection with setSelectIndex or
 * clearSelectPic and collect the chosen paths with getSelectPic.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import core.eamp.cc.base.utils.GlideUtil;

import creator.eamp.cc.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicCursorAdapter extends RecyclerView.Adapter<PicCursorAdapter.ReViewHolder>{

    private List<String> picDataList = null;
    /**
     * Position to selected flag; reads unbox the value, so every position that is bound or queried
     * must have an entry from setDataList.
     */
    private Map<Integer,Boolean> selectedMap = new HashMap<Integer,Boolean>();
    private LayoutInflater inflater;
    private Context mContext;


    private OnItemClickLitener mOnItemClickLitener;

    public PicCursorAdapter(Context context){
        inflater = LayoutInflater.from(context);
        mContext=context;
    }

    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The list must be non-null; loading a new list discards all earlier selections.
     */
    public void setDataList(List<String> list){
        picDataList = list;
        selectedMap.clear();
        for(int i=0;i<list.size();i++){
            selectedMap.put(i, false);
        }
    }

    @Override
    public ReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chat_choose_pic, parent,
                false);
        ReViewHolder hold = new ReViewHolder(view);

        hold.HeadImg = (ImageView) view.findViewById(R.id.pic_imageView);
        hold.isSelectBox = (CheckBox) view.findViewById(R.id.pic_item_select);
        return hold;
    }

    @Override
    public void onBindViewHolder(ReViewHolder holder, final int position) {
        GlideUtil.getInstance().loadImage(mContext,
                picDataList.get(position), holder.HeadImg);
        // The box only mirrors the map; a tap does not change the map itself.
        holder.isSelectBox.setChecked(selectedMap.get(position));
        if(mOnItemClickLitener!=null){
            // The position is stored as a string tag and parsed back when the view is clicked,
            // falling back to 0 if the clicked view is null.
            holder.itemView.setTag(String.valueOf(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag=0;
                    if(v!=null){
                        tag=Integer.valueOf(String.valueOf(v.getTag()));
                    }
                    mOnItemClickLitener.onItemClick(v,tag);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if(picDataList!=null&&picDataList.size()>0){
            return picDataList.size();
        }
        return 0;
    }

    public void setSelectIndex(int position,boolean flag){
        selectedMap.put(position, flag);
    }

    public void clearSelectPic(){
        // Loops over keys 0 to size-1, which match the positions put in by setDataList.
        for(int i=0;i<selectedMap.size();i++){
            selectedMap.put(i, false);
        }
    }


    /**
     * The position must be one set by setDataList or setSelectIndex, since the stored flag is
     * unboxed.
     */
    public boolean getSelectItem(int position){
        return selectedMap.get(position);
    }

    /**
     * Returns the paths of all true entries in position order, indexing picDataList by each map
     * key.
     */
    public List<String> getSelectPic(){
        List<String> list = new ArrayList<String>();
        for(int i=0;i<selectedMap.size();i++){
            if(selectedMap.get(i)){
                list.add(picDataList.get(i));
            }
        }
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ReViewHolder extends RecyclerView.ViewHolder {

        //HeadImg  图片
        ImageView HeadImg;
        CheckBox isSelectBox;
        public  ReViewHolder(View v){
            super(v);
        }
    }

    public interface OnItemClickLitener {
        /**
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

}
