// Stand-in for the design library's TabLayout; the registries don't serve the design library.
// A horizontal strip with one tab per page of a support-v4 ViewPager's adapter. It sets no page
// listener of its own (the r7 ViewPager holds one, which the app takes), so the selected state
// follows select() and clicks on a tab.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This extends LinearLayout, whereas the design library's TabLayout is a scrolling view.
 */
public class TabLayout extends LinearLayout {

	private final List<Tab> tabList = new ArrayList<Tab>();
	private ViewPager viewPager;

	public TabLayout(Context context) {
		super(context);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike the design library, no page listener is added and no page titles are shown. Swiping
	 * therefore leaves the selected tab as it was, and a tab stays empty until setCustomView.
	 */
	public void setupWithViewPager(ViewPager pager) {
		viewPager = pager;
		tabList.clear();
		removeAllViews();
		int count = pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
		for (int i = 0; i < count; i++) {
			Tab tab = new Tab(i);
			tabList.add(tab);
			addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		if (count > 0)
			showSelected(pager.getCurrentItem());
	}

	public int getTabCount() {
		return tabList.size();
	}

	public Tab getTabAt(int index) {
		return index >= 0 && index < tabList.size() ? tabList.get(index) : null;
	}

	private void showSelected(int position) {
		for (Tab tab : tabList)
			tab.view.setSelected(tab.position == position);
	}

	public final class Tab {

		private final int position;
		private final FrameLayout view;

		private Tab(int position) {
			this.position = position;
			view = new FrameLayout(getContext());
			view.setClickable(true);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select();
				}
			});
		}

		public Tab setCustomView(View customView) {
			view.removeAllViews();
			if (customView != null)
				view.addView(customView);
			showSelected(viewPager != null ? viewPager.getCurrentItem() : -1);
			return this;
		}

		/**
		 * Unlike the design library, there are no tab-selected listeners. Selecting a tab only
		 * marks its view and moves the pager.
		 */
		public void select() {
			showSelected(position);
			if (viewPager != null)
				viewPager.setCurrentItem(position);
		}
	}
}
