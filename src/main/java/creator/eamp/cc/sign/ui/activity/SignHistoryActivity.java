/*
 * Shows the user's sign-in history as a month calendar with that day's records listed below it.
 * onCreate builds the views, focuses the current day and asks the server for its records. initView
 * puts the calendar header on top of the RecyclerView and requests the month's status. Both
 * network calls hand their results to mHandler as messages; the handler fills the mark map `list`
 * and the shared signListDetail list, then refreshes the calendar and adapter. Picking a day loads
 * that day, stepping to another month reloads the status, and an OK result from the detail screen
 * reloads the selected day.
 */
package creator.eamp.cc.sign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.ui.adapter.HeaderAndFooterWrapper;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.adapter.SignHistoryDetailAdapter;
import creator.eamp.cc.sign.ui.config.SignConfig;
import creator.eamp.cc.sign.ui.views.SigninCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignHistoryActivity extends BaseActivity {

	/**
	 * Request code for the detail screen; onActivityResult reloads the day only for this code.
	 */
	private final int REQUEST_MODY_DETAIL = 10010;
	private RecyclerView listView;
	private TextView tv_no_sign_history;
	private TextView choiceMonthInfo, choiceDaySignState;
	private SigninCalendar calendar;
	/**
	 * Currently selected day as a dash-separated year-month-day string, the form that initView
	 * parses and querySignIn converts; kept so the day can be reloaded after the detail screen
	 * returns.
	 */
	private String selectDateFormat;
	private SignHistoryDetailAdapter historyAdapter;
	private HeaderAndFooterWrapper headerAndFooterWrapper;
	/**
	 * Message codes posted from the two server callbacks and dispatched by mHandler.
	 */
	private static final int GET_STATUS_OK = 1000;
	private static final int GET_STATUS_ERR = 1001;
	private static final int GET_DATA_OK = 1002;
	private static final int GET_DATA_ERR = 1003;

	/**
	 * 用于记录日历上需要标记的日期
	 */
	private Map<String, Object> list = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_history);
		setImageToolbar(R.id.history_appbar, R.drawable.appbar_head_bac, false);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.history_toolbar);
		toolbar.setTitle(getString(R.string.sign_history));
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LayoutInflater inflater = LayoutInflater.from(this);
		View viewHead = inflater.inflate(R.layout.sign_history_head_view, null);
		// initView and querySignIn split this value on '-' and parse it as yyyy-MM-dd, so it must
		// have that shape.
		selectDateFormat = DateUtil.getCurrentDate();
		// The field signListDetail is already created by its initializer, so it can be cleared
		// before the adapter is bound to it.
		signListDetail.clear();
		this.initView(viewHead, selectDateFormat);
		// Clears every previous highlight so that only the chosen day keeps the focused
		// background.
		calendar.removeAllBgColor();
		calendar.setCalendarDayBgColor(selectDateFormat,
				R.drawable.sign_calendar_date_focused);
		querySignIn(selectDateFormat);

	}

	private void initView(View viewHead, String selectDate) {

		historyAdapter = new SignHistoryDetailAdapter(getApplicationContext(),
				R.layout.item_sign_history_detail);
		// The adapter starts on the same list object that onCreate and the click handler clear.
		historyAdapter.setDataList(signListDetail);
		listView = (RecyclerView) this.findViewById(R.id.sign_his_detail);
		listView.setLayoutManager(new LinearLayoutManager(this));
		// The wrapper puts the header at position 0, so data rows are shifted by one; the item
		// click listener corrects for this.
		headerAndFooterWrapper = new HeaderAndFooterWrapper(historyAdapter);
		listView.setAdapter(headerAndFooterWrapper);
		headerAndFooterWrapper.addHeaderView(viewHead);
		headerAndFooterWrapper.notifyDataSetChanged();

		tv_no_sign_history = (TextView) this
				.findViewById(R.id.tv_no_sign_history);
		choiceMonthInfo = (TextView) viewHead
				.findViewById(R.id.tv_calendar_month);
		choiceDaySignState = (TextView) viewHead
				.findViewById(R.id.tv_signin_num);
		calendar = (SigninCalendar) viewHead
				.findViewById(R.id.popupwindow_calendar);
		// Starts with the calendar's own year and month; this is overwritten below when a selected
		// date is given.
		choiceMonthInfo.setText(String.format(getString(R.string.sign_date),
				"" + calendar.getCalendarYear(),
				"" + (SigninCalendar.getCalendarMonth())));

		// 根据当前时间查询该月签到情况
		querySignInStatus();

		// The year is the text before the first dash and the month is the text between the first
		// and last dash, so the calendar opens on the selected day's month.
		if (selectDate != null) {
			// 为了标记当前日期格式化日期
			int year = Integer.parseInt(selectDate.substring(0,
					selectDate.indexOf("-")));
			int month = Integer.parseInt(selectDate.substring(selectDate
					.indexOf("-") + 1, selectDate.lastIndexOf("-")));
			choiceMonthInfo.setText(String.format(
					getString(R.string.sign_date), "" + year, "" + (month)));
			calendar.showCalendar(year, month);
			calendar.setCalendarDayBgColor(selectDate,
					R.drawable.sign_calendar_date_focused);
		}
		// 显示已经标记的日期

		calendar.addMarks(list);

		// 日期被点击后的操作
		calendar.setOnCalendarClickListener(new SigninCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));

				// The month view also shows days from the neighbouring months. A difference of 1
				// means the tapped day belongs to the previous month. -11 handles the wrap when
				// January is shown and a December day is tapped (1 - 12 = -11), and either case
				// pages back.
				if ((SigninCalendar.getCalendarMonth() - month) == 1
						|| (SigninCalendar.getCalendarMonth() - month) == -11) {

					// 月视图中不与当前月相关的日期的点击事件响应情况
					calendar.lastMonth();

				} else if ((month - SigninCalendar.getCalendarMonth()) == 1
						|| (month - SigninCalendar.getCalendarMonth()) == -11) {

					// 月视图中不与当前月相关的日期的点击事件响应情况
					calendar.nextMonth();

				} else {

					// 此处记录下用户选择的日期
					signListDetail.clear();
					// The list is cleared and rebound before the asynchronous query returns, so
					// the old day's rows disappear at once; the handler later swaps in the new
					// list.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.sign_calendar_date_focused);
					selectDateFormat = dateFormat;
					querySignIn(dateFormat);
					historyAdapter.setDataList(signListDetail);
					headerAndFooterWrapper.notifyDataSetChanged();
				}
			}

		});

		// 年月更改的监听
		calendar.setOnCalendarDateChangedListener(new SigninCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				choiceMonthInfo.setText(String.format(
						getString(R.string.sign_date), "" + year, "" + month));
				querySignInStatus();
			}
		});

		// Row taps open the detail screen only when SignConfig allows modification.
		if (SignConfig.IS_CAN_MODIFY) {
			historyAdapter
					.setOnItemClickListener(new SignHistoryDetailAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view,
								RecyclerView.ViewHolder holder, int position) {

							// Position 0 is the header view, so position - 1 is the index into the
							// adapter's data.
							if (position >= 1) {
								// 跳转至签到详情
								try {
									Map<String, Object> signinDetail = (Map<String, Object>) historyAdapter.getItem(position - 1);
									// Only records whose signinType is "location" open the detail
									// screen; other record types ignore the tap.
									if (signinDetail != null && "location".equals(StrUtils.o2s(signinDetail.get("signinType")))) {
										String signinId = (String) signinDetail.get("signinId");
										Intent i = new Intent();
										i.putExtra("signinId", signinId);
										i.setClassName(SignHistoryActivity.this, SignConfig.SignInDetailActivity);
										startActivityForResult(i, REQUEST_MODY_DETAIL);
									}

								} catch (Exception e) {
									// A failed cast or lookup is printed and the tap is ignored.
									e.printStackTrace();
								}
							}

						}
					});
		}


	}

	/**
	 * 获取签到状况
	 */
	private void querySignInStatus() {
		Map params = new HashMap<>();
		params.put("month", Integer.toString(SigninCalendar.getThisMonth()));
		params.put("categoryId", DE.getGlobalVar("categoryId"));
		// The callback does not touch views. It posts to mHandler, which updates the UI on the
		// handler's thread.
		ServerEngine.serverCallRest("GET", "/app/v1/signins/user/status", params, null, new ServerCallback() {
			@Override
			public boolean serverCallback(String url, Map<String, Object> result, boolean success, int errCode, String err, Map<String, Object> extra) {
				Message m = Message.obtain();
				if (success && result != null) {
					m.obj = result.get("data");
					m.what = GET_STATUS_OK;
					mHandler.sendMessage(m);
				} else {
					m.what = GET_STATUS_ERR;
					mHandler.sendMessage(m);
				}
				return false;
			}
		});
	}

	/**
	 * 根据日期查询签到列表
	 */
	private void querySignIn(String selectDate) {
		// The progress indicator opened here is closed at the start of the callback, on success
		// and on failure alike.
		showProgress();
		Map params = new HashMap<>();
		params.put("categoryId", DE.getGlobalVar("categoryId"));
		// The day is sent in the URL path as yyyyMMdd, converted from the yyyy-MM-dd selection.
		ServerEngine.serverCallRest("GET", "/app/v1/signins/day/" + getFormatDateYMDString(selectDate, "yyyy-MM-dd", "yyyyMMdd"), params, null, new ServerCallback() {
			@Override
			public boolean serverCallback(String url, Map<String, Object> result, boolean success, int errCode, String err, Map<String, Object> extra) {
				closeProgress();
				Message m = Message.obtain();
				if (success && result != null) {
					m.obj = result.get("data");
					m.what = GET_DATA_OK;
					mHandler.sendMessage(m);
				} else {
					m.what = GET_DATA_ERR;
					mHandler.sendMessage(m);
				}

				return false;
			}
		});

	}

	/**
	 * GET_DATA_OK replaces this reference with the server's list. Any clear() call therefore acts
	 * on whichever list is current.
	 */
	List<Map<String, Object>> signListDetail = new ArrayList<>();

	private Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
				case GET_STATUS_OK:
					// The mark map is rebuilt from scratch each time, so marks from a previously
					// shown month do not linger.
					if (list != null) {
						list.clear();
					}
					Map<String, Object> map = (Map<String, Object>) msg.obj;

					List<Map<String, Object>> listStatus = (List<Map<String, Object>>) map
							.get("signIn");
					// The server count is read as a Double, the usual type for a parsed JSON
					// number. It is shown as an int in the header.
					Double tv = (Double) map.get("daySize");
					for (Map<String, Object> m : listStatus) {
						String s = (String) m.get("day");
						String s1 = getFormatDateYMDString(s, "yyyyMMdd",
								"yyyy-MM-dd");
						Object signinType = m.get("signinType");
						// Keys are changed from yyyyMMdd to yyyy-MM-dd to match the calendar's
						// date strings. A record without a signinType is marked as "normal".
						list.put(s1, signinType != null ? signinType : "normal");
					}
					calendar.addMarks(list);
					choiceDaySignState.setText(String.format(
							getString(R.string.sign_day), tv.intValue() + ""));
					break;
				case GET_STATUS_ERR:
					// A failed status query shows the empty-history text as well as a toast.
					tv_no_sign_history.setVisibility(View.VISIBLE);
					ToastManager.getInstance(SignHistoryActivity.this)
							.showToast("未获取数据，请检查网络设置");
					break;
				case GET_DATA_OK:
					// The empty-history text is shown exactly when the server returns no rows for
					// the day.
					signListDetail = (List<Map<String, Object>>) msg.obj;
					tv_no_sign_history
							.setVisibility(signListDetail.size() == 0 ? View.VISIBLE
									: View.GONE);
					historyAdapter.setDataList(signListDetail);

					headerAndFooterWrapper.notifyDataSetChanged();
					break;
				case GET_DATA_ERR:
					tv_no_sign_history.setVisibility(View.VISIBLE);
					ToastManager.getInstance(SignHistoryActivity.this)
							.showToast("获取数据失败，请检查网络设置");
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * 日期格式转换
	 */
	private String getFormatDateYMDString(String dateStr, String oldFormat,
			String newFormat) {
		// Parses dateStr with oldFormat and formats the result with newFormat, for example
		// yyyyMMdd becomes yyyy-MM-dd. Parse errors are only printed.
		java.text.SimpleDateFormat date = new java.text.SimpleDateFormat(
				oldFormat);
		java.text.SimpleDateFormat newDate = new java.text.SimpleDateFormat(
				newFormat);
		Date dateReturn = null;
		try {
			dateReturn = date.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String dateS = newDate.format(dateReturn);
		return dateS;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the selected day only when the detail screen reported RESULT_OK, so that edits
		// made there show up in the list.
		if (requestCode == REQUEST_MODY_DETAIL && resultCode == RESULT_OK) {
			this.querySignIn(selectDateFormat);
		}
	}
}
