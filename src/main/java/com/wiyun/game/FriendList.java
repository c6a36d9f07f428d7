/*
 * Shows a user's friends in one tab and, when the signed-in user views their own list, incoming
 * friend invitations in a second tab. A tab-list base class asks this class for row types, items,
 * counts and pages. Each request started through FriendRequests stores its id in pendingRequestId,
 * and load results in onEvent are used only when their id matches, so a superseded load is
 * dropped. Loaded data goes into the friends or invitations list, friends are sorted and indexed
 * into 27 letter sections for fast scrolling, and refreshList redraws. View changes from network
 * callbacks are posted with runOnUiThread.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.Invitation;
import com.wiyun.game.model.entity.User;
import com.wiyun.game.util.NameConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendList extends TabListActivity {
    /**
     * Loaded friends for tab 1, filled by onFriendsLoaded and emptied by clearData or a
     * FRIENDS_CHANGED reload; when it is empty, tab 1 shows a single message row.
     */
    private List<User> friends;
    /**
     * Invitations loaded so far for tab 2, appended page by page; entries leave it when an accept
     * or decline event names them, and it is emptied when all are accepted or declined.
     */
    private List<Invitation> invitations;

    private String userId;
    private boolean isSelf;
    /**
     * Id of the latest request this screen sent; every load, accept and decline overwrites it, so
     * a response to an earlier request no longer matches.
     */
    private long pendingRequestId;
    /**
     * Adapter position the context menu acts on, set by onCreateContextMenu from the menu info or
     * by onListItemClick before it opens the menu.
     */
    private int selectedPosition;

    /**
     * A recycled view is reused only if its holder was made for type 24; otherwise a fresh
     * invitation row is inflated, so a friend or message row never receives invitation fields.
     */
    private View getInvitationView(View convertView, ViewGroup parent, Invitation item) {
        if (convertView == null ||
                ((SingleListActivity.ViewHolder) convertView.getTag()).type != 24) {
            convertView = LayoutInflater.from(this).inflate(
                    Res.getLayout("wy_list_item_friend_invitation"), null);

            SingleListActivity.ViewHolder holder = new SingleListActivity.ViewHolder();
            holder.type = 24;
            holder.text = (TextView) convertView.findViewById(Res.id.wy_text);
            holder.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            holder.text3 = (TextView) convertView.findViewById(Res.id.wy_text3);
            holder.image = (ImageView) convertView.findViewById(Res.id.wy_image);

            convertView.setTag(holder);
        }

        SingleListActivity.ViewHolder holder = (SingleListActivity.ViewHolder) convertView.getTag();
        holder.text.setText(String.format(Res.getString("wy_friend_list_label_x_want_to_add_you"),
                item.getUsername()));
        String time = TimeFormatter.format(this, item.getTime());
        // The time line is hidden when TimeFormatter yields an empty string, and the message line
        // when the invitation carries no message.
        holder.text2.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        holder.text2.setText(time);
        holder.text3.setVisibility(TextUtils.isEmpty(item.getMessage()) ? View.GONE : View.VISIBLE);
        holder.text3.setText(item.getMessage());
        holder.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_",
                item.getAvatarUrl(), item.getGender()));
        return convertView;
    }

    /**
     * Same recycling rule as getInvitationView, keyed on type 8; the friend layout has two more
     * fields, the points text and a second image.
     */
    private View getFriendView(View convertView, ViewGroup parent, User item) {
        if (convertView == null ||
                ((SingleListActivity.ViewHolder) convertView.getTag()).type != 8) {
            convertView = LayoutInflater.from(this).inflate(
                    Res.getLayout("wy_list_item_friend"), null);

            SingleListActivity.ViewHolder holder = new SingleListActivity.ViewHolder();
            holder.type = 8;
            holder.text = (TextView) convertView.findViewById(Res.id.wy_text);
            holder.text2 = (TextView) convertView.findViewById(Res.id.wy_text2);
            holder.text3 = (TextView) convertView.findViewById(Res.id.wy_text3);
            holder.text4 = (TextView) convertView.findViewById(Res.id.wy_text4);
            holder.image = (ImageView) convertView.findViewById(Res.id.wy_image);
            holder.image2 = (ImageView) convertView.findViewById(Res.id.wy_image2);

            convertView.setTag(holder);
        }

        SingleListActivity.ViewHolder holder = (SingleListActivity.ViewHolder) convertView.getTag();
        holder.text.setText(item.getName());
        // The online label shows only when getOnlineStatus() is 1, and any other value hides it;
        // the last-played line below is hidden when no game is recorded.
        holder.text2.setVisibility(item.getOnlineStatus() == 1 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(item.getLastPlayedGame())) {
            holder.text3.setVisibility(View.GONE);
        } else {
            holder.text3.setVisibility(View.VISIBLE);
            holder.text3.setText(String.format(Res.getString("wy_label_last_played_x"),
                    item.getLastPlayedGame()));
        }
        holder.text4.setText(String.valueOf(item.getPoints()));
        // image holds an icon resource chosen from the icon type and state, while image2 holds the
        // avatar bitmap from the shared cache.
        holder.image.setImageResource(ImageLoader.getIconResource(item.getIconType(),
                item.getIconState()));
        holder.image2.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_",
                item.getAvatarUrl(), item.isMale()));
        return convertView;
    }

    /**
     * Linear search by id; returns null when no loaded invitation matches, for example one on a
     * page not loaded yet or one already removed.
     */
    private Invitation findInvitation(String invitationId) {
        for (Invitation i : invitations) {
            if (i.getId().equals(invitationId)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Called off the UI thread; the list, its order and the section offsets change on the UI
     * thread, before the refresh. The list is added to friends only while tab 1 is current, so a
     * result that arrives after a switch to tab 2 is not added. Sort keys and section offsets are
     * still computed.
     */
    private void onFriendsLoaded(List<User> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentTab == 1) {
                    friends.addAll(list);
                }

                // Sort keys are set on every user in the incoming list, whether or not it was
                // added; the sort and the section pass below run over the whole friends list.
                for (User u : list) {
                    u.setSortKey(NameConverter.toSortKey(u.getName()));
                }
                // The order comes from nameComparator, and the section pass below gives correct
                // offsets only if the result runs in ascending section order.
                Collections.sort(friends, nameComparator);

                // section 0 is "#", sections 1..26 are the letters; each entry holds the first row of its section
                int currentSection = 0;
                int currentOffset = 0;
                // currentOffset counts the rows seen so far; section 0 starts at row 0 even when
                // no name falls in it.
                sectionOffsets[currentOffset] = 0;
                for (User u : friends) {
                    int section;
                    if (TextUtils.isEmpty(u.getSortKey())) {
                        section = 0;
                    } else {
                        char c = u.getSortKey().charAt(0);
                        // A key starting with 'a' gives 1 and one starting with 'z' gives 26; a
                        // first char before 'a', such as a digit, gives zero or less, never
                        // exceeds currentSection, and so stays in the section already open.
                        section = c - 'a' + 1;
                    }
                    // A first char after 'z' is folded into the last section, 26.
                    section = Math.min(26, section);
                    // When a later section starts, each skipped section gets the same start row,
                    // so jumping to an empty letter lands on the next filled one. Trace keys ann,
                    // bob, bill, dan: offsets[1]=0, offsets[2]=1, bill stays in section 2, then
                    // offsets[3]=offsets[4]=3.
                    if (section > currentSection) {
                        for (int i = currentSection + 1; i <= section; i++) {
                            sectionOffsets[i] = currentOffset;
                        }
                        currentSection = section;
                    }
                    currentOffset++;
                }
                // Sections after the last filled one point one past the final row; in the trace
                // above offsets[5] to offsets[26] all become 4, the friend count.
                for (int i = currentSection + 1; i < sectionOffsets.length; i++) {
                    sectionOffsets[i] = currentOffset;
                }

                // Fast scroll reads getSections and getPositionForSection, both of which index
                // this friend list.
                getListView().setFastScrollEnabled(true);
                refreshList();
                ImageLoader.hideProgress(contentView);
            }
        });
    }

    /**
     * Opens the dashboard of the user who sent the selected invitation; the cast holds because the
     * menu that leads here is built only for rows of type 24.
     */
    private void openSelectedUser() {
        Invitation item = (Invitation) getItem(selectedPosition);
        Intent it = new Intent();
        it.putExtra("user_id", item.getUserId());
        it.putExtra("username", item.getUsername());
        it.putExtra("avatar_url", item.getAvatarUrl());
        WiGame.navigator.open(UserDashboard.class, it);
    }

    /**
     * Each accept and decline helper shows progress and stores the request id; onRefreshEvent
     * hides the progress when the result with that id comes back, whether it succeeded or failed.
     */
    private void acceptAllInvitations() {
        ImageLoader.showProgress(contentView);
        pendingRequestId = FriendRequests.acceptAllInvitations();
    }

    private void declineAllInvitations() {
        ImageLoader.showProgress(contentView);
        pendingRequestId = FriendRequests.declineAllInvitations();
    }

    /**
     * The invitation id comes from the row at selectedPosition, so that field must still point to
     * the row the menu was opened on.
     */
    private void acceptInvitation() {
        Invitation item = (Invitation) getItem(selectedPosition);
        ImageLoader.showProgress(contentView);
        pendingRequestId = FriendRequests.acceptInvitation(item.getId());
    }

    private void declineInvitation() {
        Invitation item = (Invitation) getItem(selectedPosition);
        ImageLoader.showProgress(contentView);
        pendingRequestId = FriendRequests.declineInvitation(item.getId());
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_friend_list");
    }

    // view types: 1 = load more, 2 = message, 8 = friend, 24 = invitation
    @Override
    protected int getItemViewType(int position) {
        // Tab 1 has either one message row, when the list is empty, or friend rows only.
        if (currentTab == 1) {
            return friends.isEmpty() ? 2 : 8;
        }
        // With invitations loaded, the row after the last invitation is the load-more row; with
        // none loaded, the single row is the message.
        if (!invitations.isEmpty()) {
            if (position < invitations.size()) {
                return 24;
            } else {
                return 1;
            }
        }
        return 2;
    }

    @Override
    protected View getView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case 1:
                return getLoadMoreView(convertView, parent);

            case 2:
                return getMessageView(convertView, parent, (String) getItem(position));

            case 8:
                return getFriendView(convertView, parent, (User) getItem(position));

            case 24:
                return getInvitationView(convertView, parent, (Invitation) getItem(position));

            default:
                // Reached only if getItemViewType returns a type this switch does not handle.
                throw new IllegalArgumentException("unknown tag");
        }
    }

    @Override
    protected void readExtras(Intent extras) {
        super.readExtras(extras);
        // Id of the user whose friends are shown; initData compares it with the signed-in user to
        // set isSelf.
        userId = extras.getStringExtra("user_id");
    }

    @Override
    public void onEvent(NetworkEvent event) {
        switch (event.type) {
            // friend list loaded
            case NetworkEvent.FRIENDS:
                // Only the response to the latest request is used, so a stale friend load is
                // dropped.
                if (event.requestId == pendingRequestId) {
                    // A failed load shows the error text carried in event.data and closes the
                    // screen.
                    if (event.failed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this, (String) event.data,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        // On success event.data holds the user list; onFriendsLoaded moves the
                        // list work to the UI thread.
                        List<User> list = (List<User>) event.data;
                        onFriendsLoaded(list);
                    }
                }
                break;

            // friend invitations loaded
            case NetworkEvent.FRIEND_INVITATIONS:
                if (event.requestId == pendingRequestId) {
                    if (event.failed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this, (String) event.data,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        List<Invitation> list = (List<Invitation>) event.data;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // totalCount is the total the event reports, which hasMoreData
                                // compares with the number of invitations loaded.
                                totalCount = event.total;
                                invitations.addAll(list);
                                // Fast scroll is turned off here because the sections index only
                                // the friend list.
                                getListView().setFastScrollEnabled(false);
                                refreshList();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    // tab 1 = friends, tab 2 = invitations
    @Override
    protected int[] getTabTypes() {
        return new int[]{1, 2};
    }

    /**
     * Rows map as getItemCount counts them: the message string for an empty tab, a User or
     * Invitation for data rows, and null for the load-more row after the last invitation.
     */
    protected Object getItem(int position) {
        if (currentTab == 1) {
            if (friends.isEmpty()) {
                return isSelf ? Res.getString("wy_label_you_have_no_friends") :
                        Res.getString("wy_label_user_has_no_friends");
            }
            return friends.get(position);
        }
        if (invitations.isEmpty()) {
            return Res.getString("wy_label_no_friend_invitations");
        }
        if (position < invitations.size()) {
            return invitations.get(position);
        }
        return null;
    }

    @Override
    protected void loadPage() {
        if (currentTab == 1) {
            // The friend list is fetched whole in one request, so tab 1 never has a load-more row.
            pendingRequestId = FriendRequests.getFriends(userId);
        } else {
            // Invitations are paged: the offset is the number already loaded and the page size is
            // 25, so after one full page the next request starts at 25.
            pendingRequestId = FriendRequests.getInvitations(userId, invitations.size(), 25);
        }
    }

    @Override
    public void onRefreshEvent(NetworkEvent event) {
        switch (event.type) {
            // a user's friend list changed: reload it if it is the one shown
            case NetworkEvent.FRIENDS_CHANGED:
                if (!event.failed) {
                    // The "user_id" param names the user whose friend list changed.
                    final String addedUserId = event.getParam("user_id");
                    // Reload when the signed-in user is viewing their own list, or when the
                    // changed user is the one shown; while the invitation tab is open nothing
                    // happens.
                    if (TextUtils.equals(userId, WiGame.getCurrentUserId()) ||
                            TextUtils.equals(addedUserId, userId)) {
                        if (currentTab == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.showProgress(contentView);
                                    // Clearing and refreshing first shows the empty state while
                                    // the new request runs; its id replaces pendingRequestId, so
                                    // the FRIENDS result for it passes the check in onEvent.
                                    friends.clear();
                                    getListView().setFastScrollEnabled(true);
                                    refreshList();
                                    pendingRequestId = FriendRequests.getFriends(userId);
                                }
                            });
                        }
                    }
                }
                break;

            // invitation accepted
            case NetworkEvent.INVITATION_ACCEPTED:
                if (event.failed) {
                    if (event.requestId == pendingRequestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.hideProgress(contentView);
                                Toast.makeText(FriendList.this, (String) event.data,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // The invitation is removed whenever the event names a loaded one, even if the
                    // request id does not match; totalCount drops with it so hasMoreData stays
                    // consistent.
                    Invitation invitation = findInvitation(event.getParam("invitation_id"));
                    if (invitation != null) {
                        invitations.remove(invitation);
                        --totalCount;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshList();
                            }
                        });
                    }

                    // Only this screen's own request refreshes the signed-in user's info, shows
                    // the toast and hides the progress.
                    if (event.requestId == pendingRequestId) {
                        FriendRequests.refreshUserInfo(WiGame.getCurrentUserId());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this,
                                        Res.getStringId("wy_toast_friend_invitation_is_accepted"),
                                        Toast.LENGTH_SHORT).show();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    }
                }
                break;

            // all invitations accepted
            case NetworkEvent.ALL_INVITATIONS_ACCEPTED:
                if (event.failed) {
                    if (event.requestId == pendingRequestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.hideProgress(contentView);
                                Toast.makeText(FriendList.this, (String) event.data,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // On success the list and its total are reset whether or not the id matches;
                    // only a matching request also refreshes user info and shows the toast.
                    invitations.clear();
                    totalCount = 0;
                    if (event.requestId == pendingRequestId) {
                        FriendRequests.refreshUserInfo(WiGame.getCurrentUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this,
                                        Res.getStringId("wy_toast_friend_invitation_is_accepted"),
                                        Toast.LENGTH_SHORT).show();
                                refreshList();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshList();
                            }
                        });
                    }
                }
                break;

            // invitation declined
            case NetworkEvent.INVITATION_DECLINED:
                if (event.failed) {
                    if (event.requestId == pendingRequestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this, (String) event.data,
                                        Toast.LENGTH_SHORT).show();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    }
                } else {
                    // Handled the same way as an accepted invitation, with the decline toast.
                    Invitation invitation = findInvitation(event.getParam("invitation_id"));
                    if (invitation != null) {
                        invitations.remove(invitation);
                        --totalCount;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshList();
                            }
                        });
                    }

                    if (event.requestId == pendingRequestId) {
                        FriendRequests.refreshUserInfo(WiGame.getCurrentUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this,
                                        Res.getStringId("wy_toast_friend_invitation_is_declined"),
                                        Toast.LENGTH_SHORT).show();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    }
                }
                break;

            // all invitations declined
            case NetworkEvent.ALL_INVITATIONS_DECLINED:
                if (event.failed) {
                    if (event.requestId == pendingRequestId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this, (String) event.data,
                                        Toast.LENGTH_SHORT).show();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    }
                } else {
                    // Mirrors the accept-all branch, with the decline text.
                    invitations.clear();
                    totalCount = 0;
                    if (event.requestId == pendingRequestId) {
                        FriendRequests.refreshUserInfo(WiGame.getCurrentUserId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FriendList.this,
                                        Res.getStringId("wy_toast_friend_invitation_is_declined"),
                                        Toast.LENGTH_SHORT).show();
                                refreshList();
                                ImageLoader.hideProgress(contentView);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshList();
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        friends = new ArrayList<User>();
        invitations = new ArrayList<Invitation>();
        // 27 entries, one for each entry of sectionLabels.
        sectionOffsets = new int[27];
        // If userId is null, equals returns false, so the screen treats the list as another user's
        // and puts the intent's "username" in the title.
        isSelf = WiGame.getCurrentUserId().equals(userId);
        if (isSelf) {
            setTitle(Res.getStringId("wy_title_my_friends"));
        } else {
            setTitle(String.format(Res.getString("wy_title_x_friends"), getIntent().getStringExtra(
                    "username")));
        }
    }

    @Override
    protected void onTabSelected(int tabId) {
        // Fast scroll is on only for the friend tab, whose rows are indexed by section.
        getListView().setFastScrollEnabled(currentTab == 1);
    }

    @Override
    protected void initButton() {
        super.initButton();
        Button btn = (Button) findViewById(Res.id.wy_button);
        btn.setOnClickListener(this);
    }

    @Override
    protected int getItemCount() {
        if (currentTab == 1) {
            // An empty friend list still reports one row, the message.
            return friends.isEmpty() ? 1 : friends.size();
        }
        // The extra row is the message when no invitation is loaded, and the load-more row
        // otherwise.
        return invitations.size() + 1;
    }

    @Override
    protected int getDataCount() {
        return currentTab == 1 ? friends.size() : invitations.size();
    }

    @Override
    protected void setupTabBar() {
        super.setupTabBar();
        View tabBar = findViewById(Res.id.wy_tab_bar);
        // For another user's list the tab bar is hidden, so the invitation tab cannot be reached,
        // and the button bar is hidden as well.
        tabBar.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        View btnBar = findViewById(Res.id.wy_button_bar);
        btnBar.setVisibility(isSelf ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void clearData() {
        // Clears only the current tab's list, so the other tab keeps its data.
        if (currentTab == 1) {
            friends.clear();
        } else {
            invitations.clear();
        }
    }

    @Override
    protected boolean hasMoreData() {
        // More data exists only on the invitation tab, while fewer invitations are loaded than the
        // reported total.
        return currentTab == 2 && invitations.size() < totalCount;
    }

    @Override
    protected int getFirstTabType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        // The button opens the user search screen; any other click goes to the base class.
        if (v.getId() == Res.id.wy_button) {
            WiGame.navigator.open(SearchUser.class, null);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids match those added in onCreateContextMenu: 1 view user, 2 accept, 3 accept all, 4
        // decline, 5 decline all.
        switch (item.getItemId()) {
            case 1:
                openSelectedUser();
                return true;

            case 2:
                acceptInvitation();
                return true;

            case 3:
                acceptAllInvitations();
                return true;

            case 4:
                declineInvitation();
                return true;

            case 5:
                declineAllInvitations();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info != null) {
            // When menuInfo is null, the position stored earlier, for example by onListItemClick,
            // is kept.
            selectedPosition = info.position;
        }
        // A menu is built only for invitation rows on tab 2; other rows get no entries.
        if (currentTab == 2 && getItemViewType(selectedPosition) == 24) {
            if (!WiGame.legacyUi) {
                HomeV3.contextMenuActivity = this;
            }
            menu.add(0, 1, 0, Res.getStringId("wy_context_item_view_user"));
            menu.add(0, 2, 0, Res.getStringId("wy_context_item_accept"));
            // The accept-all and decline-all entries appear only when more than one invitation is
            // loaded; with one, the single-item entries cover it.
            if (invitations.size() > 1) {
                menu.add(0, 3, 0, Res.getStringId("wy_context_item_accept_all"));
            }
            menu.add(0, 4, 0, Res.getStringId("wy_context_item_decline"));
            if (invitations.size() > 1) {
                menu.add(0, 5, 0, Res.getStringId("wy_context_item_decline_all"));
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The load-more row fetches the next page, a friend row opens that user's dashboard, and
        // an invitation row opens the context menu for it.
        switch (getItemViewType(position)) {
            case 1:
                loadMore();
                break;

            case 8:
                User user = (User) getItem(position);
                Intent it = new Intent();
                it.putExtra("user_id", user.getId());
                it.putExtra("username", user.getName());
                it.putExtra("avatar_url", user.getAvatarUrl());
                WiGame.navigator.open(UserDashboard.class, it);
                break;

            case 24:
                // Stored before the menu opens so the menu and the action chosen from it work on
                // this row.
                this.selectedPosition = position;
                openContextMenu(v);
                break;

            default:
                break;
        }
    }

    /**
     * Fast-scroll labels: index 0 holds keys outside a to z and indexes 1 to 26 hold the letters,
     * matching the indexes of sectionOffsets.
     */
    static final String[] sectionLabels = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    /**
     * First row of each section, rebuilt by onFriendsLoaded after each sort; an empty section
     * holds the first row of the next filled one.
     */
    private int[] sectionOffsets;

    @Override
    protected Object[] getSections() {
        return sectionLabels;
    }

    @Override
    protected int getPositionForSection(int section) {
        // section must lie in 0 to 26, the range of the 27-entry array; no check is made here.
        return sectionOffsets[section];
    }

    /**
     * Comparator used by the sort in onFriendsLoaded, created with this activity.
     */
    private Comparator<User> nameComparator = new FriendComparator(this);
}
