/*
 * Drives the last, submit page of a native content module, using the content item and the answer
 * wrapper that onCreate reads from the NativeContentHelper singleton. Once the view exists, an
 * intro fragment for the same card is embedded in the content frame. checkSubmitted switches
 * between the submit scroll area and that frame, and refreshes the button. It runs when the view
 * is created, when the page becomes visible and when a connection change event arrives. A click
 * either saves the answers locally and schedules a reminder, or hands the module to the listener
 * and closes the activity, depending on an offline module and connectivity.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.Utils;
import com.zalnevex.autobundle.AutoBundleField;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class NativeContentSubmitFragment extends NativeContentBaseFragment {
    @BindView(R.id.scroll_submit)
    protected ScrollView mScrollSubmit;
    @BindView(R.id.layout_content)
    protected FrameLayout mLayoutContent;
    @BindView(R.id.submit_button)
    protected Button mSubmitButton;
    @BindView(R.id.subtitle)
    protected TextView mSubtitleTextView;
    @BindView(R.id.not_completed_cards)
    protected TextView mNotCompletedCardsTextView;

    /**
     * Filled from the fragment arguments by the AutoBundle bind call in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;

    private NativeContentItem mContentItem;
    private NativeContentAnswerWrapperItem mAnswerWrapperItem;
    /**
     * Starts from the stored wrapper state and is set to true locally after an online submit, so
     * the view can switch before the activity closes.
     */
    private boolean isSubmitted;

    @Override
    public void onCreate() {
        NativeContentSubmitFragmentAutoBundle.bind(this, getArguments());

        // Without loaded data the fields stay null, and onViewCreated checks mContentItem to skip
        // all view setup.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        mContentItem = NativeContentHelper.getInstance().getContentItem();
        mAnswerWrapperItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper();
        isSubmitted = mAnswerWrapperItem.isSubmitted();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_submit;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mContentItem == null) {
            return;
        }

        NativeContentIntroFragment introFragment = NativeContentIntroFragmentAutoBundle.builder(cardPosition).build();
        getChildFragmentManager().beginTransaction().replace(R.id.layout_content, introFragment).commit();

        checkSubmitted();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded so that a resume while already registered does not register the fragment with
        // EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Visibility can change before the view is bound, which checkSubmitted tolerates
            // through its null check on the scroll view.
            checkSubmitted();
        }
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        // Offline save path: it applies only when the listener offers an offline module and the
        // device has no connection.
        if (mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext)) {
            mAnswerWrapperItem.setSaved(true);
            mAnswerWrapperItem.save();

            if (mContentItem.getType() == NativeContentItem.BLT_TYPE) {
                AnalyticsManager.BLTSaved(mContext, NativeContentHelper.getInstance().getNativeContentId());
            }
            // Schedules a reminder for an hour later, because the saved answers still need to be
            // submitted.
            startNotification();

            // Refreshes the button, which is now disabled because the wrapper is marked saved.
            setSubmitButtonText();
        } else if (mOnNativeBltListener != null) {
            mOnNativeBltListener.onModuleSubmitted(cardPosition);
            isSubmitted = true;
            checkSubmitted();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Called by EventBus for connection changes, so the button label and subtitle can flip between
     * the save and submit wording.
     */
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        checkSubmitted();
    }

    private void checkSubmitted() {
        // Null until the views are bound, because setUserVisibleHint can run before onViewCreated.
        if (mScrollSubmit == null) {
            return;
        }
        mScrollSubmit.setVisibility(isSubmitted ? View.GONE : View.VISIBLE);
        mLayoutContent.setVisibility(isSubmitted ? View.VISIBLE : View.GONE);
        setSubmitButtonText();
    }

    /**
     * Sets the label, enabled state and subtitle from connectivity and saved state, then lists
     * unfinished cards and disables the button if there are any.
     */
    private void setSubmitButtonText() {
        if (mOnNativeBltListener == null || mAnswerWrapperItem == null) {
            return;
        }

        if (mOnNativeBltListener.getOfflineModule() != null && !Utils.isOnline(mContext)) {
            mSubmitButton.setText(R.string.native_content_save);
            // Offline, a module that is already saved cannot be saved again.
            mSubmitButton.setEnabled(!mAnswerWrapperItem.isSaved());
            mSubtitleTextView.setText(R.string.native_content_submit_subtitle_offline);
        } else {
            mSubtitleTextView.setText(R.string.native_content_submit_subtitle);
            // A module saved earlier only needs submitting; otherwise the label offers to lock and
            // submit.
            mSubmitButton.setText(mAnswerWrapperItem.isSaved() ? R.string.native_content_submit : R.string.native_content_lock_and_submit);
            mSubmitButton.setEnabled(true);
        }

        mNotCompletedCardsTextView.setVisibility(View.GONE);
        List<NativeContentAnswerItem> cards = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards();
        if (cards != null && !cards.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Every card except the last is checked, and the printed numbers are the zero-based
            // list indexes. With four cards where cards 1 and 2 are incomplete, the text becomes
            // "#1, #2" and card 3 is never inspected.
            for (int i = 0; i < cards.size() - 1; i++) {
                NativeContentAnswerItem cardItem = cards.get(i);
                if (!cardItem.isCompleted()) {
                    if (stringBuilder.length() != 0) {
                        stringBuilder.append(", #");
                    } else {
                        stringBuilder.append("#");
                    }
                    stringBuilder.append(i);
                }
            }
            if (stringBuilder.length() > 0) {
                // This overrides the enabled state set above, so submit and save both stay blocked
                // until every checked card is complete.
                mSubmitButton.setEnabled(false);
                mNotCompletedCardsTextView.setText(getString(R.string.native_content_submit_not_completed_cards, stringBuilder));
                mNotCompletedCardsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startNotification() {
        if (mOnNativeBltListener == null) {
            return;
        }

        AlarmManager systemService = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        String packageName = mContext.getPackageName();
        // Broadcast action built from the app's package name, so only receivers declared for this
        // package-specific action match it.
        Intent notificationServiceIntent = new Intent(packageName + ".action.DISPLAY_NOTIFICATION");
        notificationServiceIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationServiceIntent.putExtra("COURSE_NAME_EXTRA", mOnNativeBltListener.getCourseName());

        // FLAG_UPDATE_CURRENT with the fixed request code 100 reuses one PendingIntent and
        // replaces its course name extra. Because AlarmManager replaces an alarm whose intent
        // matches, repeated saves move the single reminder instead of stacking several.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 100, notificationServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.HOUR_OF_DAY, 1);

        // RTC_WAKEUP fires on wall-clock time one hour from now and wakes the device if it is
        // asleep.
        systemService.set(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), pendingIntent);
    }
}
