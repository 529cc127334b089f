/*
 * Draws a rounded on/off switch from one boolean and flips that state on each click. setCheck
 * changes the state and redraws without telling the listener. performClick flips the state through
 * setCheck, then reports the new state to the listener if one is set.
 */
package com.zalnetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: 开时为绿色滑块在右, 关时为灰色滑块在左; 点击切换并通知监听器.
 */
public class MySlipButton extends View {
	private boolean isChecked;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public MySlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before notifying, so the listener receives the new value;
		// super.performClick then runs any OnClickListener.
		setCheck(!isChecked);
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		paint.setColor(isChecked ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is half the height less 3 px, and its centre sits h/2 in from the
		// chosen end; for example, w=100 and h=40 put it at x=20 when off and x=80 when on.
		canvas.drawCircle(isChecked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
