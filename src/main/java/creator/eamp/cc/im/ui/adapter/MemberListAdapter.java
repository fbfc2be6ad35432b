/*
 * Binds a list of contacts to RecyclerView rows showing a circular avatar and a name.
 * onCreateViewHolder inflates item_member_list and caches its image and text views in the holder,
 * and onBindViewHolder fills them from the contact at that position. The list is supplied through
 * setDataList and stays null until then, which getItemCount reports as zero items.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.contact.db.entity.Contact;
import creator.eamp.cc.im.R;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ReViewHolder> {
    private LayoutInflater inflater;
    private List<Contact> imgList;//头像数据
    private Context context;

    public MemberListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    //设置人员的头像数据
    public void setDataList(List<Contact> result) {
        // Keeps the caller's list as given without notifying, so notifyDataSetChanged has to
        // follow for the view to refresh.
        this.imgList = result;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * 创建视图
     */
    @Override
    public ReViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = inflater.inflate(R.layout.item_member_list, viewGroup,false);
        ReViewHolder vh = new ReViewHolder(view);
        vh.ivHeadImg = (ImageView) view.findViewById(R.id.sign_iv_bottom_headimg);
        vh.signName = (TextView) view.findViewById(R.id.sign_name);
        return vh;
    }

    @Override
    public void onBindViewHolder(ReViewHolder Holder, int position) {
        // imgList is non-null here because getItemCount returns 0 while it is null, so no bind is
        // requested.
        Contact data =imgList.get(position);
        Holder.signName.setText(data.getName());
        String headimg = StrUtils.o2s(data.getHeadImg());
        // Emp_sex "2" picks the female default avatar; any other value, including null, falls back
        // to the male one, passed together with the head image address to GlideUtil.
        if("2".equals(data.getEmp_sex())){
            GlideUtil.getInstance().loadCircleImage(context, R.drawable.default_contact_woman, headimg, Holder.ivHeadImg);
        } else {
            GlideUtil.getInstance().loadCircleImage(context, R.drawable.default_contact_man, headimg, Holder.ivHeadImg);
        }
    }

    @Override
    public int getItemCount() {
        return imgList != null ? imgList.size() : 0;
    }

    /**
     * 自定义条目项类
     */
    public static class ReViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in onCreateViewHolder, so binding does no repeated findViewById calls.
         */
        ImageView ivHeadImg;
        TextView signName;

        public ReViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
