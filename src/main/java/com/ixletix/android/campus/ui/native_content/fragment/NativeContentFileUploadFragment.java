package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.domain.native_content.NativeContentUploadFileListener;
import com.ixletix.android.campus.model.MediaFile;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem.AnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.S3FileUploadHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.view.native_content.NativeContentButton;
import com.ixletix.android.campus.view.native_content.NativeContentDownloadView;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NativeContentFileUploadFragment extends NativeContentBaseFragment
    implements NativeContentUploadFileListener {

  @BindView(R.id.container_layout)
  protected LinearLayout mContainerLayout;
  @BindView(R.id.file_layout)
  protected LinearLayout mFileLayout;
  @BindView(R.id.line_file_layout)
  protected LinearLayout mLineFileLayout;
  @BindView(R.id.from_device_layout)
  protected LinearLayout mFromDeviceLayout;
  @BindView(R.id.submit_layout)
  protected LinearLayout mSubmitLayout;
  @BindView(R.id.cancel_layout)
  protected LinearLayout mCancelLayout;
  @BindView(R.id.get_file_button)
  protected Button mGetFileButton;
  @BindView(R.id.file_name)
  protected TextView mFileNameTextView;
  @BindView(R.id.file_title)
  protected TextView mFileTitleTextView;
  @BindView(R.id.incompatible)
  protected TextView mIncompatibleTextView;
  @BindView(R.id.offline_mode)
  protected TextView mOfflineModeTextView;
  @BindView(R.id.question)
  protected TextView mQuestionTextView;
  @BindView(R.id.remove_icon)
  protected ImageView mRemoveImageView;
  @BindView(R.id.download_icon)
  protected ImageView mDownloadImageView;
  @BindView(R.id.file_progress)
  protected ProgressBar mProgressBar;
  @BindView(R.id.scroll_view)
  protected ScrollView mScrollView;
  @BindView(R.id.submit_button)
  protected NativeContentButton mSubmitButton;
  @BindView(R.id.download_view)
  protected NativeContentDownloadView mDownloadView;
  /**
   * Filled from the fragment arguments in onCreate. It indexes both the card data list and the
   * answer card list.
   */
  @AutoBundleField
  protected int cardPosition;
  @BindView(R.id.locked_image)
  protected ImageView mLockedImageView;
  @BindView(R.id.unlocked_text)
  protected TextView mUnlockedTextView;
  @BindView(R.id.locked_text)
  protected TextView mLockedTextView;
  @BindView(R.id.visible_image)
  protected ImageView mVisibleImageView;
  @BindView(R.id.visible_text)
  protected TextView mVisibleTextView;
  /**
   * Set only in the BLT branch of initView. While it stays empty, onGetFileClick does nothing.
   */
  private String mFileId = "";
  /**
   * Last connectivity state seen. onEvent rebuilds the view only when this flips.
   */
  private boolean wasOnline;
  /**
   * Copy of the answer taken when an edit starts. While it is non-null the live answer has been
   * cleared and can be restored.
   */
  private JsonNode mSavedNode;
  private NativeContentDataItem mDataItem;
  private NativeContentAnswerItem mContentAnswerItem;
  /**
   * First answer of this card, or null when the card has no answers.
   */
  private AnswerItem mAnswerItem;
  /**
   * Zero means unlimited. It becomes zero when the data's value is null or not a number.
   */
  private int mAllowedAttemptsCount;
  /**
   * Null means no file is picked, and submit then behaves as cancel.
   */
  private File mSelectedFile;
  /**
   * Metadata cached by setAnswers or onDownloadClick and reused by later downloads.
   */
  private CarnegieHallMetadata mMetadata;
  private NativeContentItem mContentItem;

  @Override
  public void onCreate() {
    // Arguments are bound here so cardPosition is set before onViewCreated reads it.
    NativeContentFileUploadFragmentAutoBundle.bind(this, getArguments());
  }

  @Override
  public void onViewCreated(final View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Without helper data the method returns before initView, and the views keep their layout
    // defaults.
    if (NativeContentHelper.getInstance().getNativeContentData() == null) {
      return;
    }
    mContentItem = NativeContentHelper.getInstance().getContentItem();
    mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
    mContentAnswerItem =
        NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);

    if (mDataItem.getAllowedAttempts() == null) {
      mAllowedAttemptsCount = 0;
    } else {
      try {
        // For example "3" gives 3 attempts, while "abc" gives 0, the same as null.
        mAllowedAttemptsCount = Integer.valueOf(mDataItem.getAllowedAttempts());
      } catch (NumberFormatException e) {
        e.printStackTrace();
        mAllowedAttemptsCount = 0;
      }
    }
    List<AnswerItem> answerList = null;
    if (mContentAnswerItem != null) {
      answerList = mContentAnswerItem.getAnswers();
    }
    // Only the first answer of the card is used.
    if (answerList != null && answerList.size() > 0) {
      mAnswerItem = answerList.get(0);
    }
    // Recorded before initView, which uses it to pick between the offline and online layouts.
    wasOnline = Utils.isOnline(mContext);
    initView();
  }

  @Override
  protected int getContentId() {
    return R.layout.fragment_native_content_file_upload;
  }

  @Override
  public void onDestroy() {
    // Restores the answer if the fragment is destroyed in the middle of an edit.
    if (mSavedNode != null && mAnswerItem != null) {
      mAnswerItem.setValue(mSavedNode);
      mSavedNode = null;
    }
    super.onDestroy();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Once the answers are submitted, showing the page swaps the remove icon for the download
    // icon. The null check skips this before the views are bound.
    if (isVisibleToUser
        && NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()
        && mRemoveImageView != null) {
      mRemoveImageView.setVisibility(View.GONE);
      mDownloadImageView.setVisibility(View.VISIBLE);
    } else if (!isVisibleToUser && mSavedNode != null && mAnswerItem != null){
      mAnswerItem.setValue(mSavedNode);
      mSavedNode = null;
    }
  }

  @Override
  protected int getCardPosition() {
    return cardPosition;
  }

  @Override
  protected View getViewForFirstComment() {
    mGetFileButton.setVisibility(View.GONE);
    mIncompatibleTextView.setVisibility(View.GONE);
    mScrollView.setVisibility(View.GONE);
    return mContainerLayout;
  }

  @Override
  public void onGetCarnegieHallAnswer() {
    checkCardComplete();
    updateAttemptsCount();
  }

  @Override
  public void onHasNewFile(MediaFile mediaFile) {
    // Resolves the picked media to a File, shows its name and enables submit.
    mSelectedFile = FileUtils.getFile(mContext, mediaFile.getUri());
    mFileLayout.setVisibility(View.VISIBLE);
    mFromDeviceLayout.setVisibility(View.GONE);
    mRemoveImageView.setVisibility(View.VISIBLE);
    mDownloadImageView.setVisibility(View.GONE);
    mFileNameTextView.setText(mSelectedFile.getName());
    mSubmitButton.setEnabled(true);
  }

  @OnClick(R.id.get_file_button)
  protected void onGetFileClick() {
    if (mFileId.isEmpty()) {
      return;
    }
    CampusConfig config = CampusConfig.getInstance(mContext);
    final String siteUrl = config.getSite();
    // No separator is added, so the site value must already end with one.
    final String url = siteUrl + "api/files/" + mFileId;
    // The file name is fetched on a background thread first. The download starts on the UI thread
    // only if the handler can resolve the URL.
    getFileNameFromUrl(url, fileName -> {
      FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, url, fileName);
      if (fileDownloadHandler.canResolveFileUrl()) {
        fileDownloadHandler.load();
      }
    });
  }

  @OnClick(R.id.upload_button)
  protected void onUploadClick() {
    if (mAbstractMediaSelectActivity != null) {
      mAbstractMediaSelectActivity.chooseFileFromGallery();
    }
  }

  @OnClick(R.id.submit_button)
  protected void onSubmitLayoutClick() {
    // The button has two roles. In content edit mode, which checkCardComplete sets, it starts an
    // edit; otherwise it submits.
    if (mSubmitButton.isInContentEditMode()) {
      scrollToFirstComment();
      mSubmitButton.setEnabled(true);
      mSubmitButton.setText(R.string.native_content_submit_answers);
      mRemoveImageView.setVisibility(View.VISIBLE);
      mDownloadImageView.setVisibility(View.GONE);
      mCancelLayout.setVisibility(View.VISIBLE);
      // A deep copy, so later changes to the live node cannot alter the saved one. A null value is
      // saved as null.
      mSavedNode = mAnswerItem.getValue() == null ? null : mAnswerItem.getValue().deepCopy();
      mAnswerItem.setValue(null);
    } else {
      onSubmitClick();
      mCancelLayout.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.cancel_layout)
  protected void onCancelLayoutClick() {
    mCancelLayout.setVisibility(View.GONE);
    mFromDeviceLayout.setVisibility(View.GONE);
    // Restores the stashed answer, or null if no edit was pending, and setAnswers redraws the card
    // from it.
    mAnswerItem.setValue(mSavedNode);
    mSavedNode = null;
    setAnswers();
  }

  @OnClick(R.id.remove_icon)
  protected void onRemoveClick() {
    mFileLayout.setVisibility(View.GONE);
    mFromDeviceLayout.setVisibility(View.VISIBLE);
    mRemoveImageView.setVisibility(View.GONE);
    mDownloadImageView.setVisibility(View.VISIBLE);
    mSubmitButton.setEnabled(false);
    // With no file selected, a later submit acts as cancel.
    mSelectedFile = null;
  }

  @OnClick(R.id.download_icon)
  protected void onDownloadClick() {
    if (mAnswerItem == null || mAnswerItem.getValue() == null
        || TextUtils.isEmpty(mAnswerItem.getValue().asText())) {
      return;
    }
    final String fileUuid = mAnswerItem.getValue().asText().replace("files://", "");
    // The metadata is fetched only on the first download and then reused.
    if (mMetadata == null) {
      CampusConfig.getInstance(getContext()).getCarnegieHallManifest(fileUuid,
          new HandledDataRequestCallback<CarnegieHallMetadata>() {

            @Override
            public void onSuccess(CarnegieHallMetadata result) {
              mMetadata = result;
              downloadFile(mMetadata, fileUuid);
            }
          });
    } else {
      downloadFile(mMetadata, fileUuid);
    }
  }

  public void onEvent(@NonNull ConnectionStateChangeEvent event) {
    // Connectivity is read again here rather than taken from the event.
    final boolean isOnline = Utils.isOnline(mContext);
    if (wasOnline != isOnline) {
      wasOnline = isOnline;
      initView();
    }
  }

  private void initView() {
    if (mDataItem == null) {
      return;
    }
    // The offline branch returns early, so the downloads section is not shown while offline.
    if (!wasOnline) {
      mOfflineModeTextView.setVisibility(View.VISIBLE);
      mScrollView.setVisibility(View.GONE);
      mFileLayout.setVisibility(View.GONE);
      mGetFileButton.setVisibility(View.GONE);
      mIncompatibleTextView.setVisibility(View.GONE);
      mSubmitLayout.setVisibility(View.GONE);
      return;
    }
    mOfflineModeTextView.setVisibility(View.GONE);
    // BLT cards show only the get-file button or the incompatibility text. After submission
    // neither of these is changed.
    if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
      mScrollView.setVisibility(View.GONE);
      if (!NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
        if (mAnswerItem == null) {
          mGetFileButton.setVisibility(View.GONE);
          mIncompatibleTextView.setVisibility(View.VISIBLE);
        } else {
          mGetFileButton.setVisibility(View.VISIBLE);
          mIncompatibleTextView.setVisibility(View.GONE);
          mFileId = mAnswerItem.getValue() == null ? "" : mAnswerItem.getValue().asText();
        }
      }
    } else {
      mScrollView.setVisibility(View.VISIBLE);
      mFileLayout.setVisibility(View.GONE);
      mGetFileButton.setVisibility(View.GONE);
      mIncompatibleTextView.setVisibility(View.GONE);
      if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
        mFileTitleTextView.setVisibility(View.GONE);
        mLineFileLayout.setVisibility(View.VISIBLE);
      }
      // Skipped when the text view has no parent, so a later initView call does not act on a
      // detached view.
      if (mQuestionTextView != null && mQuestionTextView.getParent() != null) {
        if (NativeContentUtils.isContainsHtml(mDataItem.getQuestion())) {
          replaceTextViewWithWebView(mQuestionTextView, mDataItem.getQuestion());
        } else {
          mQuestionTextView.setText(mDataItem.getQuestion());
        }
      }

      setAnswers();

      if (NativeContentHelper.getInstance().getNativeContentAnswerWrapper().isSubmitted()) {
        mRemoveImageView.setVisibility(View.GONE);
      }

      // Lock and attempt indicators change only for cards that are not edit-once. Edit-once cards
      // keep the layout defaults.
      if (!mDataItem.isEditOnce()) {
        // For example, with 3 attempts allowed and 1 used, the count shows 2.
        if (mAllowedAttemptsCount > 0) {
          mLockedImageView.setVisibility(View.GONE);
          mUnlockedTextView.setVisibility(View.VISIBLE);
          updateAttemptsCount();
          mLockedTextView.setText(R.string.native_content_answers_attempts);
        } else {
          mLockedImageView.setImageResource(R.drawable.ic_unlimited);
          mLockedTextView.setText(R.string.native_content_answers_editable);
        }
      }
      if (!mDataItem.isDiscussion()) {
        mVisibleImageView.setImageResource(R.drawable.ic_visibility_off);
        mVisibleTextView.setText(R.string.native_content_answers_not_visible);
      }
    }
    // Shown in both online branches.
    List<NativeContentDownloadItem> downloads = mDataItem.getDownloads();
    if (downloads != null && !downloads.isEmpty()) {
      mDownloadView.setVisibility(View.VISIBLE);
      mDownloadView.setDownloads(downloads);
    }
  }

  private void updateAttemptsCount() {
    // The result is clamped at zero. For example, 2 allowed and 5 used shows 0.
    int attempts = mAllowedAttemptsCount;
    if (mContentAnswerItem != null) {
      attempts -= mContentAnswerItem.getAttempts();
      if (attempts < 0) {
        attempts = 0;
      }
    }
    mUnlockedTextView.setText(String.valueOf(attempts));
  }

  private void setAnswers() {
    // With no answer value, the upload picker and submit layout are shown instead.
    if (mAnswerItem != null && mAnswerItem.getValue() != null
        && !TextUtils.isEmpty(mAnswerItem.getValue().asText())) {
      // The progress bar stays visible while the manifest request runs.
      mProgressBar.setVisibility(View.VISIBLE);
      mFileLayout.setVisibility(View.GONE);
      final String uuid = mAnswerItem.getValue().asText().replace("files://", "");
      CampusConfig.getInstance(getContext())
          .getCarnegieHallManifest(uuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
            @Override
            public void onSuccess(CarnegieHallMetadata result) {
              // Results without any sources are ignored.
              if (result == null || result.getSources() == null || result.getSources().isEmpty()) {
                return;
              }
              mMetadata = result;
              // The views may be unbound by the time the response arrives.
              if (mFileLayout == null) {
                return;
              }
              mFileLayout.setVisibility(View.VISIBLE);
              mFromDeviceLayout.setVisibility(View.GONE);
              mDownloadImageView.setVisibility(View.VISIBLE);
              mProgressBar.setVisibility(View.GONE);
              checkCardComplete();
              mFileNameTextView.setText(result.getName());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
              // Same guard as in onSuccess, since this may run after unbind.
              if (mProgressBar == null) {
                return;
              }
              mProgressBar.setVisibility(View.GONE);
              checkCardComplete();
            }
          });
    } else {
      mFromDeviceLayout.setVisibility(View.VISIBLE);
      mSubmitLayout.setVisibility(View.VISIBLE);
    }
  }

  private void onSubmitClick() {
    // With no new file, submit behaves as cancel and restores the saved answer before redrawing.
    if (mSelectedFile == null) {
      onCancelLayoutClick();
      setAnswers();
      return;
    }

    // Only Carnegie Hall cards upload. Other types do nothing when a file is selected.
    if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
      onShowDialog(0);
      S3FileUploadHelper.getInstance().uploadFile(mContext, mSelectedFile,
          new S3FileUploadHelper.S3FileUploadingListener() {
            @Override
            public void onSuccess(String uuid) {
              onHideDialog();
              setCompletion("files://" + uuid);
              // The upload succeeded, so there is no answer left to restore.
              mSavedNode = null;
            }

            @Override
            public void onError(Exception e) {
              onHideDialog();
              // The view may be unbound by the time the callback arrives.
              if (mCancelLayout == null) {
                return;
              }
              Toast.makeText(mContext, R.string.course_module_content_uploading_failed_msg, Toast.LENGTH_SHORT).show();
              // An edit cleared the answer, so cancel is offered again to bring it back.
              if (mSavedNode != null) {
                mCancelLayout.setVisibility(View.VISIBLE);
              }
            }
          });
    }
  }

  private void checkCardComplete() {
    if (mContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
      // A hidden picker means a file is being shown, as set by setAnswers on success.
      if (mFromDeviceLayout.getVisibility() == View.GONE) {
        mRemoveImageView.setVisibility(View.GONE);
        mDownloadImageView.setVisibility(View.VISIBLE);
        if (mDataItem.isEditOnce()) {
          mSubmitLayout.setVisibility(View.GONE);
          mDownloadImageView.setVisibility(View.VISIBLE);
        } else if (mAllowedAttemptsCount == 0
            || mContentAnswerItem.getAttempts() < mAllowedAttemptsCount) {
          mSubmitButton.setText(R.string.native_content_edit_answers);
          mSubmitButton.setContentEditMode();
          mSubmitLayout.setVisibility(View.VISIBLE);
        } else {
          mSubmitLayout.setVisibility(View.GONE);
        }
      } else {
        // If the picker is visible during an edit, cancel is offered.
        if (mSavedNode != null) {
          mCancelLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  private void getFileNameFromUrl(String address, OnGetFileNameListener listener) {
    // The dialog is shown and the button hidden during the lookup. Both are restored at the end,
    // whether or not a name was found.
    onShowDialog(0);
    mGetFileButton.setVisibility(View.GONE);
    new Thread(() -> {
      HttpURLConnection ucon = null;
      try {
        URL url = new URL(address);
        ucon = (HttpURLConnection) url.openConnection();
        ucon.addRequestProperty(mContext.getString(R.string.file_downloader_ref),
            NativeContentUtils.getReferrer(mContext));
        ucon.connect();
        // The file name is taken from the quoted filename in the Content-Disposition header
        final String data = ucon.getHeaderField("Content-Disposition");
        // For the header attachment; filename="report.pdf", the index of filename=" plus 10 skips
        // those ten characters and length-1 drops the closing quote, giving report.pdf. A missing
        // header throws, and the catch block below absorbs it.
        final String fileName = data.substring(data.indexOf("filename=\"") + 10, data.length() - 1);
        // The name is delivered only while the fragment is attached and visible.
        if (listener != null && getActivity() != null && getUserVisibleHint()) {
          getActivity().runOnUiThread(() -> listener.onHaveNewName(fileName));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (ucon != null) {
          ucon.disconnect();
        }
      }
      // Runs after the lookup whether it succeeded or failed, but only while the fragment is
      // attached and visible.
      if (getActivity() != null && getUserVisibleHint()) {
        getActivity().runOnUiThread(() -> {
          onHideDialog();
          mGetFileButton.setVisibility(View.VISIBLE);
        });
      }
    }).start();
  }

  private void downloadFile(CarnegieHallMetadata result, String fileUuid) {
    if (result == null || result.getSources() == null || result.getSources().isEmpty()) {
      return;
    }
    // Only the first source is used. Its label goes into the URL and its extension is appended to
    // the metadata name.
    final CarnegieHallMetadata.Source source = result.getSources().get(0);
    String url = CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + fileUuid + "?label=" + source.getLabel();
    FileDownloadHandler handler = new FileDownloadHandler(source.getExtension(), getContext(),
        url, result.getName() + "." + source.getExtension());
    handler.load();
  }

  private void setCompletion(String value) {
    // Without a listener, the answer is not updated and no answer item is created.
    if (mOnNativeBltListener == null) {
      return;
    }
    if (mAnswerItem == null) {
      // Creates the answer item when the card had none.
      mAnswerItem = new AnswerItem();
    }
    mAnswerItem.setValue(JsonMapper.getNodeFromObject(value));
    mAnswerItem.setTimestamp(DateUtils.getNativeBltTimestamp());
    mOnNativeBltListener.onAnswerUpdated(cardPosition, mAnswerItem, true);

  }

  /**
   * Receives the file name from getFileNameFromUrl. It is called on the UI thread.
   */
  public interface OnGetFileNameListener {
    void onHaveNewName(String name);
  }
}
