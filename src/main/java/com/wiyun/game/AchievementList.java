/*
 * Tabbed, paged list of achievements with two sources. When a user is logged in, tab 1 loads this
 * app's achievements from the server. Otherwise it runs in local mode: it shows the cached
 * achievements and marks the unlocked ones from the local database on a background thread. Other
 * tabs request achievements by offset through AchievementApi. Server results arrive through
 * onEvent, which appends them and refreshes the list. Tapping an achievement in online mode opens
 * AchievementAccomplishers with the extras it reads.
 */
package com.wiyun.game;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.Achievement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementList extends TabListActivity {
    private List<Achievement> items;
    /**
     * True when no user is logged in. Local mode has no view more row, hides the second image and
     * ignores taps on achievements.
     */
    private boolean localMode;

    @Override
    protected void initData() {
        super.initData();

        items = new ArrayList<Achievement>();

        localMode = !WiGame.isLoggedIn();
        // Cached achievements are preloaded only when no app id was given and no user is logged
        // in; otherwise the list starts empty and fills from the server.
        if (TextUtils.isEmpty(appId) && GameCache.achievements != null && localMode) {
            items.addAll(GameCache.achievements);
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_achievement_list");
    }

    @Override
    protected int[] getTabTypes() {
        return new int[] { 1, 2 };
    }

    @Override
    protected int getFirstTabType() {
        return 1;
    }

    @Override
    protected int getItemCount() {
        // A single row holds the empty message.
        if (items.isEmpty()) return 1;

        // Online lists end with a view more row: 10 achievements give 11 rows, with view more at
        // position 10. Local lists have no extra row.
        return items.size() + (localMode ? 0 : 1);
    }

    // item types: 15 achievement, 2 empty tip, 1 view more
    @Override
    protected int getItemViewType(int position) {
        // When items exist, positions below items.size() are achievements and the one after them
        // is view more.
        return items.isEmpty() ? 2 : position < items.size() ? 15 : 1;
    }

    @Override
    protected int getDataCount() {
        return items.size();
    }

    @Override
    protected void clearData() {
        items.clear();
    }

    protected Object getItemAt(int position) {
        return items.isEmpty() ? Res.getString("wy_label_no_achievements") : position < items.size() ? items
                        .get(position) : null;
    }

    @Override
    protected View getView(int itemType, int position, View convertView, ViewGroup parent) {
        View v;
        switch (itemType) {
        case 1:
            v = getLoadMoreView(convertView, parent);
            break;
        case 2:
            v = getMessageView(convertView, parent, (String) getItemAt(position));
            break;
        case 15:
            v = bindAchievementView(convertView, parent, (Achievement) getItemAt(position));
            break;
        default:
            throw new IllegalArgumentException("unknown tag");
        }

        return v;
    }

    @Override
    protected void loadPage() {
        if (currentTab == 1) {
            loadAchievements();
        } else {
            loadOnlinePage();
        }
    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) {
        int type = getItemViewType(position);
        switch (type) {
        case 1:
            loadMore();
            break;
        case 15:
            // Accomplisher lists need the server, so local rows do nothing when tapped.
            if (!localMode) {
                Achievement a = (Achievement) getItemAt(position);
                Intent i = new Intent();
                // These keys match what AchievementAccomplishers reads in readExtras.
                i.putExtra("app_id", appId);
                i.putExtra("achievement_id", a.getId());
                i.putExtra("achievement_name", a.getName());
                WiGame.navigator.open(AchievementAccomplishers.class, i);
            }
            break;
        }
    }

    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.ACHIEVEMENTS:
        // Both event types carry a page of achievements and are handled the same way.
        case NetworkEvent.ALL_ACHIEVEMENTS:
            if (event.failed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AchievementList.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                @SuppressWarnings("unchecked") final List<Achievement> list = (List<Achievement>) event.data;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalCount = event.total;
                        // Results are appended, so each page extends the list rather than
                        // replacing it.
                        items.addAll(list);
                        refreshList();
                        ImageLoader.hideProgress(contentView);
                    }
                });
            }
            break;
        }
    }

    private View bindAchievementView(View convertView, @SuppressWarnings("unused") ViewGroup parent, Achievement item) {
        if (convertView == null || ((SingleListActivity.ViewHolder) convertView.getTag()).type != 15) {
            convertView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_achievement"), null);

            SingleListActivity.ViewHolder holder = new SingleListActivity.ViewHolder();
            holder.type = 15;
            holder.text = (TextView) convertView.findViewById(Res.id.wy_text);
            holder.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            holder.text3 = (TextView) convertView.findViewById(Res.id.wy_text3);
            holder.text4 = (TextView) convertView.findViewById(Res.id.wy_text4);

            holder.image = (ImageView) convertView.findViewById(Res.id.wy_image);
            holder.image2 = (ImageView) convertView.findViewById(Res.id.wy_image2);

            convertView.setTag(holder);
        }

        SingleListActivity.ViewHolder holder = (SingleListActivity.ViewHolder) convertView.getTag();
        // Unlocked rows show when they were unlocked; locked rows hide that line.
        if (item.isUnlocked()) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(String.format(Res.getString("wy_achievement_list_label_achieved_at_x"), TimeFormatter.format(this, item.getUnlockTime())));
        } else {
            holder.text.setVisibility(View.GONE);
        }
        holder.text2.setText(item.getName());
        // A secret achievement keeps its real description hidden until it is unlocked.
        if (item.isSecret() && !item.isUnlocked()) {
            holder.text3.setText(Res.getStringId("wy_label_secret_achievement_desc"));
        } else {
            holder.text3.setText(item.getDescription());
        }
        holder.text4.setText(String.valueOf(item.getPoint()));

        // Locked achievements show the fixed locked icon instead of loading the remote one.
        if (item.isUnlocked()) {
            holder.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "ach_", item.getIconUrl()));
        } else {
            holder.image.setImageResource(Res.drawable.wy_icon_locked);
        }
        holder.image2.setVisibility(localMode ? View.GONE : View.VISIBLE);

        return convertView;
    }

    private void loadOnlinePage() {
        // The offset is the number already loaded, so each call asks for the next 25.
        AchievementApi.listAchievements(items.size(), 25);
    }

    private void loadAchievements() {
        if (!localMode) {
            // Same paging by offset as loadOnlinePage, limited to the given app.
            AchievementApi.listAchievements(appId, items.size(), 25);
        } else {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Indexes the loaded achievements by id so each unlocked database row is
                    // matched with one lookup.
                    Map<String, Achievement> map = new HashMap<String, Achievement>();
                    for (Achievement a : items) {
                        map.put(a.getId(), a);
                    }

                    Cursor c = null;
                    try {
                        c = AchievementDao.queryUnlocked();
                        if (c.moveToFirst()) {
                            while (!c.isAfterLast()) {
                                // Column 1 holds the achievement id and column 3 the unlock time;
                                // ids not in the loaded list are skipped.
                                String id = c.getString(1);
                                Achievement a = map.get(id);
                                if (a != null) {
                                    a.setUnlocked(true);
                                    a.setUnlockTime(c.getLong(3));
                                }

                                c.moveToNext();
                            }
                        }
                    } catch (Exception e) {
                        // a failed query still refreshes the list with what is loaded
                    } finally {
                        // Closed in finally so the cursor is released when the query fails too.
                        if (c != null) {
                            c.close();
                        }
                    }

                    // refreshList touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                            ImageLoader.hideProgress(contentView);
                        }
                    });
                }
            };
            thread.setName("Local Achievement Loader");
            thread.setPriority(Thread.MIN_PRIORITY);
            // A daemon thread does not hold up VM shutdown, and minimum priority keeps it behind
            // UI work.
            thread.setDaemon(true);
            thread.start();
        }
    }
}
