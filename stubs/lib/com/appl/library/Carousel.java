// Stand-in for the carousel library: a horizontal strip with one child per adapter item. Selecting an item, by
// setSelection or by a tap (taken before the children's own click listeners), marks that child selected and
// tells the OnItemSelectedListener.
package com.appl.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

public class Carousel extends LinearLayout {

	public interface OnItemSelectedListener {
		void onItemSelected(View child, int position);
	}

	private Adapter adapter;
	private OnItemSelectedListener listener;

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}

	public void setSelection(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		if (listener != null && position >= 0 && position < getChildCount()) {
			listener.onItemSelected(getChildAt(position), position);
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** A flat strip: it neither flings nor overlaps its items, so these change nothing. */
	public void setSlowDownCoefficient(int slowDownCoefficient) {
	}

	public void setSpacing(float spacing) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
					setSelection(i);
					break;
				}
			}
		}
		return true;
	}
}
