/*
 * Confirms unbinding the current account: it shows the account name and, on a button press, shows
 * a progress overlay and asks FriendRequests to remove the current user's account. The answer
 * comes back through the EventBus as an ACCOUNT_REMOVED NetworkEvent. The listener is added in
 * onCreate and removed in onDestroy.
 */
package com.wiyun.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.NetworkEvent;

public class UnbindAccount extends Activity implements View.OnClickListener, EventListener {
    private FrameLayout rootView;
    private TextView accountText;

    private void registerListener() {
        EventBus.getInstance().addListener(this);
    }

    private void initViews() {
        // The activity's content frame is used as the host for the progress overlay.
        rootView = (FrameLayout)findViewById(android.R.id.content);
        accountText = ((TextView) findViewById(Res.id.wy_text));
        accountText.setText(String.format(Res.getString("wy_label_current_account_is_x"), WiGame.getCurrentUser().getAccountName()));
        final Button btn = (Button)findViewById(Res.id.wy_button);
        btn.setOnClickListener(this);
    }

    @Override
    public void onEvent(final NetworkEvent event) {
        switch (event.type) {
            case NetworkEvent.ACCOUNT_REMOVED:
            {
                // Failure shows the server message from event.data. Success shows a fixed notice.
                // Both then close the activity.
                if (event.failed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UnbindAccount.this, (String)event.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UnbindAccount.this, Res.getStringId("wy_toast_account_is_removed"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        if (id == Res.id.wy_button) {
            // The overlay stays up until the activity finishes; onDestroy hides it.
            ImageLoader.showProgress(rootView);
            FriendRequests.removeAccount(WiGame.getCurrentUserId());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, or Android throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(Res.getLayout("wy_activity_unbind_account"));
        registerListener();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Hiding the overlay and removing the listener keeps a late event from reaching a
        // destroyed activity.
        ImageLoader.hideProgress(rootView);
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

}
