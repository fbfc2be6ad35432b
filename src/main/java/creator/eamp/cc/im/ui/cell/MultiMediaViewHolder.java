/*
 * Renders a multi-article chat card. The first entry of the message's "articles" list becomes a
 * header with a title and picture, and the rest fill a full-height list below it. setMessage reads
 * the list, binds the header, and removes the first entry so the remaining maps feed the row
 * adapter. It then wires two click paths, each opening the configured web view activity with an
 * article "url" extra. The inner BaseAdapter instead takes the whole list and skips its first
 * entry by shifting every index by one.
 */
package creator.eamp.cc.im.ui.cell;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.config.IMConfig;
import creator.eamp.cc.im.moudle.Message;
import creator.eamp.cc.im.ui.adapter.ListViewAdapter;
import creator.eamp.cc.im.ui.adapter.ViewHolder;
import creator.eamp.cc.im.ui.view.FullHeightListView;

import java.util.List;
import java.util.Map;

/**
 * 多图文
 */

public class MultiMediaViewHolder extends ViewHolder {
    private Long downTime = 0L;

    public MultiMediaViewHolder(Context context, View convertView){
        super(context, convertView);
    }

    /**
     * 根据ViewType创建不同的ViewHolder Layout
     * @param context
     * @param parent
     * @param resource
     * @return
     */
    public static MultiMediaViewHolder createViewHolder(Context context, ViewGroup parent, int resource){
        // Passing parent with attachToRoot false lets the inflated root take layout params from
        // the parent while leaving attachment to the list.
        View itemView = LayoutInflater.from(context).inflate(resource,parent,false);
        MultiMediaViewHolder multiMediaViewHolder = new MultiMediaViewHolder(context,itemView);
        return multiMediaViewHolder;
    }

    /**
     * 渲染内容至各个控件
     * @param message
     */
    @Override
    public void setMessage(Message message){
        super.setMessage(message);
        // The "articles" value is cast to a list of string-keyed maps; an empty list makes get(0)
        // throw IndexOutOfBoundsException, so at least one article is required.
        List<Map<String, Object>> list = (List<Map<String, Object>>)message.getValue("articles");

        final Map<String, Object> map = list.get(0);
        String title = StrUtils.o2s(map.get("title"));
        setText(R.id.public_multiple_titletext,title);

        String fileUrl = StrUtils.o2s(map.get("picurl"));
        GlideUtil.getInstance().loadImage(mContext,R.drawable.icon_default_work,fileUrl, (ImageView) getView(R.id.public_multiple_imageview));

        // After this removal the list holds only the secondary articles; a card with three
        // articles leaves two rows for the adapter.
        list.remove(0);
        FullHeightListView cardListView = (FullHeightListView) getView(R.id.public_multiple_listview);
        // Each row shows one remaining article's picture, title and description, using the same
        // default work icon as the header while the picture loads.
        ListViewAdapter<Map<String, Object>> listViewAdapter = new ListViewAdapter<Map<String, Object>>(mContext, R.layout.item_multiple_list) {
            @Override
            public void convert(int position, View convert, Map<String, Object> item) {
                Map<String, Object> map = getItem(position);
                TextView homeNewsTitle = (TextView) convert.findViewById(R.id.homeNewsTitle);
                TextView homeNewsDetail = (TextView) convert.findViewById(R.id.homeNewsDetail);
                ImageView homeNewsImg = (ImageView) convert.findViewById(R.id.homeNewsImg);
                String fileUrl = StrUtils.o2s(map.get("picurl"));
                GlideUtil.getInstance().loadImage(MultiMediaViewHolder.this.mContext,R.drawable.icon_default_work,fileUrl,homeNewsImg);
                homeNewsTitle.setText(StrUtils.o2s(map.get("title")));
                homeNewsDetail.setText(StrUtils.o2s(map.get("description")));
            }
        };
        listViewAdapter.setList(list);
        cardListView.setAdapter(listViewAdapter);

        // Read into a final local before the listener is built, so a click on the header opens the
        // first article even though the list no longer contains it.
        final String firstUrl = StrUtils.o2s(map.get("url"));
        getView(R.id.multi_media_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(mContext, IMConfig.EampWebViewActivity);
                intent.putExtra("url", firstUrl);
                mContext.startActivity(intent);
            }
        });

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The item is fetched back from the adapter; a null item is ignored, and a missing
                // "url" key sends an empty string rather than null.
                Object obj = parent.getAdapter().getItem(position);
                if(obj != null){
                    Map<String,Object> map = (Map<String,Object>)obj;
                    String url = map.get("url") == null ? "" : map.get("url").toString();
                    Intent intent = new Intent();
                    intent.setClassName(mContext, IMConfig.EampWebViewActivity);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Unlike the row adapter above, this one expects the full list including the header article
     * and hides index 0 itself.
     */
    class MessageMultiListAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<Map<String,Object>> mList;
        /**
         * 构造方法
         * @param context
         */
        public MessageMultiListAdapter(Context context){
            mContext = context;
        }

        public MessageMultiListAdapter(Context context, List<Map<String, Object>> list){
            mContext = context;
            mList = list;
        }

        public void setDateList(List<Map<String, Object>> list){
            mList = list;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multiple_list, null);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // One less than the list size, to leave out the header entry; a list of three articles
            // gives two rows, and a null list gives zero.
            return mList == null ? 0 : mList.size() - 1;
        }
        @Override
        public Object getItem(int position) {
            // Offsets by one so position 0 returns the second article; with three articles,
            // positions 0 and 1 map to indices 1 and 2.
            return mList.get(position + 1);
        }

        @Override
        public long getItemId(int position) {
            // Ids follow the same offset, so each id equals the entry's index in the full list.
            return position + 1;
        }
    }
}
