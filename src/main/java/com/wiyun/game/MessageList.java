/*
 * Shows the message thread with one other user, whose id, name, avatar URL and gender come from
 * the launching intent. Position 0 is always a "load more" row, and position n shows messages[n -
 * 1]. The current user's messages use one layout and the other user's messages use another. Pages
 * of 25 are fetched with offset messages.size(), reversed, and inserted before the messages
 * already loaded. Sending disables the content view until MESSAGE_SENT arrives; on success the
 * message is appended and the input cleared.
 */
package com.wiyun.game;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.model.entity.Message;
import com.wiyun.game.model.entity.User;
import com.wiyun.game.event.NetworkEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageList extends SingleListActivity {

	/**
	 * Set in readExtras and used only to draw the other user's rows and to address thread
	 * requests.
	 */
	private String userId;
	private String username;
	private String avatarUrl;
	private boolean isMale;

	/**
	 * Displayed order, oldest at index 0; adapter position is index + 1 because of the header row.
	 */
	private List<Message> messages;

	private EditText inputField;

	/**
	 * The avatar comes from the current user, not from the message, and this layout has no name
	 * field.
	 */
	private View getMyMessageView(View view, ViewGroup viewGroup, Message message) {
		ViewHolder holder;

		// view tag 6: message sent by the current user
		if (view == null || ((ViewHolder) view.getTag()).type != 6) {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(Res.getLayout("wy_list_item_my_message"), null);

			holder = new ViewHolder();
			holder.type = 6;
			holder.text2 = (TextView) view.findViewById(Res.id.wy_text2);
			holder.text3 = (TextView) view.findViewById(Res.id.wy_text3);
			holder.image = (ImageView) view.findViewById(Res.id.wy_image);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		User user = WiGame.getCurrentUser();
		
		holder.text2.setText(TimeFormatter.format(this, message.getTime()));
		holder.text3.setText(message.getContent());
		holder.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", user.getAvatarUrl(), user.isMale()));

		return view;
	}

	/**
	 * The name and avatar come from the intent extras, since every type 5 row belongs to the one
	 * other participant.
	 */
	private View getUserMessageView(View view, ViewGroup viewGroup, Message message) {
		ViewHolder holder;

		// view tag 5: message sent by the other user
		if (view == null || ((ViewHolder) view.getTag()).type != 5) {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(Res.getLayout("wy_list_item_user_message"), null);

			holder = new ViewHolder();
			holder.type = 5;
			holder.text = (TextView) view.findViewById(Res.id.wy_text);
			holder.text2 = (TextView) view.findViewById(Res.id.wy_text2);
			holder.text3 = (TextView) view.findViewById(Res.id.wy_text3);
			holder.image = (ImageView) view.findViewById(Res.id.wy_image);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.text.setText(username);
		holder.text2.setText(TimeFormatter.format(this, message.getTime()));
		holder.text3.setText(message.getContent());
		holder.image.setImageBitmap(ImageLoader.getBitmap(bitmapCache, false, "p_", avatarUrl, isMale));

		return view;
	}

	@Override
	protected int getLayoutId() {
		return Res.getLayout("wy_activity_message_list");
	}

	@Override
	protected int getItemViewType(int position) {
		switch (position) {
		case 0:
			// header row
			return 1;

		// Any position after the header is classified by its sender: for example, position 3 reads
		// messages[2] and becomes type 6 if the current user sent it.
		default:
			Message m = (Message) getItem(position);
			return WiGame.getCurrentUserId().equals(m.getSenderId()) ? 6 : 5;
		}
	}

	@Override
	protected View getView(int viewTag, int position, View convertView, ViewGroup parent) {
		View ret;

		switch (viewTag) {
		case 1:
			ret = getLoadMoreView(convertView, parent);
			break;

		case 5:
			ret = getUserMessageView(convertView, parent, (Message) getItem(position));
			break;

		case 6:
			ret = getMyMessageView(convertView, parent, (Message) getItem(position));
			break;

		default:
			throw new IllegalArgumentException("unknown tag");
		}

		return ret;
	}

	@Override
	protected void readExtras(Intent intent) {
		userId = intent.getStringExtra("user_id");
		username = intent.getStringExtra("username");
		avatarUrl = intent.getStringExtra("avatar_url");
		isMale = intent.getBooleanExtra("gender", false);
	}

	@Override
	public void onEvent(final NetworkEvent ev) {
		switch (ev.type) {
		// message thread result
		case NetworkEvent.MESSAGE_THREAD: {
			if (!ev.failed) {
				// The thread is marked read after each successful page.
				AchievementApi.markThreadRead(userId);

				@SuppressWarnings("unchecked")
				List<Message> originalList = (List<Message>) ev.data;
				// Copied before reversing, so ev.data itself is left in its delivered order.
				final List<Message> page = new ArrayList<Message>(originalList);
				Collections.reverse(page);

				runOnUiThread(new Runnable() {
					public void run() {
						totalCount = ev.total;
						// The new page goes in front: with 25 messages loaded, a second page of 25
						// fills indexes 0 to 24 and pushes the earlier ones to 25 to 49.
						messages.addAll(0, page);
						ImageLoader.hideProgress(contentView);
						refreshList();
						
						// Position messages.size() is the last message row, because the header
						// shifts every message down by one. The jump is skipped when
						// keepScrollPosition is set.
						if (!keepScrollPosition) {
							getListView().setSelectionFromTop(messages.size(), 0);
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MessageList.this, (String) ev.data, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		}

		// send message result
		case NetworkEvent.MESSAGE_SENT: {
			if (!ev.failed) {
				final Message m = (Message) ev.data;
				runOnUiThread(new Runnable() {
					public void run() {
						messages.add(m);
						// Counting the sent message keeps totalCount consistent with messages,
						// which also sets the offset for the next loadPage.
						totalCount++;
						ImageLoader.enableViews(contentView);
						// The input is cleared only on success; on failure the typed text stays
						// for another try.
						inputField.setText(null);
						refreshList();
						
						getListView().setSelectionFromTop(messages.size(), 0);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						ImageLoader.enableViews(contentView);
						Toast.makeText(MessageList.this, (String) ev.data, Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		}

		default:
			break;
		}
	}

	protected Object getItem(int position) {
		// Returns null for the header row and for any position past the last message.
		Object ret = null;
		
		switch (position) {
		case 0:
			break;
			
		default:
			if (position - 1 < messages.size()) {
				ret = messages.get(position - 1);
			}
			break;
		}

		return ret;
	}

	@Override
	protected void loadPage() {
		// The offset counts locally sent messages as well, because they were appended to messages.
		AchievementApi.getMessageThread(userId, messages.size(), 25);
	}

	@Override
	protected void initData() {
		super.initData();

		messages = new ArrayList<Message>();
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		inputField = (EditText) findViewById(Res.id.wy_edit);
	}

	@Override
	protected void initButton() {
		Button button = (Button) findViewById(Res.id.wy_button);
		button.setOnClickListener(this);
	}

	@Override
	protected int getItemCount() {
		// The extra row is the header, which is present even when there are no messages.
		return messages.size() + 1;
	}

	@Override
	protected int getDataCount() {
		return messages.size();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Res.id.wy_button) {
			// Text is trimmed first, so input made only of whitespace is not sent.
			String message = inputField.getText().toString().trim();
			if (!TextUtils.isEmpty(message)) {
				ImageLoader.disableViews(contentView);
				AchievementApi.sendMessage(userId, message);
			}
		}
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only the header row reacts to taps, by loading the next older page.
		switch (getItemViewType(position)) {
		case 1:
			loadMore();
			break;
		}
	}

}
