/*
 * Shows a window with no title and no content of its own, which closes when the user touches
 * outside it.
 */
package com.zalnetro.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Activity_Dialog_Alarm_Delete extends Activity{
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(true);
	}
}
