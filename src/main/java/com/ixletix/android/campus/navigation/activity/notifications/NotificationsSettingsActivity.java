/*
 * Shows and edits the user's notification preferences: three global checkboxes for in-app, push
 * and email sit above a list with one row per notification type, each row with the same three
 * channels. loadData fetches the settings into mSettings, and setData builds the list from its
 * properties. Any toggle, global or per row, changes a flag and then sends the whole mSettings
 * object through updateSettings. Listeners are detached while checkbox states are set in code and
 * are reattached only when the device is online. Offline, the controls are disabled and send
 * nothing, and connection-change events refresh both the global boxes and the rows.
 */
package com.ixletix.android.campus.navigation.activity.notifications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsSettingsActivity extends AbstractToolsActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = NotificationsSettingsActivity.class.getName();

    @BindView(R.id.push_all)
    protected CheckBox mPushGlobalCheckBox;

    @BindView(R.id.email_all)
    protected CheckBox mEmailGlobalCheckBox;

    @BindView(R.id.in_app_all)
    protected CheckBox mInAppGlobalCheckBox;

    @BindView(R.id.list)
    protected ListView mListView;

    /**
     * Map between server property type and property title.
     */
    private final static Map<String, Integer> PROPERTY_TYPE_MAP;

    static {
        // Keys are the server's property type strings and values are local string resources, which
        // getPropertyTitle uses to show a translated row title.
        PROPERTY_TYPE_MAP = new HashMap<>();
        PROPERTY_TYPE_MAP.put("request-contact", R.string.notifications_settings_category_request_contact);
        PROPERTY_TYPE_MAP.put("confirm-contact", R.string.notifications_settings_category_confirm_contact);
        PROPERTY_TYPE_MAP.put("post-comment-mywall", R.string.notifications_settings_category_post_comment_my_wall);
        PROPERTY_TYPE_MAP.put("comments-mypost", R.string.notifications_settings_category_comments_my_post);
        PROPERTY_TYPE_MAP.put("joins-group", R.string.notifications_settings_category_joins_group);
        PROPERTY_TYPE_MAP.put("invitation-join-group", R.string.notifications_settings_category_invitation_join_group);
        PROPERTY_TYPE_MAP.put("assignment-due-fivedays", R.string.notifications_settings_category_assignment_due_five_days);
        PROPERTY_TYPE_MAP.put("livesession-in-twodays", R.string.notifications_settings_category_live_session_in_two_days);
        PROPERTY_TYPE_MAP.put("assignment-graded", R.string.notifications_settings_category_assignment_graded);
        PROPERTY_TYPE_MAP.put("sticky-notes", R.string.notifications_settings_category_sticky_notes);
        PROPERTY_TYPE_MAP.put("course-posts", R.string.notifications_settings_category_course_posts);
        PROPERTY_TYPE_MAP.put("assignment-pastdue", R.string.notifications_settings_category_assignment_past_due);
        PROPERTY_TYPE_MAP.put("myteacher-posts", R.string.notifications_settings_category_my_teacher_posts);
        PROPERTY_TYPE_MAP.put("assignment-submitted", R.string.notifications_settings_category_assignment_submitted);
        PROPERTY_TYPE_MAP.put("recording-available", R.string.notifications_settings_category_recording_available);
        PROPERTY_TYPE_MAP.put("post-comment-my-academic-group-wall", R.string.notifications_settings_category_post_comment_my_academic_group_wall);
        PROPERTY_TYPE_MAP.put("receive-survey", R.string.notifications_settings_category_receive_survey);
        PROPERTY_TYPE_MAP.put("commons-published", R.string.notifications_settings_category_commons_published);
    }

    /**
     * Null until the first successful load, so every handler that touches it checks for null
     * first; a failed load leaves the previous value in place.
     */
    private NotificationsSettings mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);

        ButterKnife.bind(this);

        // Setup action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // setDisplayOptions replaces all display flags at once, so only the up arrow and the
            // title remain shown.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            ((TextView) findViewById(R.id.title)).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.notifications_settings_title);
    }

    /**
     * A mapped type such as "sticky-notes" shows the local string, while a type missing from the
     * map falls back to the title sent by the server.
     */
    private String getPropertyTitle(NotificationsSettings.Property property) {
        return (PROPERTY_TYPE_MAP.containsKey(property.getType()) ?
                getString(PROPERTY_TYPE_MAP.get(property.getType())) : property.getTitle());
    }

    @Override
    protected void loadData() {
        // gather data
        setLoading(true);
        // Loading is switched on here and switched off only in setData, which runs after a
        // successful result.
        CampusConfig.getInstance(this).getNotificationsSettings(
                new ActivityHandledDataRequestCallback<BaseResponse<NotificationsSettings>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<NotificationsSettings> result) {
                        // Only the first element of the response body is taken as the settings
                        // object.
                        mSettings = result.body[0];
                        setData();
                    }

                    @Override
                    public void onHandledException(Exception e) {
                        // On failure mSettings is unchanged, and on a first load it stays null,
                        // but the global boxes are still enabled or disabled to match the current
                        // connectivity.
                        updateButtonsState();
                    }
                });
    }

    /**
     * Set data on screen.
     */
    private void setData() {
        setLoading(false);
        updateButtonsState();
        if (mSettings != null) {
            // Each row shows one Property from mSettings, and a row toggle edits that Property and
            // then sends mSettings.
            mListView.setAdapter(new NotificationsSettingsAdapter(this, mSettings.getProperties()));
        }
    }

    @Override
    public void setEmptyView(String noDataText) {

    }

    /**
     * Update status of global buttons.
     */
    private void updateButtonsState() {
        // Listeners are detached before setChecked, because setChecked fires them when the state
        // changes; without this, simply showing loaded values would send them straight back to the
        // server.
        mInAppGlobalCheckBox.setOnCheckedChangeListener(null);
        mPushGlobalCheckBox.setOnCheckedChangeListener(null);
        mEmailGlobalCheckBox.setOnCheckedChangeListener(null);
        if (mSettings != null) {
            mInAppGlobalCheckBox.setChecked(mSettings.isAllOnline());
            mPushGlobalCheckBox.setChecked(mSettings.isAllPush());
            mEmailGlobalCheckBox.setChecked(mSettings.isAllEmail());
        }

        // Offline the listeners stay detached and the boxes are disabled, so no global change can
        // be made or sent.
        if (Utils.isOnline(this)) {
            mInAppGlobalCheckBox.setOnCheckedChangeListener(this);
            mPushGlobalCheckBox.setOnCheckedChangeListener(this);
            mEmailGlobalCheckBox.setOnCheckedChangeListener(this);

            mInAppGlobalCheckBox.setEnabled(true);
            mPushGlobalCheckBox.setEnabled(true);
            mEmailGlobalCheckBox.setEnabled(true);
        } else {
            mInAppGlobalCheckBox.setEnabled(false);
            mPushGlobalCheckBox.setEnabled(false);
            mEmailGlobalCheckBox.setEnabled(false);
        }
    }

    /**
     * Update all settings on server.
     */
    private void updateSettings() {
        // The whole settings object is sent, and both callbacks ignore the outcome, so a failed
        // save leaves the local edits in place with no rollback.
        CampusConfig.getInstance(this).setNotificationsSettings(mSettings,
                new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                    @Override
                    public void onHandledResult(BaseResponse<Void> result) {
                    }

                    @Override
                    public void onHandledException(Exception e) {
                    }
                });

        // The global boxes are re-read from mSettings at once, without waiting for the server's
        // response.
        updateButtonsState();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles are ignored until settings are loaded and the list adapter exists.
        if (buttonView == null || mSettings == null || mListView.getAdapter() == null) {
            return;
        }

        // A second connectivity check covers the network dropping after the listeners were
        // attached.
        if (!Utils.isOnline(this)) {
            return;
        }

        // The checkbox id decides which global channel flag changes; the list is then redrawn so
        // each row re-reads its flags before the settings are sent.
        if (buttonView.getId() == R.id.in_app_all) {
            mSettings.setAllOnline(isChecked);
        } else if (buttonView.getId() == R.id.push_all) {
            mSettings.setAllPush(isChecked);
        } else if (buttonView.getId() == R.id.email_all) {
            mSettings.setAllEmail(isChecked);
        }

        ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();

        updateSettings();
    }

    @Override
    public void onEvent(@NonNull ConnectionStateChangeEvent event) {
        super.onEvent(event);

        // No refresh is done once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Redrawing makes getView re-check connectivity, which enables or disables every row's
        // checkboxes.
        if (mListView != null && mListView.getAdapter() != null) {
            ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }

        updateButtonsState();
    }


    /**
     * Notifications settings adapter
     */
    private class NotificationsSettingsAdapter extends ArrayAdapter<NotificationsSettings.Property> implements CompoundButton.OnCheckedChangeListener {
        /**
         * Resource id 0 is never used for inflation, because getView inflates the row layout
         * itself.
         */
        public NotificationsSettingsAdapter(Context context, List<NotificationsSettings.Property> data) {
            super(context, 0, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous item's views, listeners and tags, so each of them is
            // overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notifications_settings_list, parent, false);
            }

            final NotificationsSettings.Property property = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(getPropertyTitle(property));

            final CheckBox inAppCheckBox = (CheckBox) convertView.findViewById(R.id.in_app);
            final CheckBox emailCheckBox = (CheckBox) convertView.findViewById(R.id.email);
            final CheckBox pushCheckBox = (CheckBox) convertView.findViewById(R.id.push);

            // A recycled checkbox still carries the old row's Property as its tag, so calling
            // setChecked with a listener attached would write the new row's value onto the old
            // Property and send it; detaching first, and tagging only after setChecked, prevents
            // this.
            inAppCheckBox.setOnCheckedChangeListener(null);
            emailCheckBox.setOnCheckedChangeListener(null);
            pushCheckBox.setOnCheckedChangeListener(null);

            inAppCheckBox.setChecked(property.isOnline());
            emailCheckBox.setChecked(property.isEmail());
            pushCheckBox.setChecked(property.isPush());

            // The tag ties each checkbox to its Property, so one shared listener can serve every
            // row.
            inAppCheckBox.setTag(property);
            emailCheckBox.setTag(property);
            pushCheckBox.setTag(property);

            // As with the global boxes, rows get listeners and are enabled only while online.
            if (Utils.isOnline(getContext())) {
                inAppCheckBox.setOnCheckedChangeListener(this);
                emailCheckBox.setOnCheckedChangeListener(this);
                pushCheckBox.setOnCheckedChangeListener(this);

                inAppCheckBox.setEnabled(true);
                emailCheckBox.setEnabled(true);
                pushCheckBox.setEnabled(true);
            } else {
                inAppCheckBox.setOnCheckedChangeListener(null);
                emailCheckBox.setOnCheckedChangeListener(null);
                pushCheckBox.setOnCheckedChangeListener(null);

                inAppCheckBox.setEnabled(false);
                emailCheckBox.setEnabled(false);
                pushCheckBox.setEnabled(false);
            }

            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A checkbox without a Property tag is ignored.
            if (buttonView.getTag() == null || !(buttonView.getTag() instanceof NotificationsSettings.Property)) {
                return;
            }

            NotificationsSettings.Property item = (NotificationsSettings.Property) buttonView.getTag();

            // The checkbox id selects which channel flag of the tagged Property changes.
            if (buttonView.getId() == R.id.in_app) {
                item.setOnline(isChecked);
            } else if (buttonView.getId() == R.id.email) {
                item.setEmail(isChecked);
            } else if (buttonView.getId() == R.id.push) {
                item.setPush(isChecked);
            }

            // Each single toggle sends the full settings object, not just the changed row.
            updateSettings();
        }
    }
}
