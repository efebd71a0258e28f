/*
 * Runs the screen for writing a community post: text that can hold @user and topic tags, up to
 * nine images from the album picker or the camera, or a shared page passed in by intent. Picker
 * screens are started for a result, and onActivityResult merges what they return into the editor
 * text or into imgPaths and then redraws the image grid from that list. The text watcher keeps
 * currentInputLen and the send button in step with the editor. Sending builds the request and
 * hands it to SendTweetService, whose callback OnRefreshCompleted dismisses the progress dialog
 * and either finishes with a refresh flag or shows an error. The camera target file name and
 * folder are saved across instance state so a photo can still be found after the activity is
 * recreated.
 */
package cn.branotia.community.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.branotia.base.image.BitmapUtils;
import cn.branotia.base.image.ImageUtils;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.util.IntentUtils;
import cn.branotia.base.util.ViewUtils;
import cn.branotia.base.widget.CustomAlertDialog;
import cn.branotia.base.widget.ProgressDialog;
import cn.branotia.community.config.CircleConfig;
import cn.branotia.community.model.HttpParams;
import cn.branotia.community.model.NameListItem;
import cn.branotia.community.model.SharePage;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.SendTweetService;
import cn.branotia.community.ui.widget.SharePageItemWidget;
import cn.branotia.community.utils.ParseNewsInfoUtil;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.core.util.StringUtils;
import cn.branotia.plugin.community.R;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WriteTweetActivity extends BaseActivity implements OnClickListener, RequestDoneListener {

    private SharePageItemWidget sharePageWidget;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the four pickers and the
     * camera apart by these values alone, so they must stay distinct.
     */
    private static final int REQUEST_CODE_AT_USERS = 3;
    private static final int REQUEST_CODE_TOPICS = 4;

    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PHOTO_CUTTED_REQUEST_CODE = 2;
    private static final int PICS_REQUEST_CODE = 0;
    /**
     * Editor text limit in characters, enforced both by the text watcher and by the tag generators
     * before they insert a tag.
     */
    private static final int MAX_INPUT_TEXT_LEN = 5000;
    public static final String CHOOSEN_USERS = "choosen_users";
    public static final String BOARD_ID = "boardId";

    private int boardId;
    private View editorScrollView;
    /**
     * Three image rows and nine image cells from the layout, filled in order by init; the nine
     * cells are why the camera refuses a tenth photo.
     */
    private List<LinearLayout> picsLayout = new ArrayList<LinearLayout>();
    private List<FrameLayout> imgContainers = new ArrayList<FrameLayout>();
    /**
     * Thumbnail and close-button views taken from each cell's first and second child in
     * setImageContainerSize, indexed like imgContainers.
     */
    private List<ImageView> images = new ArrayList<ImageView>();
    private List<ImageView> imageCloses = new ArrayList<ImageView>();
    private ImageView albumImg;
    private ImageView cameraImg;
    private ImageView atImg;
    private ImageView topicImg;
    public final static String IMGS_PATH = "imgs_path";
    /**
     * File URI the camera app writes its full-size photo to; when it is null the camera result
     * falls back to the thumbnail in the returned extras.
     */
    private Uri mImageCaptureUri;
    private EditText editText;
    /**
     * Editor length after the last text change, capped at MAX_INPUT_TEXT_LEN; read by the tag
     * generators to refuse tags that would overflow.
     */
    private int currentInputLen;
    private SendTweetService sps;
    /**
     * Paths of the selected images in display order; index i here matches cell i of imgContainers
     * after each redraw.
     */
    private List<String> imgPaths = new ArrayList<String>();
    private ProgressDialog dialog;
    private SharePage sharePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window keeps the editor and image grid above the keyboard, which is shown
        // as soon as the screen opens.
        getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_write_tweet);
        setTitleBar();
        // A missing board id falls back to 0, which is then sent as the board parameter unchanged.
        boardId = getIntent().getIntExtra(BOARD_ID, 0);
        init();
        initContent();
    }

    private void init() {
        sps = new SendTweetService();
        picsLayout.add((LinearLayout) findViewById(R.id.pics_layout));
        picsLayout.add((LinearLayout) findViewById(R.id.pics_layout1));
        picsLayout.add((LinearLayout) findViewById(R.id.pics_layout2));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img0));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img1));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img2));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img3));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img4));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img5));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img6));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img7));
        imgContainers.add((FrameLayout) findViewById(R.id.container_img8));
        editorScrollView = findViewById(R.id.editor_scroll_view);
        sharePageWidget = (SharePageItemWidget) findViewById(R.id.share_page);
        albumImg = (ImageView) findViewById(R.id.img_albums);
        cameraImg = (ImageView) findViewById(R.id.camera_img);
        atImg = (ImageView) findViewById(R.id.at_img);
        topicImg = (ImageView) findViewById(R.id.topic_img);
        albumImg.setOnClickListener(this);
        cameraImg.setOnClickListener(this);
        atImg.setOnClickListener(this);
        topicImg.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_view);
        editText.addTextChangedListener(postTextWatcher);
        dialog = new ProgressDialog(this);
        headBar.setBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertBack();
            }
        });
    }

    private void initContent() {
        int topicId = getIntent().getIntExtra("data_topic_id", 0);
        String topicTitle = getIntent().getStringExtra("data_topic_title");
        // A topic passed by the caller is inserted only when its id is positive and its title has
        // text, so opening from a topic page starts the post with that tag.
        if (topicId > 0 && StringUtils.isNotBlank(topicTitle)) {
            generateTopicTag(topicId, topicTitle);
        }

        String sharePageContent = getIntent().getStringExtra(IntentUtils.DATA_SHARE_PAGE);
        if (StringUtils.isNotBlank(sharePageContent)) {
            // When the shared page deserializes, the camera and album buttons are hidden, so a
            // share post carries no images of its own.
            this.sharePage = JsonUtil.getInstance().deserialize(sharePageContent, SharePage.class);
            if (sharePage != null) {
                sharePageWidget.setSharePage(sharePage);
                sharePageWidget.setVisibility(View.VISIBLE);
                cameraImg.setVisibility(View.GONE);
                albumImg.setVisibility(View.GONE);
            }
        }
    }

    private void setTitleBar() {
        headBar.setRightListener(sendTweetListener);
        headBar.getRightButton().setText(R.string.send_post);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The @ and # keys open the user and topic pickers but still fall through to super, so the
        // typed character is handled as usual.
        if (keyCode == KeyEvent.KEYCODE_AT) {
            startAtActivity(editText);
        } else if (keyCode == KeyEvent.KEYCODE_POUND) {
            startTopicActivity(editText);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here so leaving always goes through the confirmation dialog.
            this.alertBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener sendTweetListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String inputString = editText.getText().toString().trim();
            // Sending is refused only when the trimmed text is empty and no image is chosen;
            // either one alone is enough to post.
            if (TextUtils.isEmpty(inputString.trim()) && imgPaths.size() == 0) {
                Toast.makeText(WriteTweetActivity.this, getResources().getString(R.string.empty_input), Toast.LENGTH_LONG).show();
            } else {
                dialog.show();
                RequestParams params = new RequestParams();
                params.put(SendTweetService.BOARDID_PARAM, boardId);
                params.put(SendTweetService.CATEGORY_PARAM, 4);
                // Post type 1 is plain text and 2 is text with images; a shared page later
                // overwrites this with 3 under the same key.
                int type = imgPaths.size() == 0 ? 1 : 2;
                params.put(SendTweetService.POST_TYPE_PARAM, type);
                params.put(SendTweetService.USERID_PARAM, CircleConfig.getInstance().getUserInfo().getUserId());
                params.put(HttpParams.USER_TOKEN.getParam(), CircleConfig.getInstance().getUserInfo().getUserToken());

                // An image-only post is sent with a stock text so the text field is never empty,
                // while INPUT_TEXT below keeps the real, possibly empty, input.
                String content = TextUtils.isEmpty(inputString) ? getResources().getString(R.string.share_image) : inputString;
                params.put(SendTweetService.TEXT_PARAM, content);

                if (sharePage != null) {
                    params.put(SendTweetService.POST_TYPE_PARAM, 3);
                    params.put(SendTweetService.POST_SHARE_PAGE_TEXT_PARAM, sharePage.getText());
                    params.put(SendTweetService.POST_SHARE_PAGE_TITLE_PARAM, sharePage.getTitle());
                    params.put(SendTweetService.POST_SHARE_PAGE_IMAGE_URL_PARAM, sharePage.getThumbnailUrl());
                    params.put(SendTweetService.POST_SHARE_PAGE_URL_PARAM, sharePage.getUrl());
                }

                Map<String, Object> extraParams = new HashMap<String, Object>();
                // The paths are copied into a new list so later changes to imgPaths on this screen
                // do not alter the list handed to the service.
                ArrayList<String> paths = new ArrayList<String>();
                paths.addAll(imgPaths);
                extraParams.put(SendTweetService.IMAGE_PATHS, paths);
                // The raw input goes along as an extra parameter; OnRefreshCompleted reads it back
                // from the response under the same key to save the @ users it mentions.
                extraParams.put(SendTweetService.INPUT_TEXT, inputString);
                sps.sendPostRequest(WriteTweetActivity.this, params, extraParams);
            }
        }
    };

    private View.OnClickListener imgCloseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // tag format: "<index>|<image path>"
            String tag = (String) v.getTag();
            // The tag is set in onActivityResult as index, a pipe, and path; the pipe is escaped
            // because split takes a regular expression.
            String[] tags = tag.split("\\|");
            imgContainers.get(Integer.valueOf(tags[0])).setVisibility(View.GONE);
            // Removal is by path, not index, so it removes the first equal path even if the list
            // has shifted since the tag was set.
            imgPaths.remove(tags[1]);
            // The send button is turned off only when neither images nor any editor text remain,
            // matching the rule used elsewhere.
            if (imgPaths.isEmpty() && editText.getText().length() == 0) {
                headBar.setRightButtonState(false);
            }
        }
    };

    @Override
    public void OnRefreshCompleted(CommonResponse responseObject) {
        // The progress dialog opened by the send click is closed before any outcome is handled.
        dialog.cancel();
        if (responseObject.isSuccessed()) {
            AlertMessage.show(WriteTweetActivity.this, TextUtils.isEmpty(responseObject.getResultDesc()) ? getResources().getString(
                    R.string.send_post_success) : responseObject.getResultDesc());
            String inputText = (String) responseObject.getExtraParams().get(SendTweetService.INPUT_TEXT);
            ParseNewsInfoUtil.saveRecentAtUsers(WriteTweetActivity.this, inputText);
            Intent intent = new Intent();
            // On success the caller gets RESULT_OK with refresh_list set so it can reload its
            // list.
            intent.putExtra("refresh_list", true);
            WriteTweetActivity.this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            // A result of -1000 gets the network error hint instead of the server's description.
            if (responseObject.getResult() == -1000) {
                AlertMessage.show(WriteTweetActivity.this, getString(R.string.network_error_hint));
            } else {
                AlertMessage.show(WriteTweetActivity.this,
                        TextUtils.isEmpty(responseObject.getResultDesc()) ? getResources().getString(R.string.send_post_fail) : responseObject.getResultDesc());
            }
            // For results 203 and 204 an automatic login is requested, but only when the plugin
            // context provides a user info service.
            if (responseObject.getResult() == 203 || responseObject.getResult() == 204) {
                UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
                if (userInfoService != null) {
                    userInfoService.autoLogin();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_albums) {
            ViewUtils.hideKeyboards(this, v);
            Intent intent = new Intent(WriteTweetActivity.this, AllImageActivity.class);
            // The current selection is passed to the album picker; with no images, toArray into a
            // one-slot array yields a single null entry, which the empty-path filter below skips
            // when the picker returns it.
            intent.putExtra(IMGS_PATH, imgPaths.toArray(new String[1]));
            startActivityForResult(intent, PICS_REQUEST_CODE);
        } else if (v.getId() == R.id.camera_img) {
            ViewUtils.hideKeyboards(this, v);
            // Nine is the number of image cells, so a tenth photo is refused before the camera
            // opens.
            if (imgPaths.size() >= 9) {
                AlertMessage.show(WriteTweetActivity.this, R.string.photo_hint);
            } else {
                try {
                    // With no mounted external storage the folder is null and the camera is not
                    // started; the file name and folder are kept in fields so onSaveInstanceState
                    // can store them.
                    path = createPathOrNull();
                    photoFileName = getPhotoFileName();
                    if (!TextUtils.isEmpty(path)) {
                        mImageCaptureUri = Uri.fromFile(new File(path, photoFileName));
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.at_img) {
            startAtActivity(v);
        } else if (v.getId() == R.id.topic_img) {
            startTopicActivity(v);
        }
    }

    private void startTopicActivity(View v) {
        ViewUtils.hideKeyboards(this, v);
        Intent intent = new Intent(WriteTweetActivity.this, TopicListActivity.class);
        intent.putExtra("data_topic_style", IntentUtils.STYLE_SMALL);
        intent.putExtra("data_topic_click_return", true);
        startActivityForResult(intent, REQUEST_CODE_TOPICS);
    }

    private void startAtActivity(View v) {
        ViewUtils.hideKeyboards(this, v);
        Intent intent = new Intent(WriteTweetActivity.this, ChooseFollowedActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AT_USERS);
    }

    /**
     * Folder and file name of the pending camera photo, kept apart from the URI so they survive
     * instance state as plain strings.
     */
    String photoFileName;
    String path;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filename", photoFileName);
        outState.putString("path", path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the activity was recreated while the camera app was in front, the URI is rebuilt from
        // the saved folder and name so the photo can still be found; both must be non-empty.
        if (mImageCaptureUri == null) {
            photoFileName = savedInstanceState.getString("filename");
            path = savedInstanceState.getString("path");
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(photoFileName)) {
                mImageCaptureUri = Uri.fromFile(new File(path, photoFileName));
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the result code check, so cell sizes and view lists are set up even when a
        // picker is cancelled.
        setImageContainerSize();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_AT_USERS) {
                ArrayList<NameListItem> users = data.getParcelableArrayListExtra(CHOOSEN_USERS);
                if (users != null && !users.isEmpty()) {
                    for (NameListItem item : users) {
                        // Tags are inserted one user at a time; the first one that would exceed
                        // the length limit stops the loop, so later users are dropped.
                        boolean isGenerated = this.generateAtTag(item.getFollowing().getUserId(), item.getFollowing().getNickName());
                        if (!isGenerated) {
                            break;
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_TOPICS) {
                int topicId = data.getIntExtra("data_topic_id", 0);
                String topicTitle = data.getStringExtra("data_topic_title");
                generateTopicTag(topicId, topicTitle);
            } else {
                if (requestCode == PICS_REQUEST_CODE) {
                    ViewUtils.hideKeyboards(this, this.editText);
                    String imgsPath[] = data.getStringArrayExtra(IMGS_PATH);
                    // A null array means the picker returned no selection, so all images are
                    // cleared, every row hidden, and the redraw below skipped.
                    if (imgsPath == null) {
                        imgPaths.clear();
                        showPicsLayout(0);
                        return;
                    } else {
                        // The picker's array replaces the whole selection rather than adding to
                        // it; null or empty entries are dropped.
                        imgPaths.clear();
                        for (String path : imgsPath) {
                            if (!TextUtils.isEmpty(path)) {
                                imgPaths.add(path);
                            }
                        }
                    }
                }
                String path = "";
                if (requestCode == CAMERA_REQUEST_CODE) {
                    ViewUtils.hideKeyboards(this, this.editText);
                    if (mImageCaptureUri != null) {
                        path = getPath(mImageCaptureUri);
                    } else {
                        // Without a target URI only the small bitmap in the data extra is
                        // available; it is written as a JPEG at quality 100 to a timestamped file
                        // so it can be handled like any other path.
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap imageBitmap = (Bitmap) extras.get("data");
                            if (imageBitmap != null) {
                                String filePath = createPathIfNull() + getPhotoFileName();
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(filePath);
                                    if (imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                        path = filePath;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The camera photo is added only when a path was found, so a failed capture
                    // leaves the selection unchanged.
                    if (!TextUtils.isEmpty(path)) {
                        imgPaths.add(path);
                    }
                }
                showPicsLayout(imgPaths.size());
                Bitmap bitmap = null;
                // Cells are filled from the last to the first, so removing a path that fails to
                // decode only shifts entries that were already handled; cells past the list end
                // are hidden.
                for (int i = imgContainers.size() - 1; i >= 0; i--) {
                    if (i < imgPaths.size()) {
                        path = imgPaths.get(i);
                        bitmap = BitmapUtils.resizeCropSquare(path);
                        if (bitmap == null) {
                            if (!TextUtils.isEmpty(path)) {
                                imgPaths.remove(path);
                            }
                            imgContainers.get(i).setVisibility(View.GONE);
                        } else {
                            // The decoded square crop is turned by the angle the image file
                            // reports, so photos taken in portrait show upright.
                            int degree = ImageUtils.readPictureDegree(path);
                            if (degree != 0) {
                                bitmap = ImageUtils.rotaingImageView(degree, bitmap);
                            }
                            images.get(i).setImageBitmap(bitmap);
                            // The close button's tag records this cell's index and path for
                            // imgCloseListener.
                            imageCloses.get(i).setTag(i + "|" + path);
                            imgContainers.get(i).setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgContainers.get(i).setVisibility(View.GONE);
                    }
                }

                // Send is possible with images or text, as in the text watcher.
                this.headBar.setRightButtonState(imgPaths.size() > 0 || editText.getText().length() > 0);
            }
        }

    }

    private boolean generateAtTag(int userId, String nickName) {
        // The visible text is @ plus the nickname while the stored tag comes from
        // ParseNewsInfoUtil; the limit is checked against the tag length. With 4990 characters
        // typed and a 20-character tag, 5010 exceeds 5000 and the tag is refused.
        String tag = ParseNewsInfoUtil.generateUserTag(userId, "@" + nickName);
        boolean result = true;
        // Returning false lets the caller stop adding further users once one would not fit.
        if (tag.length() + currentInputLen > MAX_INPUT_TEXT_LEN) {
            AlertMessage.show(WriteTweetActivity.this, R.string.input_post_too_long);
            result = false;
        } else {
            ParseNewsInfoUtil.setForegroundColorSpan(this, editText, "@" + nickName, tag);
        }
        return result;
    }

    private void generateTopicTag(int topicId, String topicTitle) {
        String tag = ParseNewsInfoUtil.generateTopicTag(topicId, topicTitle);
        // Same length check as for @ tags, but with no return value, so a refused topic only shows
        // the hint.
        if (tag.length() + currentInputLen > MAX_INPUT_TEXT_LEN) {
            AlertMessage.show(WriteTweetActivity.this, R.string.input_post_too_long);
        } else {
            ParseNewsInfoUtil.setForegroundColorSpan(this, editText, topicTitle, tag);
        }
    }

    private TextWatcher postTextWatcher = new TextWatcher() {
        public void afterTextChanged(android.text.Editable s) {
            String inputText = s.toString();
            currentInputLen = inputText.length();
            if (inputText.length() > MAX_INPUT_TEXT_LEN) {
                // Truncating with setText fires this watcher again; on that pass the length equals
                // the limit, so no second cut happens.
                editText.setText(inputText.substring(0, MAX_INPUT_TEXT_LEN));
                AlertMessage.show(WriteTweetActivity.this, R.string.input_post_too_long);
                editText.setSelection(MAX_INPUT_TEXT_LEN);
                currentInputLen = MAX_INPUT_TEXT_LEN;
            }
            // The button state uses the length before truncation, which is still non-empty
            // whenever truncation happened.
            if (inputText.length() > 0 || !imgPaths.isEmpty()) {
                headBar.setRightButtonState(true);
            } else {
                headBar.setRightButtonState(false);
            }
        };

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        };

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        };

    };

    private void setImageContainerSize() {
        // The grid takes its width from the scroll view, so this must run after layout; it is
        // called from onActivityResult, not onCreate.
        int screenWidth = editorScrollView.getWidth();
        // The divisor is the number of cells per row worked out from nine cells, and each cell is
        // a square of width divided by that count.
        int size = imgContainers.size() / ImageUtils.IMAGE_NUM_PER_ROW;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / size, screenWidth / size);
        for (int i = 0; i < imgContainers.size(); i++) {
            FrameLayout imgContainer = imgContainers.get(i);
            imgContainer.setLayoutParams(lp);
            // Each call appends the child views again; images and imageCloses are read by index 0
            // to 8 in onActivityResult.
            images.add((ImageView) imgContainer.getChildAt(0));
            imageCloses.add((ImageView) imgContainer.getChildAt(1));
            imgContainer.getChildAt(1).setOnClickListener(imgCloseListener);
        }
    }

    private void showPicsLayout(int picNum) {
        int size = 0;
        if (picNum > 0) {
            // Rows needed is the image count divided by the per-row count, rounded up: with a
            // per-row count of N, N images need one row and N plus one need two.
            size = (picNum - 1) / ImageUtils.IMAGE_NUM_PER_ROW + 1;
        }
        for (int i = 0; i < size; i++) {
            picsLayout.get(i).setVisibility(View.VISIBLE);
        }
        // Rows from the needed count up to the per-row count are hidden, and the same constant
        // bounds both loops.
        for (int i = size; i < ImageUtils.IMAGE_NUM_PER_ROW; i++) {
            picsLayout.get(i).setVisibility(View.GONE);
        }
    }

    public String getPath(Uri mImageCaptureUri) {
        // The captured photo's path is taken from column 1 of the content resolver's row when a
        // cursor comes back; otherwise the file URI text is used directly.
        Cursor cursor = getContentResolver().query(mImageCaptureUri, null, null, null, null);
        String path = "";
        String url = mImageCaptureUri.toString();
        if (cursor != null) {
            cursor.moveToFirst();
            path = cursor.getString(1);
            cursor.close();
        } else {
            // strip the "file://" scheme prefix
            path = url.substring(7);
        }
        return path;
    }

    /**
     * Returns the external pictures folder, creating it if needed, or null when external storage
     * is not mounted; the camera click depends on that null to skip capture.
     */
    private String createPathOrNull() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + File.separator + "lanchou_pictures" + File.separator;
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        return path;
    }

    /**
     * Like createPathOrNull but never null: without external storage it falls back to the app's
     * own files folder. Both paths end with a separator so a file name can be appended directly.
     */
    private String createPathIfNull() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + File.separator + "lanchou_pictures" + File.separator;
        } else {
            path = this.getFilesDir().getPath() + File.separator + "lanchou_pictures" + File.separator;
        }

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names are IMG_ followed by the date and time to the
        // second, then .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Leaving needs confirmation; the negative button only closes the dialog, and only the
     * positive one finishes the activity without sending or saving anything.
     */
    private void alertBack() {
        new CustomAlertDialog.Builder(this)
                .setMessage(R.string.alert_page_back_content)
                .setNegativeButton(R.string.alert_page_back_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.alert_page_back_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WriteTweetActivity.this.finish();
                    }
                }).createDialog().show();
    }
}
