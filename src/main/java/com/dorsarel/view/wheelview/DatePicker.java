/*
 * Drives a set of wheel views found in a given root view as a date picker, or a date-and-time
 * picker when built with showTime true. initDateTime looks up the wheels, fills them with number
 * ranges and selects the starting values. It also adds listeners so that changing the year or
 * month swaps the day wheel to the right month length. Set screenWidth before initDateTime,
 * because the text size of every wheel is worked out there. Read the result afterwards through
 * getSelectedDate or getMonthYear. minYear and maxYear are static, so every instance shares them
 * and each initDateTime call overwrites them.
 */
package com.dorsarel.view.wheelview;

import android.view.View;

import com.dorsarel.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class DatePicker {

	/**
	 * Lowest selectable year, used to turn a year wheel index back into a year (year = minYear +
	 * index). Shared by all instances.
	 */
	private static int minYear = 1900;

	private static int maxYear = 2100;

	/**
	 * Pads a number to two digits, e.g. 3 becomes "03" and 12 stays "12".
	 */
	private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

	/**
	 * Width in pixels, read only by initDateTime to size the wheel text; left at 0 it gives text
	 * size 0.
	 */
	public int screenWidth;

	private WheelViewDate yearWheel;

	private WheelViewDate monthWheel;

	private WheelViewDate dayWheel;

	private WheelViewDate hourWheel;

	private WheelViewDate minuteWheel;

	/**
	 * Day tracked from the day wheel; the month listener compares it against 30, 29 and 28 to
	 * decide whether to move the day wheel.
	 */
	private int selectedDay;

	private View rootView;

	private boolean showTime = false;

	public static int getMaxYear() {
		return maxYear;
	}

	public static int getMinYear() {
		return minYear;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Builds "MM/YY" from the wheels: month index 2 with year 2024 gives "03/24", taking the last
	 * two characters of the year string.
	 */
	public String getMonthYear() {
		StringBuffer sb_Date = new StringBuffer();
		int month = monthWheel.getCurrentItem();
		month++;
		String yearnum = minYear + yearWheel.getCurrentItem() + "";
		sb_Date.append(twoDigitFormat.format(month)).append("/").append(yearnum.substring(yearnum.length() - 2));
		return sb_Date.toString();
	}

	/**
	 * Date-only picker: initDateTime hides the hour and minute wheels.
	 */
	public DatePicker(View view) {
		rootView = view;
		showTime = false;
		setRootView(view);
	}

	/**
	 * Static, so it affects every instance, and the next initDateTime call replaces it with year -
	 * 80.
	 */
	public static void setMinYear(int minYear) {
		DatePicker.minYear = minYear;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public static void setMaxYear(int maxYear) {
		DatePicker.maxYear = maxYear;
	}

	/**
	 * With showTime true, initDateTime shows and fills the hour and minute wheels, and
	 * getSelectedDate appends the time.
	 */
	public DatePicker(View view, boolean showTime) {
		rootView = view;
		this.showTime = showTime;
		setRootView(view);
	}

	/**
	 * 初始化
	 * @param year
	 * @param monthIndex 月索引
	 * @param day
	 */
	public void init(int year, int monthIndex, int day) {
		initDateTime(year, monthIndex, day, 0, 0);
	}

	/**
	 * monthIndex counts from 0, day from 1, hour 0–23 and minute 0–59. The wheel fields are
	 * assigned only here, so the getters need this call first.
	 */
	public void initDateTime(int year, int monthIndex, int day, int hour, int minute) {
		// Months with 31 and 30 days as strings; a month is checked with String.valueOf(monthIndex
		// + 1), so February is the only month left to the leap-year branch.
		final List<String> monthMore = Arrays.asList(new String[]{"1", "3", "5", "7", "8", "10", "12"});
		final List<String> monthLess = Arrays.asList(new String[]{"4", "6", "9", "11"});
		selectedDay = day - 1;

		yearWheel = (WheelViewDate) rootView.findViewById(R.id.year);
		// The range is the 80 years before the given year plus the year itself: 2024 gives
		// 1944..2024, 81 items, with item 80 selected.
		minYear = year - 80;
		maxYear = year;
		NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(minYear, maxYear, "%d年");
		yearWheel.setAdapter(yearWheelAdapter);// 设置"年"的显示数据
		// Index year - minYear selects the given year.
		yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据

		monthWheel = (WheelViewDate) rootView.findViewById(R.id.month);
		NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(1, 12, "%d月");
		monthWheel.setAdapter(monthWheelAdapter);
		// Index monthIndex is month monthIndex + 1.
		monthWheel.setCurrentItem(monthIndex);

		dayWheel = (WheelViewDate) rootView.findViewById(R.id.day);
		// Leap rule for February: 2024 and 2000 get 29 days, 1900 and 2023 get 28.
		if (monthMore.contains(String.valueOf(monthIndex + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (monthLess.contains(String.valueOf(monthIndex + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			else
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayWheel.setLabel("日");
		// The wheel starts on the given day, which also seeds selectedDay.
		dayWheel.setCurrentItem(day - 1);

		hourWheel = (WheelViewDate) rootView.findViewById(R.id.hour);
		minuteWheel = (WheelViewDate) rootView.findViewById(R.id.min);
		if (showTime) {
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(0, 23);
			hourWheel.setAdapter(hourWheelAdapter);
			hourWheel.setLabel("\u93c3\ufffd");
			hourWheel.setCurrentItem(hour);
			NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(0, 59);
			minuteWheel.setAdapter(minuteWheelAdapter);
			// Only the minute wheel wraps, so scrolling past 59 comes back to 0; the hour wheel
			// stops at 0 and 23.
			minuteWheel.setCyclic(true);
			minuteWheel.setLabel("\u9352\ufffd");
			minuteWheel.setCurrentItem(minute);
		} else {
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
		}

		// 添加"年"监听
		OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewDate wheel, int oldValue, int newValue) {
				// A year change can only alter February's length; the day adapter is rebuilt from
				// the current month and the new year without moving the current day item.
				int year_num = newValue + minYear;
				if (monthMore.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (monthLess.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
					else
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
				}

			}
		};
		// 添加"月"监听
		OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewDate wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (monthMore.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (monthLess.contains(String.valueOf(month_num))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
					// When the previous day is past the end of the shorter month, the wheel moves
					// to its last item (index 29 is day 30; 28 and 27 below do the same for
					// February).
					if (selectedDay > 30) {
						dayWheel.setCurrentItem(29);
					}
				} else {
					if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0) ||
							(yearWheel.getCurrentItem() + minYear) % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
						if (selectedDay > 29) {
							dayWheel.setCurrentItem(28);
						}
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
						if (selectedDay > 28) {
							dayWheel.setCurrentItem(27);
						}
					}
				}
			}
		};
		// 添加"日"监听
		OnWheelChangedListener dayWheelListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelViewDate wheel, int oldValue, int newValue) {
				// Keeps selectedDay in step with the day wheel for the month listener's checks.
				selectedDay = newValue + 1;
			}
		};

		yearWheel.addChangingListener(yearWheelListener);
		monthWheel.addChangingListener(monthWheelListener);
		dayWheel.addChangingListener(dayWheelListener);

		// Integer division drops the remainder first: width 1080 gives 10 * 3 = 30 with time and
		// 40 without, and 720 gives 21 or 28.
		int textSize = 0;
		if (showTime) {
			textSize = screenWidth / 100 * 3;
		} else {
			textSize = screenWidth / 100 * 4;
		}
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
	}

	/**
	 * Returns unpadded "year-month-day", e.g. "2024-3-5", plus " hour:minute" such as "2024-3-5
	 * 9:7" when time is shown; the hour and minute indexes equal their values because those
	 * adapters start at 0.
	 */
	public String getSelectedDate() {

		StringBuffer sb = new StringBuffer();
		if (!showTime) {
			sb.append(yearWheel.getCurrentItem() + minYear);
			sb.append("-");
			sb.append(monthWheel.getCurrentItem() + 1);
			sb.append("-");
			sb.append(dayWheel.getCurrentItem() + 1);
		} else {

			// year
			sb.append(yearWheel.getCurrentItem() + minYear);
			sb.append("-");

			// month
			sb.append(monthWheel.getCurrentItem() + 1);
			sb.append("-");

			// date
			sb.append(dayWheel.getCurrentItem() + 1);
			sb.append(" ");

			// hour
			sb.append(hourWheel.getCurrentItem());
			sb.append(":");

			// minute
			sb.append(minuteWheel.getCurrentItem());

		}

		return sb.toString();
	}
}
