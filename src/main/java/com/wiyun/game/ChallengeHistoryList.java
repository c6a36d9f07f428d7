/*
 * Shows a paged challenge history for one challenge definition, taken from the launching intent,
 * in two tabs: received challenges (tab type 2, shown first) and challenges the player sent (tab
 * type 1). The overrides supply what TabListActivity lists. Row 0 is a caption, then the entries,
 * then one trailing row that is either load-more or an empty hint. loadPage asks for 25 entries
 * starting at the current list size. Each reply arrives through onEvent and is appended on the UI
 * thread, which also stores the totalCount that hasMoreData compares against.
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
import com.wiyun.game.model.entity.ChallengeDef;
import com.wiyun.game.model.entity.ChallengeResult;
import com.wiyun.game.model.entity.MyChallenge;
import com.wiyun.game.model.entity.PlayerInfo;
import com.wiyun.game.model.entity.ReceivedChallenge;

import java.util.ArrayList;
import java.util.List;

public class ChallengeHistoryList extends TabListActivity {
    /**
     * Entries of the received tab; list position p (p >= 1) maps to index p - 1, because row 0 is
     * the caption.
     */
    private List<ReceivedChallenge> receivedChallenges;
    private List<MyChallenge> myChallenges;
    /**
     * Both come from the launching intent; defId narrows every history request and defName becomes
     * the title.
     */
    private String defId;
    private String defName;

    /**
     * Reuses rowView only when its holder has type 18. Both binders in this class tag rows with 18
     * and inflate the same layout, so a row built for a sent challenge may come back here.
     */
    private View bindReceivedChallenge(View rowView, ViewGroup parent, ReceivedChallenge ch) {
        SingleListActivity.ViewHolder vh;
        if (rowView == null || (vh = (SingleListActivity.ViewHolder)rowView.getTag()).type != 18) {
            rowView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_history_challenge"), null);
            vh = new SingleListActivity.ViewHolder();
            vh.type = 18;
            vh.text = (TextView) rowView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) rowView.findViewById(Res.id.wy_text2);
            vh.text3 = (TextView) rowView.findViewById(Res.id.wy_text3);
            vh.text4 = (TextView) rowView.findViewById(Res.id.wy_text4);
            vh.image = (ImageView) rowView.findViewById(Res.id.wy_image);
            vh.image2 = (ImageView) rowView.findViewById(Res.id.wy_image2);
            rowView.setTag(vh);
        }

        final PlayerInfo pi = ch.getPlayerInfo();
        final ChallengeDef cd = ch.getChallengeDef();
        final ChallengeResult result = ch.getChallengeResult();

        vh.text.setText(pi.getName());
        vh.text2.setText(String.format(Res.getString("wy_label_challenge_from_x"), cd.getFromName()));
        vh.text3.setText(cd.getMessage());

        int score = cd.getBid();
        // bindMyChallenge may have hidden these views on a reused row, so they are shown again here.
        vh.text4.setVisibility(View.VISIBLE);
        vh.image2.setVisibility(View.VISIBLE);
        // The score is signed from the receiver's side: with bid 50, result -1 shows "-50" and a
        // loss icon, and result 1 shows "+50". Tie, rejection and any other code show "0", and an
        // unknown code shows no icon.
        switch (result.getResult()) {
            case -1:
                score = -score;
                vh.image2.setImageResource(Res.drawable.wy_icon_loss);
                break;
            case 0:
                score = 0;
                vh.image2.setImageResource(Res.drawable.wy_icon_tie);
                break;
            case 1:
                vh.image2.setImageResource(Res.drawable.wy_icon_win);
                break;
            case 2:
                score = 0;
                vh.image2.setImageResource(Res.drawable.wy_icon_reject);
                break;
            default:
                score = 0;
                vh.image2.setImageResource(0);
                break;
        }
        // Only a positive score gets an explicit plus; zero prints as "0" and negatives keep their
        // minus from String.valueOf.
        vh.text4.setText(score > 0 ? "+" + score : String.valueOf(score));

        // The picture is looked up in bitmapCache under the "p_" prefix with the sender's user id
        // and the definition's image key.
        vh.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", cd.getFromUserId(), cd.getImageKey()));

        return rowView;
    }

    /**
     * Binds a challenge the player sent. It uses the same layout and holder type 18 as received
     * rows, so each branch below must set the visibility of text4 and image2 explicitly.
     */
    private View bindMyChallenge(View rowView, ViewGroup parent, MyChallenge ch) {
        SingleListActivity.ViewHolder vh;
        if (rowView == null || (vh = (SingleListActivity.ViewHolder)rowView.getTag()).type != 18) {
            rowView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_history_challenge"), null);
            vh = new SingleListActivity.ViewHolder();
            vh.type = 18;
            vh.text = (TextView) rowView.findViewById(Res.id.wy_text);
            vh.text2 = (TextView) rowView.findViewById(Res.id.wy_text2);
            vh.text3 = (TextView) rowView.findViewById(Res.id.wy_text3);
            vh.text4 = (TextView) rowView.findViewById(Res.id.wy_text4);
            vh.image = (ImageView) rowView.findViewById(Res.id.wy_image);
            vh.image2 = (ImageView) rowView.findViewById(Res.id.wy_image2);
            rowView.setTag(vh);
        }

        final PlayerInfo pi = ch.getPlayerInfo();
        final ChallengeDef cd = ch.getChallengeDef();

        vh.text.setText(pi.getName());
        vh.text2.setText(String.format(Res.getString("wy_label_challenge_to_x"), ch.getToName()));
        vh.text3.setText(cd.getMessage());

        // Only status 1 gets a result icon and a signed score; any other status hides both with
        // GONE so they take no space. With bid 30, result 1 shows "-30" and a loss icon, and
        // result -1 shows "+30" and a win icon.
        if (ch.getStatus() == 1) {
            int score = cd.getBid();
            vh.image2.setVisibility(View.VISIBLE);
            // the result is seen from the challenged side, so win and loss are swapped
            switch (ch.getResult()) {
                case -1:
                    vh.image2.setImageResource(Res.drawable.wy_icon_win);
                    break;
                case 0:
                    vh.image2.setImageResource(Res.drawable.wy_icon_tie);
                    score = 0;
                    break;
                case 1:
                    score = -score;
                    vh.image2.setImageResource(Res.drawable.wy_icon_loss);
                    break;
                case 2:
                    vh.image2.setImageResource(Res.drawable.wy_icon_reject);
                    score = 0;
                    break;
                default:
                    vh.image2.setImageResource(0);
                    score = 0;
                    break;
            }
            vh.text4.setVisibility(View.VISIBLE);
            vh.text4.setText(score > 0 ? "+" + score : String.valueOf(score));
        } else {
            vh.image2.setVisibility(View.GONE);
            vh.text4.setVisibility(View.GONE);
        }

        // This row shows the picture of the challenged player (toUserId), not the sender.
        vh.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", ch.getToUserId(), cd.getImageKey()));

        return rowView;
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_challenge_history_list");
    }

    @Override
    protected int getItemViewType(int position) {
        // row 0 is the caption; the rest are items, a hint or the load-more row
        switch (position) {
        case 0:
            return 16;
        default:
            // Type codes are 16 caption, 18 received entry, 19 sent entry, 2 empty hint and 1
            // load-more. With three received entries, positions 1-3 give 18 and position 4 gives
            // 1; with none, position 1 gives 2.
            if (currentTab == 2) {
                if (receivedChallenges.isEmpty()) {
                    return 2;
                } else {
                    return position - 1 < receivedChallenges.size() ? 18 : 1;
                }
            }

            if (myChallenges.isEmpty()) {
                return 2;
            } else {
                return position - 1 < myChallenges.size() ? 19 : 1;
            }
        }
    }

    @Override
    protected View getView(int viewType, int position, View rowView, ViewGroup parent) {
        // Every code that getItemViewType can return needs a case here; an unknown code throws
        // instead of returning a blank row.
        switch (viewType) {
        case 1:
            rowView = getLoadMoreView(rowView, parent);
            break;
        case 18:
            rowView = bindReceivedChallenge(rowView, parent, (ReceivedChallenge) getItem(position));
            break;
        case 16:
            rowView = getHeaderView(rowView, parent, (String)getItem(position));
            break;
        case 2:
            rowView = getMessageView(rowView, parent, (String)getItem(position));
            break;
        case 19:
            rowView = bindMyChallenge(rowView, parent, (MyChallenge) getItem(position));
            break;

        default:
            throw new IllegalArgumentException("unknown tag");
        }

        return rowView;
    }

    @Override
    protected void readExtras(Intent intent) {
        super.readExtras(intent);
        // These keys match those ChallengeList puts when a results row is tapped; a missing extra
        // leaves the field null.
        defId = intent.getStringExtra("challenge_defid");
        defName = intent.getStringExtra("challenge_defname");
    }

    @Override
    protected void initData() {
        super.initData();

        // The title is the challenge name read from the intent in readExtras.
        setTitle(defName);

        // Every count, lookup and paging call below dereferences these lists, so they must exist
        // before the list is first built.
        receivedChallenges = new ArrayList<ReceivedChallenge>();
        myChallenges = new ArrayList<MyChallenge>();
    }

    @Override
    protected int getItemCount() {
        // Adds two rows beyond the entries: the caption at 0 and one trailing row. For example, 0
        // entries give 2 rows (caption and hint) and 3 entries give 5.
        return currentTab == 2 ? receivedChallenges.size() + 2 : myChallenges.size() + 2;
    }

    @Override
    protected int getDataCount() {
        // Counts only real entries, without the caption or the trailing row.
        return currentTab == 2 ? receivedChallenges.size() : myChallenges.size();
    }

    /**
     * Returns a String for the caption and the empty hint, an entity for entry positions, and null
     * for the trailing load-more position. getView never asks for that last item, because its
     * type-1 case does not call getItem.
     */
    protected Object getItem(int position) {
        Object result = null;

        switch (position) {
        case 0:
            result = Res.getString("wy_label_challenge_history");
            break;

        default:
            if (currentTab == 2) {
                /*
                 * This is received challenges.
                 */
                if (receivedChallenges.isEmpty()) {
                    result = Res.getString("wy_label_no_challenge_history");
                } else {
                    if (position - 1 < receivedChallenges.size()) {
                        result = receivedChallenges.get(position - 1);
                    }
                }
            } else {
                /*
                 * This is my challenge history.
                 */
                if (myChallenges.isEmpty()) {
                    result = Res.getString("wy_label_no_my_challenge_history");
                } else {
                    if (position - 1 < myChallenges.size()) {
                        result = myChallenges.get(position - 1);
                    }
                }
            }
            break;
        }

        return result;
    }

    @Override
    protected void loadPage() {
        if (currentTab == 2) {
            // The offset is the number of entries already held, so after two pages of 25 the next
            // request starts at 50. The reply comes back asynchronously through onEvent.
            AchievementApi.getChallengeHistory(appId, defId, receivedChallenges.size(), 25);
        } else {
            AchievementApi.getMyChallengeHistory(appId, defId, myChallenges.size(), 25);
        }
    }

    @Override
    protected void clearData() {
        // Only the current tab's list is emptied: tab type 1 clears the sent list and any other
        // value clears the received list.
        if (currentTab == 1) {
            myChallenges.clear();
        } else {
            receivedChallenges.clear();
        }
    }

    @Override
    protected int getFirstTabType() {
        return 2;
    }

    @Override
    protected boolean hasMoreData() {
        // totalCount is the total from the latest successful reply; more data exists while it
        // exceeds the entries held for the current tab.
        return currentTab == 2 ? totalCount > receivedChallenges.size() : totalCount > myChallenges.size();
    }

    @Override
    protected int[] getTabTypes() {
        return new int[] { 2, 1 };
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The row kind is recomputed from the position. The caption and hint rows fall to default
        // and do nothing.
        switch (getItemViewType(position)) {
        case 1:
            loadMore();
            break;
        case 18:
        {
            final ReceivedChallenge received = (ReceivedChallenge) getItem(position);

            final Intent intent = new Intent();
            // Both entry kinds open ChallengeDetail with the app id from the player info and the
            // id of the challenge definition.
            intent.putExtra("app_id", received.getPlayerInfo().getAppId());
            intent.putExtra("challenge_id", received.getChallengeDef().getId());
            WiGame.navigator.open(ChallengeDetail.class, intent);
            break;
        }
        case 19:
        {
            final MyChallenge mc = (MyChallenge)getItem(position);
            final Intent intent = new Intent();
            intent.putExtra("app_id", mc.getPlayerInfo().getAppId());
            intent.putExtra("challenge_id", mc.getChallengeDef().getId());
            WiGame.navigator.open(ChallengeDetail.class, intent);
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.CHALLENGE_HISTORY:
        {
            // On failure event.data carries the message text; the toast shows it and the activity
            // closes.
            if (event.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ChallengeHistoryList.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        ChallengeHistoryList.this.finish();
                    }
                });
            } else {
                @SuppressWarnings("unchecked")
                final List<ReceivedChallenge> items = (List<ReceivedChallenge>) event.data;

                // The page is appended and the total stored on the UI thread, before the list
                // refresh and hiding the progress.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The page goes into the received list whichever tab is showing when the
                        // reply arrives.
                        receivedChallenges.addAll(items);
                        totalCount = event.total;
                        refreshList();
                        ImageLoader.hideProgress(contentView);
                    }
                });
            }
        } break;
        case NetworkEvent.MY_CHALLENGE_HISTORY:
        {
            if (event.failed) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ChallengeHistoryList.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        ChallengeHistoryList.this.finish();
                    }
                });
            } else {
                @SuppressWarnings("unchecked")
                final List<MyChallenge> items = (List<MyChallenge>) event.data;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Sent-challenge pages are handled the same way: appended, total stored,
                        // list refreshed, then progress hidden.
                        myChallenges.addAll(items);
                        totalCount = event.total;
                        refreshList();
                        ImageLoader.hideProgress(contentView);
                    }
                });
            }
        }
        }
    }
}
