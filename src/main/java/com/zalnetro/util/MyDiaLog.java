/*
 * Shows a dialog built from the dialog_view_alarm layout.
 */
package com.zalnetro.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.zalnetro.activity.main.R;

public class MyDiaLog {
	private Context context;

	public MyDiaLog(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds and shows a new dialog with no buttons or title set.
	 */
	public void mYDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		dialog.setView(R.layout.dialog_view_alarm);
		dialog.show();
	}
}
