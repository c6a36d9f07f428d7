/*
 * Shows one leaderboard's scores with scope tabs (global, friends, nearby) and four sort tabs, in
 * one of three modes: loading while login state is undecided, logged in, or not logged in. Logged
 * in, pages of 25 scores and the user's own score are requested from AchievementApi and drawn by
 * ScoreAdapter. Not logged in, locally cached scores are queried on a background thread into a
 * SimpleCursorAdapter bound by setViewValue. Replies arrive as NetworkEvents, are matched to the
 * latest request ids, and update scores, myScore and totalCount on the UI thread.
 */
package com.wiyun.game;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.model.entity.ScoreEntry;
import com.wiyun.game.model.entity.User;
import com.wiyun.game.util.Downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Score list screen
 */
public class ScoreList extends ListActivity implements View.OnClickListener, SimpleCursorAdapter.ViewBinder, EventListener {
    /**
     * Stored as each inflated row's tag; type records which layout the row came from, and only the
     * views that layout has are filled in.
     */
    private static final class ViewHolder {
        int type;
        TextView nameText;
        TextView detailText;
        TextView timeText;
        TextView scoreText;
        TextView extraText;
        ImageView portraitImage;
        ImageView avatarImage;
        ImageView medalImage;
        View placeholder;
    }

    /**
     * Draws the logged-in list from scores, myScore and totalCount; which row sits at which
     * position is decided by getItemType and getItemAt, which must agree with getCount.
     */
    private final class ScoreAdapter extends BaseAdapter {

        private View bindLoadRow(View view, ViewGroup parent) {
            // The adapter reports a single view type, so a recycled view may be a score or header
            // row; it is reused only when its tag marks it as a load row, otherwise a new one is
            // inflated.
            if (view == null || ((ViewHolder) view.getTag()).type != ITEM_TYPE_LOAD) {
                LayoutInflater vi = LayoutInflater.from(ScoreList.this);
                view = vi.inflate(Res.getLayout("wy_list_item_load_hint"), null);
                ViewHolder holder = new ViewHolder();
                holder.type = ITEM_TYPE_LOAD;
                holder.nameText = (TextView) view.findViewById(Res.id.wy_text);
                holder.detailText = (TextView) view.findViewById(Res.id.wy_text2);
                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            if (scores.size() < totalCount) {
                // Offers at most one page of 25: with totalCount 60 and 50 loaded, it offers 10
                // more.
                int toLoadCount = Math.min(totalCount - scores.size(), 25);
                holder.nameText.setText(String.format(Res.getString("wy_label_load_next_x_more"),
                        toLoadCount));
            } else {
                holder.nameText.setText(Res.getText("wy_label_no_more_to_load"));
            }
            holder.detailText.setText(String.format(Res.getString("wy_label_showing_x_of_y"), scores.size(),
                    totalCount));

            return view;
        }

        private View bindScoreRow(View view, ViewGroup parent, ScoreEntry score) {
            if (view == null || ((ViewHolder) view.getTag()).type != ITEM_TYPE_SCORE) {
                LayoutInflater vi = LayoutInflater.from(ScoreList.this);
                view = vi.inflate(Res.getLayout("wy_list_item_score"), null);

                ViewHolder holder = new ViewHolder();
                holder.type = ITEM_TYPE_SCORE;
                holder.nameText = (TextView) view.findViewById(Res.id.wy_text);
                holder.detailText = (TextView) view.findViewById(Res.id.wy_text2);
                holder.timeText = (TextView) view.findViewById(Res.id.wy_text3);
                holder.scoreText = (TextView) view.findViewById(Res.id.wy_text4);
                holder.extraText = (TextView) view.findViewById(Res.id.wy_text5);
                holder.portraitImage = (ImageView) view.findViewById(Res.id.wy_image);
                holder.avatarImage = (ImageView) view.findViewById(Res.id.wy_image2);
                holder.medalImage = (ImageView) view.findViewById(Res.id.wy_image3);
                holder.placeholder = view.findViewById(Res.id.wy_placeholder);
                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            int rank = score.getRank();
            // Ranks 1 to 3 show a medal and hide the placeholder, with no number before the name;
            // lower ranks show the placeholder and a prefix such as "4. name".
            if (rank <= 3) {
                holder.medalImage.setVisibility(View.VISIBLE);
                holder.placeholder.setVisibility(View.GONE);
                switch (rank) {
                    case 1:
                        holder.medalImage.setImageResource(Res.drawable.wy_icon_medal_gold);
                        break;
                    case 2:
                        holder.medalImage.setImageResource(Res.drawable.wy_icon_medal_silver);
                        break;
                    case 3:
                        holder.medalImage.setImageResource(Res.drawable.wy_icon_medal_bronze);
                        break;
                }
                holder.nameText.setText(score.getUsername());
            } else {
                holder.medalImage.setVisibility(View.GONE);
                holder.placeholder.setVisibility(View.VISIBLE);
                rank = score.getRank();

                holder.nameText.setText(rank + ". " + score.getUsername());
            }
            // A distance line appears only on the nearby tab, for other users' scores, when both
            // this device's location and the score's location are known. Otherwise the line is
            // collapsed to zero height.
            if (tabNearby.isSelected() && !WiGame.getCurrentUserId().equals(score.getUserId()) && WiGame.isLocationAvailable()
                    && score.hasLocation()) {
                holder.detailText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.detailText.setText(String.format(Res.getString("wy_label_achieved_from_x_kilometers"),
                        ImageLoader.distance(WiGame.getLatitude(), WiGame.getLongitude(), score.getLatitude(),
                                score.getLongitude())));
            } else {
                holder.detailText.getLayoutParams().height = 0;
            }
            holder.timeText.setText(String.format(Res.getString("wy_score_list_label_achieved_at_x"),
                    timeFormatter.formatTime(ScoreList.this, score.getTime())));
            // With no app id, the value is formatted per leaderboard by WiGame.formatScore; with
            // one, it is shown as a plain number.
            holder.scoreText.setText(TextUtils.isEmpty(appId) ? WiGame.formatScore(leaderboardId,
                    score.getValue()) : String.valueOf(score.getValue()));
            holder.extraText.setVisibility(score.getState() == 1 ? View.VISIBLE : View.GONE);
            holder.portraitImage.setImageResource(ImageLoader.getIconResource(score.getIconType(),
                    score.getIconVariant()));
            // Avatars go through avatarCache, whose bitmaps recycleAvatars frees on reload and on
            // destroy.
            holder.avatarImage.setImageBitmap(ImageLoader.getBitmap(avatarCache, false, "p_",
                    score.getAvatarUrl(), score.getAvatarKind()));

            return view;
        }

        private View bindHeaderRow(View view, ViewGroup parent, String label) {
            // The same tag check as the other rows keeps a recycled score or load row from being
            // reused as a header.
            if (view == null || ((ViewHolder) view.getTag()).type != ITEM_TYPE_HEADER) {
                LayoutInflater vi = LayoutInflater.from(ScoreList.this);
                view = vi.inflate(Res.getLayout("wy_list_item_header"), null);
                ViewHolder holder = new ViewHolder();
                holder.type = ITEM_TYPE_HEADER;
                holder.nameText = (TextView) view.findViewById(Res.id.wy_text);
                view.setTag(holder);
            }

            ((ViewHolder) view.getTag()).nameText.setText(label);

            return view;
        }

        @Override
        public int getCount() {
            // Must match getItemType: a present myScore adds a header and its own row, then come
            // the list header, the scores and the load row. For example, 25 scores give 29 rows
            // with myScore and 27 without.
            int count = 0;
            if (myScore != null) { // show my score
                count += 2; // a header, one myscore
            }
            count += scores.size(); // scores
            count += 1; // list header
            count += 1; // load hint
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are fetched through getItemAt instead, so this returns nothing.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = null;
            // Any type outside the three row kinds throws.
            switch (getItemType(position)) {
                case ITEM_TYPE_HEADER:
                    v = bindHeaderRow(view, parent, (String) getItemAt(position));
                    break;
                case ITEM_TYPE_SCORE:
                    v = bindScoreRow(view, parent, (ScoreEntry) getItemAt(position));
                    break;
                case ITEM_TYPE_LOAD:
                    v = bindLoadRow(view, parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown tag");
            }

            return v;
        }
    }

    /**
     * Row kinds returned by getItemType and stored in ViewHolder.type, followed by the screen
     * modes held in mode.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_SCORE = 2;
    private static final int ITEM_TYPE_LOAD = 3;
    private static final int MODE_NO_LOGIN = 1;
    private static final int MODE_LOGIN = 2;

    private static final int MODE_LOADING = 3;

    /**
     * Get the current used mode.
     */
    private synchronized int getMode() {
        return mode;
    }

    /**
     * Set the current used mode.
     */
    private synchronized void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only the _id column is mapped, to the row panel, so setViewValue is called once per row and
     * binds the whole row itself.
     */
    private void showCachedScores(Cursor c) {
        SimpleCursorAdapter a = new SimpleCursorAdapter(this, Res.getLayout("wy_list_item_score"), c,
                new String[] {
                    "_id"
                }, new int[] {
                    Res.id.wy_panel
                });
        a.setViewBinder(this);
        setListAdapter(a);
        ImageLoader.hideProgress(contentFrame);
    }

    /**
     * Passes the user's id, name and avatar URL as extras and opens UserDashboard through
     * WiGame.navigator.
     */
    private void openUserDashboard(String userId, String username, String avatarUrl) {
        Intent i = new Intent();
        i.putExtra("user_id", userId);
        i.putExtra("username", username);
        i.putExtra("avatar_url", avatarUrl);
        WiGame.navigator.open(UserDashboard.class, i);
    }

    /**
     * Without myScore, 0 is the list header, 1..n the scores and n+1 the load row. With myScore, 0
     * and 2 are headers, 1 is the own score, 3..n+2 the scores and n+3 the load row. For n = 25
     * with myScore, position 28 gives 28 - 3 = 25, not below 25, so it is the load row. In cached
     * mode every row is type 0, which onListItemClick ignores.
     */
    private int getItemType(int position) {
        int type = -1;

        if (getMode() != MODE_NO_LOGIN) {
            if (myScore == null) {
                switch (position) {
                    case 0:
                        type = ITEM_TYPE_HEADER;
                        break;
                    default:
                        if (position - 1 < scores.size()) {
                            type = ITEM_TYPE_SCORE;
                        } else {
                            type = ITEM_TYPE_LOAD;
                        }
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                    case 2:
                        type = ITEM_TYPE_HEADER;
                        break;
                    case 1:
                        type = ITEM_TYPE_SCORE;
                        break;
                    default:
                        if (position - 3 < scores.size()) {
                            type = ITEM_TYPE_SCORE;
                        } else {
                            type = ITEM_TYPE_LOAD;
                        }
                        break;
                }
            }
        } else {
            // cached scores have no typed rows
            type = 0;
        }

        return type;
    }

    /**
     * Defaults match the tabs selected in bindViews: sort "D" goes with tabSortDesc. The mode
     * stays loading until onPostCreate or a LOGIN event decides it.
     */
    private void initState() {
        sortOrder = "D";
        scores = new ArrayList<ScoreEntry>();
        avatarCache = new HashMap<String, Bitmap>();
        timeFormatter = new Downloader(false);
        setMode(MODE_LOADING);
        Intent i = getIntent();
        leaderboardId = i.getStringExtra("leaderboard_id");
        appId = i.getStringExtra("app_id");
        setTitle(i.getStringExtra("leaderboard_name"));
        final IntentFilter filter = new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED");
        registerReceiver(imageReceiver, filter);
        EventBus.getInstance().addListener(this);
    }

    /**
     * Mirrors getItemType and returns a header label, a ScoreEntry, or null for the load row and
     * for cached mode. When myScore is present, the second header reads friends on the friends tab
     * and everyone otherwise.
     */
    private Object getItemAt(int position) {
        Object v = null;

        if (getMode() != MODE_NO_LOGIN) {
            if (myScore == null) {
                switch (position) {
                    case 0:
                        v = Res.getString("wy_label_everyone");
                        break;
                    default:
                        if (position - 1 < scores.size()) {
                            v = scores.get(position - 1);
                        }
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        v = Res.getString("wy_label_my_score");
                        break;
                    case 1:
                        v = myScore;
                        break;
                    case 2:
                        if (tabFriends.isSelected()) {
                            v = Res.getString("wy_label_my_friends");
                        } else {
                            v = Res.getString("wy_label_everyone");
                        }
                        break;
                    default:
                        if (position - 3 < scores.size()) {
                            v = scores.get(position - 3);
                        }
                        break;
                }
            }
        }

        return v;
    }

    private void bindViews() {
        // The window's content root, used as the target of ImageLoader.showProgress and
        // hideProgress.
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        tabBar = findViewById(Res.id.wy_tab_bar);
        tabGlobal = (Button) findViewById(Res.id.wy_tab);
        tabGlobal.setOnClickListener(this);
        tabGlobal.setSelected(true);
        tabFriends = (Button) findViewById(Res.id.wy_tab2);
        tabFriends.setOnClickListener(this);
        tabNearby = (Button) findViewById(Res.id.wy_tab3);
        tabNearby.setOnClickListener(this);
        tabSortAsc = (Button) findViewById(Res.id.wy_tab4);
        tabSortAsc.setOnClickListener(this);
        tabSortDesc = (Button) findViewById(Res.id.wy_tab5);
        tabSortDesc.setOnClickListener(this);
        tabSortDesc.setSelected(true);
        tabSortWeek = (Button) findViewById(Res.id.wy_tab6);
        tabSortWeek.setOnClickListener(this);
        tabSortMonth = (Button) findViewById(Res.id.wy_tab7);
        tabSortMonth.setOnClickListener(this);
    }

    /**
     * changeCursor(null) detaches the current cursor and closes it before the adapter is replaced.
     */
    private void clearCursorAdapter() {
        Adapter adapter = getListAdapter();
        if (adapter instanceof CursorAdapter) {
            CursorAdapter ca = (CursorAdapter) adapter;
            if (ca != null) {
                ca.changeCursor(null);
            }
        }
    }

    private void loadScores() {
        ImageLoader.showProgress(contentFrame);
        if (getMode() == MODE_NO_LOGIN) {
            // The query runs on a low-priority daemon thread, and only the resulting cursor is
            // handed to the UI thread. There, showCachedScores installs it and hides the progress.
            clearCursorAdapter();
            Thread t = new Thread() {
                @Override
                public void run() {
                    AchievementDao.open(ScoreList.this.getFilesDir());
                    final Cursor c = AchievementDao.queryScores(leaderboardId, sortOrder);
                    AchievementDao.close();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showCachedScores(c);
                        }
                    });
                }
            };
            t.setName("Cached Score Query Thread");
            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);
            t.start();
        } else {
            // Resets all paged state and installs a fresh ScoreAdapter before requesting page 0.
            // The new request ids replace the old ones, so onEvent ignores replies to earlier
            // requests.
            myScore = null;
            scores.clear();
            totalCount = 0;
            clearCursorAdapter();
            setListAdapter(new ScoreAdapter());
            recycleAvatars();

            // Both the score page and my-score replies decrement this counter, and the progress
            // hides only when it reaches 0.
            pendingRequests = 2;
            if (tabGlobal.isSelected()) {
                scoresRequestId = AchievementApi.listScores(appId, leaderboardId, sortOrder,
                        0, 25);
                myScoreRequestId = AchievementApi.getMyScore(appId, leaderboardId, sortOrder);
            } else if (tabFriends.isSelected()) {
                scoresRequestId = AchievementApi.listFriendScores(appId, leaderboardId, sortOrder,
                        0, 25);
                myScoreRequestId = AchievementApi.getMyScoreAmongFriends(appId, leaderboardId, sortOrder);
            } else if (tabNearby.isSelected()) {
                if (WiGame.isLocationEnabled() && WiGame.isLocationAvailable()) {
                    scoresRequestId = AchievementApi.listNearbyScores(appId, leaderboardId, sortOrder,
                            WiGame.getLatitude(), WiGame.getLongitude(), 0, 25);
                } else {
                    // Without a usable location no page request is sent, so pendingRequests drops
                    // from 2 to 1 and only the my-score reply is awaited.
                    --pendingRequests;
                }
                myScoreRequestId = AchievementApi.getMyNearbyScore(appId, leaderboardId, sortOrder,
                        WiGame.getLatitude(), WiGame.getLongitude());
            }
        }
    }

    private void loadMoreScores() {
        // Runs only while fewer than totalCount scores are held. The next page starts at the
        // current size, for example offset 25 after the first page. Only one reply is awaited,
        // since myScore is not re-requested.
        if (scores.size() < totalCount) {
            ImageLoader.showProgress(contentFrame);
            int offset = scores.size();
            pendingRequests = 1;
            if (tabGlobal.isSelected()) {
                scoresRequestId = AchievementApi.listScores(appId, leaderboardId, sortOrder,
                        offset, 25);
            } else if (tabFriends.isSelected()) {
                scoresRequestId = AchievementApi.listFriendScores(appId, leaderboardId, sortOrder,
                        offset, 25);
            } else if (tabNearby.isSelected()) {
                scoresRequestId = AchievementApi.listNearbyScores(appId, leaderboardId, sortOrder,
                        WiGame.getLatitude(), WiGame.getLongitude(), offset, 25);
            }
        }
    }

    /**
     * In loadScores this runs after the new adapter is installed; in onDestroy, after the adapter
     * is removed.
     */
    private void recycleAvatars() {
        // recycle previous avatars -- no longer used
        for (Bitmap bitmap : avatarCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        avatarCache.clear();
    }

    /**
     * Every reply refreshes the list, but the progress hides only once pendingRequests reaches 0.
     */
    private void onRequestFinished() {
        refreshAdapter();
        if (pendingRequests == 0) {
            ImageLoader.hideProgress(contentFrame);
        }
    }
    
    /**
     * SimpleCursorAdapter and ScoreAdapter, the two adapters set here, both extend BaseAdapter, so
     * the cast holds.
     */
    final void refreshAdapter() {
        ListAdapter adapter = getListAdapter();
        if (adapter != null) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Only read and written through the synchronized getMode and setMode.
     */
    private int mode;
    private FrameLayout contentFrame;
    private View tabBar;
    private Button tabGlobal;
    private Button tabFriends;
    private Button tabNearby;
    private Button tabSortAsc;
    private Button tabSortDesc;
    private Button tabSortWeek;
    private Button tabSortMonth;
    private String sortOrder;
    private String leaderboardId;
    private String appId;
    private List<ScoreEntry> scores;
    private ScoreEntry myScore;
    private int totalCount;
    Map<String, Bitmap> avatarCache;
    private Downloader timeFormatter;
    /**
     * Counts outstanding replies for the current load. The two ids below mark the latest page and
     * my-score requests, so onEvent drops replies to older ones.
     */
    private int pendingRequests;
    private long scoresRequestId;
    private long myScoreRequestId;

    private BroadcastReceiver imageReceiver = new ImageDownloadReceiver(this);

    public void onEvent(final NetworkEvent e) {
        switch (e.type) {
            case NetworkEvent.LOGIN: // login finished
                // A successful login switches to logged-in mode once, shows the tabs and reloads
                // from the server. Further LOGIN events while already logged in change nothing.
                if (!e.failed) {

                    runOnUiThread(new Runnable() {

                        public void run() {
                            if (getMode() != MODE_LOGIN) {
                                setMode(MODE_LOGIN);
                                tabBar.setVisibility(View.VISIBLE);
                                loadScores();
                            }
                        }
                    });
                } else {
                    // A failed login falls back to cached scores only while the mode is still
                    // loading; a screen already in either other mode keeps it.
                    runOnUiThread(new Runnable() {

                        public void run() {
                            if (getMode() == MODE_LOADING) {
                                setMode(MODE_NO_LOGIN);
                                tabBar.setVisibility(View.GONE);
                                loadScores();
                            }
                        }
                    });
                }
                break;
            case NetworkEvent.SCORES: // score page received
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (e.requestId == scoresRequestId) {
                            if (!e.failed) {
                                List<ScoreEntry> l = (List<ScoreEntry>) e.data;
                                // Ranks follow arrival order and continue after the scores already
                                // held: with 25 loaded, the next page is ranked 26 to 50.
                                int rank = scores.size() + 1;
                                for (ScoreEntry score : l) {
                                    score.setRank(rank++);
                                }
                                scores.addAll(l);
                                totalCount = e.total;
                            }

                            // The counter drops on failure too, so a failed request still lets the
                            // progress hide.
                            pendingRequests--;
                            onRequestFinished();
                        }
                    }
                });
                break;
            case NetworkEvent.MY_SCORE: // own score received
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (e.requestId == myScoreRequestId) {
                            if (!e.failed) {
                                // A failed reply leaves myScore unchanged, which is null after a
                                // reload, so no own-score section is shown.
                                myScore = (ScoreEntry) e.data;
                            }

                            pendingRequests--;
                            onRequestFinished();
                        }
                    }
                });
                break;
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // Scope tabs act as a radio group, and tapping the already selected tab returns early
        // without reloading.
        if (id == Res.id.wy_tab || id == Res.id.wy_tab2 || id == Res.id.wy_tab3) {
            if (v.isSelected()) {
                return;
            }
            tabGlobal.setSelected(false);
            tabFriends.setSelected(false);
            tabNearby.setSelected(false);
            v.setSelected(true);

            loadScores();
        } else if (id == Res.id.wy_tab4 || id == Res.id.wy_tab5 || id == Res.id.wy_tab6
                || id == Res.id.wy_tab7) {
            if (v.isSelected()) {
                return;
            }
            tabSortAsc.setSelected(false);
            tabSortDesc.setSelected(false);
            tabSortWeek.setSelected(false);
            tabSortMonth.setSelected(false);
            v.setSelected(true);

            // The one selected sort tab maps to the code passed to both AchievementApi and
            // AchievementDao: A, D, W or M.
            if (tabSortAsc.isSelected()) {
                sortOrder = "A";
            } else if (tabSortDesc.isSelected()) {
                sortOrder = "D";
            } else if (tabSortWeek.isSelected()) {
                sortOrder = "W";
            } else if (tabSortMonth.isSelected()) {
                sortOrder = "M";
            }

            loadScores();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature is requested before setContentView. initState runs before bindViews,
        // and both run before onPostCreate picks the mode.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_score_list"));
        initState();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // The list is emptied before the avatars are recycled, and both registrations made in
        // initState are undone.
        clearCursorAdapter();
        setListAdapter(null);
        ImageLoader.hideProgress(contentFrame);
        unregisterReceiver(imageReceiver);
        EventBus.getInstance().removeListener(this);
        recycleAvatars();
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        switch (getItemType(position)) {
            case ITEM_TYPE_SCORE:
                ScoreEntry entry = (ScoreEntry) getItemAt(position);
                // The own-score row is recognized by identity with myScore. Its dashboard uses the
                // current user from WiGame rather than the entry's fields.
                if (entry == myScore) {
                    User me = WiGame.getCurrentUser();
                    openUserDashboard(me.getId(), me.getName(), me.getAvatarUrl());
                } else {
                    openUserDashboard(entry.getUserId(), entry.getUsername(), entry.getAvatarUrl());
                }
                break;
            case ITEM_TYPE_LOAD:
                // Fetches the next page; nothing happens once all totalCount scores are held.
                loadMoreScores();
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // When logged in, server scores are loaded. When a login is running, only the progress
        // shows and the LOGIN event decides the mode. Otherwise cached mode starts with the tab
        // bar hidden.
        if (WiGame.isLoggedIn()) {
            setMode(MODE_LOGIN);
            tabBar.setVisibility(View.VISIBLE);
            loadScores();
        } else if (WiGame.isLoggingIn()) {
            ImageLoader.showProgress(contentFrame);
        } else {
            setMode(MODE_NO_LOGIN);
            tabBar.setVisibility(View.GONE);
            loadScores();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false means pressing search never starts a search from this screen.
        return false;
    }

    /**
     * Binds a cached row fully and returns true to skip the default binding. Each row shows the
     * current user's avatar and name, or a fallback label when the name is empty, prefixed by
     * cursor position plus one. Column 3 supplies the score value and column 4 the time, and the
     * detail, extra and flag views are hidden.
     */
    public boolean setViewValue(View view, Cursor c, int columnIndex) {
        TextView nameText = (TextView) view.findViewById(Res.id.wy_text);
        TextView detailText = (TextView) view.findViewById(Res.id.wy_text2);
        TextView timeText = (TextView) view.findViewById(Res.id.wy_text3);
        TextView scoreText = (TextView) view.findViewById(Res.id.wy_text4);
        TextView extraText = (TextView) view.findViewById(Res.id.wy_text5);
        ImageView avatarImage = (ImageView) view.findViewById(Res.id.wy_image2);
        ImageView flagImage = (ImageView) view.findViewById(Res.id.wy_image4);

        User me = WiGame.getCurrentUser();
        avatarImage.setImageBitmap(ImageLoader.getBitmap(avatarCache, false, "p_", me.getAvatarUrl(), me.isMale()));
        String name = WiGame.getCurrentUser().getName();
        if (TextUtils.isEmpty(name)) {
            name = Res.getString("wy_score_list_label_me");
        }
        nameText.setText((c.getPosition() + 1) + ". " + name);
        detailText.setVisibility(View.GONE);
        timeText.setText(String.format(Res.getString("wy_score_list_label_achieved_at_x"),
                timeFormatter.formatTime(this, c.getLong(4))));
        scoreText.setText(TextUtils.isEmpty(appId) ? WiGame.formatScore(leaderboardId,
                c.getInt(3)) : String.valueOf(c.getInt(3)));
        extraText.setVisibility(View.GONE);
        flagImage.setVisibility(View.GONE);

        return true;
    }
}
