// Stand-in for the ccdyngridview library's delete zone: an image whose drawable level is 1 while a dragged cell is
// over it (DynGridView sets the level).
package net.pocketmagic.android.ccdyngridview;

import android.content.Context;
import android.widget.ImageView;

public class DeleteZone extends ImageView {
	public DeleteZone(Context context) {
		super(context);
	}
}
