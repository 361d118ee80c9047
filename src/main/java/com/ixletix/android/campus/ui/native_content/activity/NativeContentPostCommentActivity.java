/*
 * Screen for writing one comment in a native-content discussion. It takes the parent id (answers)
 * and list position from intent extras and needs NativeContentHelper's shared content data,
 * otherwise it closes at once. The toolbar post button is enabled only while the trimmed text is
 * non-empty. Posting converts line breaks to HTML and sends the body through CampusConfig to
 * either the BLT or the Carnegie Hall endpoint. On success it returns RESULT_OK with the comment
 * id, body, position and parent id; on failure it stays open and shows an alert.
 */
package com.ixletix.android.campus.ui.native_content.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallCommentItem;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResponseDTO;
import com.ixletix.android.campus.model.native_blt.comments.network.CommentResultDTO;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.ui.base.activity.AbstractLoadingActivity;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.List;

public class NativeContentPostCommentActivity extends AbstractLoadingActivity implements View.OnClickListener {
    /**
     * Sent as the parent reference to both backends and echoed back as
     * POST_COMMENT_PARENT_ID_EXTRA.
     */
    @AutoBundleField
    protected String answers;
    /**
     * Not used for the request; it is only returned so the caller knows which list item the
     * comment belongs to.
     */
    @AutoBundleField
    protected int itemPosition;

    @BindView(R.id.editText)
    protected EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_native_content_post_comment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);

        // The shared helper's data is checked before the extras are bound, because both post paths
        // read from that helper.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            finish();
            return;
        }

        NativeContentPostCommentActivityAutoBundle.bind(this, getIntent());

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard request goes through the edit text's message queue 200 ms after each
        // resume, so it runs on the UI thread once the screen is showing.
        mEditText.postDelayed(() -> Utils.showKeyboard(this, mEditText), 200);
    }

    @Override
    protected void onDestroy() {
        setResult(Activity.RESULT_CANCELED);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar post button is registered with this listener.
        if (v.getId() == R.id.toolbar_post) {
            postComment();
        }
    }

    /**
     * Intentionally empty: this screen has no list to show an empty state for.
     */
    @Override
    public void setEmptyView(String noDataText) {

    }

    /**
     * Intentionally empty: nothing is fetched, since the screen only posts.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        setNavigationIcon(R.drawable.icon_close_white);
        setTitleTextColor(Color.WHITE);
        setTitle(getString(R.string.native_content_discussion_post_comment_title));

        addToolbarButton(R.drawable.icon_post_on_discussion, 0, R.id.toolbar_post, this);
        // Starts disabled; the text watcher below enables it once there is text.
        changeButtonEnabledState(R.id.toolbar_post, false);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same trim as postComment, so text made only of whitespace keeps the
                // button disabled.
                changeButtonEnabledState(R.id.toolbar_post, !mEditText.getText().toString().trim().isEmpty());
            }
        });
    }

    private void postComment() {
        // Trims first, so trailing line breaks are dropped; for example "a\r\nb\n" becomes "a<br
        // />\nb". A lone "\r" is not converted.
        String body = mEditText.getText().toString().trim().replaceAll("(\r\n|\n)", "<br />\n");
        // This second check covers a click that arrives after the text was cleared.
        if (body.isEmpty()) {
            return;
        }

        // Each callback below hides this loading bar, on success and on error alike.
        showPopupLoadingBar();
        // Type 0 is BLT content; everything else goes to Carnegie Hall
        if (NativeContentHelper.getInstance().getContentItem().getType() == NativeContentItem.BLT_TYPE) {
            postCommentForBlt(body);
        } else {
            postCommentForCarnegieHall(body);
        }
    }

    private void postCommentForBlt(String body) {
        // The discussion, course, section and module ids come from the helper's comment result;
        // answers is passed as the parent reference.
        CommentResultDTO res = NativeContentHelper.getInstance().getCommentResult();
        CampusConfig.getInstance(this).postCommentForDiscussion(body, "", res.guidedDiscussionId, res.courseId,
            res.sectionId, res.moduleId, answers, "", new HandledDataRequestCallback<CommentResponseDTO>() {
                @Override
                public void onSuccess(CommentResponseDTO result) {
                    // The caller reads these four keys; the id is the server's commentId and the
                    // body is the converted HTML text.
                    setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("POST_COMMENT_ID_EXTRA", result.commentId)
                        .putExtra("POST_COMMENT_BODY_EXTRA", body)
                        .putExtra("POST_COMMENT_ITEM_POSITION_EXTRA", itemPosition)
                        .putExtra("POST_COMMENT_PARENT_ID_EXTRA", answers));
                    hideLoadingBar();
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingBar();
                    // The activity stays open with the text intact, so the user can tap post
                    // again.
                    showErrorDialog();
                }
            });
    }

    private void postCommentForCarnegieHall(String body) {
        CampusConfig.getInstance(this).postCommentForCarnegieHallDiscussion(answers, body,
            new HandledDataRequestCallback<List<CarnegieHallCommentItem>>() {
                @Override
                public void onSuccess(List<CarnegieHallCommentItem> result) {
                    // Stays "" when the response has no items or the first item has no comments;
                    // otherwise it takes the uuid of the first comment of the first item.
                    String commentId = "";

                    if (result != null && !result.isEmpty()) {
                        List<CarnegieHallCommentItem.Comment> commentList = result.get(0).getComments();

                        if (commentList != null && !commentList.isEmpty()) {
                            commentId = commentList.get(0).getUuid();
                        }
                    }

                    setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("POST_COMMENT_ID_EXTRA", commentId)
                        .putExtra("POST_COMMENT_BODY_EXTRA", body)
                        .putExtra("POST_COMMENT_ITEM_POSITION_EXTRA", itemPosition)
                        .putExtra("POST_COMMENT_PARENT_ID_EXTRA", answers));
                    hideLoadingBar();
                    finish();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoadingBar();
                    showErrorDialog();
                }
            });
    }

    /**
     * Uses a generic warning with an OK button that closes the dialog on its own.
     */
    private void showErrorDialog() {
        new MaterialDialogWrapper.Builder(this)
            .withTitle(R.string.alert_warning_title)
            .withText(R.string.alert_something_wrong)
            .withPositiveButton(R.string.ok)
            .withAutoDismiss(true)
            .build()
            .show();
    }
}
