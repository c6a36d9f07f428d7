/*
 * Shows a game's leaderboards as one list. The list is seeded from GameCache when no appId is set,
 * and refreshed by the request that loadPage starts. The request id goes into callId and is saved
 * and restored with the instance state, so only the matching LEADERBOARDS event replaces the list
 * and hides the progress indicator. An empty list is drawn as a single info row holding a "no
 * leaderboards" label. Tapping a leaderboard row opens ScoreList with the app id, leaderboard id
 * and name.
 */
package com.wiyun.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wiyun.game.model.entity.Leaderboard;
import com.wiyun.game.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardList extends SingleListActivity {

	/**
	 * Created in initData; when it is empty, getItemCount and getItem stand in a single message
	 * row for it.
	 */
	private List<Leaderboard> leaderboards;

	/**
	 * Id returned by AchievementApi.getLeaderboards; LEADERBOARDS events carrying any other
	 * requestId are ignored.
	 */
	private long callId;

	/**
	 * A recycled row is reused only if its holder was built for type 4; any other view is replaced
	 * by a freshly inflated row, so the holder's text fields always belong to this layout.
	 */
	private View getLeaderboardView(View view, ViewGroup viewGroup, Leaderboard leaderboard) {
		ViewHolder holder;

		// view tag 4: leaderboard row
		if (view == null || ((ViewHolder) view.getTag()).type != 4) {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(Res.getLayout("wy_list_item_leaderboard"), null);

			holder = new ViewHolder();
			holder.type = 4;
			holder.text = (TextView) view.findViewById(Res.id.wy_text);
			holder.text2 = (TextView) view.findViewById(Res.id.wy_text2);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.text.setText(leaderboard.getName());

		// Visibility is set in both branches because a recycled row may still have the description
		// hidden from an earlier leaderboard.
		if (TextUtils.isEmpty(leaderboard.getDescription())) {
			holder.text2.setVisibility(View.GONE);
		} else {
			holder.text2.setVisibility(View.VISIBLE);
			holder.text2.setText(leaderboard.getDescription());
		}

		return view;
	}

	@Override
	protected int getLayoutId() {
		return Res.getLayout("wy_activity_leaderboard_list");
	}

	@Override
	protected int getItemViewType(int position) {
		// Every position gets the same type: 2 when the list is empty (then getItemCount is 1, so
		// only position 0 exists), otherwise 4.
		switch (position) {
		default:
			// 2: "no leaderboards" info row, 4: leaderboard row
			return leaderboards.isEmpty() ? 2 : 4;
		}
	}

	@Override
	protected View getView(int viewTag, int position, View convertView, ViewGroup parent) {
		View ret;

		switch (viewTag) {
		case 2:
			ret = getMessageView(convertView, parent, (String) getItem(position));
			break;

		case 4:
			ret = getLeaderboardView(convertView, parent, (Leaderboard) getItem(position));
			break;

		default:
			throw new IllegalArgumentException("unknown tag");
		}

		return ret;
	}

	@Override
	public void onEvent(NetworkEvent ev) {
		switch (ev.type) {
		// leaderboard list result
		case NetworkEvent.LEADERBOARDS:
			// Results for earlier or unrelated requests are dropped, so a stale response cannot
			// overwrite the list.
			if (callId == ev.requestId) {
				if (!ev.failed) {
					@SuppressWarnings("unchecked")
					final List<Leaderboard> ret = (List<Leaderboard>) ev.data;
					// The list is swapped on the UI thread, where the adapter reads it.
					runOnUiThread(new Runnable() {
						public void run() {
							leaderboards.clear();
							leaderboards.addAll(ret);
							refreshList();
						}
					});
				}

				// The progress indicator is hidden on failure as well; a failed request leaves the
				// previous list on screen.
				runOnUiThread(new Runnable() {
					public void run() {
						ImageLoader.hideProgress(contentView);
					}
				});
			}
			break;

		default:
			break;
		}
	}

	protected Object getItem(int position) {
		Object ret;

		switch (getItemViewType(position)) {
		default:
			// In the empty case the only position is 0, and it maps to the label string instead of
			// a Leaderboard.
			ret = leaderboards.isEmpty() ? Res.getString("wy_label_no_leaderboards") : leaderboards.get(position);
			break;
		}

		return ret;
	}

	@Override
	protected void loadPage() {
		callId = AchievementApi.getLeaderboards(appId);
	}

	@Override
	protected void initData() {
		super.initData();

		leaderboards = new ArrayList<Leaderboard>();
		// The cached leaderboards are used only when no appId is given; with an appId the list
		// stays empty until the request returns.
		if (TextUtils.isEmpty(appId)) {
			if (GameCache.leaderboards != null) {
				leaderboards.addAll(GameCache.leaderboards);
			}
		}
	}

	@Override
	protected boolean isLoginRequired() {
		return WiGame.isLoggedIn();
	}

	@Override
	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	protected int getItemCount() {
		// For example, 0 leaderboards give 1 row (the info row) but a data count of 0, while 3
		// leaderboards give 3 and 3.
		return leaderboards.isEmpty() ? 1 : leaderboards.size();
	}

	@Override
	protected int getDataCount() {
		return leaderboards.size();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only leaderboard rows navigate; a tap on the info row does nothing.
		switch (getItemViewType(position)) {
		case 4:
			Leaderboard leaderboard = (Leaderboard) getItem(position);

			Intent extra = new Intent();
			extra.putExtra("app_id", appId);
			extra.putExtra("leaderboard_id", leaderboard.getId());
			extra.putExtra("leaderboard_name", leaderboard.getName());
			WiGame.navigator.open(ScoreList.class, extra);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle b) {
		super.onRestoreInstanceState(b);

		callId = b.getLong("call_id");
	}

	@Override
	protected void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);

		b.putLong("call_id", callId);
	}

}
