/*
 * Lets users view a course wall and add posts to it, building on WallFragment. Creating a post
 * opens NewWallPostActivity through the parent fragment with request code 248. When that activity
 * returns OK, onActivityResult builds a local WallPostDTO from the extras and puts it at the top
 * of the list. If the result asks for it, the text is also sent through CampusConfig, and a
 * WallPostCreatedEvent carrying both the local post and the server result goes out on the
 * EventBus.
 */
package com.ixletix.android.campus.navigation.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.wall.WallPostCreatedEvent;
import com.ixletix.android.campus.navigation.activity.wall.NewWallPostActivity;
import com.ixletix.android.campus.navigation.fragment.wall.WallFragment;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.wall.NewPostResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.util.Utils;

import de.greenrobot.event.EventBus;

public class CourseWallFragment extends WallFragment {

  private static final int POST_REQUEST_CODE = 248;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // The analytics event reads mWallId, so the id has to be set before the view is created.
    Answers.getInstance().logCustom(new CustomEvent("ui.course-wall-controller")
        .putCustomAttribute("wall_id", mWallId));
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onNewPostClick() {
    // While offline the click does nothing, and the user gets no message.
    if (!Utils.isOnline(getContext())) {
      return;
    }
    final Intent intent = new Intent(getActivity(), NewWallPostActivity.class);
    intent.putExtra("wall_id", mWallId);
    intent.putExtra("wall_type", mWallType);

    // The request is started from the parent fragment. Without a parent no activity opens, yet the
    // slide transition below is still applied.
    if (getParentFragment() != null) {
      getParentFragment().startActivityForResult(intent, POST_REQUEST_CODE);
    }
    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      // Assumes data is non-null whenever resultCode is RESULT_OK.
      final boolean requestToPost = data.getBooleanExtra("wall_request_to_post", false);
      final String newPostText = data.getStringExtra("wall_post_text");
      final String newPostTime = data.getStringExtra("wall_post_time");
      final String newPostAttachmentEntryId = data.getStringExtra("wall_post_attachment_entry_id");
      final String newPostAttachmentTitle = data.getStringExtra("wall_post_attachment_title");
      final String newPostAttachmentType = data.getStringExtra("wall_post_attachment_type");
      final String wallType = data.getStringExtra("wall_type");
      final WallPostDTO wallPost =
          createWallPost(newPostText, newPostTime, newPostAttachmentEntryId, newPostAttachmentTitle,
              newPostAttachmentType);

      // The post is inserted locally before any network call, so it appears at once. It stays in
      // the list even if the server request fails.
      mAdapter.addFirst(wallPost);
      mRecyclerView.swapAdapter(mAdapter, false);

      if (requestToPost) {
        // Uses the wall type returned by the activity, not mWallType, along with this fragment's
        // wall id.
        CampusConfig.getInstance(getContext())
            .createWallPost(newPostText, wallType, mWallId, newPostAttachmentEntryId,
                newPostAttachmentType,
                new FragmentHandledDataRequestCallback<BaseResponse<NewPostResultDTO>>(this, this) {
                  @Override public void onHandledResult(BaseResponse<NewPostResultDTO> result) {
                    // The event pairs the locally shown post with the first element of the server
                    // result, so listeners can match the two.
                    EventBus.getDefault().post(new WallPostCreatedEvent(wallPost, result.body[0]));
                  }

                  @Override public void onHandledException(Exception e) {
                  }
                });
      }
    }
  }
}
