/*
 * A full-screen popup for picking a day and a time slot from two lists. initData builds entries
 * for today through the day after tomorrow and the three fixed slots. It leaves out today's slots
 * that have already ended, and drops today itself once 21:00 has passed. initView then fills both
 * adapters from those lists. Tapping a day swaps the slot list, and tapping a slot reports the
 * day's date value and the slot label to the TimeChosenListener, then closes the popup.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.utils.DateTimeUtil;
import com.teldarex.utils.Logger;
import com.dorsarel.R;
import com.dorsarel.adapter.SelfTimeAdapter;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.KeyValueBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectPopup extends SafePopupWindow {
	private String title;
	private View rootView;
	private ImageView closeView;
	private TextView titleView;
	private String selectedTime = "";
	private SelfTimeAdapter dateAdapter;
	private SelfTimeAdapter timeAdapter;
	private ListView dayList;
	private ListView timeList;
	/**
	 * Index into the day adapter's items. It starts at 0, so a slot tapped before any day is
	 * reported against the first entry.
	 */
	private int selectedDay = 0;
	private List<KeyValueBean> dayItems = new ArrayList<KeyValueBean>();
	/**
	 * Only slots whose end has not yet passed; used for today.
	 */
	private List<KeyValueBean> availableTimes = new ArrayList<KeyValueBean>();
	/**
	 * All three slots; used for every day other than today.
	 */
	private List<KeyValueBean> allTimes = new ArrayList<KeyValueBean>();
	private Context mContext;

	public TimeSelectPopup(Context context, final TimeChosenListener listener) {
		super(context);
		this.mContext = context;
		initData();
		initView(context, listener);
	}

	/***
	 * 动画效果在这里展示
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		adjustListHeight(dayList);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
		rootView.startAnimation(animation);
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Forces mode 1 for days and mode 2 for slots. The click handlers read these fields, so they
	 * follow the new adapters.
	 */
	public void setAdapters(SelfTimeAdapter dateAdapter, SelfTimeAdapter timeAdapter) {
		this.dateAdapter = dateAdapter;
		this.timeAdapter = timeAdapter;
		this.dateAdapter.setMode(1);
		this.timeAdapter.setMode(2);
		dayList.setAdapter(dateAdapter);
		timeList.setAdapter(timeAdapter);
		dateAdapter.notifyDataSetChanged();
	}

	private void initData() {

		// 当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date currentDate = new Date();
		Logger.debug("======", "今天是:" + sdf.format(currentDate));
		// 今天到后天的日期
		KeyValueBean todayItem = new KeyValueBean();
		todayItem.setKey("今天（" + DateTimeUtil.getWeekDayCn(sdf.format(currentDate)) + "）");
		todayItem.setValue(sdf.format(currentDate));
		dayItems.add(todayItem);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.add(Calendar.DATE, 1);
		currentDate = calendar.getTime();
		Logger.debug("======", "明天是:" + sdf.format(currentDate));
		KeyValueBean tomorrowItem = new KeyValueBean();
		tomorrowItem.setKey("明天（" + DateTimeUtil.getWeekDayCn(sdf.format(currentDate)) + "）");
		tomorrowItem.setValue(sdf.format(currentDate));
		dayItems.add(tomorrowItem);

		calendar.add(Calendar.DATE, 1);
		currentDate = calendar.getTime();
		Logger.debug("======", "后天是:" + sdf.format(currentDate));
		KeyValueBean dayAfterItem = new KeyValueBean();
		// Unlike the other two labels, this one drops the first five characters of the formatted
		// date (the four-digit year and its suffix), leaving month and day before the weekday.
		dayAfterItem.setKey(sdf.format(currentDate).substring(5) + "（" + DateTimeUtil.getWeekDayCn(sdf.format(currentDate)) + "）");
		dayAfterItem.setValue(sdf.format(currentDate));
		dayItems.add(dayAfterItem);

		// 上午、下午、晚上的时间段
		KeyValueBean morning = new KeyValueBean();
		morning.setKey("上午(7:00 - 12:00)");
		// A slot is offered for today only if the current time is before its end. At 13:30, for
		// example, morning is left out while afternoon and evening remain.
		if (DateTimeUtil.isTimeBefore(DateTimeUtil.getCurrentHourMinute(), "12:00")) {
			availableTimes.add(morning);
		}
		allTimes.add(morning);

		KeyValueBean afternoon = new KeyValueBean();
		afternoon.setKey("下午(12:00 - 18:00)");
		if (DateTimeUtil.isTimeBefore(DateTimeUtil.getCurrentHourMinute(), "18:00")) {
			availableTimes.add(afternoon);
		}
		allTimes.add(afternoon);

		KeyValueBean evening = new KeyValueBean();
		evening.setKey("晚上(18:00 - 21:00)");
		// After 21:00 no slot is left today, so today's entry is removed and the list starts at
		// tomorrow. dayItems then holds two entries, which is how the rest of the class tells
		// whether today is present.
		if (DateTimeUtil.isTimeBefore(DateTimeUtil.getCurrentHourMinute(), "21:00")) {
			availableTimes.add(evening);
		} else {
			dayItems.remove(0);
		}
		allTimes.add(evening);
	}

	public void setTitleText(String newTitle) {
		this.title = newTitle;
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	private void initView(Context context, final TimeChosenListener listener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_select_time, null);
		closeView = (ImageView) rootView.findViewById(R.id.close);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		dayList = (ListView) rootView.findViewById(R.id.select_address);
		timeList = (ListView) rootView.findViewById(R.id.lv_time);

		dateAdapter = new SelfTimeAdapter(mContext);
		dateAdapter.updateData(dayItems);
		timeAdapter = new SelfTimeAdapter(mContext);
		// Three entries mean the first is today, so only its remaining slots are shown; otherwise
		// the first is tomorrow and every slot is open.
		if (dayItems.size() == 3) {
			timeAdapter.updateData(availableTimes);
		} else {
			timeAdapter.updateData(allTimes);
		}
		dateAdapter.setMode(1);
		timeAdapter.setMode(2);

		dayList.setAdapter(dateAdapter);
		timeList.setAdapter(timeAdapter);

		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedDay = position;
				dateAdapter.setSelectedPosition(position);
				if (position == 0) {
					if (dayItems.size() == 3) {
						timeAdapter.updateData(availableTimes);
					} else {
						timeAdapter.updateData(allTimes);
					}
				} else {
					timeAdapter.updateData(allTimes);
				}
				// Each day tap resets the highlighted slot to the first one.
				timeAdapter.setSelectedPosition(0);
			}
		});

		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, a slot tap does nothing, not even highlighting.
				if (listener != null) {
					timeAdapter.setSelectedPosition(position);
					listener.onTimeChosen(dateAdapter.getItems().get(selectedDay).getValue(), timeAdapter.getItems().get(position).getKey());
					dismiss();
				}
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(rootView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.rgb_44666666));
		this.setBackgroundDrawable(dw);
	}

	public void scrollListTo(int x, int y) {
		dayList.scrollTo(x, y);
	}

	public void adjustListHeight(ListView childList) {
		int totalHeight = 0;
		ListAdapter adapter = childList.getAdapter();
		if (adapter == null) {
			return;
		}

		int count = adapter.getCount();
		// At most five rows are measured, and dividers are counted only between them.
		if (count > 5) {
			count = 5;
		} else {
			count = adapter.getCount();
		}
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, childList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = childList.getLayoutParams();
		params.height = totalHeight + (childList.getDividerHeight() * (count - 1));
		childList.setLayoutParams(params);
	}


	public interface TimeChosenListener {
		void onTimeChosen(String date, String time);
	}
}
