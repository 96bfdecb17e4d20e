// Stand-in for the ccdyngridview library's cell data: what one panel cell shows.
package net.pocketmagic.android.ccdyngridview;

import android.content.Context;

public class DynGridViewItemData {
	final String label;
	final int height;
	final int padding;
	final int itemId;
	final String type;
	final int value;
	final String title2;
	final String title3;
	final String title4;
	final int colour;

	public DynGridViewItemData(String label, int width, int height, int padding, int imageRes, int favOnRes,
			int favOffRes, boolean favorite, boolean favsShown, int tag, int itemId, String type, int value,
			String title2, String title3, String title4, int colour, Context context) {
		this.label = label;
		this.height = height;
		this.padding = padding;
		this.itemId = itemId;
		this.type = type;
		this.value = value;
		this.title2 = title2;
		this.title3 = title3;
		this.title4 = title4;
		this.colour = colour;
	}

	public int getItemId() {
		return itemId;
	}

	public String getLabel() {
		return label;
	}
}
