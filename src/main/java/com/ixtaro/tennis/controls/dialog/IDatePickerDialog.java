package com.ixtaro.tennis.controls.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框（滚轮样式）
 *
 * Uses the spinner (Holo) picker: UI.showDatePickerDialog hides the day column by its place among
 * the picker's child views, which only the spinner layout has.
 */
public class IDatePickerDialog extends DatePickerDialog {

	public IDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
	}
}
