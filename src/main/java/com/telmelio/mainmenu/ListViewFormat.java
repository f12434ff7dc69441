/*
 * Sets a ListView's layout height to its full content height. It builds and measures every row
 * from the adapter, then adds the dividers and the vertical padding.
 */
package com.telmelio.mainmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 把 ListView 的高度定为所有行高之和(加分隔线)，在 ScrollView 里能整体显示。
 */
public class ListViewFormat {

	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Once the width is known, rows are measured at the list's inner width, so wrapped text
		// gets its real height. Before layout the width is 0 and rows are measured without a width
		// limit.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getPaddingLeft()
						- listView.getPaddingRight(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			totalHeight += item.getMeasuredHeight();
		}
		// Example: three rows of 100px, a divider of 2 and padding of 8 at top and bottom give 300
		// + 2*2 + 16 = 320. An empty adapter gives only the padding.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (count > 0 ? count - 1 : 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
