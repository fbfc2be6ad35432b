/*
 * Shows up to 20 of the device's images, highest MediaStore ID first, in a horizontal strip and
 * manages picking them for sending. getMediaPicUri turns each image ID into a content URI string.
 * The constructor feeds that list to a PicCursorAdapter, toggles selection on taps and keeps the
 * send label's count current. It reports tap, cancel and send events through OnPicClikckListener,
 * which may be set after construction because each handler checks it at event time.
 */
package creator.eamp.cc.im.ui.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.im.R;
import creator.eamp.cc.im.ui.adapter.PicCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaPicHelper {
    public void setOnPicClickListner(OnPicClikckListener onPicClikckListener) {
        this.onPicClikckListener = onPicClikckListener;
    }

    private OnPicClikckListener onPicClikckListener;

    public MediaPicHelper(final Context context, View view) {
        // The image list is read once here, at construction.
        List<String> mList = getMediaPicUri(context);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.app_bottom_pic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);


        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        final TextView sendPic = (TextView) view.findViewById(R.id.pic_send_ok);
        TextView cancelPic = (TextView) view.findViewById(R.id.pic_send_cancel);
        final PicCursorAdapter picCursorAdapter = new PicCursorAdapter(context);
        picCursorAdapter.setDataList(mList);
        mRecyclerView.setAdapter(picCursorAdapter);
        picCursorAdapter.setmOnItemClickLitener(new PicCursorAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.pic_item_select);
                if (checkBox != null) {
                    // Selection state is kept in the adapter, and the checkbox is flipped to match
                    // it so the visible row and the stored state agree.
                    boolean isChecked = picCursorAdapter.getSelectItem(position);
                    if (isChecked) {
                        checkBox.setChecked(false);
                        picCursorAdapter.setSelectIndex(position, false);
                    } else {
                        checkBox.setChecked(true);
                        picCursorAdapter.setSelectIndex(position, true);
                    }
                    List<String> selectpic = picCursorAdapter.getSelectPic();
                    if (selectpic.size() > 0) {
                        // The label shows the selection count, e.g. three selected images give
                        // "发送(3)".
                        sendPic.setText("发送(" + String.valueOf(selectpic.size()) + ")");
                    } else {
                        sendPic.setText("发送");
                    }
                    if (onPicClikckListener != null) {
                        // A toggle reports isSend true with a null list; only the send button
                        // passes a list.
                        onPicClikckListener.onPicClick(true, null);
                    }
                }
            }
        });
        cancelPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPic.setText("发送");
                picCursorAdapter.clearSelectPic();
                picCursorAdapter.notifyDataSetChanged();
                if (onPicClikckListener != null) {
                    // Cancel reports false with no list after clearing the selection and
                    // refreshing the strip.
                    onPicClikckListener.onPicClick(false, null);
                }
            }
        });
        sendPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> selectpic = picCursorAdapter.getSelectPic();
                // More than 9 selected images are refused with a toast, and the selection is left
                // as it is so the user can deselect some and try again.
                if (selectpic.size() > 9) {
                    ToastManager.getInstance(context).showToast("最多只能发9张图片");
                    return;
                }
                // The label and the selection are reset before the listener receives the list.
                sendPic.setText("发送");
                picCursorAdapter.clearSelectPic();
                picCursorAdapter.notifyDataSetChanged();
                if (onPicClikckListener != null) {
                    onPicClikckListener.onPicClick(true, selectpic);
                }
            }
        });
    }

    public static List<String> getMediaPicUri(Context context) {
        List<String> relist = new ArrayList<>();
        String[] projection = {Media._ID};
        ContentResolver resolver = context.getContentResolver();
        // Only the _ID column is fetched, sorted descending, so the highest IDs come first.
        Cursor query = resolver.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media._ID + " DESC");
        if (query != null) {
            while (query.moveToNext()) {
                // Each ID is appended to the external images content path, e.g. ID 42 gives a URI
                // ending in /42.
                String uri = "content://media/external/images/media/" + query.getInt(query.getColumnIndex(Media._ID));
                Uri uri1 = Uri.parse(uri);
                relist.add(uri1.toString());
                // Stops at 20 entries. A shorter cursor ends the loop earlier, and a null cursor
                // yields an empty list.
                if (relist.size() == 20) {
                    break;
                }
            }
            query.close();
        }
        return relist;
    }

    public interface OnPicClikckListener {
        void onPicClick(boolean isSend, List<String> pics);
    }

}
