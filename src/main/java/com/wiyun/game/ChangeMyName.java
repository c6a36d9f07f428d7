/*
 * Lets the current user choose a new display name. The activity subscribes to the EventBus in
 * onCreate and unsubscribes in onDestroy. A button click validates the trimmed input, shows a
 * progress overlay, remembers the name and sends the change request. The NAME_CHANGED reply then
 * either writes the remembered name into the current user and closes the screen, or hides the
 * progress and shows the server's message so the user can try again.
 */
package com.wiyun.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.model.entity.User;

public class ChangeMyName extends Activity implements View.OnClickListener, EventListener {
    private FrameLayout contentView;
    private EditText nameInput;
    private TextView nameLabel;
    /**
     * The name sent with the pending request; onEvent applies it when the change succeeds.
     */
    private String requestedName;

    private void registerListener() {
        EventBus.getInstance().addListener(this);
    }

    private void bindViews() {
        contentView = (FrameLayout) findViewById(android.R.id.content);
        nameInput = (EditText) findViewById(Res.id.wy_edit);
        nameLabel = (TextView) findViewById(Res.id.wy_text);
        final User user = WiGame.getCurrentUser();

        nameLabel.setText(user.getName());
        nameInput.setText(user.getName());

        final Button btn = (Button) findViewById(Res.id.wy_button);
        btn.setOnClickListener(this);
    }

    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
        case NetworkEvent.NAME_CHANGED:
            if (!event.failed) {
                // The name sent with the request is what the server saved, whatever the field holds
                // now.
                final User user = WiGame.getCurrentUser();
                user.setName(requestedName);

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ChangeMyName.this, Res.getText("wy_toast_new_name_is_set"), Toast.LENGTH_SHORT).show();
                        ChangeMyName.this.finish();
                    }
                });
            } else {
                // On failure the progress is removed and the screen stays open, so the field can
                // be edited and sent again.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ImageLoader.hideProgress(contentView);
                        Toast.makeText(ChangeMyName.this, (String) event.data, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.wy_button) {
            final String name = nameInput.getText().toString().trim();
            final String oldName = WiGame.getCurrentUser().getName();
            // Empty input and a name equal to the current one are refused locally, with no request
            // sent. For example, "  Bob " is trimmed to "Bob" and refused if that is already the
            // name.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, Res.getText("wy_toast_new_name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
            } else if (name.equals(oldName)) {
                Toast.makeText(this, Res.getText("wy_toast_new_name_is_same_as_old"), Toast.LENGTH_SHORT).show();
            } else {
                ImageLoader.showProgress(contentView);
                requestedName = name;
                AchievementApi.changeName(name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is dropped before setContentView, because Android requires window features
        // to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_change_my_name"));

        registerListener();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // The overlay is hidden in case a request is still pending, and the listener registered in
        // onCreate is removed.
        ImageLoader.hideProgress(contentView);
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }
}
