/*
 * Lets the signed-in user view and edit their profile as a fixed list of rows, one label and one
 * value each. The row labels come from a string array, and `valueList` holds each row's value as a
 * string at the same index. On creation the activity fills the values from the locally stored
 * user. It then fetches the fuller contact record from the server, which is saved locally and
 * reloaded. It also queries two dictionaries that supply the choices for the post and staff-type
 * rows. Taps on picker rows open dialogs and typing in text rows writes back into `valueList`.
 * Every server callback is turned into a `Message` and handled on `mHandler`. Saving checks that
 * name and phone are filled in, posts the values, and on success updates the local user record and
 * finishes with `RESULT_OK`.
 */
package com.cc.zxy.ui.activity.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cc.zxy.ui.adapter.recyclerAdapter.RecyclerAdapter;
import com.cc.zxy.ui.adapter.viewHolder.ViewHolder;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.DisplayUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.contact.db.dbhelper.LoginUserHelper;
import creator.eamp.cc.contact.db.entity.LoginUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息编辑
 */
public class EditPersonInfoActivity extends BaseActivity {


    /**
     * Message codes for the result of `getOtherInfo`, handled in `mHandler`.
     */
    private static final int GET_OTHERINFO_OK = 1008;
    private static final int GET_OTHERINFO_ERR = 1009;
    /**
     * Message codes for the result of the profile update sent by `updateUserInfo`.
     */
    private final int UPDATA_SUCCESS = 1001;
    private final int UPDATA_FAIL = 1002;
    private final int FILLDATA_SUCCESS = 1003;
    private final int FILLDATA_FAIL = 1004;
    /**
     * Message codes for the result of `queryDict`.
     */
    private final int QUERY_DICT_OK = 1010;
    private final int QUERY_DICT_ERR = 1011;
    /**
     * Row titles copied from `R.array.my_info_item` in `initData`; `getItemCount` returns its
     * size, so it fixes how many rows are shown.
     */
    private List<String> mListData = new ArrayList<>();

    private MyRecyclerAdapter adapter;

    /**
     * Value of each row by position: 0 and 8 are header placeholders, then 1 name, 2 sex, 3
     * birthday in millis, 4 phone, 5 QQ, 6 wechat, 7 email, 9 workno, 10 regdate in millis, 11
     * position code, 12 jobType code, 13 dept, 14 "true"/"false", 15 remark.
     */
    private List<String> valueList = new ArrayList<>();
    /**
     * Entries of the 员工岗位 dictionary for row 11, and below of 员工类别 for row 12; each map pairs a
     * stored code under "dictdataName" with a display label under "dictdataValue".
     */
    private List<Map<String, Object>> dictData = new ArrayList<>();
    private List<Map<String, Object>> staffType = new ArrayList<>();
    /**
     * Starts empty and is replaced by the stored user in `initData`, and again after the server
     * record arrives.
     */
    private LoginUser loginUser = new LoginUser();
    /**
     * The dialogs are kept in fields so that their own choice listeners can dismiss them after a
     * pick.
     */
    private AlertDialog alertDialog1;
    private AlertDialog alertDialog2;
    private AlertDialog alertDialog3;
    private AlertDialog alertDialog4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_person_info);

        // `initView` must run before `initData`, because `refreshData` calls
        // `adapter.notifyDataSetChanged()` and the adapter is created in `initView`.
        initView();

        initData();

        // The dictionary query runs alongside the contact fetch that `initData` started; whichever
        // answer comes last triggers the final rebind.
        queryDict();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载菜单
        getMenuInflater().inflate(R.menu.edit_person_info_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu item with id `title` acts as the save button; the event is still passed on to
        // the superclass.
        if (item.getItemId() == R.id.title) {
            saveData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the titles, shows the locally stored user at once, then asks the server for the full
     * record, which calls `refreshData` a second time when it arrives.
     */
    private void initData() {

        String[] strings = getResources().getStringArray(R.array.my_info_item);
        for (int i = 0; i < strings.length; i++) {
            mListData.add(strings[i]);
        }

        loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
        refreshData(loginUser);
        getOtherInfo();
    }


    /**
     * Rebuilds `valueList` from scratch in the fixed row order listed on the field, so every index
     * lines up with its row title. Blank sex defaults to "1" and blank isoutworker to "false".
     * Each date is read as a `Double`, converted with `DateUtil.DoubleToLong` and kept as a
     * decimal string; any exception there leaves that row empty.
     */
    private void refreshData(LoginUser loginUser) {
        valueList.clear();
        valueList.add("");
        valueList.add(StrUtils.o2s(loginUser.getUserName()));
        String sex = StrUtils.o2s(loginUser.getValue("sex"));
        valueList.add(StrUtils.isBlank(sex)?"1":sex);
        // `getValue` is cast to `Double`, so a date stored as another type throws
        // `ClassCastException`, which the catch turns into an empty value.
        if (!StrUtils.isBlank(loginUser.getValue("birthday"))) {
            try {
                Long time = DateUtil.DoubleToLong((Double) loginUser.getValue("birthday"));
                valueList.add(StrUtils.o2s(time));
            } catch (Exception e) {
                e.printStackTrace();
                valueList.add("");
            }
        } else {
            valueList.add("");
        }
        valueList.add(StrUtils.o2s(loginUser.getValue("phone")));
        valueList.add(StrUtils.o2s(loginUser.getValue("QQ")));
        valueList.add(StrUtils.o2s(loginUser.getValue("wechat")));
        valueList.add(StrUtils.o2s(loginUser.getValue("email")));

        // Placeholder for the header row at position 8, which binding never reads.
        valueList.add("");
        valueList.add(StrUtils.o2s(loginUser.getValue("workno")));
        if (!StrUtils.isBlank(loginUser.getValue("regdate"))) {
            try {
                Long time = DateUtil.DoubleToLong((Double) loginUser.getValue("regdate"));
                valueList.add(StrUtils.o2s(time));
            } catch (Exception e) {
                e.printStackTrace();
                valueList.add("");
            }
        } else {
            valueList.add("");
        }
        valueList.add(StrUtils.o2s(loginUser.getValue("position")));
        valueList.add(StrUtils.o2s(loginUser.getValue("jobType")));
        valueList.add(StrUtils.o2s(loginUser.getValue("dept")));

        String isout = StrUtils.o2s(loginUser.getValue("isoutworker"));
        valueList.add(StrUtils.isBlank(isout)?"false":isout);

        valueList.add(StrUtils.o2s(loginUser.getValue("remark")));
        // The whole list is rebound, because every row's value may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up the toolbar, whose back arrow finishes without saving, and the list with its row
     * click handling.
     */
    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("编辑个人资料");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.top_return_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.setting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerAdapter(this, mListData, R.layout.recyclerview_edit_info_item);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {

                // Only picker rows react to taps: 3 opens a date picker, 2 the sex choice, 12
                // staff type, 11 post and 14 the out-worker choice. Text rows are edited in place,
                // and rows 9 and 10 are display only.
                if (position == 3) {
                    int year, monthOfYear, dayOfMonth;
                    // The picker starts on the stored birthday. If the stored value does not parse
                    // as a long, the calendar keeps the current time, so the picker opens on
                    // today.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        Calendar c = Calendar.getInstance();
                        try {
                            c.setTimeInMillis(Long.parseLong(valueList.get(position)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        year = c.get(Calendar.YEAR);
                        monthOfYear = c.get(Calendar.MONTH);
                        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                    } else {
                        Calendar c = Calendar.getInstance();
                        year = c.get(Calendar.YEAR);
                        monthOfYear = c.get(Calendar.MONTH);
                        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            EditPersonInfoActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Calendar months start at 0, so the stored month is month + 1
                                    String date = year + "-" + (monthOfYear > 8 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + dayOfMonth;
                                    // For 5 March 2020 the picker gives monthOfYear 2, which
                                    // becomes "03" and builds "2020-03-5". This is converted to
                                    // millis, and a `ParseException` clears the birthday instead.
                                    try {
                                        long time = DateUtil.stringToLong(date, "yyyy-MM-dd");
                                        valueList.set(position, StrUtils.o2s(time));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        valueList.set(position, "");
                                    }
                                    // Only the birthday row is rebound, so it shows the new date
                                    // formatted as yyyy-MM-dd.
                                    adapter.notifyItemChanged(position);
                                }
                            },
                            year, monthOfYear, dayOfMonth
                    );
                    datePickerDialog.show();
                } else if (position == 2) {
                    showSexDialog();
                }  else if (position == 12) {
                    showTypeDialog();
                } else if (position == 11) {
                    showPostDialog();
                }  else if (position == 14) {
                    showIsOutWorkDialog();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Row 14 holds "true" or "false". Choice 0 (否) means false and choice 1 (是) means true, so the
     * dialog preselects 1 only when the stored value is exactly "true". A pick writes the value,
     * rebinds the row and dismisses the dialog.
     */
    private void showIsOutWorkDialog() {
        boolean isOut = "true".equals(valueList.get(14));
        int index = 0;
        if (isOut) {
            index = 1;
        }
        String[] items = new String[]{"否","是"};

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        valueList.set(14,"false");
                        break;
                    case 1:
                        valueList.set(14,"true");
                        break;
                }
                adapter.notifyItemChanged(14);
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = alertBuilder.create();
        alertDialog1.show();
    }

    /**
     * Row 2 stores "1" for 男 and "2" for 女; any value other than "2", blank included, preselects
     * 男.
     */
    private void showSexDialog() {
        String sex = valueList.get(2);
        int index = 0;
        if ("2".equals(sex)) {
            index = 1;
        }
        String[] items = new String[]{"男","女"};

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        valueList.set(2,"1");
                        break;
                    case 1:
                        valueList.set(2,"2");
                        break;
                }
                adapter.notifyItemChanged(2);
                alertDialog2.dismiss();
            }
        });
        alertDialog2 = alertBuilder.create();
        alertDialog2.show();
    }

    /**
     * Lists the staff-type labels ("dictdataValue") and preselects the entry whose code
     * ("dictdataName") equals row 12. If several match, the last one is chosen; if none match, the
     * first is. While the dictionary is empty, for example because `queryDict` failed or has not
     * answered yet, only a toast is shown.
     */
    private void showTypeDialog() {
        if (staffType.size() > 0) {
            String[] items = new String[staffType.size()];
            int index = 0;
            for (int i = 0; i < staffType.size(); i++) {
                Map<String, Object> map = staffType.get(i);
                items[i] = StrUtils.o2s(map.get("dictdataValue"));
                if (valueList.get(12).equals(StrUtils.o2s(map.get("dictdataName")))) {
                    index = i;
                }
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // `which` indexes `staffType` directly because `items` was built in the same
                    // order; the code is stored and the label is shown by `onBindViewHolder`.
                    valueList.set(12, StrUtils.o2s(staffType.get(which).get("dictdataName")));
                    adapter.notifyItemChanged(12);
                    alertDialog3.dismiss();
                }
            });
            alertDialog3 = alertBuilder.create();
            alertDialog3.show();
        } else {
            ToastManager.getInstance(this).showToast("获取员工类别信息失败");
        }
    }

    /**
     * Same as `showTypeDialog`, but for row 11 and the post dictionary in `dictData`.
     */
    private void showPostDialog() {
        if (dictData.size() > 0) {
            String[] items = new String[dictData.size()];
            int index = 0;
            for (int i = 0; i < dictData.size(); i++) {
                Map<String, Object> map = dictData.get(i);
                items[i] = StrUtils.o2s(map.get("dictdataValue"));
                if (valueList.get(11).equals(StrUtils.o2s(map.get("dictdataName")))) {
                    index = i;
                }
            }
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    valueList.set(11, StrUtils.o2s(dictData.get(which).get("dictdataName")));
                    adapter.notifyItemChanged(11);
                    alertDialog4.dismiss();
                }
            });
            alertDialog4 = alertBuilder.create();
            alertDialog4.show();
        } else {
            ToastManager.getInstance(this).showToast("获取员工岗位信息失败");
        }
    }

    private void saveData() {
        // Name (row 1) and phone (row 4) are required; blank input stops the save with a toast,
        // and the name is checked first.
        if (StrUtils.isBlank(valueList.get(1))) {
            ToastManager.getInstance(EditPersonInfoActivity.this).showToast("请完善 姓名！！");
        } else if (StrUtils.isBlank(valueList.get(4))) {
            ToastManager.getInstance(EditPersonInfoActivity.this).showToast("请完善 手机号！！");
        } else {
            // The keyboard is hidden before submitting so it does not stay over the progress
            // indicator.
            hideSoftInput();
            updateUserInfo();
        }
    }

    /**
     * Posts the edited values to /uop/v1/users/{userId}. Rows 9, 10 and 13 are not sent. The
     * birthday is sent as a long only when set, so an empty birthday leaves that key out. The
     * out-worker flag is sent as a boolean.
     */
    private void updateUserInfo() {

        showProgress("提交中");

        String requestTail = String.format("/uop/v1/users/%s",DE.getUserId());
        Map<String, Object> map = new HashMap<>();
        map.put("name", valueList.get(1));
        map.put("sex", valueList.get(2));
        if (!StrUtils.isBlank(valueList.get(3))) {
            map.put("birthday", Long.parseLong(valueList.get(3)));
        }
        map.put("phone", valueList.get(4));

        map.put("QQ", valueList.get(5));
        map.put("wechat", valueList.get(6));
        map.put("email", valueList.get(7));

        map.put("position", valueList.get(11));
        map.put("jobType", valueList.get(12));

        map.put("isoutworker","true".equals(valueList.get(14)));
        map.put("remark",valueList.get(15));

        // The callback only packs the outcome into a `Message`. All UI and state updates happen in
        // `mHandler`, which belongs to the looper that constructed the activity.
        ServerEngine.serverCallRest("POST", requestTail, null, map, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> resultMap, boolean isSuccess, int responseCode, String errorContent, Map<String, Object> contentMap) {
                Message message = Message.obtain();
                closeProgress();
                if (isSuccess){
                    message.what = UPDATA_SUCCESS;
                    // On success the "data" entry of the response is passed along, but the success
                    // branch of `mHandler` saves from `valueList`, not from this object.
                    message.obj = resultMap.get("data");
                    mHandler.sendMessage(message);
                }else{
                    message.what = UPDATA_FAIL;
                    message.obj = errorContent;
                    mHandler.sendMessage(message);
                }
                return false;
            }
        });
    }

    /**
     * Fetches /cp/v2/contacts/{userId} and passes only the "data" entry of the response to
     * `mHandler`. A failed call or a null result map becomes `GET_OTHERINFO_ERR`.
     */
    private void getOtherInfo() {
        showProgress("正在加载...");
        String requestTail = String.format("/cp/v2/contacts/%s",DE.getUserId());
        ServerEngine.serverCallRest("GET", requestTail, null, null,  new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> resultMap, boolean isSuccess, int responseCode, String errorContent, Map<String, Object> contentMap) {
                closeProgress();
                if (isSuccess && resultMap != null) {
                    Message message = Message.obtain();
                    message.what = GET_OTHERINFO_OK;
                    message.obj = resultMap.get("data");
                    mHandler.sendMessage(message);
                } else
                    mHandler.sendEmptyMessage(GET_OTHERINFO_ERR);
                return false;
            }

        }
        );
    }

    /**
     * Asks for both dictionaries in one call by giving their names comma-separated. The result map
     * is expected to hold one list per name, keyed by that name, as read in `mHandler`.
     */
    private void queryDict() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dictTypeNames", "员工岗位,员工类别");
        ServerEngine.serverCall("queryDict", params, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> resultMap, boolean isSuccess, int responseCode, String errorContent, Map<String, Object> contentMap) {
                Message message = Message.obtain();
                if (isSuccess) {
                    try {
                        message.obj = resultMap;
                        message.what = QUERY_DICT_OK;
                    } catch (Exception e) {
                        message.obj = "获取员工岗位信息失败";
                        message.what = QUERY_DICT_ERR;
                    }
                } else {
                    message.obj = "获取员工岗位信息失败";
                    message.what = QUERY_DICT_ERR;
                }
                mHandler.sendMessage(message);
                return true;
            }
        }, false);
    }

    /**
     * Runs all server results on the handler's looper and closes the progress indicator for every
     * message first, whichever request it answers.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            closeProgress();
            switch (message.what) {
                case UPDATA_SUCCESS:
                    ToastManager.getInstance(EditPersonInfoActivity.this).showToast("更新数据成功");
                    //保存数据到数据库
                    loginUser.setUserName(valueList.get(1));
                    loginUser.putValue("sex", valueList.get(2));
                    loginUser.putValue("phone", valueList.get(4));
                    LoginUserHelper.initLoginBean(loginUser);
                    EditPersonInfoActivity.this.setResult(Activity.RESULT_OK);
                    EditPersonInfoActivity.this.finish();
                    break;
                case UPDATA_FAIL:
                    ToastManager.getInstance(EditPersonInfoActivity.this).showToast("更新数据失败");
                    break;
                case FILLDATA_SUCCESS:
                    ToastManager.getInstance(EditPersonInfoActivity.this).showToast("数据提交成功");
                    DE.setUserId("");
                    EditPersonInfoActivity.this.finish();
                    break;
                case FILLDATA_FAIL:
                    ToastManager.getInstance(EditPersonInfoActivity.this).showToast("数据提交失败");
                    break;
                case GET_OTHERINFO_OK:
                    // The server record is stored locally and read back, and `refreshData` then
                    // replaces every row value, including edits made before this response arrived.
                    Map<String, Object> otherInfo = (Map<String, Object>) message.obj;
                    LoginUserHelper.initLoginInfo2DB(otherInfo);
                    loginUser = LoginUserHelper.getLoginUser(DE.getUserId());
                    refreshData(loginUser);
                    break;
                case GET_OTHERINFO_ERR:
                    ToastManager.getInstance(EditPersonInfoActivity.this).showToast("获取个人信息失败");
                    break;
                case QUERY_DICT_OK:
                    Map<String, Object> data = (Map<String, Object>) message.obj;
                    // Both dictionary lists are replaced and the whole list is rebound, so rows 11
                    // and 12 can turn their stored codes into labels.
                    dictData = (List<Map<String, Object>>) data.get("员工岗位");
                    staffType = (List<Map<String, Object>>) data.get("员工类别");
                    adapter.notifyDataSetChanged();
                    break;
                case QUERY_DICT_ERR:
                    ToastManager.getInstance(EditPersonInfoActivity.this).showToast((String) message.obj);
                    break;
            }
            return false;
        }
    });

    /**
     * Binds rows by position inside `onBindViewHolder`, which is why `convert` is left empty. Each
     * row reads its value from `valueList` and writes edits back into it.
     */
    private class MyRecyclerAdapter extends RecyclerAdapter<String> {

        MyRecyclerAdapter(Context context, List<String> datas, int mLayoutId) {
            super(context, datas, mLayoutId);
        }

        @Override
        public int getItemCount() {
            // The row count follows the title list, not `valueList`.
            return mListData.size();
        }

        @Override
        public void convert(ViewHolder holder, String s) {

        }

        /**
         * View type 0 is a header (rows 0 and 8). Type 1 is a picker row with a `text_content`
         * view (2, 3, 9, 10, 11, 12, 14). Type 2, used by every other row, is an editable row with
         * an `edit_content` field.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 || position == 8) {
                return 0;
            } else if (position == 2 || position == 3 || position == 9 || position == 10 || position == 11 || position == 12 || position == 14) {
                return 1;
            } else {
                return 2;
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    viewHolder = ViewHolder.createViewHolder(mContext, parent, R.layout.recyclerview_setting_item_head);
                    break;
                case 1:
                    viewHolder = ViewHolder.createViewHolder(mContext, parent, R.layout.recyclerview_date_select_item);
                    break;
                case 2:
                    viewHolder = ViewHolder.createViewHolder(mContext, parent, R.layout.recyclerview_edit_info_item);
                    break;
            }

            setListener(parent, viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Row 13 is collapsed to zero height and left unbound. Every other row is set back to
            // 44dp, because a recycled holder may have been row 13 before.
            if (position == 13) {
                holder.itemView.getLayoutParams().height = 0;
                return;
            } else {
                holder.itemView.getLayoutParams().height = DisplayUtil.dip2px(EditPersonInfoActivity.this,44);
            }

            holder.setText(R.id.item_title, mListData.get(position));

            switch (position) {
                case 0:
                    break;
                // Name row: an editable field with the hint 必填 when empty, matching the required
                // check in `saveData`.
                case 1:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("必填");
                    }
                    ((EditText) holder.getView(R.id.edit_content)).setEnabled(true);
                    break;
                case 2:
                    // Shows 女 only for "2" and 男 for any other non-blank value, the same mapping
                    // the sex dialog uses.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.text_content, "2".equals(valueList.get(position)) ? "女" : "男");
                    } else {
                        holder.setText(R.id.text_content, "未填写");
                    }
                    break;
                case 3:
                    // The stored millis string is formatted as yyyy-MM-dd for display; blank shows
                    // 未填写.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.text_content, DateUtil.getTimeFormat(valueList.get(position), "yyyy-MM-dd"));
                    } else {
                        holder.setText(R.id.text_content, "未填写");
                    }
                    break;
                case 4:
                    // Phone row: editable, with the hint 必填 because `saveData` requires it.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("必填");
                    }
                    ((EditText) holder.getView(R.id.edit_content)).setEnabled(true);
                    break;
                case 5:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("未填写");
                    }
                    ((EditText) holder.getView(R.id.edit_content)).setEnabled(true);
                    break;
                case 6:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("未填写");
                    }
                    ((EditText) holder.getView(R.id.edit_content)).setEnabled(true);
                    break;
                case 7:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("未填写");
                    }
                    ((EditText) holder.getView(R.id.edit_content)).setEnabled(true);
                    break;
                case 8:
                    break;
                case 9:
                    // Work number is shown read-only; blank shows 未设置.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.text_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.text_content, "未设置");
                    }
                    break;
                case 10:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.text_content, DateUtil.getTimeFormat(valueList.get(position), "yyyy-MM-dd"));
                    } else {
                        holder.setText(R.id.text_content, "未填写");
                    }
                    break;
                case 11:
                    // Shows the label of the post entry whose code equals the stored value. When
                    // no entry matches, for example before the dictionary arrives, the text is not
                    // set here.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        for (Map<String, Object> map : dictData) {
                            if (valueList.get(position).equals(StrUtils.o2s(map.get("dictdataName")))) {
                                holder.setText(R.id.text_content, StrUtils.o2s(map.get("dictdataValue")));
                            }
                        }
                    } else {
                        holder.setText(R.id.text_content, "请选择");
                    }
                    break;
                case 12:
                    // Same lookup as row 11, against the staff-type dictionary.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        for (Map<String, Object> map : staffType) {
                            if (valueList.get(position).equals(StrUtils.o2s(map.get("dictdataName")))) {
                                holder.setText(R.id.text_content, StrUtils.o2s(map.get("dictdataValue")));
                            }
                        }
                    } else {
                        holder.setText(R.id.text_content, "未填写");
                    }
                    break;
                case 13:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("请选择");
                    }
                    break;
                case 14:
                    // Shows 是 only for the exact string "true" and 否 for any other non-blank
                    // value.
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.text_content, "true".equals(valueList.get(position)) ? "是" : "否");
                    } else {
                        holder.setText(R.id.text_content, "未填写");
                    }
                    break;
                case 15:
                    if (!StrUtils.isBlank(valueList.get(position))) {
                        holder.setText(R.id.edit_content, valueList.get(position));
                    } else {
                        holder.setText(R.id.edit_content, "");
                        ((EditText) holder.getView(R.id.edit_content)).setHint("未填写");
                    }
                    break;
            }

            // Matches exactly the rows that are neither headers nor picker rows, that is view type
            // 2, the rows that have an `edit_content` field.
            if (position != 0 && position != 8
                    && position != 2 && position != 3 && position != 9 && position != 10
                    && position != 11 && position != 12 && position != 14) {

                EditText editContent = (EditText) holder.getView(R.id.edit_content);
                // The previous watcher is kept in the view's tag under `R.id.edit_content`. It is
                // removed before a new one is added, so a recycled field never carries two
                // watchers writing into `valueList`.
                Object oldWatcher = editContent.getTag(R.id.edit_content);
                if (oldWatcher instanceof TextWatcher) {
                    editContent.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (!StrUtils.isBlank(editable.toString())) {
                            // The row index is read from the holder when the text changes rather
                            // than captured at bind time, so the edit lands in the row the holder
                            // shows now. Text that is blank per `StrUtils.isBlank` is stored as
                            // "".
                            int position = holder.getAdapterPosition();
                            valueList.set(position, editable.toString());
                        } else {
                            int position = holder.getAdapterPosition();
                            valueList.set(position, "");
                        }
                    }
                };
                editContent.addTextChangedListener(watcher);
                editContent.setTag(R.id.edit_content, watcher);
                ((EditText) holder.getView(R.id.edit_content)).setSelection(((EditText) holder.getView(R.id.edit_content)).getText().toString().trim().length());
            }
        }
    }

    /**
     * Hides the keyboard only when some view holds focus, since the window token is taken from
     * that view.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = EditPersonInfoActivity.this.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
