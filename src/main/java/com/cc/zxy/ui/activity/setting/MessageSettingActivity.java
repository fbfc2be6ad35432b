/*
 * Shows a three-row message settings list: a notification switch, a do-not-disturb switch and a
 * do-not-disturb start/end time row. Settings are kept as global variables through DE under the
 * keys NOTICE_NEED, NOTICE_TIME_BUCKET_START and NOTICE_TIME_BUCKET_END, with times stored as
 * "HH:mm" text. initData reads the stored window into two Calendars and decides whether the time
 * row is visible. The adapter binds each row from that shared state, and switch taps and time
 * picker results write back to the global variables and refresh the list.
 */
package com.cc.zxy.ui.activity.setting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cc.zxy.ui.adapter.recyclerAdapter.RecyclerAdapter;
import com.cc.zxy.ui.adapter.viewHolder.ViewHolder;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.StrUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageSettingActivity extends BaseActivity {
    private MyRecyclerAdapter adapter;
    private List<String> mListData = new ArrayList<>();
    /**
     * True while do-not-disturb is on; it sets the time row's height (50dp or 0) and the second
     * switch's checked state, and is read and written by initData, the adapter and the click
     * handlers.
     */
    private boolean isShowDisturb = false;
    /**
     * Parsing and storing both use this pattern, so a stored value such as "07:00" reads back as
     * the same hour and minute.
     */
    private SimpleDateFormat store_sdf = new SimpleDateFormat("HH:mm");
    /**
     * A null calendar makes the time row show its default, 00:00 for the start and 07:00 for the
     * end.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        // initData must run before initView, because the adapter built there reads mListData and
        // isShowDisturb straight away.
        initData();
        initView();
    }

    private void initData() {
        String start = DE.getGlobalVar("NOTICE_TIME_BUCKET_START");
        String end = DE.getGlobalVar("NOTICE_TIME_BUCKET_END");
        // Both bounds must be non-blank; if either is blank, do-not-disturb counts as off.
        isShowDisturb = !StrUtils.isBlank(start) && !StrUtils.isBlank(end);
        if (isShowDisturb) {
            try {
                // Only the hour and minute of the parsed Date are used later, when it is formatted
                // back with "HH:mm".
                Date d = store_sdf.parse(start);
                startCalendar = Calendar.getInstance();
                startCalendar.setTime(d);
                Date d2 = store_sdf.parse(end);
                endCalendar = Calendar.getInstance();
                endCalendar.setTime(d2);
            } catch (Exception e) {
                e.printStackTrace();
                DE.setGlobalVar("NOTICE_TIME_BUCKET_START", "");
                DE.setGlobalVar("NOTICE_TIME_BUCKET_END", "");
                isShowDisturb = false;
            }
        }

        // Row order is fixed: positions 0 and 1 are switch rows and position 2 is the time row, as
        // getItemViewType and onBindViewHolder expect.
        mListData.add("允许通知");
        mListData.add("免打扰");
        mListData.add("免打扰时间段");
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(core.eamp.cc.db.R.id.toolbar);
        toolbar.setTitle("消息设置");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_return_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView rv = (RecyclerView) findViewById(R.id.setting_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerAdapter(this, mListData, R.layout.recyclerview_setting_item);
        rv.setAdapter(adapter);
    }

    private class MyRecyclerAdapter extends RecyclerAdapter<String> {
        MyRecyclerAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 get view type 0 (switch layout); position 2 gets type 1 (time
            // range layout).
            if (position < 2) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = ViewHolder.createViewHolder(mContext, parent, R.layout.recyclerview_setting_item);
                    break;
                case 1:
                    holder = ViewHolder.createViewHolder(mContext, parent, R.layout.recyclerview_setting_no_disturbing);
                    break;
            }
            setListener(parent, holder);
            return holder;
        }

        /**
         * Left empty because all binding happens in the onBindViewHolder override below.
         */
        @Override
        public void convert(ViewHolder holder, String s) {

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setText(R.id.item_title, mListData.get(position));
            // The time row stays in the list and is hidden by setting its height to 0, so the
            // positions of the other rows never shift.
            if (isShowDisturb) {
                if (position == 2) {
                    ViewGroup.LayoutParams ll = holder.itemView.getLayoutParams();
                    ll.height = DisplayUtil.dip2px(MessageSettingActivity.this, 50);

                    // Shows the chosen start time, or "00:00" while startCalendar is null, as it
                    // is right after the switch is turned on.
                    holder.setText(R.id.set_main_disturb_start_time, startCalendar == null ? "00:00" : DateUtil.getFormatDateTime(startCalendar.getTime(), "HH:mm"));
                    holder.setOnClickListener(R.id.set_main_disturb_start_time, new OnClickAvoidForceListener() {
                        @Override
                        public void onClickAvoidForce(View view) {
                            // Passes the displayed text so the picker opens at the current value;
                            // this relies on the text being in "HH:mm" form.
                            showTimeDialogStart(true, StrUtils.o2s(((TextView) holder.getView(R.id.set_main_disturb_start_time)).getText()));
                        }
                    });

                    holder.setText(R.id.set_main_disturb_end_time, endCalendar == null ? "07:00" : DateUtil.getFormatDateTime(endCalendar.getTime(), "HH:mm"));
                    holder.setOnClickListener(R.id.set_main_disturb_end_time, new OnClickAvoidForceListener() {
                        @Override
                        public void onClickAvoidForce(View view) {
                            showTimeDialogStart(false, StrUtils.o2s(((TextView) holder.getView(R.id.set_main_disturb_end_time)).getText()));
                        }
                    });
                }
            } else {
                if (position == 2) {
                    ViewGroup.LayoutParams ll = holder.itemView.getLayoutParams();
                    ll.height = 0;
                }
            }
            if (position == 0 || position == 1) {
                holder.setOnClickListener(R.id.set_main_switch, new OnClickAvoidForceListener() {
                    @Override
                    public void onClickAvoidForce(View view) {
                        switch (position) {
                            case 0:
                                // Any value other than "NO", including an unset one, counts as on,
                                // matching the display further down, so the first tap on an unset
                                // value stores "NO".
                                if ("NO".equals(DE.getGlobalVar("NOTICE_NEED"))) {
                                    DE.setGlobalVar("NOTICE_NEED", "YES");
                                } else {
                                    DE.setGlobalVar("NOTICE_NEED", "NO");
                                }
                                break;
                            case 1:
                                // Reads the switch after the tap has already toggled it, so this
                                // is the new state.
                                isShowDisturb = ((SwitchCompat) holder.getView(R.id.set_main_switch)).isChecked();
                                // The rebind this requests runs on a later layout pass, after this
                                // handler returns, so the calendar resets below still show up in
                                // the time row.
                                adapter.notifyDataSetChanged();
                                if (!isShowDisturb) {
                                    DE.setGlobalVar("NOTICE_TIME_BUCKET_START", "");
                                    DE.setGlobalVar("NOTICE_TIME_BUCKET_END", "");
                                } else {
                                    // Turning the switch on stores the default window of 00:00 to
                                    // 07:00 and clears both calendars so the row shows those
                                    // defaults.
                                    DE.setGlobalVar("NOTICE_TIME_BUCKET_START", "00:00");
                                    DE.setGlobalVar("NOTICE_TIME_BUCKET_END", "07:00");
                                    startCalendar = null;
                                    endCalendar = null;
                                }
                                break;
                        }
                    }
                });
            }

            switch (position) {
                case 0:
                    if ("NO".equals(DE.getGlobalVar("NOTICE_NEED"))) {
                        holder.setChecked(R.id.set_main_switch, false);
                    } else {
                        holder.setChecked(R.id.set_main_switch, true);
                    }
                    break;
                case 1:
                    holder.setChecked(R.id.set_main_switch, isShowDisturb);
                    break;
            }
        }
    }

    private void showTimeDialogStart(final boolean isStart, String time) {
        // Expects "HH:mm" text, for example "07:30" gives hour 7 and minute 30; text without a
        // colon or with non-digits throws.
        int hour = Integer.parseInt(time.split(":")[0]);
        int minute = Integer.parseInt(time.split(":")[1]);
        TimePickerDialog dpd = new TimePickerDialog(this, R.style.CommDialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (isStart) {
                    startCalendar = Calendar.getInstance();
                    // Starts from the current moment; only the hour and minute are kept when the
                    // value is formatted for storage.
                    startCalendar.setTimeInMillis(System.currentTimeMillis());
                    startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    startCalendar.set(Calendar.MINUTE, minute);
                    // The picked time is stored as soon as it is set, without waiting for the
                    // dialog to close.
                    DE.setGlobalVar("NOTICE_TIME_BUCKET_START", store_sdf.format(startCalendar.getTime()));
                } else {
                    endCalendar = Calendar.getInstance();
                    endCalendar.setTimeInMillis(System.currentTimeMillis());
                    endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    endCalendar.set(Calendar.MINUTE, minute);
                    DE.setGlobalVar("NOTICE_TIME_BUCKET_END", store_sdf.format(endCalendar.getTime()));
                }
            }
        }, hour, minute, true);
        dpd.show();
        // Dismissal also happens on cancel, so the list is redrawn from the calendars whether or
        // not a time was picked.
        dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
