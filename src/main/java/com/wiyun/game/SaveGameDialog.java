/*
 * Shows a title-less progress screen while a saved game is uploaded; the game's name, description,
 * data blob and image come from the launching intent. Setup reads these extras, subscribes to the
 * event bus and registers a receiver for four saving broadcasts. Once the window is ready, the
 * screen saves at once, starts a login, or waits for a login already running. A successful LOGIN
 * event then triggers the save, while a failed one shows its message and closes the screen.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.NetworkEvent;
import com.wiyun.game.event.EventListener;

/**
 * Saving Game Dialog
 */
public class SaveGameDialog extends Activity implements View.OnClickListener, EventListener {
    ProgressBar progressBar;
    String message;
    TextView progressHint;
    int statusCode;
    int retryCount;
    private String gameName;
    private String gameDescription;
    private byte[] saveBlob;
    private byte[] saveImage;

    private void readIntentExtras() {
        Intent i = getIntent();
        message = i.getStringExtra("message");
        gameName = i.getStringExtra("name");
        gameDescription = i.getStringExtra("description");
        saveBlob = i.getByteArrayExtra("blob");
        saveImage = i.getByteArrayExtra("image");
        // Subscribing during onCreate means a login already in progress when the screen opens is
        // still seen by onEvent; onDestroy removes this listener and the receiver.
        EventBus.getInstance().addListener(this);
        final IntentFilter filter = new IntentFilter("com.wiyun.game.GAME_SAVING_START");
        filter.addAction("com.wiyun.game.GAME_SAVING_PROGRESS");
        filter.addAction("com.wiyun.game.GAME_SAVED");
        filter.addAction("com.wiyun.game.GAME_SAVING_FAILED");
        registerReceiver(savingReceiver, filter);
    }

    /**
     * Must run after readIntentExtras, because the hint text is the message read there.
     */
    private void bindViews() {
        progressBar = (ProgressBar) findViewById(Res.getId("wy_pb_upload"));
        progressHint = (TextView) findViewById(Res.getId("wy_tv_progress_hint"));
        progressHint.setText(message);
        Button b = (Button) findViewById(Res.getId("wy_b_hide"));
        b.setOnClickListener(this);
    }

    @Override
    public void onEvent(NetworkEvent e) {
        switch (e.type) {
            case NetworkEvent.LOGIN: // login finished
                if (e.failed) {
                    // The toast and finish are posted through runOnUiThread, so they run on the UI
                    // thread whichever thread delivers the event.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(SaveGameDialog.this, (String) e.data, Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }
                    });
                } else {
                    AchievementApi.saveGame(null, gameName, gameDescription, saveBlob, saveImage);
                }
                break;
            default:
                break;
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.getId("wy_b_hide")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_save_game_dialog"));
        readIntentExtras();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(savingReceiver);
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // When a login is already running, neither branch fires, and the save waits for the LOGIN
        // event handled in onEvent.
        if (!WiGame.isLoggedIn() && !WiGame.isLoggingIn()) {
            AchievementApi.login(WiGame.getCurrentUserId());
        } else if (WiGame.isLoggedIn()) {
            AchievementApi.saveGame(null, gameName, gameDescription, saveBlob, saveImage);
        }
    }

    /**
     * Created with the instance, so it already exists when readIntentExtras registers it in
     * onCreate.
     */
    private BroadcastReceiver savingReceiver = new SavingReceiver(this);
}
