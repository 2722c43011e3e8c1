/*
 * Runs a dialog where the user picks 1, 2 or 3 hours of free time to claim from a LingQuEntity's
 * remaining hours. The dialog shows the hours left, the entry's valid-until date, and the end time
 * the pick would give, counted from the TimeAcct expiry or from now. The picked value is kept in
 * select_number and shared by calculate, setSelectBgs, stringToLong and the submit branch. Submit
 * passes the pick and the entity to the listener only when enough hours remain, and it doesn't
 * close the dialog itself.
 */
package com.midero.ec.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.freewifi.R;
import com.midero.ec.bean.dto.HomeLingQuDto;
import com.midero.ec.utils.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeDialog implements View.OnClickListener {
	Context context;
	private Dialog dialog;
	/**
	 * Current pick in hours, 1 to 3; it starts at 1 and changes only when calculate accepts a new
	 * value.
	 */
	int select_number = 1;// 默认选择1小时

	// 监听
	public interface HomeDialogOnClicklistener {
		void sureBtOnClick(int number, HomeLingQuDto.LingQuEntity entity);
	}

	private HomeDialogOnClicklistener onDialogClickListener;

	/**
	 * When null, initData shows nothing, option taps do nothing and submit is ignored.
	 */
	HomeLingQuDto.LingQuEntity lingQuEntity;

	/**
	 * Supplies timelyExpire for the end-time display; when null the end time is left as the layout
	 * sets it.
	 */
	HomeLingQuDto.TimeAcct timeAcct;

	TextView description;
	TextView readTime;
	Button submit_bt;
	TextView select_one;
	TextView select_two;
	TextView select_three;
	TextView endhouer;

	public HomeDialog(Context context, HomeLingQuDto.LingQuEntity lingQuEntity, HomeLingQuDto.TimeAcct timeAcct, HomeDialogOnClicklistener onDialogClickListener) {
		this.context = context;
		this.lingQuEntity = lingQuEntity;
		this.timeAcct = timeAcct;
		this.onDialogClickListener = onDialogClickListener;
		// Order matters: initData writes into views that initDialog has just looked up.
		initDialog(context);
		initData();

	}


	public void initDialog(Context context) {
		// Builds and wires the dialog only once per instance.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.my_cornel_dialog_style);
			dialog.setContentView(R.layout.home_dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.findViewById(R.id.close).setOnClickListener(this);
			readTime = (TextView) dialog.findViewById(R.id.readTime);
			submit_bt = (Button) dialog.findViewById(R.id.submit_bt);
			submit_bt.setOnClickListener(this);
			description = (TextView) dialog.findViewById(R.id.description);

			select_one = (TextView) dialog.findViewById(R.id.select_one);
			select_one.setOnClickListener(this);
			select_two = (TextView) dialog.findViewById(R.id.select_two);
			select_two.setOnClickListener(this);
			select_three = (TextView) dialog.findViewById(R.id.select_three);
			select_three.setOnClickListener(this);
			endhouer = (TextView) dialog.findViewById(R.id.endhouer);

		}
	}

	@SuppressLint("NewApi")
	private void initData() {
		if (lingQuEntity != null) {
			// Shows the hours left after the default pick of 1; e.g. number 5 shows 4.
			description.setText("剩余免费时长" + (lingQuEntity.number - select_number) + "小时");
			String endTime = FormatUtil.formatLongTime(lingQuEntity.indate, "yyyy年MM月dd日");
			readTime.setText("(有效期至" + endTime + ")");
			// Marks option one as chosen so the display matches the default select_number.
			select_one.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_press));
			select_one.setTextColor(context.getResources().getColor(R.color.white));
			// 计算到期
			stringToLong(select_number);
		}

	}

	public void show() {
		// Skips show and hide when the dialog is already in that state.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.close:
				hide();
				break;
			case R.id.select_one:
				calculate(1);
				break;
			case R.id.select_two:
				calculate(2);
				break;
			case R.id.select_three:
				calculate(3);
				break;
			case R.id.submit_bt:
				if (lingQuEntity != null) {
					// calculate only accepts picks that fit, so this fails mainly when the default
					// 1 exceeds number; e.g. number 0 gives 0 - 1 < 0 and the warning shows.
					if (lingQuEntity.number - select_number >= 0) {
						onDialogClickListener.sureBtOnClick(select_number, lingQuEntity);
					} else {
						description.setText("亲！剩余免费时长不够,不能领用！");
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 减法
	 *
	 * @param number
	 */
	private void calculate(int number) {
		if (lingQuEntity != null) {
			// A pick larger than the hours left is refused with a warning and the previous pick
			// stays; e.g. number 2 and option three keeps the old pick.
			if (lingQuEntity.number >= number) {
				select_number = number;
				description.setText("剩余免费时长" + (lingQuEntity.number - number) + "小时");
				setSelectBgs(select_number);
				stringToLong(select_number);
			} else {
				description.setText("亲！剩余免费时长不够");
			}
		}

	}

	/***
	 * 设置选元素
	 *
	 * @param number
	 */
	@SuppressLint("NewApi")
	private void setSelectBgs(int number) {
		// Resets all three options to the normal look, then highlights only the chosen one; a
		// number outside 1 to 3 leaves all three normal.
		select_two.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_normal));
		select_two.setTextColor(context.getResources().getColor(R.color.app_text_deep_gray));
		select_one.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_normal));
		select_one.setTextColor(context.getResources().getColor(R.color.app_text_deep_gray));
		select_three.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_normal));
		select_three.setTextColor(context.getResources().getColor(R.color.app_text_deep_gray));
		if (number == 1) {
			select_one.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_press));
			select_one.setTextColor(context.getResources().getColor(R.color.white));
		} else if (number == 2) {
			select_two.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_press));
			select_two.setTextColor(context.getResources().getColor(R.color.white));
		} else if (number == 3) {
			select_three.setBackground(context.getResources().getDrawable(R.drawable.home_dialog_select_press));
			select_three.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

	/***
	 * 设置结束时间的时间显示
	 *
	 * @param number
	 */
	private void setTime(int number) {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);// 获取时
		int minute = c.get(Calendar.MINUTE); // 获取分
		String min;
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = minute + "";
		}
		if (hour + number == 24) {
			endhouer.setText("00:" + min);
		} else if (hour + number > 24) {
			endhouer.setText((hour + number - 24) + ":" + min);
		} else {
			endhouer.setText((hour + number) + ":" + min);
		}

	}


	/***
	 * 字符串转化成时间
	 * 加上所选的小时数
	 *
	 * @param number
	 */
	private void stringToLong(int number) {
		if (timeAcct != null) {
			// Parses timelyExpire as "yyyy-MM-dd HH:mm:ss"; if that time has already passed, the
			// count starts from now, then the picked hours are added.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dataTime;
			try {
				dataTime = formatter.parse(timeAcct.timelyExpire);
				long curren = dataTime.getTime();
				long curentTime = System.currentTimeMillis();
				if (curentTime >= curren) {
					curren = curentTime;
				}
				// Adds whole hours in milliseconds; e.g. with an expiry 30 minutes ahead and a
				// pick of 2, the end shown is 2 h 30 min from now, and with a past expiry it is 2
				// h from now.
				curren = curren + number * 60 * 60 * 1000;
				Date da = new Date(curren);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				endhouer.setText(dateFormat.format(da)+"");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

}
