package com.dorleto;

import android.view.DragEvent;
import android.view.View;

/**
 * Accepts the drag of a panel cell.
 */
public class PanelControlDragListener implements View.OnDragListener {

	@Override
	public boolean onDrag(View view, DragEvent event) {
		return true;
	}
}
