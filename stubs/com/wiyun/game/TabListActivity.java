/*
 * Stand-in for the social-gaming SDK's tabbed list screen base (com.wiyun.game.TabListActivity):
 * a SingleListActivity whose tab buttons (wy_tab, wy_tab2, ...) stand for the types getTabTypes
 * lists; choosing another tab clears the data and loads that tab's first page.
 */
package com.wiyun.game;

import android.view.View;

public abstract class TabListActivity extends SingleListActivity {
	protected int currentTab;
	private View[] tabs;

	/** The tab types, in the order of the tab buttons. */
	protected abstract int[] getTabTypes();

	/** The tab shown first. */
	protected abstract int getFirstTabType();

	/** Drops the current tab's data. */
	protected abstract void clearData();

	protected void onTabSelected(int type) {
	}

	@Override
	protected void initData() {
		super.initData();
		currentTab = getFirstTabType();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setupTabBar();
	}

	protected void setupTabBar() {
		int[] types = getTabTypes();
		tabs = new View[types.length];
		for (int i = 0; i < types.length; i++) {
			tabs[i] = findViewById(Res.getId(i == 0 ? "wy_tab" : "wy_tab" + (i + 1)));
			tabs[i].setOnClickListener(this);
			tabs[i].setSelected(types[i] == currentTab);
		}
	}

	@Override
	public void onClick(View v) {
		int[] types = getTabTypes();
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i] && types[i] != currentTab) {
				for (int j = 0; j < tabs.length; j++) {
					tabs[j].setSelected(j == i);
				}
				currentTab = types[i];
				clearData();
				totalCount = 0;
				keepScrollPosition = false;
				onTabSelected(currentTab);
				refreshList();
				ImageLoader.showProgress(contentView);
				loadPage();
			}
		}
	}
}
