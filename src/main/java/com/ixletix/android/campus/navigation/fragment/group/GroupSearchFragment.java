/*
 * Searches groups of one type and shows the results in a recycler list. Every text edit calls
 * `loadData`, which cancels pending requests under a fixed tag, sends the query (or an empty query
 * when it is too short) and drops any response whose query no longer matches the field. Results go
 * through `setData`, which creates or refreshes the adapter, sets the empty message and updates
 * the offline state. While registered on `EventBus` between `onResume` and `onPause`, the fragment
 * opens the details screen for a selected group and reacts to connectivity changes by disabling
 * the field and showing a popover.
 */
package com.ixletix.android.campus.navigation.fragment.group;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.group.GroupSearchListAdapter;
import com.ixletix.android.campus.model.event.ConnectionStateChangeEvent;
import com.ixletix.android.campus.model.event.GroupSelectedEvent;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.error.EmptyResultException;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSearchFragment extends BaseFragment implements TextWatcher {

    public static final String TAG = GroupSearchFragment.class.getName();

    /**
     * Argument key for the group type. Its value is passed to `getGroups` and also picks the
     * title: "academic" selects the working title, and any other value selects the social title.
     */
    public static final String BUNDLE_KEY_TYPE = "type";

    /**
     * Shorter queries are sent as an empty string: "ab" is sent as "", while "abc" is sent as
     * "abc".
     */
    private static final int MIN_SEARCH_QUERY_LENGTH = 3;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.search_field)
    protected EditText mSearchFieldView;
    @BindView(R.id.search_icon)
    protected ImageView mSearchIconView;
    @BindView(R.id.disabled_popover)
    protected View mDisabledPopOverView;

    private String mType;

    @OnClick(R.id.search_icon)
    protected void onSearchClicked() {
        // Clearing the text fires `onTextChanged`, which switches the icon back and reloads with
        // an empty query.
        if (mSearchFieldView.getText().length() > 0) {
            mSearchFieldView.setText("");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mType = getArguments().getString(BUNDLE_KEY_TYPE);
        }
    }

    @Override
    public boolean shouldHideOptionsMenu() {
        return true;
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitle(String.format(getString(R.string.group_search_screen_title), getString(mType.equals("academic") ? R.string.group_screen_page_working : R.string.group_screen_page_social)));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_search, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));

        // Each edit triggers `loadData` twice, from `onTextChanged` and from `afterTextChanged`.
        // The second call cancels the first call's pending request by tag.
        mSearchFieldView.addTextChangedListener(this);

        mSearchIconView.setImageResource(R.drawable.search_icon);

        ((View)mSearchFieldView.getParent()).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((View)mSearchFieldView.getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int barsHeight = ((View)mSearchFieldView.getParent()).getHeight();
                View popoverView = (View)mDisabledPopOverView.getParent();
                ViewGroup.LayoutParams layoutParams = popoverView.getLayoutParams();
                layoutParams.height = barsHeight;
                popoverView.setLayoutParams(layoutParams);
            }
        });

        Answers.getInstance().logCustom(new CustomEvent("ui.groups-search-controller"));

        loadData(savedInstanceState);
    }

    @Override
    public boolean shouldHideAllToolbarButtons() {
        return true;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void loadData(final Bundle savedInstanceState) {
        final String input = mSearchFieldView.getText().toString();

        // The loading indicator is shown only before the first result, so later searches keep the
        // current list visible while they load.
        if (mRecyclerView.getAdapter() == null) {
            setLoading(true);
        }

        // Cancels pending requests carrying this tag on the shared request queue, so an older
        // search is dropped once a newer one starts.
        CampusConfig.getInstance(getActivity()).getRequestQueue().cancelAll("twotor_social_get_groups");

        CampusConfig.getInstance(getActivity()).getGroups(mType, input.length() >= MIN_SEARCH_QUERY_LENGTH ? input : "", "4", new FragmentHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
            @Override
            public void onHandledResult(final BaseResponse<GroupDTO> result) {
                // Drops stale responses: if "abc" was sent and the field now reads "abcd", that
                // response is ignored and only the one for "abcd" is applied.
                if (!mSearchFieldView.getText().toString().equals(input)) {
                    return;
                }

                setData(result);
            }

            @Override
            public void onHandledException(final Exception e) {
                setLoading(false);

                // An empty result is shown as an empty list with the empty message. Any other
                // error leaves the previous list on screen.
                if (e instanceof EmptyResultException) {
                    setData(null);
                }
            }
        });
    }

    private void updateFieldsState() {
        // When offline the popover covers the search bar and the field is disabled; both are reset
        // together here.
        mDisabledPopOverView.setVisibility(Utils.isOnline(getContext()) ? View.GONE : View.VISIBLE);
        mSearchFieldView.setEnabled(Utils.isOnline(getContext()));
    }

    /**
     * A null result becomes an empty list. The first result creates the adapter, and later results
     * swap its data.
     */
    private synchronized void setData(BaseResponse<GroupDTO> result) {
        setLoading(false);

        final List<GroupDTO> list = new ArrayList<>();
        if (result != null) {
            list.addAll(Arrays.asList(result.body));
        }

        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(new GroupSearchListAdapter(list));
        } else {
            GroupSearchListAdapter adapter = (GroupSearchListAdapter) mRecyclerView.getAdapter();
            adapter.setData(list);
        }

        // The empty message appears only when there are no groups and the field has text, so an
        // empty field with no groups shows no message.
        setEmptyResult(list.size() == 0 && !TextUtils.isEmpty(mSearchFieldView.getText()) ? getString(R.string.group_screen_all_groups_empty) :  null);
        updateFieldsState();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The remove icon shows while there is text, and `onSearchClicked` uses it to clear the
        // field.
        mSearchIconView.setImageResource(charSequence.length() == 0 ? R.drawable.search_icon : R.drawable.remove_icon);

        // Cancel existing requests and reload the new one.
        loadData(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        loadData(null);
    }

    /**
     * Hides the keyboard and replaces `content_frame` with the group's details. Adding the
     * transaction to the back stack lets Back return to this search.
     */
    public void onEvent(GroupSelectedEvent event) {
        if (event != null && event.groupDTO != null) {
            if (!isAdded()) return;

            Utils.hideKeyboard(getActivity(), mSearchFieldView);

            Fragment fragment = GroupDetailsFragmentAutoBundle.builder(event.groupDTO).build();
            ViewUtils.applyEnterExitAnimation(getActivity().getSupportFragmentManager().beginTransaction())
                    .replace(R.id.content_frame, fragment, GroupDetailsFragment.TAG).addToBackStack(GroupDetailsFragment.TAG)
                    .commit();
        }
    }

    /**
     * Called when connectivity changes; it re-evaluates the popover and the field's enabled state,
     * but only while the fragment is attached.
     */
    public void onEvent(ConnectionStateChangeEvent event) {
        if (!isAdded()) return;
        updateFieldsState();
    }
}
