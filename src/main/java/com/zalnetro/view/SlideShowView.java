/*
 * Cycles a full-size ImageView through a list of drawable resource ids every 3 seconds.
 * setImageUris shows the first id at once and resets the index. A self-reposting Runnable advances
 * the index while the view is attached to a window, and detaching removes that Runnable.
 */
package com.zalnetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: 依次显示 setImageUris 传入的图片, 每张停留 3 秒.
 */
public class SlideShowView extends FrameLayout {
	private static final int INTERVAL = 3000;
	private ImageView imageView;
	private List<Integer> imageUris = new ArrayList<Integer>();
	private int current;

	public SlideShowView(Context context) {
		// The delegated constructor builds the ImageView first; this constructor then sets layout
		// params that fill the parent.
		this(context, null);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageUris(List<Integer> imageUris) {
		this.imageUris = imageUris;
		// Restarting at 0 keeps the index inside a new list that may be shorter than the old one.
		current = 0;
		if (imageUris.size() > 0) {
			imageView.setImageResource(imageUris.get(0));
		}
	}

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (imageUris.size() > 0) {
				// Wraps to 0 after the last id; with 3 ids the index runs 0, 1, 2, 0.
				current = (current + 1) % imageUris.size();
				imageView.setImageResource(imageUris.get(current));
			}
			// Reposts even when the list is empty, so the timer keeps running and picks up images
			// set later.
			postDelayed(this, INTERVAL);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback ends the repost loop once the view leaves the window; the loop
		// starts again on the next attach.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
