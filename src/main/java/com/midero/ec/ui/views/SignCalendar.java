/*
 * Draws a month as a 7 by 7 grid: a Sunday-first weekday row, then the days. Days whose
 * "yyyy-MM-dd" key is in marks get a filled circle, green for id 0 and blue otherwise; today, if
 * not marked, gets an outlined circle. showCalendar moves the month held in shown and tells the
 * listener on a real change; a swipe of over 40dp calls it with the month next to the current one.
 */
package com.midero.ec.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltevik.freewifi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month grid (week-day row, then the days) with marked days, keyed "yyyy-MM-dd". A horizontal
 * swipe turns to the next (leftwards) or previous month. Month changes are told to the listener set
 * by setOnCalendarDateChangedListener.
 */
@SuppressLint("SimpleDateFormat")
public class SignCalendar extends View {

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Sunday first, matching the offset taken from Calendar.SUNDAY in onDraw.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** First day of the month shown. */
	private final Calendar shown = Calendar.getInstance();
	/**
	 * Date key to mark id; a second mark on the same date replaces the first.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	/**
	 * Marks must use this same pattern, or their keys never match a day.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCalendarDateChangedListener listener;
	/**
	 * Where the finger went down, compared with the lift point to spot a swipe.
	 */
	private float downX;

	public SignCalendar(Context context) {
		this(context, null);
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Day 1 keeps the first-of-month rule, which onDraw relies on for its weekday offset.
		shown.set(Calendar.DAY_OF_MONTH, 1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.listener = listener;
	}

	public int getCalendarYear() {
		return shown.get(Calendar.YEAR);
	}

	/** 1 to 12. */
	public int getCalendarMonth() {
		return shown.get(Calendar.MONTH) + 1;
	}

	/**
	 * Today's date, used to outline the current day.
	 */
	public Date getThisday() {
		return new Date();
	}

	/** month is 1 to 12; values outside roll into the next or previous year. */
	public void showCalendar(int year, int month) {
		int oldYear = getCalendarYear(), oldMonth = getCalendarMonth();
		// The calendar's lenient default rolls out-of-range months: month 13 becomes January of
		// year + 1 and month 0 December of year - 1.
		shown.set(year, month - 1, 1);
		invalidate();
		// The listener is called only when year or month actually changed, so showing the same
		// month is silent.
		if (listener != null && (oldYear != getCalendarYear() || oldMonth != getCalendarMonth()))
			listener.onCalendarDateChanged(getCalendarYear(), getCalendarMonth());
	}

	public void addMark(String date, int id) {
		marks.put(date, id);
		invalidate();
	}

	public void addMarks(List<String> dates, int id) {
		for (String date : dates)
			marks.put(date, id);
		invalidate();
	}

	public void removeAllMarks() {
		marks.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height follows width, giving square cells unless the parent limits the height.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// the week-day row and six rows of days, square cells
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Seven rows: one of weekdays, then up to six of days.
		float cellW = getWidth() / 7f, cellH = getHeight() / 7f;
		paint.setTextSize(Math.min(cellW, cellH) * 0.4f);
		// Half the sum of ascent and descent, negated, shifts each baseline so the text is centred
		// vertically on its point.
		float textDy = -(paint.ascent() + paint.descent()) / 2;
		paint.setColor(getResources().getColor(R.color.light_gray));
		for (int i = 0; i < 7; i++)
			canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 + textDy, paint);
		// Formatted with the same pattern as the keys, so a plain string compare finds today.
		String today = format.format(getThisday());
		Calendar day = (Calendar) shown.clone();
		// Days before the 1st in its week: a month starting on Wednesday gives 4 - 1 = 3 empty
		// cells.
		int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		float radius = Math.min(cellW, cellH) * 0.4f;
		for (int d = 1; d <= days; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			String key = format.format(day.getTime());
			// Day d sits at cell offset + d - 1. With offset 3, day 1 is column 3 of the first day
			// row (cy = 1.5 cell heights, under the weekday row), and day 5 wraps to column 0 of
			// the next row.
			float cx = cellW * ((offset + d - 1) % 7 + 0.5f), cy = cellH * ((offset + d - 1) / 7 + 1.5f);
			Integer mark = marks.get(key);
			int textColor = R.color.app_text_deep_gray;
			// A marked day gets a filled circle and white text, which hides the today outline even
			// when the marked day is today.
			if (mark != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(mark == 0 ? R.color.green : R.color.app_blue));
				canvas.drawCircle(cx, cy, radius, paint);
				textColor = R.color.white;
			} else if (key.equals(today)) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(getResources().getColor(R.color.app_blue));
				canvas.drawCircle(cx, cy, radius, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(textColor));
			canvas.drawText(String.valueOf(d), cx, cy + textDy, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// A horizontal move shorter than 40dp is ignored.
			if (Math.abs(dx) > 40 * getResources().getDisplayMetrics().density)
				showCalendar(getCalendarYear(), getCalendarMonth() + (dx < 0 ? 1 : -1));
		}
		return true;
	}
}
