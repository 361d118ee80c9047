/*
 * Shows support contact details, optional privacy and terms links, and the app version. onCreate
 * fills phone and email from the support service: either from its support text, a JSON map from
 * labels to SupportInfo, or from its single phone and email values. loadData then fetches a
 * SupportDTO. Its non-empty phone and email replace the shown values, and any field left empty is
 * refilled from the support text. The KEY_NO_REQUESTS extra hides the links and skips the fetch.
 * Pull-to-refresh repeats the fetch, and setLoading also stops the refresh spinner.
 */
package com.ixletix.android.campus.navigation.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.SupportInfo;
import com.ixletix.android.campus.model.network.SupportService;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.support.SupportDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.view.CustomTextView;

import java.io.IOException;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

public class SupportPageActivity extends BaseActivity
  implements SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = SupportPageActivity.class.getSimpleName();

  /**
   * Boolean intent extra that disables the support request and hides the privacy and terms links.
   */
  public static final String KEY_NO_REQUESTS = "no_requests";

  @BindView(R.id.support_phone) protected CustomTextView mSupportPhone;
  @BindView(R.id.support_email) protected CustomTextView mSupportEmail;
  @BindView(R.id.support_timings_label) protected CustomTextView mSupportTimingsLabel;
  @BindView(R.id.support_timings) protected CustomTextView mSupportTimings;
  @BindView(R.id.support_timings_container) protected View mSupportTimingsContainer;
  @BindView(R.id.loading) protected ProgressBar mProgressBar;
  @BindView(R.id.support_privacy) protected CustomTextView mSupportPrivacy;
  @BindView(R.id.support_terms) protected CustomTextView mSupportTerms;
  @BindView(R.id.version_number) protected CustomTextView mVersionNumber;
  @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;

  private SupportService mSupportService;


  /**
   * Read from the intent in onCreate and checked on every loadData.
   */
  private boolean requestsDisabled = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_support_page);

    ButterKnife.bind(this);

    setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);
    setTitle(getString(R.string.title_activity_support_page));
    setTitleTextColor(
      ContextCompat.getColor(this, R.color.toolbar_text_color)); // set same text color as icons

    mSupportService = getCampusConfig().getSupportService();
    // The screen closes immediately when there is no support service, before any view is
    // configured.
    if (mSupportService == null) {
      // something wrong happened
      finish();
      return;
    }

    requestsDisabled = getIntent().getBooleanExtra(KEY_NO_REQUESTS, false);

    String supportHtml = mSupportService.getSupportText();

    // set onclick to the bottoms
    if (getIntent() != null && requestsDisabled) {
      mSupportPrivacy.setVisibility(View.GONE);
      mSupportTerms.setVisibility(View.GONE);
    } else {
      mSupportPrivacy.setOnClickListener(
        view -> RoutingManager.openExternalBrowser(this, mSupportService.getPrivacyUrl()));
      mSupportTerms.setOnClickListener(
        view -> RoutingManager.openExternalBrowser(this, mSupportService.getTermsUrl()));
    }

    // Without support text, the service's single phone and email are shown; otherwise both are
    // filled from the parsed text.
    if (supportHtml == null) {
      goneIfNull(mSupportPhone, mSupportService.getPhoneNumber());
      goneIfNull(mSupportEmail, mSupportService.getEmail());
    } else {
      setSupportInfo(supportHtml, true, true);
    }

    IndeterminateHorizontalProgressDrawable hP = new IndeterminateHorizontalProgressDrawable(this);
    hP.setTint(ContextCompat.getColor(this, R.color.app_theme));
    hP.setShowBackground(false);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mProgressBar.setIndeterminateDrawable(hP);

    mVersionNumber.setText(String.format(getResources().getString(R.string.support_version), "4.4.27"));

    Answers.getInstance().logCustom(new CustomEvent("ui.support-controller"));
  }

  @Override protected void loadData() {
    // No request is made; setLoading(false) also stops the swipe spinner through the override
    // below.
    if (requestsDisabled){
      setLoading(false);
      return;
    }
    CampusConfig.getInstance(this)
      .getSupport(new ActivityHandledDataRequestCallback<SupportDTO>(false, this, this) {
        @Override public void onHandledResult(SupportDTO result) {
          setData(result);
        }

        @Override public void onHandledException(Exception e) {

          setLoading(false);

          // Only EmptyResultException reaches setData(null), which just ends loading; other errors
          // keep the values set in onCreate.
          if (e instanceof EmptyResultException) {
            setData(null);
          }
        }
      });
  }

  private synchronized void setData(SupportDTO supportDTO) {

    setLoading(false);

    // A null result changes nothing on screen.
    if (supportDTO == null) return;

    /** Data from ClientInfo **/
    boolean clientInfoPhone = true;
    boolean clientInfoEmail = true;

    if (supportDTO.email == null || supportDTO.email.isEmpty()) {
      clientInfoEmail = false;
    } else {
      mSupportEmail.setText(supportDTO.email);
    }

    if (supportDTO.phone == null || supportDTO.phone.isEmpty()) {
      clientInfoPhone = false;
    } else {
      mSupportPhone.setText(supportDTO.phone);
    }

    // For example, with a phone present and the email empty, this calls setSupportInfo(text,
    // false, true), so only the email view is refilled.
    if (!clientInfoPhone || !clientInfoEmail) {
      // fill the missing email or phone from the support text
      setSupportInfo(mSupportService.getSupportText(), !clientInfoPhone, !clientInfoEmail);
    }
  }

  private void setSupportInfo(String supportText, boolean fillPhones,
    boolean fillEmails) {
    // A null text leaves both views unchanged.
    if (supportText == null) {
      return;
    }

    try {
      // remove all backslash symbols to read the support text and get access to a map
      Map<String, SupportInfo> supportInfoMap = JsonMapper.get()
        .readValue(supportText.replace("\\", ""), new TypeReference<Map<String, SupportInfo>>() {
        });
      // grab all list fields and put it to a block with a label attached
      StringBuilder phones = new StringBuilder();
      StringBuilder emails = new StringBuilder();
      int count = 0;
      int end = supportInfoMap.size();
      // Entries appear in the order the map returns them. For example, two entries Sales and Tech
      // give "\nSales : 123\n\nTech : 456": there is a leading newline, a blank line between
      // entries, and no trailing newline.
      for (Map.Entry<String, SupportInfo> entry : supportInfoMap.entrySet()) {
        count++;

        phones.append("\n");
        phones.append(entry.getKey());

        emails.append("\n");
        emails.append(entry.getKey());

        // connect values to the label
        phones.append(" : ");
        phones.append(entry.getValue().phone);
        emails.append(" : ");
        emails.append(entry.getValue().email);

        // The extra newline is skipped only after the last entry.
        if (count != end) {
          phones.append("\n");
          emails.append("\n");
        }
      }
      if (fillPhones) {
        goneIfNull(mSupportPhone, phones.toString());
      }
      if (fillEmails) {
        goneIfNull(mSupportEmail, emails.toString());
      }
    } catch (IOException e) {
      // When parsing fails, both views fall back to the service's single values, whatever the fill
      // flags say.
      goneIfNull(mSupportPhone, mSupportService.getPhoneNumber());
      goneIfNull(mSupportEmail, mSupportService.getEmail());
      CampusLogger.logE(TAG, e.getMessage());
    }
  }

  @Override public void setEmptyView(String noDataText) {

  }

  @Override public void onRefresh() {
    // When requests are disabled, this only stops the spinner.
    loadData();
  }

  @Override public void setLoading(boolean showLoading) {
    super.setLoading(showLoading);

    // Hiding the loading state also ends the pull-to-refresh animation, whichever path finished
    // loading.
    if (!showLoading) mSwipeRefreshLayout.setRefreshing(false);
  }
}
