// Stand-in for the ccdyngridview library's drag controller: tells whether a point of the dragging view lies over a
// drop target such as the delete zone.
package net.pocketmagic.android.ccdyngridview;

import android.content.Context;
import android.view.View;

public class DragController {

	public DragController(Context context) {
	}

	public boolean isOver(View target, View source, float x, float y) {
		if (target == null || !target.isShown()) {
			return false;
		}
		int[] alvo = new int[2];
		int[] origem = new int[2];
		target.getLocationOnScreen(alvo);
		source.getLocationOnScreen(origem);
		float px = origem[0] + x;
		float py = origem[1] + y;
		return px >= alvo[0] && px < alvo[0] + target.getWidth() && py >= alvo[1] && py < alvo[1] + target.getHeight();
	}
}
