/*
 * Shows a forum's topics for one app as a paged list, fetching 25 at a time through ForumApi and
 * appending each page to the shared topics list when the TOPICS result arrives in onEvent. The
 * list holds one row per loaded topic plus one extra row: a "load more" row, or a message row when
 * nothing is loaded. getItemViewType, getItem and getView must agree on this layout. A long press
 * records selectedPosition and offers focus or unfocus. The request's result ends the progress in
 * onEvent, while onRefreshEvent updates the star or reloads the whole list after a post.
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
import com.wiyun.game.model.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicList extends SingleListActivity {
    /**
     * Index of the row last long-pressed or tapped; focusTopic and removeFocus read it, so it must
     * be set before they run.
     */
    private int selectedPosition;

    private View createTopicView(final View convertView, final ViewGroup parent, final Topic topic) {
        View v;

        // Recycled message and load-more rows carry a different type tag, so only a view already
        // built as a topic row (type 14) is reused; any other view is inflated again.
        if (convertView != null && ((ViewHolder)convertView.getTag()).type == 14) {
            v = convertView;
        } else {
            v = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_topic"), null);

            final ViewHolder holder = new ViewHolder();
            holder.type = 14;
            holder.text = (TextView)v.findViewById(Res.id.wy_text);
            holder.text2 = (TextView)v.findViewById(Res.id.wy_text2);
            holder.image = (ImageView)v.findViewById(Res.id.wy_image);
            holder.image2 = (ImageView)v.findViewById(Res.id.wy_image2);
            v.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder)v.getTag();

        holder.text.setText(topic.getTitle());
        String format = null;
        String info = null;
        // A topic with no recorded last poster shows its author and creation time instead, using
        // the same label format.
        if (TextUtils.isEmpty(topic.getLastPoster())) {
            format = Res.getString("wy_label_last_post_by");
            info = String.format(format, topic.getAuthor(), TimeFormatter.format(this, topic.getCreatedTime()));
            holder.text2.setText(info);
        } else {
            format = Res.getString("wy_label_last_post_by");
            info = String.format(format, topic.getLastPoster(), TimeFormatter.format(this, topic.getLastPostTime()));
            holder.text2.setText(info);
        }
        // Category picks the icon; any other value, null included, gets the generic topic icon
        // because the literal is the receiver of equals.
        if ("idea".equals(topic.getCategory())) {
            holder.image.setImageResource(Res.drawable.wy_icon_topic_idea);
        } else if ("praise".equals(topic.getCategory())) {
            holder.image.setImageResource(Res.drawable.wy_icon_topic_praise);
        } else if ("problem".equals(topic.getCategory())) {
            holder.image.setImageResource(Res.drawable.wy_icon_topic_problem);
        } else if ("question".equals(topic.getCategory())) {
            holder.image.setImageResource(Res.drawable.wy_icon_topic_question);
        } else {
            holder.image.setImageResource(Res.drawable.wy_icon_topic);
        }
        // GONE rather than INVISIBLE, so unstarred rows leave no gap for the star badge.
        holder.image2.setVisibility(topic.isStarred() ? View.VISIBLE : View.GONE);

        return v;
    }

    /**
     * Linear scan over loaded topics returning the first id match, or null when that topic is not
     * in the loaded pages.
     */
    private Topic findTopic(final String topicId) {
        for (final Topic topic : topics) {
            if (topic.getId().equals(topicId)) {
                return topic;
            }
        }

        return null;
    }

    /**
     * Starts the progress overlay and sends the unfocus request; onEvent's TOPIC_UNFOCUSED case
     * hides the overlay, and onRefreshEvent clears the star.
     */
    private void removeFocus() {
        ImageLoader.showProgress(contentView);

        final Topic topic = (Topic)getItem(selectedPosition);
        ForumApi.unfocusTopic(topic.getId());
    }

    /**
     * Same flow as removeFocus but for focusing; the star is set later by onRefreshEvent on
     * success.
     */
    private void focusTopic() {
        ImageLoader.showProgress(contentView);

        final Topic topic = (Topic)getItem(selectedPosition);
        ForumApi.focusTopic(topic.getId());
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_topic_list");
    }

    @Override
    protected int getItemViewType(final int position) {
        // With 3 topics, positions 0–2 give 14 (topic) and position 3 gives 1 (load more); with
        // none, the single row gives 2 (message).
        return topics.isEmpty() ?
                               2 :
                               position < topics.size() ?
                                                     14 :
                                                     1;
    }

    @Override
    protected View getView(final int viewType, final int position, final View convertView, final ViewGroup parent) {
        switch (viewType) {
            case 2:
                return getMessageView(convertView, parent, (String)getItem(position));
            case 14:
                return createTopicView(convertView, parent, (Topic)getItem(position));
            case 1:
                return getLoadMoreView(convertView, parent);
            default:
                // Reached only if a view type is added to getItemViewType without a case here.
                throw new IllegalArgumentException("unknown tag");
        }
    }


    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
            case NetworkEvent.TOPICS:
            {
                // A failed page load shows the server text from event.data and closes the
                // activity.
                if (event.failed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TopicList.this, (String)event.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // This branch runs on the network thread, so topics is appended on the UI
                    // thread, just before the list is refreshed.
                    final List<Topic> newTopics = (List<Topic>)event.data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the server's total count before the new page is appended and
                            // the list redrawn.
                            TopicList.this.totalCount = event.total;
                            topics.addAll(newTopics);
                            TopicList.this.refreshList();
                            ImageLoader.hideProgress(contentView);
                        }
                    });
                }
                break;
            }
            case NetworkEvent.TOPIC_FOCUSED:
            {
                // Only hides the progress started in focusTopic and reports the outcome; the
                // starred flag is changed in onRefreshEvent.
                if (event.failed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.hideProgress(contentView);
                            Toast.makeText(TopicList.this, (String)event.data, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.hideProgress(contentView);
                            Toast.makeText(TopicList.this, Res.getStringId("wy_topic_list_toast_topic_is_focused"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            }
            case NetworkEvent.TOPIC_UNFOCUSED:
            {
                // Mirrors the focus case for the request sent by removeFocus.
                if (event.failed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.hideProgress(contentView);
                            Toast.makeText(TopicList.this, (String)event.data, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.hideProgress(contentView);
                            Toast.makeText(TopicList.this, Res.getStringId("wy_topic_list_toast_topic_is_unfocused"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Empty list: every position maps to the "no topics" string. Otherwise the position past the
     * last topic, which is the load-more row, yields null.
     */
    protected Object getItem(final int position) {
        return topics.isEmpty() ?
                                Res.getString("wy_label_no_topics") :
                                position < topics.size() ?
                                                      topics.get(position) :
                                                      null;
    }

    @Override
    protected void loadPage() {
        // The loaded count is the offset, so after two pages (50 topics) the next request asks for
        // items 50 onward.
        ForumApi.getTopics(appId, topics.size(), 25);
    }

    @Override
    public void onRefreshEvent(final NetworkEvent event) {
        switch (event.type) {
            case NetworkEvent.TOPIC_POSTED:
            case NetworkEvent.REPLY_POSTED:
            {
                // After a new topic or reply, the list is emptied and drawn empty first, then page
                // one is requested from offset 0. The TOPICS result then appends to an empty list
                // rather than to stale data.
                if (!event.failed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            totalCount = 0;
                            topics.clear();
                            refreshList();

                            ForumApi.getTopics(appId, 0, 25);
                            ImageLoader.showProgress(contentView);
                        }
                    });
                }
                break;
            }
            case NetworkEvent.TOPIC_FOCUSED:
            {
                if (!event.failed) {
                    // The topic id is read before switching threads and captured by the Runnable.
                    final String topicId = event.getParam("topic_id");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Topic topic = findTopic(topicId);
                            // A topic not in the loaded pages is left alone; no redraw happens.
                            if (topic != null) {
                                topic.setStarred(true);
                                refreshList();
                            }
                        }
                    });
                }
                break;
            }
            case NetworkEvent.TOPIC_UNFOCUSED:
            {
                if (!event.failed) {
                    final String topicId = event.getParam("topic_id");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Topic topic = findTopic(topicId);
                            if (topic != null) {
                                topic.setStarred(false);
                                refreshList();
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The list must exist before the adapter methods run, since they all read topics.size().
        this.topics = new ArrayList<Topic>();
    }

    private Button composeButton;

    @Override
    protected void initButton() {
        composeButton = (Button)findViewById(Res.id.wy_button);
        // The activity itself handles the click; onClick tells buttons apart by view id.
        composeButton.setOnClickListener(this);
    }

    @Override
    protected int getItemCount() {
        // One more than the topic count, for the trailing load-more or message row.
        return this.topics.size() + 1;
    }

    @Override
    protected int getDataCount() {
        return this.topics.size();
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        // The compose screen is told which app's forum to post to.
        if (id == Res.id.wy_button) {
            final Intent intent = new Intent();
            intent.putExtra("app_id", appId);
            WiGame.navigator.open(ComposeTopic.class, intent);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Ids match those added in onCreateContextMenu: 1 focuses, 2 removes focus. Other ids fall
        // through to the superclass.
        switch (item.getItemId()) {
            case 1:
            {
                focusTopic();
                return true;
            }
            case 2:
            {
                removeFocus();
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Loaded topics in server order, grown page by page and cleared on refresh; every adapter
     * method indexes into it.
     */
    private List<Topic> topics;

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Only topic rows get menu items. When the list is empty the message row is at position 0,
        // which is not below size 0, so it gets no menu.
        selectedPosition = acmi.position;
        if (selectedPosition < topics.size()) {
            // point the dashboard's handler back to this activity
            if (!WiGame.legacyUi) {
                HomeV3.contextMenuActivity = this;
            }

            final Topic topic = (Topic)getItem(selectedPosition);
            // Exactly one item is offered, the opposite of the topic's current star state.
            if (topic.isStarred()) {
                menu.add(0, 2, 0, Res.getStringId("wy_topic_list_context_item_remove_focus"));
            } else {
                menu.add(0, 1, 0, Res.getStringId("wy_topic_list_context_item_focus_topic"));
            }
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        switch (getItemViewType(position)) {
            case 14:
            {
                selectedPosition = position;

                final Topic topic = (Topic)getItem(position);
                final Intent intent = new Intent();
                intent.putExtra("app_id", appId);
                intent.putExtra("topic_id", topic.getId());
                intent.putExtra("topic_title", topic.getTitle());
                // The starred state is passed along with the topic's id and title.
                intent.putExtra("starred", topic.isStarred());
                WiGame.navigator.open(PostList.class, intent);
                break;
            }
            case 1:

            {
                loadMore();
                break;
            }
            case 2:
            {
                // Tapping the "no topics" message behaves like pressing the compose button.
                onClick(composeButton);
                break;
            }
        }
    }
}
