/*
 * Supplies a fixed grid of five icon-and-label entries. initChatApp fills two parallel lists once
 * in the constructor, where index i of each belongs to the same entry. getView reuses or inflates
 * item_chat_pub and sets the icon and title from that index, and getItem returns the label string.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import creator.eamp.cc.im.R;

import java.util.ArrayList;
import java.util.List;

public class MenuGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> appImgList = null;
    private List<String> appTextList = null;
    public MenuGridViewAdapter(Context ctx){
        this.context = ctx;
        initChatApp();
    }

    @Override
    public int getCount() {
        // The count comes from the image list alone, so both lists must stay the same length or
        // appTextList.get throws for the extra index.
        return appImgList.size();
    }

    @Override
    public Object getItem(int i) {
        return appTextList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int imgid = appImgList.get(i);
        String appText = appTextList.get(i);
        // A recycled view still shows its old icon and title until both are overwritten below.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_pub, null);
        }
        ImageView img = (ImageView)view.findViewById(R.id.homeAppImg);
        TextView title = (TextView)view.findViewById(R.id.homeAppTitle);
        img.setImageResource(imgid);
        title.setText(appText);
        return view;
    }

    /**
     * Order matters because the two lists are matched by position, e.g. index 2 pairs
     * chat_location with the third label.
     */
    private void initChatApp(){
        appImgList = new ArrayList<Integer>();
        appTextList = new ArrayList<String>();
        appImgList.add(R.drawable.chat_take_photos);
        appImgList.add(R.drawable.chat_album);
        appImgList.add(R.drawable.chat_location);
        appImgList.add(R.drawable.chat_video);
        appImgList.add(R.drawable.chat_file);

        appTextList.add("拍照");
        appTextList.add("相册");
        appTextList.add("位置");
        appTextList.add("小视频");
        appTextList.add("文件");
    }
}
