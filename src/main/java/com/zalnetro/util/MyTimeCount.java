/*
 * Countdown timer that writes the remaining time into a TextView as minutes and seconds and makes
 * it clickable again at the end with retry text.
 */
package com.zalnetro.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyTimeCount extends CountDownTimer {

	private TextView mView;

	public MyTimeCount(TextView view, long millisInFuture,
			long countDownInterval) {

		super(millisInFuture, countDownInterval);

		this.mView = view;
	}

	public void onTick(long millisUntilFinished) {

		// Splits the remaining time into whole minutes and leftover ms. For example, 125000 gives
		// 2 and 5000, shown as "2分5秒", and 45000 shows "45秒".
		long time = millisUntilFinished / 60000;

		long time_mob = millisUntilFinished % 60000;

		if (time == 0) {

			if (time_mob == 0) {

				this.cancel();

			} else {

				if (time_mob / 1000 == 0) {

					mView.setText("60秒");

				} else {

					mView.setText(time_mob / 1000 + "秒");

				}

			}

		} else {

			// Clicking is disabled only on ticks with at least a minute left.
			mView.setClickable(false);

			mView.setText(time + "分" + time_mob / 1000 + "秒");

		}

	}

	public void onFinish() {

		// Makes the view clickable again so the user can request another countdown.
		mView.setClickable(true);

		mView.setText("重新获取");

	}

}
