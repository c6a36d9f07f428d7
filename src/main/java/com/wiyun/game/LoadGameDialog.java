/*
 * Lets the player pick one of their saved game slots, either to download its blob through
 * DownloadBlob or to delete it after a confirmation dialog. onCreate builds the data before the
 * views: the slot list, the bitmap cache, the Downloader, the broadcast receiver and the event-bus
 * listener. onPostCreate then requests the first page of 25 slots. SAVED_GAMES results append to
 * slots, and SAVED_GAME_DELETED results remove the slot at selectedIndex. selectedIndex is set by
 * a row tap or by building the context menu, and both the load and delete actions act on it.
 * onDestroy undoes the registrations and recycles the cached screenshots.
 */
package com.wiyun.game;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.model.entity.SavedSlot;
import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.util.DialogFactory;
import com.wiyun.game.util.Downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoadGameDialog extends ListActivity implements View.OnClickListener, EventListener, DialogFactory.DialogButtonListener {
	/**
	 * Adapter over slots whose item ids are the positions; row binding is delegated to
	 * getSlotView.
	 */
	private final class SlotAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return LoadGameDialog.this.slots.size();
		}

		@Override
		public Object getItem(int position) {
			return LoadGameDialog.this.slots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return LoadGameDialog.this.getSlotView(convertView, parent, slots.get(position));
		}
	}

	/**
	 * Holds a slot row's child views, so a recycled row is bound without repeating findViewById.
	 */
	protected static class SlotViewHolder {
		TextView nameView;
		TextView timeView;
		TextView descView;
		ImageView screenshotView;
	}

	private View loadingPanel;
	private ViewGroup mainPanel;

	private List<SavedSlot> slots;
	/**
	 * Total reported by the latest SAVED_GAMES event, decremented locally after each deletion. The
	 * "more" button compares it with slots.size() to decide whether another page exists.
	 */
	protected int totalCount;

	/**
	 * Index into slots of the row last tapped or long-pressed; downloadSelectedSlot and the delete
	 * confirmation both read it.
	 */
	private int selectedIndex;
	
	protected Downloader client;
	/**
	 * Screenshot bitmaps filled through ImageLoader.getBitmap; they are recycled and the map
	 * cleared in onDestroy.
	 */
	protected Map<String, Bitmap> bitmapCache;

	/**
	 * Registered in initData for the BLOB_DOWNLOADED and IMAGE_DOWNLOADED actions and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver downloadReceiver = new ResourceReceiver(this);

	/**
	 * There is only one row layout, so any non-null convertView is reused as it is.
	 */
	private View getSlotView(View view, ViewGroup viewGroup, SavedSlot slot) {
		SlotViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(Res.getLayout("wy_list_item_slot"), null);

			holder = new SlotViewHolder();
			holder.nameView = (TextView) view.findViewById(Res.getId("wy_tv_name"));
			holder.timeView = (TextView) view.findViewById(Res.getId("wy_tv_time"));
			holder.descView = (TextView) view.findViewById(Res.getId("wy_tv_desc"));
			holder.screenshotView = (ImageView) view.findViewById(Res.getId("wy_iv_screenshot"));

			view.setTag(holder);
		} else {
			holder = (SlotViewHolder) view.getTag();
		}

		holder.nameView.setText(String.format(Res.getString("wy_label_slot_name_x"), slot.getName()));
		// The time is formatted through client, so initData must create client before initViews
		// installs the adapter.
		String date = client.formatTime(this, slot.getSaveTime());
		holder.timeView.setText(String.format(Res.getString("wy_label_slot_save_time_x"), date));
		holder.descView.setText(String.format(Res.getString("wy_label_slot_desc_x"), slot.getDescription()));
		holder.screenshotView.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "ss_", slot.getScreenshotUrl()));

		return view;
	}

	private void initViews() {
		loadingPanel = findViewById(Res.getId("wy_ll_loading_panel"));
		mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));

		Button moreButton = (Button) findViewById(Res.getId("wy_b_more_games"));
		moreButton.setOnClickListener(this);

		Button closeButton = (Button) findViewById(Res.getId("wy_b_close"));
		closeButton.setOnClickListener(this);

		setListAdapter(new SlotAdapter());

		getListView().setOnCreateContextMenuListener(this);
	}

	/**
	 * Recycles every non-null bitmap that is not yet recycled, then empties the map, so later
	 * lookups cannot hand out a recycled bitmap.
	 */
	private void recycleBitmaps() {
		if (bitmapCache != null) {
			Iterator<Bitmap> itr = bitmapCache.values().iterator();
			while (itr.hasNext()) {
				Bitmap b = itr.next();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			bitmapCache.clear();
		}
	}

	/**
	 * onCreateDialog builds this dialog with the activity as its button listener, so confirmation
	 * arrives in onDialogConfirmed.
	 */
	private void showDeleteDialog() {
		// dialog id 1: delete confirmation
		showDialog(1);
	}

	/**
	 * Starts DownloadBlob with the selected slot's blob URL, a progress message and the
	 * use_tmp_file flag; no result is awaited here.
	 */
	private void downloadSelectedSlot() {
		SavedSlot slot = slots.get(selectedIndex);

		Intent it = new Intent(this, DownloadBlob.class);
		it.putExtra("blob_url", slot.getBlobUrl());
		it.putExtra("message", Res.getString("wy_label_downloading_saved_game"));
		it.putExtra("use_tmp_file", true);

		startActivity(it);
	}

	/**
	 * Must run before initViews, since the adapter and getSlotView rely on slots and client.
	 */
	protected void initData() {
		slots = new ArrayList<SavedSlot>();

		IntentFilter filter = new IntentFilter("com.wiyun.game.BLOB_DOWNLOADED");
		filter.addAction("com.wiyun.game.IMAGE_DOWNLOADED");
		registerReceiver(downloadReceiver, filter);

		bitmapCache = new HashMap<String, Bitmap>();
		client = new Downloader(true);

		EventBus.getInstance().addListener(this);
	}

	/**
	 * Cancelling the delete confirmation changes no state.
	 */
	@Override
	public void onDialogCanceled(int dialogId) {
	}

	@Override
	public void onEvent(NetworkEvent ev) {
		switch (ev.type) {
		// saved game list result
		case NetworkEvent.SAVED_GAMES: {
			if (!ev.failed) {
				@SuppressWarnings("unchecked")
				List<SavedSlot> ret = (List<SavedSlot>) ev.data;

				runOnUiThread(new Runnable() {
					public void run() {
						// The total is taken from every page. Each page is appended, so repeated
						// "more" requests build the list in server order.
						totalCount = ev.total;
						slots.addAll(ret);

						// A total of 0 means there is nothing to load, so the user is told and the
						// activity closes instead of showing an empty list.
						if (totalCount == 0) {
							Toast.makeText(LoadGameDialog.this, Res.getText("wy_toast_no_saved_game"), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							refreshList();

							loadingPanel.setVisibility(View.INVISIBLE);
							ImageLoader.enableViews(mainPanel);
						}
					}
				});
			} else {
				// On failure, ev.data carries the message text to show, and the activity closes.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(LoadGameDialog.this, (String) ev.data, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		}

		// saved game deletion result
		case NetworkEvent.SAVED_GAME_DELETED: {
			if (!ev.failed) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The total is decremented together with the removal, so the slots.size()
						// < totalCount check in onClick stays in step.
						totalCount--;
						slots.remove(selectedIndex);
						// When the last loaded slot is deleted, the first page is requested again
						// at offset 0 and the loading panel stays up until it arrives. For
						// example, with totalCount 1, deleting the only slot refetches, gets total
						// 0, and closes the activity.
						if (slots.isEmpty()) {
							AchievementApi.listSavedGames(null, slots.size(), 25);
						} else {
							refreshList();

							loadingPanel.setVisibility(View.INVISIBLE);
							ImageLoader.enableViews(mainPanel);
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(LoadGameDialog.this, (String) ev.data, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * The adapter can be null after onDestroy detaches it.
	 */
	protected void refreshList() {
		ListAdapter adapter = getListAdapter();
		if (adapter != null) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	public void onDialogConfirmed(int dialogId) {
		switch (dialogId) {
		// The panel is locked while the delete request runs; the SAVED_GAME_DELETED handler
		// unlocks it, or the activity closes on failure.
		case 1: {
			loadingPanel.setVisibility(View.VISIBLE);
			ImageLoader.disableViews(mainPanel);

			SavedSlot slot = slots.get(selectedIndex);
			AchievementApi.deleteSavedGame(slot.getId());

			break;
		}

		default:
			break;
		}
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == Res.getId("wy_b_more_games")) {
			// For example, with 25 of 40 loaded, the next request asks for 25 slots from offset
			// 25; with 40 of 40 only a toast is shown. The main panel is not disabled here, only
			// the loading panel shown.
			if (slots.size() < totalCount) {
				loadingPanel.setVisibility(View.VISIBLE);

				AchievementApi.listSavedGames(null, slots.size(), 25);
			} else {
				Toast.makeText(this, Res.getText("wy_toast_no_more_saved_games"), Toast.LENGTH_SHORT).show();
			}
		} else if (id == Res.getId("wy_b_close")) {
			finish();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Ids match the items added in onCreateContextMenu: Menu.FIRST loads and Menu.FIRST + 1
		// deletes.
		case Menu.FIRST:
			downloadSelectedSlot();
			break;

		case Menu.FIRST + 1:
			showDeleteDialog();
			break;

		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Res.getLayout("wy_activity_load_game_dialog"));

		initData();
		initViews();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// When menuInfo is null, selectedIndex keeps the value onListItemClick stored just before
		// opening the menu.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (info != null) {
			selectedIndex = info.position;
		}

		menu.add(0, Menu.FIRST, 0, Res.getText("wy_context_item_load_slot"));
		menu.add(0, Menu.FIRST + 1, 0, Res.getText("wy_context_item_delete_slot"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret;

		switch (id) {
		case 1:
			ret = DialogFactory.createDialog(this, id, android.R.drawable.ic_dialog_alert,
					Res.getString("wy_label_confirm_delete"), Res.getString("wy_label_delete_game_slot"), false,
					Res.getText("wy_button_ok"), Res.getText("wy_button_cancel"),
					this);
			break;

		default:
			ret = super.onCreateDialog(id);
			break;
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		// The adapter is detached before the bitmaps are recycled, so the list stops binding rows
		// that would draw them.
		setListAdapter(null);

		unregisterReceiver(downloadReceiver);

		EventBus.getInstance().removeListener(this);

		recycleBitmaps();

		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedIndex = position;

		openContextMenu(v);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The main panel stays disabled until the first SAVED_GAMES result enables it; the first
		// request uses offset slots.size(), which is 0 here.
		ImageLoader.disableViews(mainPanel);

		AchievementApi.listSavedGames(null, slots.size(), 25);
	}

}
