// Stand-in for the bigkoo Android-PickerView library: a date picker shown in an AlertDialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
	private final Context context;
	private int startYear = 1900;
	private int endYear = 2100;
	private Date time = new Date();
	private boolean cancelable = true;
	private OnTimeSelectListener listener;

	public enum Type {
		YEAR_MONTH_DAY
	}

	/**
	 * The type is ignored. The picker always shows year, month and day, which is what
	 * YEAR_MONTH_DAY, the only value here, asks for.
	 */
	public TimePickerView(Context context, Type type) {
		this.context = context;
	}

	public void setRange(int startYear, int endYear) {
		this.startYear = startYear;
		this.endYear = endYear;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/** A date picker does not wrap around, so there is nothing to set. */
	public void setCyclic(boolean cyclic) {
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	/** OK hands the chosen day (at midnight) to the listener. */
	public void show() {
		final DatePicker picker = new DatePicker(context);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(startYear, Calendar.JANUARY, 1);
		picker.setMinDate(calendar.getTimeInMillis());
		calendar.set(endYear, Calendar.DECEMBER, 31);
		picker.setMaxDate(calendar.getTimeInMillis());
		calendar.setTime(time);
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Unlike the library's wheel pop-up, this is a standard dialog; Cancel closes it without
		// calling the listener.
		new AlertDialog.Builder(context).setView(picker).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						chosen.clear();
						chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						if (listener != null) {
							listener.onTimeSelect(chosen.getTime());
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
