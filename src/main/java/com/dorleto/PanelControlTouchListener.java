/*
 * Starts a drag on touch-down, with an empty text clip, the view's shadow and the view itself as
 * local state; other actions return false.
 */
package com.dorleto;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts the platform drag of the touched panel cell.
 */
public class PanelControlTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
			return true;
		}
		return false;
	}
}
