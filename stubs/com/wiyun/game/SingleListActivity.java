/*
 * Stand-in for the social-gaming SDK's list screen base (com.wiyun.game.SingleListActivity): a
 * ListActivity whose rows the subclass builds by type, that loads pages from the server
 * (loadPage), shows a progress overlay on its content while the first page or the next one is
 * requested, and hands every server event to onEvent (data) and onRefreshEvent (changes).
 */
package com.wiyun.game;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.NetworkEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class SingleListActivity extends ListActivity implements View.OnClickListener, EventListener {
	/** The views of a row; type tells which kind of row built it. */
	public static class ViewHolder {
		public int type;
		public TextView text, text2, text3, text4, text5, text6, text7, text8;
		public ImageView image, image2, image3, image4, image5;
	}

	// holder types of the rows this class builds
	private static final int ROW_LOAD_MORE = -1;
	private static final int ROW_MESSAGE = -2;
	private static final int ROW_HEADER = -3;

	protected String appId;
	/** How many items the server holds (from the last page answer). */
	protected int totalCount;
	protected FrameLayout contentView;
	protected Map<String, Bitmap> bitmapCache;
	/** True while a further page (not the first) is loading. */
	protected boolean keepScrollPosition;

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return getItemCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return SingleListActivity.this.getView(SingleListActivity.this.getItemViewType(position), position, convertView, parent);
		}
	};

	private final EventListener refreshListener = new EventListener() {
		public void onEvent(NetworkEvent event) {
			onRefreshEvent(event);
		}
	};

	protected abstract int getLayoutId();

	protected abstract int getItemViewType(int position);

	protected abstract View getView(int type, int position, View convertView, ViewGroup parent);

	/** Rows in the list, data and others (header, message, load more). */
	protected abstract int getItemCount();

	/** Data items loaded. */
	protected abstract int getDataCount();

	/** Requests the next page from the server (offset: what is loaded). */
	protected abstract void loadPage();

	protected void readExtras(Intent intent) {
	}

	protected void initData() {
	}

	protected void initViews() {
		contentView = (FrameLayout) findViewById(android.R.id.content);
		setListAdapter(adapter);
		registerForContextMenu(getListView());
	}

	protected void initButton() {
	}

	/** False: show what is at hand, without asking the server. */
	protected boolean isLoginRequired() {
		return true;
	}

	protected boolean isPagingEnabled() {
		return true;
	}

	protected boolean hasMoreData() {
		return totalCount > getDataCount();
	}

	/** Every server event (the answers to this screen's requests among them). */
	public void onEvent(NetworkEvent event) {
	}

	/** Every server event, for the changes this screen follows. */
	public void onRefreshEvent(NetworkEvent event) {
	}

	public void onClick(View v) {
	}

	protected void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/** Requests the next page, if paging is on and the server holds more. */
	protected void loadMore() {
		if (isPagingEnabled() && hasMoreData()) {
			keepScrollPosition = true;
			ImageLoader.showProgress(contentView);
			loadPage();
		}
	}

	private View row(View convertView, int type, String layout) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder && ((ViewHolder) convertView.getTag()).type == type) {
			return convertView;
		}
		View v = LayoutInflater.from(this).inflate(Res.getLayout(layout), null);
		ViewHolder holder = new ViewHolder();
		holder.type = type;
		holder.text = (TextView) v.findViewById(Res.id.wy_text);
		holder.text2 = (TextView) v.findViewById(Res.id.wy_text2);
		v.setTag(holder);
		return v;
	}

	/** A row with a message, e.g. that the list is empty. */
	protected View getMessageView(View convertView, ViewGroup parent, String message) {
		View v = row(convertView, ROW_MESSAGE, "wy_list_item_hint");
		((ViewHolder) v.getTag()).text.setText(message);
		return v;
	}

	/** The row that loads the next page: how many more, and how many are shown. */
	protected View getLoadMoreView(View convertView, ViewGroup parent) {
		View v = row(convertView, ROW_LOAD_MORE, "wy_list_item_load_hint");
		ViewHolder holder = (ViewHolder) v.getTag();
		int loaded = getDataCount();
		if (hasMoreData()) {
			holder.text.setText(String.format(Res.getString("wy_single_list_label_load_next_x_more"),
					Math.min(totalCount - loaded, 25)));
		} else {
			holder.text.setText(Res.getString("wy_single_list_label_no_more_to_load"));
		}
		holder.text2.setText(String.format(Res.getString("wy_single_list_label_showing_x_of_y"), loaded, Math.max(loaded, totalCount)));
		return v;
	}

	/** A section header. */
	protected View getHeaderView(View convertView, ViewGroup parent, String label) {
		View v = row(convertView, ROW_HEADER, "wy_list_item_header");
		((ViewHolder) v.getTag()).text.setText(label);
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());

		Intent intent = getIntent();
		appId = intent.getStringExtra("app_id");
		readExtras(intent);
		bitmapCache = new HashMap<String, Bitmap>();
		initData();
		initViews();
		initButton();

		EventBus.getInstance().addListener(this);
		EventBus.getInstance().addListener(refreshListener);
		if (isLoginRequired()) {
			ImageLoader.showProgress(contentView);
			loadPage();
		} else {
			refreshList();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().removeListener(this);
		EventBus.getInstance().removeListener(refreshListener);
		ImageLoader.hideProgress(contentView);
		setListAdapter(null);
		for (Bitmap b : bitmapCache.values()) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		bitmapCache.clear();
		super.onDestroy();
	}
}
