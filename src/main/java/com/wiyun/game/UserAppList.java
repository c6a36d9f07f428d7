/*
 * Shows a user's games and the current user's game invitations as a paged two-tab list, 25 rows
 * per request. Each load or action stores the id returned by an AchievementApi call in requestId.
 * The matching NetworkEvent arrives through onEvent or onRefreshEvent, and the list change,
 * progress dialog and toast all run on the UI thread. getItemCount, getItemViewType and getItemAt
 * share one position-to-row mapping that depends on currentTab and on whether the profile is the
 * viewer's own. Row clicks and long-presses both record selectedPosition, which the context-menu
 * actions then read back through getItemAt.
 */
package com.wiyun.game;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.App;
import com.wiyun.game.model.entity.GameInvitation;
import com.wiyun.game.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserAppList extends TabListActivity {
    /**
     * Profile owner's id, read from the "user_id" extra in readExtras and compared with the
     * signed-in user in initData and in the favorite handlers.
     */
    private String userId;
    /**
     * Set in initData from userId; until then it holds the Java default false.
     */
    private boolean isOwnProfile;
    /**
     * Pages of the profile owner's apps, appended in arrival order; its size is also the offset of
     * the next request.
     */
    private List<App> ownedApps;
    /**
     * Invitation pages for tab 2, appended like ownedApps; a successful deletion empties it and
     * reloads it from offset 0.
     */
    private List<GameInvitation> invitations;
    /**
     * Only the latest request is tracked. Issuing another overwrites this id, so responses to the
     * earlier one fail the e.requestId checks and neither hide the progress dialog nor show a toast.
     */
    private long requestId;
    /**
     * username, avatarUrl and gender come from intent extras and only feed the header row shown on
     * another user's profile.
     */
    private String username;
    private String avatarUrl;
    private boolean gender;
    /**
     * Set by onListItemClick just before openContextMenu so onCreateContextMenu keeps the clicked
     * position instead of reading one from menuInfo; reset at the end of each menu build.
     */
    private boolean menuFromItemClick;
    /**
     * Position of the row the context-menu actions work on; written by a click or by a long-press.
     */
    private int selectedPosition;

    @Override
    protected void setupTabBar() {
        // The tab bar is shown only on the viewer's own profile, so another user's profile never
        // offers the invitations tab. This reads isOwnProfile, which is false until initData has
        // run.
        super.setupTabBar();

        View tabBar = findViewById(Res.id.wy_tab_bar);
        tabBar.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
    }

    // Row types: 1 load more, 2 message, 8 user header, 12 own app, 24 invitation, 25 compared app
    @Override
    protected int getItemViewType(int position) {
        // Kept in step with getItemAt and getItemCount. For example, another user's profile with 3
        // apps on tab 1 has 5 rows: 0 is the header (8), 1 to 3 are apps (25), and 4 is load more
        // (1).
        if (isOwnProfile) {
            if (currentTab == 1) {
                if (position < ownedApps.size()) {
                    return 12;
                } else {
                    return 1;
                }
            } else {
                // An empty own invitation list gives the single extra row a message (2) rather
                // than load more; getItemAt supplies the matching text.
                if (invitations.isEmpty()) {
                    return 2;
                } else {
                    if (position < invitations.size()) {
                        return 24;
                    } else {
                        return 1;
                    }
                }
            }
        } else {
            if (currentTab == 1) {
                switch (position) {
                    case 0:
                        return 8;
                    default:
                        // Position 0 is the header, so app indexes are shifted down by one.
                        if (position - 1 < ownedApps.size()) {
                            return 25;
                        } else {
                            return 1;
                        }
                }
            } else {
                if (position < invitations.size()) {
                    return 24;
                } else {
                    return 1;
                }
            }
        }
    }

    @Override
    protected View getView(final int type, final int position, final View convertView, final ViewGroup parent) {
        // Hands the position's object from getItemAt to the builder for its row type; an unmapped
        // type throws rather than returning a wrong view.
        switch (type) {
            case 1:
                return getLoadMoreView(convertView, parent);
            case 2:
                return getMessageView(convertView, parent, (String) getItemAt(position));
            case 8:
                return getUserHeaderView(convertView, parent);
            case 12:
                return getAppStyleView(convertView, parent, (App) getItemAt(position));
            case 24:
                return getInvitationView(convertView, parent, (GameInvitation) getItemAt(position));
            case 25:
                return getAppCompareView(convertView, parent, (App) getItemAt(position));
            default:
                throw new IllegalArgumentException("unknown tag");
        }
    }

    private View getAppCompareView(View convertView, ViewGroup parent, App app) {
        // A recycled view is reused only if its holder was built for this row type; otherwise a
        // fresh layout is inflated and tagged, so the cast fields below match this layout.
        if (convertView == null || ((SingleListActivity.ViewHolder) convertView.getTag()).type != 25) {
            LayoutInflater inflater = LayoutInflater.from(this);
            convertView = inflater.inflate(Res.getLayout("wy_list_item_app_compare"), null);

            SingleListActivity.ViewHolder vh = new SingleListActivity.ViewHolder();
            vh.type = 25;
            vh.text = (TextView) convertView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            vh.text3 = (TextView) convertView.findViewById(Res.id.wy_text3);
            vh.image = (ImageView) convertView.findViewById(Res.id.wy_image);
            vh.image2 = (ImageView) convertView.findViewById(Res.id.wy_image2);
            vh.image3 = (ImageView) convertView.findViewById(Res.id.wy_image3);
            vh.image5 = (ImageView) convertView.findViewById(Res.id.wy_image5);
            convertView.setTag(vh);
        }

        SingleListActivity.ViewHolder vh = (SingleListActivity.ViewHolder) convertView.getTag();

        // Comparison row: text carries the app's score, text2 or image2 the current user's side,
        // image the app's favorite flag and image3 the current user's favorite flag.
        vh.text3.setText(app.getName());
        vh.image5.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "app_", app.getIconUrl()));
        vh.text.setText(String.valueOf(app.getScore()));
        vh.image.setVisibility(app.isFavorite() ? View.VISIBLE : View.GONE);
        // a negative score means the current user does not have this app
        if (app.getMyScore() >= 0) {
            vh.text2.setText(String.valueOf(app.getMyScore()));
            vh.text2.setVisibility(View.VISIBLE);
            vh.image2.setVisibility(View.GONE);
        } else {
            vh.text2.setVisibility(View.GONE);
            vh.image2.setVisibility(View.VISIBLE);
        }
        vh.image3.setVisibility(app.isMyFavorite() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private View getInvitationView(View convertView, ViewGroup parent, GameInvitation ai) {
        if (convertView == null || ((SingleListActivity.ViewHolder) convertView.getTag()).type != 24) {
            LayoutInflater inflater = LayoutInflater.from(this);
            convertView = inflater.inflate(Res.getLayout("wy_list_item_game_invitation"), null);

            SingleListActivity.ViewHolder vh = new SingleListActivity.ViewHolder();
            vh.type = 24;
            vh.text = (TextView) convertView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            vh.text3 = (TextView) convertView.findViewById(Res.id.wy_text3);
            vh.image = (ImageView) convertView.findViewById(Res.id.wy_image);
            vh.image2 = (ImageView) convertView.findViewById(Res.id.wy_image2);

            convertView.setTag(vh);
        }

        SingleListActivity.ViewHolder vh = (SingleListActivity.ViewHolder) convertView.getTag();
        // The localized pattern receives the sender's name and then the app name, in that order.
        vh.text.setText(String.format(Res.getString("wy_user_app_list_label_x_recommend_y"),
                ai.getFromUsername(), ai.getAppName()));

        vh.text2.setText(TimeFormatter.format(this, ai.getTime()));
        vh.text3.setText(ai.getMessage());
        // Sender avatars use the "p_" cache prefix plus gender; app icons use "app_".
        vh.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", ai.getFromAvatarUrl(), ai.getFromGender()));
        vh.image2.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "app_", ai.getAppIconUrl()));

        return convertView;
    }

    private View getAppStyleView(View convertView, ViewGroup parent, App app) {
        if (convertView == null || ((SingleListActivity.ViewHolder) convertView.getTag()).type != 12) {
            LayoutInflater inflater = LayoutInflater.from(this);
            convertView = inflater.inflate(Res.getLayout("wy_list_item_app_style1"), null);

            SingleListActivity.ViewHolder vh = new SingleListActivity.ViewHolder();
            vh.type = 12;
            vh.text = (TextView) convertView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            vh.image2 = (ImageView) convertView.findViewById(Res.id.wy_image2);
            vh.image3 = (ImageView) convertView.findViewById(Res.id.wy_image3);

            convertView.setTag(vh);
        }

        SingleListActivity.ViewHolder vh = (SingleListActivity.ViewHolder) convertView.getTag();
        // The own-profile row shows name, score, icon and favorite mark, with no comparison
        // columns.
        vh.text.setText(app.getName());
        vh.text2.setText(String.valueOf(app.getScore()));
        vh.image2.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "app_", app.getIconUrl()));
        vh.image3.setVisibility(app.isFavorite() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private View getUserHeaderView(View convertView, ViewGroup parent) {
        if (convertView == null || ((SingleListActivity.ViewHolder) convertView.getTag()).type != 8) {
            LayoutInflater inflater = LayoutInflater.from(this);
            convertView = inflater.inflate(Res.getLayout("wy_list_item_app_user"), null);

            SingleListActivity.ViewHolder vh = new SingleListActivity.ViewHolder();
            vh.type = 8;
            vh.text = (TextView) convertView.findViewById(Res.id.wy_text);
            vh.image = (ImageView) convertView.findViewById(Res.id.wy_image);
            vh.image2 = (ImageView) convertView.findViewById(Res.id.wy_image2);

            convertView.setTag(vh);
        }

        SingleListActivity.ViewHolder vh = (SingleListActivity.ViewHolder) convertView.getTag();
        // Puts the profile owner's avatar next to the signed-in user's, matching the two score
        // columns of the comparison rows below.
        vh.text.setText(String.format(Res.getString("wy_label_x_games"), username));
        vh.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", avatarUrl, gender));
        User u = WiGame.getCurrentUser();
        vh.image2.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", u.getAvatarUrl()));

        return convertView;
    }

    @Override
    protected void readExtras(Intent it) {
        super.readExtras(it);

        // Missing string extras leave these fields null; gender falls back to false.
        userId = it.getStringExtra("user_id");
        username = it.getStringExtra("username");
        avatarUrl = it.getStringExtra("avatar_url");
        gender = it.getBooleanExtra("gender", false);
    }

    @Override
    protected int getItemCount() {
        // One row past the data is always counted: load more, or the empty-invitation message.
        // Another user's tab 1 adds a header row, so 3 apps give 1 + 3 + 1 = 5.
        int count = 1;
        if (currentTab == 1) {
            if (ownedApps.isEmpty()) {
                if (!isOwnProfile) {
                    ++count;
                }
            } else {
                // On the viewer's own tab 1 with no apps the count stays 1, which getItemViewType
                // maps to a load-more row.
                count += ownedApps.size();
                if (!isOwnProfile) {
                    ++count;
                }
            }
        } else {
            count += invitations.size();
        }

        return count;
    }

    @Override
    protected int getDataCount() {
        // Counts only loaded data rows, without header, message or load-more rows, unlike
        // getItemCount.
        return currentTab == 1 ? ownedApps.size() : invitations.size();
    }

    @Override
    public void onRefreshEvent(NetworkEvent e) {
        // Results that change data already on screen; each case touches the progress dialog or
        // shows a toast only when the event answers requestId.
        switch (e.type) {
            case NetworkEvent.GAME_INVITATION_DELETED:
                // Any successful deletion empties the local invitations, wherever it came from.
                // Only our own request then reloads page one and refreshes the current user's
                // info. requestId is compared when the runnable runs, not when the event arrives.
                if (!e.failed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            totalCount = 0;
                            invitations.clear();
                            refreshList();
                            if (e.requestId == requestId) {
                                // The reload replaces requestId, so its GAME_INVITATIONS result is
                                // accepted in onEvent.
                                requestId = AchievementApi.getInvitations(0, 25);
                                FriendRequests.refreshUserInfo(WiGame.getCurrentUserId());
                            }
                        }
                    });
                } else if (e.requestId == requestId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.hideProgress(contentView);
                            Toast.makeText(UserAppList.this, (String) e.data, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case NetworkEvent.FAVORITE_ADDED:
                if (!e.failed) {
                    // Local favorite flags are changed only when the list shows the signed-in
                    // user's own apps; findAppById returns null for an app not in a loaded page,
                    // and then nothing is redrawn.
                    if (TextUtils.equals(userId, WiGame.getCurrentUserId())) {
                        String appId = e.getParam("favorite_app_id");
                        App app = findAppById(appId);
                        if (app != null) {
                            app.setFavorite(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshList();
                                }
                            });
                        }
                    }

                    // Toasts and hiding progress happen only for the request this activity issued,
                    // so changes made elsewhere update the list silently.
                    if (e.requestId == requestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.hideProgress(contentView);
                                Toast.makeText(UserAppList.this, Res.getStringId("wy_toast_app_is_added_to_favorited"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    if (e.requestId == requestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.hideProgress(contentView);
                                Toast.makeText(UserAppList.this, (String) e.data, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            case NetworkEvent.FAVORITE_REMOVED:
                if (!e.failed) {
                    // Mirrors FAVORITE_ADDED, clearing the flag instead of setting it.
                    if (TextUtils.equals(userId, WiGame.getCurrentUserId())) {
                        String appId = e.getParam("favorite_app_id");
                        App app = findAppById(appId);
                        if (app != null) {
                            app.setFavorite(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshList();
                                }
                            });
                        }
                    }

                    if (e.requestId == requestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.hideProgress(contentView);
                                Toast.makeText(UserAppList.this, Res.getStringId("wy_toast_app_is_removed_from_favorite"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    if (e.requestId == requestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.hideProgress(contentView);
                                Toast.makeText(UserAppList.this, (String) e.data, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Linear search over loaded pages only; a null appId matches nothing and gives null.
     */
    private App findAppById(String appId) {
        for (App app : ownedApps) {
            if (app.getId().equals(appId)) {
                return app;
            }
        }
        return null;
    }

    @Override
    public void onEvent(NetworkEvent e) {
        // Paging results; any event whose id is not the latest requestId is dropped.
        switch (e.type) {
            case NetworkEvent.USER_APPS:
                if (e.requestId == requestId) {
                    if (!e.failed) {
                        final List<App> apps = (List<App>) e.data;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page is appended on the UI thread before the refresh, so
                                // the redraw sees the new rows.
                                totalCount = e.total;
                                ownedApps.addAll(apps);
                                ImageLoader.hideProgress(contentView);
                                refreshList();
                            }
                        });
                    } else {
                        // A failed load shows the server message and closes the activity rather
                        // than leaving a partial list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UserAppList.this, (String) e.data, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
                break;
            case NetworkEvent.GAME_INVITATIONS:
                if (e.requestId == requestId) {
                    if (!e.failed) {
                        final List<GameInvitation> list = (List<GameInvitation>) e.data;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // e.total becomes totalCount, which hasMoreData compares with the
                                // loaded size to decide whether paging goes on.
                                totalCount = e.total;
                                invitations.addAll(list);
                                ImageLoader.hideProgress(contentView);
                                refreshList();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UserAppList.this, (String) e.data, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Mirrors getItemViewType: null for header and load-more rows, a localized message string for
     * an empty own invitation list, and otherwise the App or GameInvitation at the shifted index.
     */
    protected Object getItemAt(int position) {
        if (isOwnProfile) {
            if (currentTab == 1) {
                if (position < ownedApps.size()) {
                    return ownedApps.get(position);
                } else {
                    return null;
                }
            } else {
                if (invitations.isEmpty()) {
                    return Res.getString("wy_label_no_game_shared");
                } else {
                    if (position < invitations.size()) {
                        return invitations.get(position);
                    } else {
                        return null;
                    }
                }
            }
        } else {
            if (currentTab == 1) {
                switch (position) {
                    case 0:
                        return null;
                    default:
                        if (position - 1 < ownedApps.size()) {
                            // Position 1 maps to ownedApps index 0 because the header takes
                            // position 0.
                            return ownedApps.get(position - 1);
                        } else {
                            return null;
                        }
                }
            } else {
                if (position < invitations.size()) {
                    return invitations.get(position);
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_user_app_list");
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void loadPage() {
        // The offset is the number of items already loaded, so with 50 apps held the next request
        // asks for items 50 to 74.
        if (currentTab == 1) {
            requestId = AchievementApi.getUserApps(userId, false, ownedApps.size(), 25);
        } else {
            requestId = AchievementApi.getInvitations(invitations.size(), 25);
        }
    }

    @Override
    protected void clearData() {
        // Clears only the list of the current tab; the other tab keeps its pages.
        if (currentTab == 1) {
            ownedApps.clear();
        } else {
            invitations.clear();
        }
    }

    @Override
    protected boolean hasMoreData() {
        // With totalCount 60 and 50 loaded this is true; with 60 loaded it is false, and paging
        // stops.
        return currentTab == 1 ? (totalCount > ownedApps.size()) : (invitations.size() < totalCount);
    }

    @Override
    protected int getFirstTabType() {
        return 1;
    }

    @Override
    protected int[] getTabTypes() {
        // Tab 1 holds apps; every path in this class treats any other tab value as invitations.
        return new int[] {1, 2};
    }

    @Override
    protected void initData() {
        // Needs userId, so readExtras must already have run; a null userId makes isOwnProfile
        // false.
        super.initData();

        ownedApps = new ArrayList<App>();
        invitations = new ArrayList<GameInvitation>();
        isOwnProfile = WiGame.getCurrentUserId().equals(userId);
        if (isOwnProfile) {
            setTitle(Res.getStringId("wy_title_my_games"));
        } else {
            // The title reads "username" straight from the intent, the same extra readExtras
            // stores.
            setTitle(String.format(Res.getString("wy_title_x_games"), getIntent().getStringExtra("username")));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A long-press supplies the position through menuInfo. A click has already set
        // selectedPosition and the flag, so menuInfo is ignored then.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info != null && !menuFromItemClick) {
            selectedPosition = info.position;
        }

        switch (getItemViewType(selectedPosition)) {
            case 12:
                // Favorite, dashboard and share items are offered only on the viewer's own
                // profile. The favorite entry toggles: id 2 removes when the app is already a
                // favorite, id 1 adds otherwise.
                if (isOwnProfile) {
                    if (!WiGame.legacyUi) {
                        HomeV3.contextMenuActivity = this;
                    }

                    App app = (App) getItemAt(selectedPosition);
                    if (app.isFavorite()) {
                        menu.add(0, 2, 0, Res.getStringId("wy_context_item_remove_from_favorite"));
                    } else {
                        menu.add(0, 1, 0, Res.getStringId("wy_context_item_add_to_favorite"));
                    }
                    menu.add(0, 5, 0, Res.getStringId("wy_context_item_enter_app_dashboard"));
                    menu.add(0, 6, 0, Res.getStringId("wy_context_item_share_app"));
                }
                break;
            case 24:
                // Outside the legacy UI the activity is recorded as HomeV3.contextMenuActivity
                // before items are added.
                if (!WiGame.legacyUi) {
                    HomeV3.contextMenuActivity = this;
                }

                // Ids 7, 3 and 4 route to viewInvitedApp, clearInvitation and clearAllInvitations
                // in onContextItemSelected.
                menu.add(0, 7, 0, Res.getStringId("wy_context_item_view_app"));
                menu.add(0, 3, 0, Res.getStringId("wy_user_app_list_context_item_clear"));
                menu.add(0, 4, 0, Res.getStringId("wy_user_app_list_context_item_clear_all"));
                break;
        }

        // Reset so a later long-press takes its position from menuInfo again.
        menuFromItemClick = false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids 1 to 7 match the items added in onCreateContextMenu; anything else goes to the
        // superclass.
        switch (item.getItemId()) {
            case 1:
                addFavorite();
                break;
            case 2:
                removeFavorite();
                break;
            case 3:
                clearInvitation();
                break;
            case 4:
                clearAllInvitations();
                break;
            case 5:
                openAppDashboard();
                break;
            case 6:
                shareApp();
                break;
            case 7:
                viewInvitedApp();
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Stored before dispatch so a context menu opened from this click acts on this row.
        selectedPosition = position;

        switch (getItemViewType(position)) {
            case 1:
                loadMore();
                break;
            case 12:
                menuFromItemClick = true;
                openContextMenu(l);
                break;
            case 25: {
                App app = (App) getItemAt(position);
                // Uses the same rule as the comparison row: a non-negative own score opens the
                // app's Dashboard, a negative one opens AppDetail.
                if (app.getMyScore() >= 0) {
                    Intent it = new Intent();
                    it.putExtra("app_id", app.getId());
                    it.putExtra("app_name", app.getName());
                    WiGame.navigator.open(Dashboard.class, it);
                } else {
                    Intent it = new Intent();
                    it.putExtra("app_id", app.getId());
                    it.putExtra("app_name", app.getName());
                    WiGame.navigator.open(AppDetail.class, it);
                }
                break;
            }
            case 24:
                menuFromItemClick = true;
                openContextMenu(l);
                break;
        }
    }

    private void addFavorite() {
        App app = (App) getItemAt(selectedPosition);
        // Each action shows progress and stores the new request id; only the response with that id
        // hides the dialog, in onRefreshEvent.
        ImageLoader.showProgress(contentView);
        requestId = AchievementApi.addFavoriteApp(app.getId(), null);
    }

    private void removeFavorite() {
        App app = (App) getItemAt(selectedPosition);
        ImageLoader.showProgress(contentView);
        requestId = AchievementApi.removeFavoriteApp(app.getId());
    }

    private void clearInvitation() {
        // Assumes selectedPosition still points at an invitation row, as it did when the menu was
        // built.
        GameInvitation ai = (GameInvitation) getItemAt(selectedPosition);
        ImageLoader.showProgress(contentView);
        requestId = AchievementApi.deleteInvitation(ai.getId());
    }

    private void clearAllInvitations() {
        ImageLoader.showProgress(contentView);
        // Passes null instead of an invitation id; the success event then empties the local list
        // and reloads it as for a single deletion.
        requestId = AchievementApi.deleteInvitation(null);
    }

    private void openAppDashboard() {
        // The same extras as the click on a comparison row, but always opening Dashboard.
        App app = (App) getItemAt(selectedPosition);
        Intent it = new Intent();
        it.putExtra("app_id", app.getId());
        it.putExtra("app_name", app.getName());
        WiGame.navigator.open(Dashboard.class, it);
    }

    private void viewInvitedApp() {
        GameInvitation ai = (GameInvitation) getItemAt(selectedPosition);
        Intent it = new Intent();
        it.putExtra("app_id", ai.getAppId());
        it.putExtra("app_name", ai.getAppName());
        WiGame.navigator.open(AppDetail.class, it);
        // The id is stored, so the deletion's response reloads the invitations it clears.
        requestId = AchievementApi.deleteInvitation(ai.getId());
    }

    private void shareApp() {
        App app = (App) getItemAt(selectedPosition);
        Intent it = new Intent();
        it.putExtra("app_id", app.getId());
        it.putExtra("app_name", app.getName());
        // Opens ShareGame for the selected app; no request is sent, so requestId is unchanged.
        WiGame.navigator.open(ShareGame.class, it);
    }
}
