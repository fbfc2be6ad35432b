/*
 * Shows sign-in history records as list rows with the place, address and time of day, where each
 * record is a map of fields. setDataList replaces the list the rows read from, and getView formats
 * each record's createTime through getFormatDateString.
 */
package creator.eamp.cc.sign.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import core.eamp.cc.base.utils.StrUtils;

import creator.eamp.cc.sign.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 签到历史记录
 */

public class SignHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, Object>> signDetail = new ArrayList<>();
    private Context mContext;

    public SignHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Stores the list by reference and does not notify, so call notifyDataSetChanged afterwards.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        signDetail = dataList;
    }

    @Override
    public int getCount() {
        return signDetail != null ? signDetail.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return signDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        if (v == null) {
            v = inflater.inflate(R.layout.item_sign_history, null);
        }

        TextView title = (TextView) v.findViewById(R.id.sign_history_title);
        TextView address = (TextView) v.findViewById(R.id.sign_history_addr);
        TextView created = (TextView) v.findViewById(R.id.sign_history_time);

        // A record without signinPosition shows the sign_plot string instead.
        title.setText(StrUtils.o2s(signDetail.get(position).get("signinPosition") == null ? mContext.getString(R.string.sign_plot) : signDetail.get(position).get("signinPosition")));

        // createTime is read as a yyyyMMddHHmmss string and shown as hour and minute only.
        created.setText(getFormatDateString(StrUtils.o2s(signDetail.get(position).get("createTime")), "yyyyMMddHHmmss", "HH:mm"));

        address.setText(StrUtils.o2s(signDetail.get(position).get("signinAddress")));
        return v;
    }

    /**
     * Parses dateString with the old pattern and reformats it with the new one. If parsing fails,
     * the stack trace is printed and an empty string is returned, so a bad time leaves the field
     * blank rather than stopping the list.
     */
    public String getFormatDateString(String dateString, String oldDateFormat, String newDateFormat) {
        SimpleDateFormat oldFormatter = new SimpleDateFormat(oldDateFormat);
        SimpleDateFormat newFormatter = new SimpleDateFormat(newDateFormat);
        Date date = null;
        try {
            date = oldFormatter.parse(dateString);//抛出异常
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date == null ? "" : newFormatter.format(date);
    }

}
