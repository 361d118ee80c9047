/*
 * Loads and shows the placement portal home in a chain of steps. loadData asks CampusConfig for
 * the student's placements with mRequestResult as callback. onSuccess stores them in the
 * PlacementPortalHelper singleton and posts loadStatuses to the main thread. loadStatuses calls
 * the placement Lambda functions in a background task, and its completion hands the results to
 * setData, which fills the screen. Each later step rechecks isAdded, because the fragment may be
 * detached by the time an answer arrives. Tapping a timeline entry or the help button replaces the
 * fragment_container content and pushes it on the back stack.
 */
package com.ixletix.android.campus.navigation.fragment.placement;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.placement.PlacementPortalTimelineAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.data.login.factory.AmazonConfigFactory;
import com.ixletix.android.campus.model.login.AmazonConfig;
import com.ixletix.android.campus.model.placement.GetStatusesRequest;
import com.ixletix.android.campus.model.placement.HasActionRequest;
import com.ixletix.android.campus.navigation.activity.PlacementPortalActivity;
import com.ixletix.android.campus.network.lambda.AWSLambdaInterface;
import com.ixletix.android.campus.ui.base.fragment.BaseFragment;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.PlacementPortalHelper;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.web.PlacementsLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Placement portal home: program track, preferred placement address with its map, support
 * contacts and the timeline of placements. The student's placements come from the passport
 * GraphQL service; the status table and whether a placement has details to open come from the
 * placement Lambda functions. All of it is kept in {@link PlacementPortalHelper}.
 */
public class PlacementPortalFragment extends BaseFragment {

    /**
     * Used both as the back-stack name in showFragment and as the tag given to the timeline's
     * layout manager.
     */
    public static final String TAG = PlacementPortalFragment.class.getSimpleName();

    @BindView(R.id.placement_program_track)
    protected TextView mProgramTrack;
    @BindView(R.id.program_track_container)
    protected View mProgramTrackContainer;
    @BindView(R.id.placement_preferred_address)
    protected TextView preferredAddress;
    @BindView(R.id.placement_pref_address_map)
    protected KalturaImage preferredAddressMap;
    @BindView(R.id.placement_supervisor_contacts)
    protected TextView supportContacts;
    @BindView(R.id.timeline)
    protected RecyclerView timeline;
    @BindView(R.id.empty_view)
    protected View mEmptyView;

    /**
     * Answers of CampusConfig.getPlacements, which arrive on a network thread.
     */
    public interface RequestResult {
        void onSuccess(StudentDetails details);

        void onError(String message);

        void onEmptyResult();
    }

    /**
     * One instance serves every loadData call. onSuccess stores the details before posting, so
     * loadStatuses reads the new placements; onError and onEmptyResult both end loading and show a
     * message in place of the timeline.
     */
    private final RequestResult mRequestResult = new RequestResult() {
        @Override
        public void onSuccess(StudentDetails details) {
            PlacementPortalHelper.getInstance().setStudentDetails(details);
            // No isAdded check here: the helper is updated even if the fragment is gone, and
            // loadStatuses checks isAdded itself.
            runOnMainThread(() -> loadStatuses());
        }

        @Override
        public void onError(String message) {
            runOnMainThread(() -> {
                if (!isAdded()) return;
                // Failures are logged to analytics with their message; success is logged in
                // setData with a null message.
                AnalyticsManager.placementsOpened(getStudentUuid(), message);
                setLoading(false);
                setEmptyView(getString(R.string.placement_portal_error));
            });
        }

        @Override
        public void onEmptyResult() {
            runOnMainThread(() -> {
                if (!isAdded()) return;
                setLoading(false);
                setEmptyView(getString(R.string.placement_portal_empty));
            });
        }
    };

    /**
     * Maps the helper's preferred address, the same string setData displays; the host must be a
     * PlacementPortalActivity or the cast throws.
     */
    @OnClick(R.id.placement_pref_address_map)
    protected void onMapClick() {
        ((PlacementPortalActivity) getActivity()).mapClick(PlacementPortalHelper.getInstance().getPreferredAddress());
    }

    @OnClick(R.id.help_button)
    protected void onHelpButtonClick() {
        showFragment(new PlacementTimelineHelpFragment(), PlacementTimelineHelpFragment.TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placement_portal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Set once here, before setData attaches any adapter.
        timeline.setLayoutManager(new CustomLinearLayoutManager(getActivity(), TAG));
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when the user comes back from a
        // fragment opened through showFragment.
        setTitle(getTitle());
    }

    @Override
    protected String getTitle() {
        return getString(R.string.placement_portal_title);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Shows the loading state and clears any earlier empty message before the request; each
        // outcome that still finds the fragment added later calls setLoading(false).
        setLoading(true);
        setEmptyView(null);
        CampusConfig.getInstance(getActivity()).getPlacements(mRequestResult);
    }

    /**
     * Asks the Lambda functions for the status table and, per placement, whether it has details.
     * A failed call leaves the placements without an action.
     */
    private void loadStatuses() {
        if (!isAdded()) return;
        // The application context and the placement list are taken before going to the background,
        // so the task holds no activity reference, and setData gets the same list the Lambda calls
        // were made for.
        final Context context = getActivity().getApplicationContext();
        final List<PlacementDetails> placements = PlacementPortalHelper.getInstance().getPlacements();

        Tasks.executeInBackground(context, () -> {
            // The Lambda client is built inside the background task from the stored Amazon
            // config's region and provider.
            AmazonConfig config = new AmazonConfigFactory(context).getAmazonConfig();
            AWSLambdaInterface lambda = new LambdaInvokerFactory(context,
                    Regions.fromName(config.getRegionName()), config.getProvider()).build(AWSLambdaInterface.class);

            // The status table goes straight into the helper and is not passed to setData.
            PlacementPortalHelper.getInstance().setPlacementStatuses(lambda.placementGetStatuses(new GetStatusesRequest()));
            List<Boolean> hasActions = new ArrayList<>();
            for (PlacementDetails placement : placements) {
                // Makes one call per placement, in list order, so hasActions[i] belongs to
                // placements[i], and Boolean.TRUE.equals turns a null answer into false. For
                // example, three placements give three calls and a list such as [true, false,
                // false].
                hasActions.add(Boolean.TRUE.equals(lambda.placementHasAction(new HasActionRequest(placement.status()))));
            }
            return hasActions;
        }, new Completion<List<Boolean>>() {
            @Override
            public void onSuccess(Context ctx, List<Boolean> hasActions) {
                setData(placements, hasActions);
            }

            // Any exception, from the config, the status table or a single hasAction call, drops
            // all results: every placement gets false, so the timeline still shows, only without
            // actions.
            @Override
            public void onError(Context ctx, Exception e) {
                List<Boolean> hasActions = new ArrayList<>();
                for (int i = 0; i < placements.size(); i++) {
                    hasActions.add(false);
                }
                setData(placements, hasActions);
            }
        });
    }

    private void setData(List<PlacementDetails> placements, List<Boolean> hasActions) {
        if (!isAdded()) return;
        setLoading(false);
        PlacementPortalHelper helper = PlacementPortalHelper.getInstance();
        AnalyticsManager.placementsOpened(getStudentUuid(), null);

        String programTrack = helper.getProgramTrack();
        mProgramTrack.setText(programTrack);
        mProgramTrackContainer.setVisibility(TextUtils.isEmpty(programTrack) ? View.GONE : View.VISIBLE);

        String address = helper.getPreferredAddress();
        preferredAddress.setText(address);
        // With no preferred address the map is hidden and no image is requested.
        preferredAddressMap.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(address)) {
            preferredAddressMap.setImageUrl(helper.getStaticMapUrl(address),
                    CampusConfig.getInstance(getActivity()).getImageLoader());
        }

        // The string resource takes the support phone and email as format arguments and is parsed
        // as HTML.
        supportContacts.setText(Utils.fromHtml(getString(R.string.placement_portal_help_contacts,
                helper.getSupportPhone(getActivity()), helper.getSupportEmail(getActivity()))));
        supportContacts.setMovementMethod(new PlacementsLinkMovementMethod());

        // The click callback receives the tapped placement's position and opens a
        // PlacementInfoFragment built for that index.
        timeline.setAdapter(new PlacementPortalTimelineAdapter(getActivity(), placements, hasActions, programTrack,
                position -> showFragment(PlacementInfoFragmentAutoBundle.builder(position).build(), PlacementInfoFragment.TAG)));

        // An empty list still gets an adapter, but the empty message is shown as well.
        setEmptyView(placements.isEmpty() ? getString(R.string.placement_portal_empty) : null);
    }

    /**
     * Replaces the content of fragment_container with the given fragment using the shared enter
     * and exit animation, and records the transaction under this fragment's TAG so that back
     * returns here.
     */
    private void showFragment(BaseFragment fragment, String tag) {
        ViewUtils.applyEnterExitAnimation(getFragmentManager().beginTransaction())
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(TAG)
                .commit();
    }

    private String getStudentUuid() {
        // Reads the uuid of the current session, which must be present.
        return CampusConfig.getInstance(getActivity()).getSession().uuid;
    }

    private void runOnMainThread(Runnable runnable) {
        // Posts to the main looper even when already on it, so the runnable always runs later,
        // after the current call returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
