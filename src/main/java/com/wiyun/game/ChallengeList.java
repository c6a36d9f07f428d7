/*
 * Lists the player's challenges for the current app in two tabs: pending received challenges (tab
 * type 1, shown first) and per-opponent result summaries (tab type 2). There is no caption row:
 * positions 0 to n-1 are entries and position n is the load-more row, or position 0 holds an empty
 * hint. loadPage asks for 25 entries from the current list size. Replies are appended on the UI
 * thread in onEvent, together with the total that hasMoreData uses. A pending reply is accepted
 * only if it answers the latest stored requestId, and a CHALLENGES_CHANGED refresh event restarts
 * the pending tab from offset 0.
 */
package com.wiyun.game;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.ChallengeDef;
import com.wiyun.game.model.entity.ChallengeRecord;
import com.wiyun.game.model.entity.PlayerInfo;
import com.wiyun.game.model.entity.ReceivedChallenge;

import java.util.ArrayList;
import java.util.List;

public class ChallengeList extends TabListActivity {
    private List<ReceivedChallenge> pendingChallenges;
    private List<ChallengeRecord> challengeResults;

    /**
     * Id of the newest pending-challenges request; results requests are not tracked here.
     */
    private long requestId;

    /**
     * Holder type 20 keeps result rows from being reused as pending rows (type 18), which inflate
     * a different layout.
     */
    private View bindResultItem(View rowView, ViewGroup parent, ChallengeRecord record) {
        SingleListActivity.ViewHolder vh;
        if (rowView == null || (vh = (SingleListActivity.ViewHolder) rowView.getTag()).type != 20) {
            rowView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_challenge_results"), null);
            vh = new SingleListActivity.ViewHolder();
            vh.type = 20;
            vh.text = (TextView) rowView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) rowView.findViewById(Res.id.wy_text2);
            vh.text3 = (TextView) rowView.findViewById(Res.id.wy_text3);
            vh.text4 = (TextView) rowView.findViewById(Res.id.wy_text4);
            vh.text5 = (TextView) rowView.findViewById(Res.id.wy_text5);
            vh.text6 = (TextView) rowView.findViewById(Res.id.wy_text6);
            vh.text7 = (TextView) rowView.findViewById(Res.id.wy_text7);
            vh.text8 = (TextView) rowView.findViewById(Res.id.wy_text8);
            vh.image = (ImageView) rowView.findViewById(Res.id.wy_image);
            rowView.setTag(vh);
        }

        final PlayerInfo p = record.getPlayerInfo();

        vh.text.setText(p.getName());
        vh.text2.setText(String.valueOf(record.getWinCount()));
        vh.text3.setText(String.valueOf(record.getLossCount()));
        vh.text4.setText(String.valueOf(record.getTieCount()));
        vh.text5.setText(String.valueOf(record.getRejectCount()));
        StringBuilder sb = new StringBuilder();
        sb.append('+');
        sb.append(record.getPointsWon());
        vh.text6.setText(sb.toString());
        sb.setLength(0);
        // a zero loss still gets its sign
        if (record.getPointsLost() == 0) {
            sb.append('-');
        }
        sb.append(record.getPointsLost());
        vh.text7.setText(sb.toString());
        sb.setLength(0);
        // The balance adds both sums, so pointsLost is used as an already negative value. Won 120
        // and lost -80 show "+120", "-80" and a balance of "+40"; a zero balance prints "0" with
        // no sign.
        int score = record.getPointsWon() + record.getPointsLost();
        sb.append(Res.getString("wy_label_balance_points"));
        sb.append(": ");
        if (score > 0) {
            sb.append('+');
        }
        sb.append(score);
        vh.text8.setText(sb.toString());

        // The image is keyed with the "cha_" prefix and the player's icon id.
        vh.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "cha_", p.getIconId()));

        return rowView;
    }

    private View bindPendingItem(View rowView, ViewGroup parent, ReceivedChallenge pc) {
        SingleListActivity.ViewHolder vh;
        if (rowView == null || (vh = (SingleListActivity.ViewHolder) rowView.getTag()).type != 18) {
            rowView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_challenge"), null);
            vh = new SingleListActivity.ViewHolder();
            vh.type = 18;
            vh.text = (TextView) rowView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) rowView.findViewById(Res.id.wy_text2);
            vh.text3 = (TextView) rowView.findViewById(Res.id.wy_text3);
            vh.text4 = (TextView) rowView.findViewById(Res.id.wy_text4);
            vh.image = (ImageView) rowView.findViewById(Res.id.wy_image);
            rowView.setTag(vh);
        }

        final ChallengeDef cd = pc.getChallengeDef();
        final PlayerInfo pi = pc.getPlayerInfo();

        vh.text.setText(pi.getName());
        vh.text2.setText(String.format(Res.getString("wy_challenge_list_label_challenge_from_x"), cd.getFromName()));
        vh.text3.setText(cd.getMessage());
        // The bid is shown as wagered, through a format string, with no sign or result.
        vh.text4.setText(String.format(Res.getString("wy_challenge_list_label_bid_x"), cd.getBid()));

        vh.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", cd.getFromUserId(), cd.getImageKey()));

        return rowView;
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_challenge_list");
    }

    @Override
    protected int getItemViewType(int position) {
        // Positions are list indices directly. With 4 pending entries, positions 0-3 give 18 and
        // position 4 gives the load-more type 1; an empty list makes position 0 the hint (type 2).
        if (currentTab == 1) {
            if (pendingChallenges.isEmpty()) {
                return 2;
            } else {
                return position < pendingChallenges.size() ? 18 : 1;
            }
        } else {
            if (challengeResults.isEmpty()) {
                return 2;
            } else {
                return position < challengeResults.size() ? 20 : 1;
            }
        }
    }

    @Override
    protected View getView(int viewType, int position, View rowView, ViewGroup parent) {
        switch (viewType) {
        case 18:
            rowView = bindPendingItem(rowView, parent, (ReceivedChallenge) getItem(position));
            break;
        case 20:
            rowView = bindResultItem(rowView, parent, (ChallengeRecord) getItem(position));
            break;
        case 1:
            rowView = getLoadMoreView(rowView, parent);
            break;
        case 2:
            rowView = getMessageView(rowView, parent, (String)getItem(position));
            break;

        default:
            throw new IllegalArgumentException("unknown tag");
        }

        return rowView;
    }

    @Override
    protected void initData() {
        super.initData();

        pendingChallenges = new ArrayList<ReceivedChallenge>();
        challengeResults = new ArrayList<ChallengeRecord>();
    }

    @Override
    protected int getItemCount() {
        // Adds one row beyond the entries: the load-more row, or the empty hint when there are no
        // entries.
        return currentTab == 1 ? pendingChallenges.size() + 1: challengeResults.size() + 1;
    }

    @Override
    protected int getDataCount() {
        return currentTab == 1 ? pendingChallenges.size() : challengeResults.size();
    }

    /**
     * Returns null for the load-more position; getView never requests an item for that row.
     */
    protected Object getItem(int position) {
        Object result = null;

        if (currentTab == 1) {
            if (pendingChallenges.isEmpty()) {
                result = Res.getString("wy_label_no_pending_challenges");
            } else {
                if (position < pendingChallenges.size()) {
                    result = pendingChallenges.get(position);
                }
            }
        } else {
            if (challengeResults.isEmpty()) {
                result = Res.getString("wy_label_no_challenge_results");
            } else {
                if (position < challengeResults.size()) {
                    result = challengeResults.get(position);
                }
            }
        }

        return result;
    }

    @Override
    protected void loadPage() {
        if (currentTab == 1) {
            // Only the pending request's id is kept for onEvent to compare; results replies are
            // matched by app id instead.
            requestId = AchievementApi.getPendingChallenges(appId, pendingChallenges.size(), 25);
        } else {
            AchievementApi.getChallengeResults(appId, challengeResults.size(), 25);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        switch (getItemViewType(position)) {
        case 1:
            loadMore();
            break;
        case 18:
        {
            final ReceivedChallenge pc = (ReceivedChallenge) getItem(position);

            final Intent intent = new Intent();
            intent.putExtra("app_id", pc.getPlayerInfo().getAppId());
            intent.putExtra("challenge_id", pc.getChallengeDef().getId());
            WiGame.navigator.open(ChallengeDetail.class, intent);
        } break;
        case 20:
        {
            final ChallengeRecord cr = (ChallengeRecord) getItem(position);

            final Intent intent = new Intent();
            // The history screen gets this activity's appId, and it takes the record's player id
            // and name as the challenge definition id and title.
            intent.putExtra("app_id", appId);
            intent.putExtra("challenge_defid", cr.getPlayerInfo().getId());
            intent.putExtra("challenge_defname", cr.getPlayerInfo().getName());
            WiGame.navigator.open(ChallengeHistoryList.class, intent);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.PENDING_CHALLENGES:
            // ignore answers to requests other than the latest one
            if (event.requestId != requestId) break;

            if (event.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ChallengeList.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        ChallengeList.this.finish();
                    }
                });
            } else {
                @SuppressWarnings("unchecked")
                final List<ReceivedChallenge> items = (List<ReceivedChallenge>) event.data;

                runOnUiThread(new Runnable() {
                    public void run() {
                        pendingChallenges.addAll(items);
                        totalCount = event.total;
                        refreshList();
                        ImageLoader.hideProgress(contentView);
                    }
                });
            }
            break;
        case NetworkEvent.CHALLENGE_RESULTS:
        {
            // A results reply is dropped unless its app_id parameter equals this activity's appId;
            // TextUtils.equals also treats two nulls as equal.
            final String eventAppId = event.getParam("app_id");
            if (!TextUtils.equals(eventAppId, appId))
                break;

            if (event.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ChallengeList.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        ChallengeList.this.finish();
                    }
                });
            } else {
                @SuppressWarnings("unchecked")
                final List<ChallengeRecord> items = (List<ChallengeRecord>) event.data;

                runOnUiThread(new Runnable() {
                    public void run() {
                        challengeResults.addAll(items);
                        totalCount = event.total;
                        refreshList();
                        ImageLoader.hideProgress(contentView);
                    }
                });
            }
        }
        default:
            break;
        }
    }

    @Override
    public void onRefreshEvent(NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.CHALLENGES_CHANGED:
            // A failed change notice leaves the list as it is.
            if (event.failed)
                break;

            // reload the pending challenges from the start
            if (currentTab == 1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Clearing the total and the list before refreshList shows an empty tab
                        // under the progress overlay. Storing the new requestId makes onEvent drop
                        // replies to any earlier pending request still in flight.
                        totalCount = 0;
                        pendingChallenges.clear();
                        currentTab = 1;
                        refreshList();
                        ImageLoader.showProgress(contentView);
                        requestId = AchievementApi.getPendingChallenges(appId, 0, 25);
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void clearData() {
        if (currentTab == 1) {
            pendingChallenges.clear();
        } else {
            challengeResults.clear();
        }
    }

    @Override
    protected int getFirstTabType() {
        return 1;
    }

    @Override
    protected boolean hasMoreData() {
        // Uses the single totalCount field against the list of whichever tab is current.
        return currentTab == 1 ? totalCount > pendingChallenges.size() : totalCount > challengeResults.size();
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected int[] getTabTypes() {
        return new int[] { 1, 2 };
    }
}
