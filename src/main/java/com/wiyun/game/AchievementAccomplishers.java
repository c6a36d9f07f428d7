/*
 * Tabbed list of the players who have accomplished one achievement, built on TabListActivity's
 * paging. The achievement id and name arrive as intent extras, pages of 25 are requested through
 * AchievementApi, and results come back through onEvent, which appends them and refreshes the
 * list. Row 0 is always a header naming the achievement. The accomplishers follow it, then one
 * view more row, or a single empty message when nothing is loaded. On tab 2 the current user is
 * taken out of the results, and hasSelf records this so the paging offset and total still match
 * the server.
 */
package com.wiyun.game;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.Accomplisher;

import java.util.ArrayList;
import java.util.List;

public class AchievementAccomplishers extends TabListActivity {
    private String achievementId;
    private String achievementName;
    private List<Accomplisher> accomplishers;
    /**
     * True once the current user has been removed from a loaded page on tab 2. It is reset on a
     * tab change and on a friends refresh.
     */
    private boolean hasSelf;

    @Override
    protected void initData() {
        super.initData();

        accomplishers = new ArrayList<Accomplisher>();
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_achievement_accomplishers");
    }

    @Override
    protected void readExtras(Intent intent) {
        super.readExtras(intent);

        achievementId = intent.getStringExtra("achievement_id");
        // The name is used only to format the header row.
        achievementName = intent.getStringExtra("achievement_name");
    }

    @Override
    protected int[] getTabTypes() {
        return new int[]{1, 2};
    }

    @Override
    protected int getFirstTabType() {
        return 1;
    }

    @Override
    protected int getItemCount() {
        // The header plus one trailing row. With 3 accomplishers there are 5 rows: header at 0,
        // accomplishers at 1 to 3, view more at 4. With none there are only the header and the
        // empty message.
        return accomplishers.size() + 2;
    }

    // item types: 16 header, 17 accomplisher, 2 empty tip, 1 view more
    @Override
    protected int getItemViewType(int position) {
        switch (position) {
        case 0:
            return 16;
        default:
            // position - 1 maps a list row to its data index past the header; any row beyond the
            // data is the view more row.
            return accomplishers.isEmpty() ? 2 : position - 1 < accomplishers.size() ? 17 : 1;
        }
    }

    @Override
    protected int getDataCount() {
        return accomplishers.size();
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void clearData() {
        accomplishers.clear();
    }

    protected Object getItemAt(int position) {
        switch (position) {
        case 0:
            return String.format(Res.getString("wy_label_players_achieved_x"), achievementName);
        default:
            // The empty message depends on the tab: tab 1 uses the friends wording, other tabs the
            // general one.
            return accomplishers.isEmpty() ? (getString(currentTab == 1 ? Res.getStringId("wy_label_no_friends_accomplish_this") : Res.getStringId("wy_label_nobody_accomplish_this")))
                    : position - 1 < accomplishers.size() ? accomplishers.get(position - 1) : null;
        }
    }

    @Override
    protected View getView(int itemType, int position, View convertView, ViewGroup parent) {
        Object data = getItemAt(position);
        View v;
        switch (itemType) {
        case 1:
            v = getLoadMoreView(convertView, parent);
            break;
        case 2:
            v = getMessageView(convertView, parent, (String) data);
            break;
        case 16:
            v = getHeaderView(convertView, parent, (String) data);
            break;
        case 17:
            v = bindAccomplisherView(convertView, parent, (Accomplisher) data);
            break;
        default:
            throw new IllegalArgumentException("unknown tag");
        }

        return v;
    }

    @Override
    protected void loadPage() {
        // The offset adds one when the current user was removed, so the server skips the row it
        // already sent. Example: a first page of 25 that held the user leaves 24 here, and the
        // next request starts at 25.
        AchievementApi.getAccomplishers(appId, achievementId, currentTab == 1, accomplishers.size() + (!hasSelf ? 0 : 1), 25);
    }

    @Override
    protected void onTabSelected(int type) {
        // A new tab reloads from scratch, so the removed-self adjustment no longer applies.
        hasSelf = false;
    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) {
        int type = getItemViewType(position);
        switch (type) {
        case 1:
            loadMore();
            break;
        case 17:
            Accomplisher a = (Accomplisher) getItemAt(position);
            Intent i = new Intent();
            i.putExtra("user_id", a.getUserId());
            i.putExtra("username", a.getUsername());
            i.putExtra("avatar_url", a.getAvatarUrl());
            WiGame.navigator.open(UserDashboard.class, i);
            break;
        }
    }

    @Override
    public void onRefreshEvent(final NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.FRIENDS_CHANGED:
            // Only tab 1, which passes true to the API, depends on the friends list, so a change
            // clears that tab and reloads it from offset 0.
            if (!event.failed && currentTab == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.showProgress(contentView);
                        totalCount = 0;
                        accomplishers.clear();
                        hasSelf = false;

                        refreshList();
                        AchievementApi.getAccomplishers(appId, achievementId, true, 0, 25);
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.ACCOMPLISHERS:
            if (event.failed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AchievementAccomplishers.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                @SuppressWarnings("unchecked") final List<Accomplisher> list = (List<Accomplisher>) event.data;
                // Only the first match is removed, and only while no self row has yet been removed
                // on this tab.
                if (!hasSelf && currentTab == 2) {
                    String myId = WiGame.getCurrentUserId();
                    for (int i = 0, count = list.size(); i < count; ++i) {
                        Accomplisher a = list.get(i);
                        if (myId.equals(a.getUserId())) {
                            hasSelf = true;
                            list.remove(i);
                            break;
                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server total still counts the removed user, so it is lowered by one
                        // to match what the list can show.
                        totalCount = event.total - (hasSelf ? 1 : 0);
                        accomplishers.addAll(list);
                        refreshList();
                        ImageLoader.hideProgress(contentView);
                    }
                });
            }
            break;
        }
    }

    private View bindAccomplisherView(View convertView, @SuppressWarnings("unused") ViewGroup parent, Accomplisher item) {
        // A recycled view is reused only if its holder is tagged 17; otherwise a new row is
        // inflated, so fields from another row type are never bound.
        if (convertView == null || ((SingleListActivity.ViewHolder) convertView.getTag()).type != 17) {
            convertView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_accomplisher"), null);
            SingleListActivity.ViewHolder holder = new SingleListActivity.ViewHolder();
            holder.type = 17;
            holder.text = (TextView) convertView.findViewById(Res.id.wy_text);
            holder.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            holder.text3 = (TextView) convertView.findViewById(Res.id.wy_text3);
            holder.text4 = (TextView) convertView.findViewById(Res.id.wy_text4);

            holder.image = (ImageView) convertView.findViewById(Res.id.wy_image);

            convertView.setTag(holder);
        }

        SingleListActivity.ViewHolder holder = (SingleListActivity.ViewHolder) convertView.getTag();
        // The current user's own row shows the "me" label instead of the username.
        if (WiGame.getCurrentUserId().equals(item.getUserId())) {
            holder.text.setText(Res.getStringId("wy_label_me"));
        } else {
            holder.text.setText(item.getUsername());
        }
        // The second text line shows only when the status is 1.
        holder.text2.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.text3.setText(String.format(Res.getString("wy_label_achieved_at_x"), TimeFormatter.format(this, item.getAccomplishTime())));
        holder.text4.setText(String.valueOf(item.getPoint()));

        holder.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", item.getAvatarUrl(), item.getAvatarType()));
        return convertView;
    }
}
