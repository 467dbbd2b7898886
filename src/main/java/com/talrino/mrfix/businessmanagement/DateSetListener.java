/*
 * Takes a date chosen in the fragment's date picker and writes it into either the start or the end
 * field. The picked day is parsed and reformatted through DateUtils, so both fields hold the text
 * format that submit sends and that edit mode parses back into calendars.
 */
package com.talrino.mrfix.businessmanagement;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talrino.mrfix.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final SpecialGoodsEditFragment owner;
	private final boolean isStartDate;

	DateSetListener(SpecialGoodsEditFragment owner, boolean isStartDate) {
		super();
		this.owner = owner;
		this.isStartDate = isStartDate;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		System.out.println("year " + year + ", mouth " + monthOfYear + ", day " + dayOfMonth);
		// DatePicker months are zero-based, so month index 0 becomes "1" before parsing with the
		// "yyyy-M-d" pattern.
		Date date = DateUtils.parseWithPattern(year + "-" + (monthOfYear + 1)
				+ "-" + dayOfMonth, "yyyy-M-d");
		String dateString = DateUtils.formatDate(date);
		if (isStartDate) {
			owner.startTimeText.setText(dateString);
		} else if (owner.startTimeText.length() == 0) {
			// No start date yet, so there is nothing to check the end date against.
			owner.endTimeText.setText(dateString);
		} else {
			Calendar startCalendar = DateUtils.parseCalendar(owner.startTimeText
					.getText().toString());
			Date startDate = startCalendar.getTime();
			// An end date equal to the start date is accepted; only an earlier one is refused with
			// a toast, leaving the end field as it was.
			if (date.getTime() >= startDate.getTime()) {
				owner.endTimeText.setText(dateString);
			} else {
				owner.showToast("结束时间不能早于开始时间", false);
			}
		}
	}
}
