// Stand-in for the ccdyngridview library's adapter: builds each cell from its data, by type a counter, a progress
// wheel or a horizontal bar, reading the very list its caller refills.
package net.pocketmagic.android.ccdyngridview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;

public class DynGridViewAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<DynGridViewItemData> items;

	public DynGridViewAdapter(Context context, ArrayList<DynGridViewItemData> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return items.get(position).itemId;
	}

	void swap(int one, int two) {
		Collections.swap(items, one, two);
	}

	void remove(int position) {
		items.remove(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DynGridViewItemData item = items.get(position);
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(item.padding, item.padding, item.padding, item.padding);
		cell.setBackgroundColor(Color.rgb(48, 48, 48));
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, item.height));
		cell.addView(text(item.label, 14, Color.WHITE));
		if (item.type.equals("Counter")) {
			cell.addView(text(String.valueOf(item.value), 30, item.colour));
			cell.addView(text(item.title2, 12, Color.LTGRAY));
		} else if (item.type.equals("ProgressWheel")) {
			ProgressWheel wheel = new ProgressWheel(context);
			wheel.setBarColor(item.colour);
			wheel.setProgress(Math.min(360, item.value * 360 / 100));
			wheel.setText(item.value + "%");
			cell.addView(wheel, new LinearLayout.LayoutParams(item.height / 2, item.height / 2));
			cell.addView(text(item.title2, 12, Color.LTGRAY));
			cell.addView(text(item.title3, 12, Color.LTGRAY));
		} else if (item.type.equals("BarProgress")) {
			ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			bar.setMax(100);
			bar.setProgress(item.value);
			cell.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			cell.addView(text(item.value + "%", 14, Color.WHITE));
		}
		if (!item.title4.equals("")) {
			cell.addView(text(item.title4, 12, Color.LTGRAY));
		}
		return cell;
	}

	private TextView text(String value, float size, int colour) {
		TextView view = new TextView(context);
		view.setText(value);
		view.setTextSize(size);
		view.setTextColor(colour);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		return view;
	}
}
