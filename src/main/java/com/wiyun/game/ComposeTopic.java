/*
 * Lets the user write a forum topic, a reply, an activity post or a feedback message, with an
 * optional picture, smiley tags and a location tag. The post_mode extra chooses which of these it
 * is. onCreate reads the intent extras, registers with the EventBus and builds the views. Camera
 * and gallery buttons start activities whose results return through onActivityResult into
 * pickedBitmap, and the post button sends the text and encoded picture through ForumApi. The
 * outcome arrives later as a NetworkEvent: success broadcasts a reload intent and finishes, and
 * failure re-enables the form and shows the error.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.NetworkEvent;

import java.io.File;

/**
 * The activity is the only listener for its buttons, its touches, both fields' text changes and
 * network events, so each callback tells the sources apart by view, id or event type.
 */
public class ComposeTopic extends Activity implements TextWatcher, View.OnClickListener, View.OnTouchListener, EventListener {

  @Override
  public boolean onSearchRequested() {
    return false;// disable search
  }

  private String appId;
  private String topicId;
  private String prefill;
  private String title;
  /**
   * Defaults to 1 when the extra is missing, and selects the screen title, the title field's
   * visibility and the ForumApi call made on post.
   */
  private int postMode;
  private View progressPanel;
  private TextView titleView;
  private TextView hintView;
  private EditText titleEdit;
  private EditText contentEdit;
  private ImageView pictureView;
  private ViewGroup mainPanel;
  private TableLayout smilyPanel;
  /**
   * Index i belongs to the smiley button with id 10000 + i and to the inserted tag "[name]".
   */
  private String[] smilyNames;
  /**
   * File the camera writes to; it is set just before the capture request and deleted once the crop
   * result (request 1) comes back.
   */
  private Uri cameraUri;
  /**
   * pickedBitmap is the picture sent with the post, and null means no picture; scaledBitmap is its
   * 32dp thumbnail shown in pictureView.
   */
  private Bitmap pickedBitmap, scaledBitmap;
  /**
   * Set in beforeTextChanged and consumed in afterTextChanged of the same edit; bracketStart is
   * where the deleted ']' stood.
   */
  private boolean closingBracketDeleted;
  private int bracketStart;

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (view == contentEdit || view == titleEdit) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        smilyPanel.setVisibility(View.GONE);
        break;
      }
    }
    return false;
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (WiGame.fullScreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    setContentView(Res.getLayout("wy_activity_compose_topic"));

    // Must run before initViews, which needs postMode, title and smilyNames, the last of which
    // drives buildSmilyPanel.
    readIntentExtras();
    initViews();
  }

  @Override
  protected void onDestroy() {
    // Both bitmaps are recycled here, and the EventBus registration made in readIntentExtras is
    // dropped, so a finished screen gets no more network events.
    if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
      scaledBitmap.recycle();
      scaledBitmap = null;
    }

    if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
      pickedBitmap.recycle();
      pickedBitmap = null;
    }

    EventBus.getInstance().removeListener(this);
    super.onDestroy();
  }

  private void readIntentExtras() {
    Intent intent = getIntent();
    appId = intent.getStringExtra("app_id");
    postMode = intent.getIntExtra("post_mode", 1);
    topicId = intent.getStringExtra("topic_id");
    prefill = intent.getStringExtra("prefill");
    title = intent.getStringExtra("title");
    smilyNames = getResources().getStringArray(
        Res.getArrayId("wy_smily_array"));

    EventBus.getInstance().addListener(this);
  }

  private void initViews() {
    titleEdit = (EditText) findViewById(Res.getId("wy_et_title"));
    titleView = (TextView) findViewById(Res.getId("wy_tv_title"));
    hintView = (TextView) findViewById(Res.getId("wy_tv_hint"));
    contentEdit = (EditText) findViewById(Res.getId("wy_et_content"));
    pictureView = (ImageView) findViewById(Res.getId("wy_iv_picture"));
    progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));
    mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));
    smilyPanel = (TableLayout) findViewById(Res
        .getId("wy_tl_smily_panel"));

    // post modes: 1 topic, 2 reply, 3 activity, 4 feedback
    switch (postMode) {
    case 1:
      titleView.setText(Res.getStringId("wy_title_compose_topic"));
      break;
    case 2:
      titleView.setText(Res.getStringId("wy_title_reply_topic"));
      hintView.setText(title);
      break;
    case 3:
      titleView.setText(Res.getStringId("wy_title_compose_activity"));
      break;
    case 4:
      titleView.setText(Res.getStringId("wy_title_send_feedback"));
      hintView.setText(Res
          .getStringId("wy_label_send_feedback_hint"));
      break;
    }

    // The title field exists only for new topics (mode 1); every other mode shows hintView in its
    // place.
    titleEdit.setVisibility(postMode == 1 ? View.VISIBLE
        : View.GONE);
    hintView.setVisibility(postMode == 1 ? View.GONE
        : View.VISIBLE);

    ((Button) findViewById(Res.getId("wy_b_cancel")))
        .setOnClickListener(this);
    ((Button) findViewById(Res.getId("wy_b_post")))
        .setOnClickListener(this);
    ((ImageButton) findViewById(Res.getId("wy_ib_camera")))
        .setOnClickListener(this);
    ((ImageButton) findViewById(Res.getId("wy_ib_images")))
        .setOnClickListener(this);
    ((ImageButton) findViewById(Res.getId("wy_ib_smily")))
        .setOnClickListener(this);
    ((ImageButton) findViewById(Res.getId("wy_ib_my_location")))
        .setOnClickListener(this);

    // The same watcher serves both fields, so removing a tag's ']' in either field removes the
    // whole tag.
    contentEdit.addTextChangedListener(this);
    contentEdit.setOnTouchListener(this);
    titleEdit.addTextChangedListener(this);
    titleEdit.setOnTouchListener(this);

    buildSmilyPanel();
  }

  /**
   * Fills rows of up to five smiley buttons, with a 2-pixel vertical separator after each of the
   * first four, so a full row has 9 cells; that is why the horizontal separator spans 9. With 12
   * names the rows hold 5, 5 and 2 buttons, and a separator row follows only the first two,
   * because i reaches 12 after the third.
   */
  private void buildSmilyPanel() {
    // No increment here: i advances inside the inner loop together with j.
    for (int i = 0; i < smilyNames.length;) {
      TableRow row = new TableRow(this);
      smilyPanel.addView(row);

      for (int j = 0; j < 5 && i < smilyNames.length; ++j, ++i) {
        ImageButton ib = new ImageButton(this);
        ib.setBackgroundResource(Res.getDrawableId("wy_smily_bg"));
        // Drawable names are 1-based, so index 0 uses wy_smily_1.
        ib.setImageResource(Res.getDrawableId(String.format(
            "wy_smily_%d", i + 1)));
        // onClick maps this id back to smilyNames[id - 10000].
        ib.setId(10000 + i);
        ib.setOnClickListener(this);
        row.addView(ib);

        if (j < 4) {
          ImageView iv = new ImageView(this);
          iv.setImageResource(Res
              .getDrawableId("wy_separator_v_style1"));
          iv.setScaleType(ImageView.ScaleType.FIT_XY);

          row.addView(iv, new TableRow.LayoutParams(2,
              TableRow.LayoutParams.FILL_PARENT));
        }
      }

      if (i < smilyNames.length) {
        TableRow row2 = new TableRow(this);
        smilyPanel.addView(row2);

        ImageView iv = new ImageView(this);
        iv.setImageResource(Res
            .getDrawableId("wy_separator_h_style1"));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
            TableRow.LayoutParams.FILL_PARENT, 2);
        params.span = 9;
        row2.addView(iv, params);
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
    // Detects the deletion of exactly one character (count 1, after 0) that is ']'. The length
    // check keeps charAt in range.
    if (s.length() > start && s.charAt(start) == ']' && count == 1
        && after == 0) {
      closingBracketDeleted = true;
      bracketStart = start;
    } else {
      closingBracketDeleted = false;
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // deleting the closing ']' of a smily tag removes the whole tag
    if (closingBracketDeleted) {
      // Cleared before the delete, because s.delete fires these watcher callbacks again.
      closingBracketDeleted = false;
      // Example: in "hi [smile]", deleting the ']' at 9 leaves "hi [smile". The backward search
      // from 8 finds '[' at 3, and deleting 3 to 9 leaves "hi ". If no '[' precedes it, only the
      // ']' is removed.
      int firstBracket = s.toString().lastIndexOf('[', bracketStart - 1);
      if (firstBracket != -1) {
        s.delete(firstBracket, bracketStart);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Request 2 is a camera capture, which is then sent on to cropping as request 1. A gallery
    // pick goes to request 1 directly.
    switch (requestCode) {
    case 1:
      if (resultCode == RESULT_OK) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
          // The crop result comes either as an inline "data" bitmap or as a "filePath" extra, the
          // two result shapes CropImage produces.
          pickedBitmap = extras.getParcelable("data");
          if (pickedBitmap == null) {
            String filePath = extras.getString("filePath");
            if (!TextUtils.isEmpty(filePath)) {
              try {
                pickedBitmap = BitmapFactory.decodeFile(filePath);
              } catch (OutOfMemoryError e) {
              } finally {
                // Runs in finally, so the file is deleted whether decoding succeeded or not.
                File f = new File(filePath);
                if (f != null) {
                  f.delete();
                }
              }
            }
          }

          if (pickedBitmap != null) {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // 32dp converted to pixels; at density 1.5 this gives 48, so the thumbnail is 48x48.
            final int size = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32, dm);
            scaledBitmap = BitmapUtil.scaleBitmap(pickedBitmap, size, size);
            pictureView.setVisibility(View.VISIBLE);
            pictureView.setImageBitmap(scaledBitmap);
            pictureView.requestLayout();
          }
        }
      }

      // Runs for any result code. cameraUri is null after a gallery pick, so only the camera's
      // file is removed.
      if (cameraUri != null) {
        File file = new File(cameraUri.getPath());
        if (file.exists()) {
          file.delete();
        }
        cameraUri = null;
      }
      break;
    case 2:
      if (resultCode == RESULT_OK) {
        // Crops the captured file in place (cameraUri); the crop arguments here differ from the
        // gallery path's 320, 320, 1, 1.
        Intent i = BitmapUtil.cropIntent(320, 480, 2, 3, cameraUri);
        startActivityForResult(i, 1);
      }
      break;
    default:
      super.onActivityResult(requestCode, resultCode, intent);
      break;
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == Res.getId("wy_b_post")) {
      // Validation uses only the user's trimmed text. Empty content is rejected in every mode, an
      // empty title only in mode 1, and prefill is added later, so it cannot stand in for missing
      // content.
      String content = contentEdit.getText().toString().trim();
      String title = titleEdit.getText().toString().trim();

      if (TextUtils.isEmpty(content)) {
        Toast.makeText(this,
            Res.getStringId("wy_toast_content_cannot_be_empty"),
            Toast.LENGTH_SHORT).show();
        return;
      }

      if (postMode == 1 && TextUtils.isEmpty(title)) {
        Toast.makeText(this,
            Res.getStringId("wy_toast_title_cannot_be_empty"),
            Toast.LENGTH_SHORT).show();
        return;
      }

      // The form stays disabled under the progress panel until onEvent reports success or failure.
      progressPanel.setVisibility(View.VISIBLE);
      ImageLoader.disableViews(mainPanel);

      switch (postMode) {
      case 1:
        ForumApi.postTopic(appId, title, content,
            BitmapUtil.encode(pickedBitmap));
        break;
      case 2:
      case 4:
        if (!TextUtils.isEmpty(prefill)) {
          content = prefill + content;
        }
        ForumApi.replyTopic(appId, topicId, content,
            BitmapUtil.encode(pickedBitmap));
        break;
      case 3:
        // Activity posts take no appId or topicId.
        ForumApi.postActivity(content, BitmapUtil.encode(pickedBitmap));
        break;
      }
    } else if (id == Res.getId("wy_b_cancel")) {
      this.hideKeyboard();
      finish();
    } else if (id == Res.getId("wy_ib_camera")) {
      try {
        // The file name is built from the current time in milliseconds under external storage;
        // onActivityResult deletes it later.
        cameraUri = Uri.fromFile(new File(Environment
            .getExternalStorageDirectory(), "pic_"
            + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        Intent intent = BitmapUtil.captureIntent(cameraUri);
        startActivityForResult(intent, 2);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, Res.getStringId("wy_toast_no_camera"),
            Toast.LENGTH_SHORT).show();
      }
    } else if (id == Res.getId("wy_ib_images")) {
      try {
        Intent intent = BitmapUtil.cropIntent(320, 320, 1, 1, null);
        startActivityForResult(intent, 1);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this,
            Res.getStringId("wy_toast_no_image_gallery"),
            Toast.LENGTH_SHORT).show();
      }
    } else if (id == Res.getId("wy_ib_smily")) {
      // Toggles the panel; opening it also hides the soft keyboard.
      if (smilyPanel.getVisibility() == View.VISIBLE) {
        smilyPanel.setVisibility(View.GONE);
      } else {
        smilyPanel.setVisibility(View.VISIBLE);
        hideKeyboard();
      }
    } else if (id == Res.getId("wy_ib_my_location")) {
      if (WiGame.isLocationEnabled()) {
        // A blank line separates the location from existing text. With latitude 39.9 and longitude
        // 116.4 the text ends with " [location=39.9,116.4]".
        if (contentEdit.getText().length() > 0) {
          contentEdit.append("\n\n");
        }
        contentEdit.append(Res
            .getText("wy_label_my_location_is_colon"));
        contentEdit.append(" [location=");
        contentEdit.append(String.valueOf(WiGame.getLatitude()));
        contentEdit.append(",");
        contentEdit.append(String.valueOf(WiGame.getLongitude()));
        contentEdit.append("]");
      } else {
        Toast.makeText(this,
            Res.getStringId("wy_toast_no_my_location"),
            Toast.LENGTH_SHORT).show();
      }
    } else {
      // Only smiley buttons reach this branch. The tag is inserted at the selection end, so id
      // 10002 inserts "[" + smilyNames[2] + "]" at the cursor.
      if (id >= 10000) {
        int start = contentEdit.getSelectionEnd();
        StringBuffer b = new StringBuffer();
        b.append("[").append(smilyNames[id - 10000]).append("]");
        contentEdit.getEditableText().insert(start, b.toString());
      }
    }
  }

  @Override
  public void onEvent(final NetworkEvent event) {
    switch (event.type) {
    case NetworkEvent.TOPIC_POSTED:
    case NetworkEvent.ACTIVITY_POSTED:
    case NetworkEvent.REPLY_POSTED:
      if (!event.failed) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Intent intent = new Intent("com.wiyun.game.RELOAD");
            // With this flag, only receivers registered at runtime get the reload broadcast.
            intent.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            int resId = 0;
            switch (postMode) {
            case 1:
              resId = Res
                  .getStringId("wy_toast_post_topic_successful");
              break;
            case 2:
              resId = Res
                  .getStringId("wy_toast_reply_topic_successful");
              // A reply adds the topic page URL to the broadcast. Mode 4 leaves resId at 0, so it
              // shows no toast but still broadcasts and finishes.
              String url = String.format(
                  "http://%s:%s/m/topic?id=%s&start=-1&last=true",
                  ForumApi.host(), ForumApi.port(), topicId);
              intent.putExtra("url", url);
              break;
            case 3:
              resId = Res
                  .getStringId("wy_toast_post_activity_successful");
              break;
            }

            if (resId != 0) {
              Toast.makeText(ComposeTopic.this, resId, Toast.LENGTH_SHORT)
                  .show();
            }

            sendBroadcast(intent);
            hideKeyboard();
            finish();
          }
        });
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Undoes the state set on post so the user can edit and retry; event.data is shown as
            // the error message.
            progressPanel.setVisibility(View.INVISIBLE);
            ImageLoader.enableViews(mainPanel);
            Toast.makeText(ComposeTopic.this, (String) event.data,
                Toast.LENGTH_SHORT).show();
          }
        });
      }
      break;
    }
  }
}
