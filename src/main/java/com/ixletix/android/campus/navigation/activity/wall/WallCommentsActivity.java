/*
 * Shows one wall post with its comments and likes, lets the signed-in user add a comment, and
 * routes taps on links inside the post to courses, profiles, course content or groups. The post,
 * wall id and wall type come in through AutoBundle fields. onCreate binds the views, restores
 * those fields and calls initData to draw the post header, while loadData fetches comments and
 * likes and appendComments rebuilds the adapter from them. A new comment is shown and counted
 * before the server answers, and is rolled back if the request fails. Recommend and remove events
 * for comments go to the onEvent methods, which act only when online and only for the same wall
 * type.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallCommentsAdapter;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.wall.NewCommentResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.wall.WallUtils;
import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher to keep the comment button enabled only while the input holds non-blank
 * text. Implements LinkRoutingCallback to receive the link taps that the CustomLinkMovementMethod
 * built in initData passes back.
 */
public class WallCommentsActivity extends AbstractToolsActivity implements TextWatcher, LinkRoutingCallback {

	@BindView(R.id.wall_post_cancel)
	protected Button cancelButton;

	@BindView(R.id.wall_post_comment)
	protected Button commentButton;

	@BindView(R.id.poster_image)
	protected View posterImage;

	@BindView(R.id.comment_poster_image)
	protected View commentPosterImage;

	@BindView(R.id.poster_fullname)
	protected CustomTextView posterName;

	@BindView(R.id.title_of_poster)
	protected View posterTitle;

	@BindView(R.id.comment_poster_fullname)
	protected TextView commentPosterName;

	@BindView(R.id.poster_message)
	protected CustomTextView posterMessage;

	@BindView(R.id.date)
	protected View date;

	@BindView(R.id.post_data)
	protected CustomTextView post;

	@BindView(R.id.post_data_image)
	protected View postDataImage;

	@BindView(R.id.post_data_attachment_title)
	protected View attachmentTitle;

	@BindView(R.id.video_play_button)
	protected View postDataPlayButton;

	@BindView(R.id.attachment_uploading_container)
	protected View attachmentEncodingContainer;

	@BindView(R.id.container_image)
	protected View containerImage;

	@BindView(R.id.interaction_history)
	protected View interactionHistory;

	@BindView(R.id.recycler_view)
	protected RecyclerView mRecyclerView;

	@BindView(R.id.add_comment_post_data)
	protected EditText addCommentView;

	@BindView(R.id.wall_post_recomendations)
	protected View recommendedText;

	@BindView(R.id.likes_comments_container)
	protected View likesCommentsContainer;

	/**
	 * Comments shown in the list. Each WallCommentsAdapter made here is built from this list.
	 * appendComments replaces it with a new list and a new adapter.
	 */
	private List<WallCommentDTO> mWallCommentsList;
	/**
	 * Created lazily by getWallLikesList. setWallLikesList refills this same instance rather than
	 * replacing it.
	 */
	private List<WallLikeDTO> mWallLikesList;

	private WallCommentsAdapter mAdapter;

	private static final String TAG = WallCommentsActivity.class.getSimpleName();

	@OnClick(R.id.wall_post_cancel)
	protected void cancelButtonClick() {
		finish();
	}

	@OnClick({
			R.id.poster_image, R.id.poster_fullname
	})
	protected void onPosterClick() {
		RoutingManager.openProfile(this, mWallPost.posterData_id);
	}

	/**
	 * Toggles between GONE and VISIBLE. Any other visibility, such as INVISIBLE, is left
	 * unchanged.
	 */
	@OnClick(R.id.wall_post_recomendations)
	protected void changeStateRecommendations() {
		if (likesCommentsContainer.getVisibility() == View.GONE) {
			likesCommentsContainer.setVisibility(View.VISIBLE);
		} else if (likesCommentsContainer.getVisibility() == View.VISIBLE) {
			likesCommentsContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Only opens and never hides, so a newly posted comment is visible even if the user had
	 * collapsed the section.
	 */
	private void openRecommendations() {
		if (likesCommentsContainer.getVisibility() == View.GONE) {
			likesCommentsContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the likes list, which stays empty until appendComments has filled it from the server.
	 */
	@OnClick(2131362140)
	public void onLikesListClick() {
		RoutingManager.openUsersList(this, getWallLikesList());
	}

	@OnClick({
			2131362344, 2131362585
	})
	public void onMediaClick() {
		// Only a video attachment that has an entry id starts playback. Taps on other content
		// types do nothing.
		if (mWallPost.post_content_type.equalsIgnoreCase("wall-attachment-video") &&
				mWallPost.attachment_entry_id != null) {
			WallUtils.loadVideoData(this, mWallPost.attachment_entry_id);
		}
	}

	@OnClick(R.id.wall_post_comment)
	public void onPostNewCommentClick() {
		if (mWallCommentsList == null) {
			mWallCommentsList = new ArrayList<>();
		}

		// The comment is built locally before the request. The text is read again for the request
		// below, so the input must be cleared only after both reads, or an empty message would be
		// sent.
		final WallCommentDTO newWallComment = createWallComment(addCommentView.getText().toString());

		mWallCommentsList.add(newWallComment);

		// An adapter exists only once appendComments has run. If the first load has not finished
		// yet, a temporary adapter over the current list is created here.
		if (mAdapter == null) {
			mAdapter = new WallCommentsAdapter(mWallPost.wall_post_id, mWallPost.wall_feed_item_id, WallUtils.getWallContextId(this, mWallPost, mWallType), mWallType, this, mWallCommentsList);
			mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
			mRecyclerView.setAdapter(mAdapter);
		}

		openRecommendations();

		CampusConfig.getInstance(this)
				.createWallComment(addCommentView.getText().toString(), mWallType, mWallId, mWallPost.wall_feed_item_id,
						mWallPost.posterData_id, mWallPost.wall_post_id,
						new ActivityHandledDataRequestCallback<BaseResponse<NewCommentResultDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<NewCommentResultDTO> result) {
                                // Stores the server id from the first body element on the local
                                // comment. Later recommend and remove events need this id, and it
                                // is unset until this answer arrives.
                                newWallComment.commentId = result.body[0].getCommentId();
                            }

                            @Override
							public void onHandledException(Exception e) {
                                // The count is lowered only if the comment was still in the list
                                // and the count is positive, so it never goes below zero. If
                                // appendComments has replaced the list in the meantime, remove
                                // returns false and the count stays as it is.
                                if (mWallCommentsList.remove(newWallComment) && mWallPost.num_of_comments > 0) {
                                    mWallPost.num_of_comments--;
                                }
                                mAdapter.notifyDataSetChanged();
                                WallUtils.processRecommendations(WallCommentsActivity.this, mWallPost, recommendedText);
                            }
                        });
		addCommentView.setText("");

		// The count goes up at once. A failed request removes the comment and lowers it again.
		mWallPost.num_of_comments++;
		mAdapter.notifyDataSetChanged();
		// Passing false keeps the existing item views instead of recycling them, which avoids a
		// full redraw while the new row is added.
		mRecyclerView.swapAdapter(mAdapter, false);

		// Redraws the recommendation text so that it shows the count that was just raised.
		WallUtils.processRecommendations(this, mWallPost, recommendedText);
	}

	/**
	 * Restored through ParcelableConverter. Every click handler and network call here reads this
	 * post.
	 */
	@AutoBundleField(converter = ParcelableConverter.class)
	public WallPostDTO mWallPost;

	@AutoBundleField
	public int mWallId;

	@AutoBundleField
	public String mWallType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall_comments);
		ButterKnife.bind(this);
		// When the activity is recreated, the fields come from the saved state packed in
		// onSaveInstanceState. Otherwise the one-argument bind fills them for a fresh launch.
		if (savedInstanceState != null) {
			AutoBundle.bind(this, savedInstanceState);
		} else {
			AutoBundle.bind(this);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
		}
		// Must run after AutoBundle binding, because initData reads mWallPost to fill the header.
		initData();
	}

	private void initData() {
		if (mWallCommentsList == null) {
			mWallCommentsList = new ArrayList<>();
		}
		if (mWallPost != null) {
			// if poster instructor
			if (mWallPost.posterData_instructor_role == 1) {
				posterTitle.setVisibility(View.VISIBLE);
			} else {
				posterTitle.setVisibility(View.GONE);
			}

			posterName.setText(Html.fromHtml(mWallPost.posterData_fullname));
			((KalturaImage) posterImage).getImageThumbByEntryIdWithPosterName(
					mWallPost.posterData_picture_thumbnail_url != null ? mWallPost.posterData_picture_thumbnail_url : mWallPost.posterData_picture,
					50, 50,
					mWallPost.posterData_fullname);

			WallUtils.processWallLink(this, mWallPost, posterMessage);

			// Date source, in order of preference: dateNewPost, then date_updated converted with
			// time zones, then the preformatted string. For example, if date_updated is present
			// but conversion returns -1, date_updated_formatted is shown instead.
			if (mWallPost.dateNewPost != null) {
				WallUtils.goneIfNull(date, mWallPost.dateNewPost);
			} else if (mWallPost.date_updated != null) {
				long time = DateUtils.getDateTimeWithTimezonesInMs(this, mWallPost.date_updated);

				if (time != -1) {
					WallUtils.goneIfNull(date, Utils.formatDateForWall(this, time));
				} else {
					WallUtils.goneIfNull(date, mWallPost.date_updated_formatted);
				}
			} else {
				WallUtils.goneIfNull(date, mWallPost.date_updated_formatted);
			}

			// The post body goes through linkifyHtml with an image parser bound to this view and a
			// list tag handler, so inline images and lists render inside the TextView.
			WallUtils.goneIfNull(post, WallUtils.linkifyHtml(mWallPost.post_text, 3, new WallUtils.URLImageParser(post, this), new WallUtils.ListTagHandler()));

			post.setLinksClickable(true);
			post.setLinkTextColor(ContextCompat.getColor(this, R.color.link_color));
			WallUtils.processRecommendations(this, mWallPost, recommendedText);

			WallUtils.processWallAttachment(this, mWallPost, PubnubController.getInstance(this), containerImage, postDataImage, postDataPlayButton, attachmentTitle, attachmentEncodingContainer);
		}

		// The compose row shows the signed-in user's name and picture, not the poster's.
		commentPosterName.setText(CampusConfig.getInstance(this).getUserName());

		// Uses the same rule as afterTextChanged. For example, input made only of spaces trims to
		// length 0, which disables the button.
		commentButton.setEnabled(addCommentView.getText().toString().trim().length() > 0);

        commentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_button_app_theme_selector));

		addCommentView.addTextChangedListener(this);
		addCommentView.setVisibility(View.VISIBLE);

		Utils.showKeyboard(this, addCommentView);

		((KalturaImage) commentPosterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(this).getUserPicture(),
				50, 50,
				CampusConfig.getInstance(this).getUserName());

		// One movement method is shared by the three text views, so every link tap in the header
		// reaches onLinkClicked and the other callbacks of this activity.
		CustomLinkMovementMethod customLinkMovementMethod = new CustomLinkMovementMethod(this, this);

		posterMessage.setMovementMethod(customLinkMovementMethod);
		post.setMovementMethod(customLinkMovementMethod);
		((TextView) attachmentTitle).setMovementMethod(customLinkMovementMethod);

		// The layout manager is set before any adapter exists. onPostNewCommentClick sets one
		// again when it has to create the adapter itself.
		mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
	}

	public WallCommentsAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Left empty on purpose. An empty comment list is shown as an empty RecyclerView, with no
	 * placeholder text.
	 */
	@Override
	public void setEmptyView(String noDataText) {

	}

	@Override
	protected void loadData() {
		// Nothing loads without a post. Comments and likes come in one combined request keyed by
		// the feed item id.
		if (mWallPost != null) {
			CampusConfig.getInstance(this)
					.getWallCommentsAndLikes(mWallPost.wall_feed_item_id, new ActivityHandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>>(this, this) {
                        @Override
                        public void onHandledResult(BaseResponse<WallPostCommentLikeCombinedDTO> result) {
                            // Only the first element of the body is used.
                            appendComments(result.body[0]);
                        }

                        @Override
                        public void onHandledException(Exception e) {
                            setLoading(false);
                        }
                    });
		}
	}

	private void appendComments(WallPostCommentLikeCombinedDTO combinedDTO) {
		// appendLikes fills the interaction history view from the likes, and the list it returns
		// is copied into mWallLikesList for the users list screen.
		this.setWallLikesList(WallUtils.appendLikes(this, interactionHistory, combinedDTO.likes));

		// The container opens whenever the likes view was made visible, even if the post has no
		// comments.
		if (interactionHistory.getVisibility() == View.VISIBLE) {
			likesCommentsContainer.setVisibility(View.VISIBLE);
		}

		// A fresh list replaces the old one, so locally added comments are shown only if the
		// server result includes them.
		mWallCommentsList = new ArrayList<>();

		if (combinedDTO.hasComments()) {
			mWallCommentsList.addAll(combinedDTO.comments);
			// The comment count is reset to the number of comments the server returned. With no
			// comments, num_of_comments keeps its previous value.
			mWallPost.num_of_comments = combinedDTO.comments.size();
			likesCommentsContainer.setVisibility(View.VISIBLE);

			WallUtils.processRecommendations(this, mWallPost, recommendedText);
		}

		// A new adapter is built on every load and replaces any temporary one made by
		// onPostNewCommentClick.
		mAdapter = new WallCommentsAdapter(mWallPost.wall_post_id, mWallPost.wall_feed_item_id, WallUtils.getWallContextId(this, mWallPost, mWallType), mWallType, this, mWallCommentsList);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Builds a local comment owned by the current user, with zero likes and no like from the user.
	 * commentId stays unset until the create request answers. dateUpdated gets the formatted
	 * current time followed by " · " as a separator.
	 */
	protected WallCommentDTO createWallComment(String message) {
		WallCommentDTO comment = new WallCommentDTO();
		CampusConfig config = CampusConfig.getInstance(this);

		comment.iLike = 0;
		comment.numOfLikes = 0;
		comment.posterDataId = config.getUserId();
		comment.commentText = message;

		Calendar calendar = GregorianCalendar.getInstance();
		comment.dateNewComment = calendar.getTime();
		comment.dateUpdated = Utils.formatDateForWall(this, calendar.getTimeInMillis()) + " · ";
		comment.posterDataPicture = config.getUserPicture();
		comment.posterDataFullName = config.getUserName();

		return comment;
	}

	private List<WallLikeDTO> getWallLikesList() {
		if (mWallLikesList == null) {
			mWallLikesList = new ArrayList<>();
		}
		return mWallLikesList;
	}

	private void setWallLikesList(List<WallLikeDTO> list) {
		// Clearing and refilling keeps the same list object, so anything already holding it sees
		// the new likes.
		getWallLikesList().clear();
		getWallLikesList().addAll(list);
	}

	/**
	 * Handles a recommend or unrecommend request for a comment. It is ignored when offline, or
	 * when the event's wall type differs from this screen's, compared without case. The callback
	 * does nothing, so no list or count changes here.
	 */
	public void onEvent(@NonNull WallCommentRecommendUnrecommendEvent event) {
		if (!Utils.isOnline(this)) return;
		if (!event.wallType.equalsIgnoreCase(mWallType)) return;

		HandledDataRequestCallback<BaseResponse<Void>> handledCallback = new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
            @Override
            public void onHandledResult(BaseResponse<Void> result) {
            }

            @Override
            public void onHandledException(Exception e) {
            }
        };

		// recommend true sends a like with the post, feed item, context and comment ids. False
		// deletes the like using only the feed item and comment ids.
		if (event.recommend) {
			CampusConfig.getInstance(this)
					.likeWallComment(event.wallPostId, event.wallFeedItemId, event.wallContextId, event.wallComment.commentId, event.wallType, handledCallback);
		} else {
			CampusConfig.getInstance(this)
					.deleteWallCommentLike(event.wallFeedItemId, event.wallComment.commentId, handledCallback);
		}
	}

	/**
	 * Deletes a comment on the server. On success only the post's comment count and recommendation
	 * text are updated; the list itself is not changed here.
	 */
	public void onEvent(@NonNull WallCommentRemoveEvent event) {
		if (!Utils.isOnline(this)) return;
		if (!event.wallType.equalsIgnoreCase(mWallType)) return;

		CampusConfig.getInstance(this)
				.deleteWallComment(WallUtils.getWallContextId(this, mWallPost, mWallType), event.wallComment.commentId, event.wallFeedItemId, event.wallType,
						new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<Void> result) {

                                // Kept at zero or above in case the count is already 0.
                                if (mWallPost.num_of_comments > 0) {
                                    mWallPost.num_of_comments--;
                                }
                                WallUtils.processRecommendations(WallCommentsActivity.this, mWallPost, recommendedText);
                            }

                            @Override
                            public void onHandledException(Exception e) {
                            }
                        });
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Packs the AutoBundle fields so that the binding in onCreate can restore the post, wall
		// id and wall type after recreation.
		AutoBundle.pack(this, outState);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Re-checked on every edit. For example, typing "a" enables the button and deleting it
		// disables the button again.
		commentButton.setEnabled(addCommentView.getText().toString().trim().length() > 0);
	}

	@Override
	public void onLinkClicked(LinkRoutingContainer route) {
		// Reads the query string of the tapped link. A link without "?" is ignored, and so is one
		// whose query cannot be parsed into a map.
		final Map<String, String> params;
		final String url = route.getUrl();
		final CustomLinkMovementMethod.LMSPageContainer type = route.getType();

		if (url.contains("?")) {
			// Takes everything after the first "?". For example, "…?course_id=12&group=3" gives
			// course_id=12 and group=3.
			params = Utils.getQueryMap(url.substring(url.indexOf("?") + 1));
		} else {
			return;
		}

		if (params == null) {
			return;
		}

		switch (type.LMSType) {
			case Courses:
				// A non-empty course_id is copied to "id", so links using either key end up
				// matching on "id" below.
				if (params.get("course_id") != null && !params.get("course_id").isEmpty()) {
					params.put("id", params.get("course_id"));
				}

				showPopupLoadingBar();

				// Fetches all of the user's courses and looks for one whose id equals the link's
				// id. If none matches, the user is not enrolled and gets an error toast instead of
				// navigation.
				CampusConfig.getInstance(this)
						.getMyCoursesRequest(true, "all", new ActivityHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<CoursesDTO> result) {
                                hideLoadingBar();

                                boolean enrolledIn = false;

                                for (CoursesDTO course : result.body) {
                                    if (params.get("id") != null && course.id == Integer.valueOf(params.get("id"))) {
										RoutingManager.openCourse(course.fullname, course.shortname, params.get("id"), params.get("group"),
												WallCommentsActivity.this, TAG, 0);
                                        enrolledIn = true;
                                        break;
                                    }
                                }

                                if (!enrolledIn) {
                                    RoutingManager.redirectionErrorToast(WallCommentsActivity.this, getString(R.string.course_no_access_error));
                                }
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                hideLoadingBar();
                            }
                        });
				break;
			case Profile:
				// Profiles open directly from the id, with no request.
				RoutingManager.openProfile(this, Integer.valueOf(params.get("id")));
				break;
			case Content:
				// Content needs two chained requests. The first maps the module id to a course id
				// and section number, and the second loads that course's coursework.
				final String moduleId = params.get("id");

				showPopupLoadingBar();

				CampusConfig.getInstance(this)
						.getCourseIdByModuleId(moduleId, type.contentType, new ActivityHandledDataRequestCallback<BaseResponse<CourseRoutingDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<CourseRoutingDTO> result) {
                                // The loading bar stays up here. Only the inner request's success
                                // or failure, or this request's failure, hides it.
                                final CourseRoutingDTO data = result.body[0];

                                CampusConfig.getInstance(WallCommentsActivity.this)
                                        .getCourseworkRequest(data.courseid, new ActivityHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(WallCommentsActivity.this, WallCommentsActivity.this) {
                                            @Override
                                            public void onHandledResult(BaseResponse<CourseworkDTO> result) {
                                                hideLoadingBar();

                                                // Position is 1-based and counts modules in the
                                                // section until the module id matches. For example,
                                                // the third module opens with position 3. If no
                                                // module matches, nothing opens.
                                                int position = 1;

                                                // The coursework body is indexed directly by the
                                                // section number from the routing answer.
                                                CourseworkDTO courseworkDTO = result.body[data.sectionnum];

                                                for (CourseModulesDTO courseModulesDTO : courseworkDTO.modules) {
                                                    if (courseModulesDTO.moduleid == Integer.valueOf(moduleId)) {
                                                        RoutingManager.openContent(WallCommentsActivity.this, courseModulesDTO, data.courseid, data.sectionnum, position);
                                                        break;
                                                    }
                                                    position++;
                                                }
                                            }

                                            @Override
                                            public void onHandledException(Exception e) {
                                                hideLoadingBar();
                                                CampusLogger.logE(TAG, e.toString());
                                            }
                                        });
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                hideLoadingBar();
                                CampusLogger.logE(TAG, e.toString());
                            }
                        });
				break;
			case Groups:

				// Looks the group up by the link's type and groupid parameters and opens the first
				// group returned.
				showPopupLoadingBar();

				CampusConfig.getInstance(this)
						.getGroups(params.get("type"), params.get("groupid"), "0", new ActivityHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this) {
                            @Override
                            public void onHandledResult(BaseResponse<GroupDTO> result) {
                                hideLoadingBar();
								RoutingManager.openGroup(WallCommentsActivity.this, result.body[0], TAG);
                                setLoading(false);
                            }

                            @Override
                            public void onHandledException(Exception e) {
                                hideLoadingBar();
                                setLoading(false);
                                CampusLogger.logE(TAG, e.toString());
                            }
                        });
				break;
		}
	}

	@Override
	public void onUnsupportedLinkClicked(String link) {
		// Links that are not recognised are handed to an external browser.
		RoutingManager.openExternalBrowser(this, link);
	}

	@Override
	public void onEmailLinkClicked(String mailLink) {
		// Mail links are passed on to be opened by an email handler.
		RoutingManager.onEmailShouldOpen(this, mailLink);
	}
}
