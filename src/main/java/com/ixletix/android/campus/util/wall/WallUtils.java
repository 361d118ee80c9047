package com.ixletix.android.campus.util.wall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallPostAdapter.Attachment;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the parts of a wall post that the wall list and the comments screen share: the line
 * naming the wall, the text, the attachment, the counters and the likes.
 */
public final class WallUtils {

    private WallUtils() {
    }

    /**
     * Shows the text and makes the view visible, or hides the view when the text is null.
     */
    public static void goneIfNull(View view, CharSequence text) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        ((TextView) view).setText(text);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the post's message about where it was posted, followed by a link to that wall. The
     * view is hidden when the post names no wall and has no message.
     */
    public static void processWallLink(Context context, WallPostDTO wallPost, TextView posterMessage) {
        StringBuilder html = new StringBuilder();
        if (!TextUtils.isEmpty(wallPost.post_name_message)) {
            html.append(wallPost.post_name_message);
        }
        if (!TextUtils.isEmpty(wallPost.wall_name) && !TextUtils.isEmpty(wallPost.wall_url)) {
            if (html.length() > 0) {
                html.append(' ');
            }
            html.append("<a href=\"").append(wallPost.wall_url).append("\">")
                    .append(wallPost.wall_name).append("</a>");
        }
        goneIfNull(posterMessage, html.length() == 0 ? null : Utils.fromHtml(html.toString()));
    }

    /**
     * Turns the post's HTML into styled text and also links plain web addresses and e-mails that
     * the HTML has not linked, keeping the HTML's own links.
     *
     * @param linkifyMask Linkify mask, e.g. Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
     * @return the text, or null for a null post text
     */
    public static Spanned linkifyHtml(String html, int linkifyMask, Html.ImageGetter imageGetter,
                                      Html.TagHandler tagHandler) {
        if (html == null) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, imageGetter, tagHandler));
        // Html ends paragraphs with line breaks; the last ones would leave an empty gap.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }

        URLSpan[] htmlLinks = text.getSpans(0, text.length(), URLSpan.class);
        int[][] ranges = new int[htmlLinks.length][];
        for (int i = 0; i < htmlLinks.length; i++) {
            ranges[i] = new int[]{text.getSpanStart(htmlLinks[i]), text.getSpanEnd(htmlLinks[i])};
        }
        // Linkify drops the links it finds already there, so they are put back afterwards.
        Linkify.addLinks(text, linkifyMask);
        for (int i = 0; i < htmlLinks.length; i++) {
            text.setSpan(htmlLinks[i], ranges[i][0], ranges[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Shows "N recommended · M comments", or hides the view for a post with neither.
     */
    public static void processRecommendations(Context context, WallPostDTO wallPost, View recommendedText) {
        if (wallPost.num_of_likes <= 0 && wallPost.num_of_comments <= 0) {
            recommendedText.setVisibility(View.GONE);
            return;
        }
        goneIfNull(recommendedText, context.getString(R.string.wall_post_likes_and_comments,
                Math.max(wallPost.num_of_likes, 0), Math.max(wallPost.num_of_comments, 0)));
    }

    /**
     * Shows who recommended the post ("Recommended by A, B and 3 others"), or hides the view when
     * nobody did.
     *
     * @return the likes, an empty list for null
     */
    public static List<WallLikeDTO> appendLikes(Context context, View interactionHistory, List<WallLikeDTO> likes) {
        List<WallLikeDTO> result = likes == null ? new ArrayList<>() : likes;
        String text;
        switch (result.size()) {
            case 0:
                interactionHistory.setVisibility(View.GONE);
                return result;
            case 1:
                text = context.getString(R.string.wall_post_recommended_by_one, result.get(0).fullName);
                break;
            case 2:
                text = context.getString(R.string.wall_post_recommended_by_two, result.get(0).fullName,
                        result.get(1).fullName);
                break;
            default:
                text = context.getString(R.string.wall_post_recommended_by_many, result.get(0).fullName,
                        result.get(1).fullName, result.size() - 2);
                break;
        }
        goneIfNull(interactionHistory, text);
        return result;
    }

    /**
     * Shows the post's attachment. Photos and videos show their Kaltura thumbnail in
     * postDataImage (a KalturaImage), videos with the play button over it; a file shows its name;
     * a link shows its title as a link, with its preview picture when it has one. While the
     * attachment is still being uploaded or encoded, the progress overlay covers it.
     */
    public static void processWallAttachment(Context context, WallPostDTO wallPost, PubnubController pubnubController,
                                             View containerImage, View postDataImage, View playButton,
                                             View attachmentTitle, View encodingContainer) {
        String type = wallPost.post_content_type == null ? "" : wallPost.post_content_type;
        KalturaImage image = (KalturaImage) postDataImage;
        int width = Utils.getScreenWidth(context);

        containerImage.setVisibility(View.VISIBLE);
        postDataImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        encodingContainer.setVisibility(View.GONE);

        if (type.equalsIgnoreCase(Attachment.PHOTO) || type.equalsIgnoreCase(Attachment.VIDEO)) {
            image.getImageThumbByEntryId(wallPost.attachment_entry_id, width, 0);
            if (pubnubController.hasPendingPost(wallPost.attachment_entry_id)) {
                encodingContainer.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase(Attachment.VIDEO)) {
                playButton.setVisibility(View.VISIBLE);
            }
            goneIfNull(attachmentTitle, TextUtils.isEmpty(wallPost.attachment_title) ? null : wallPost.attachment_title);
        } else if (type.equalsIgnoreCase(Attachment.FILE)) {
            postDataImage.setVisibility(View.GONE);
            goneIfNull(attachmentTitle, wallPost.file_name);
        } else if (type.equalsIgnoreCase(Attachment.URL) && !TextUtils.isEmpty(wallPost.url)) {
            if (TextUtils.isEmpty(wallPost.picture_data)) {
                containerImage.setVisibility(View.GONE);
            } else {
                image.setImageUrl(wallPost.picture_data, CampusConfig.getInstance(context).getImageLoader());
            }
            String title = TextUtils.isEmpty(wallPost.attachment_title) ? wallPost.url : wallPost.attachment_title;
            goneIfNull(attachmentTitle, Utils.fromHtml("<a href=\"" + wallPost.url + "\">" + title + "</a>"));
        } else {
            containerImage.setVisibility(View.GONE);
            attachmentTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a playable flavor of the Kaltura entry and opens it in the video player. Without a
     * playable flavor an error is shown.
     */
    public static void loadVideoData(final Context context, final String entryId) {
        new KalturaFlavorObtainer(entryId, context, (flavorId, e) -> {
            if (TextUtils.isEmpty(flavorId)) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
            String videoUrl = new KalturaUtils.URLBuilder(context).withFlavor(flavorId).withEntry(entryId).build();
            ViewUtils.startActivityAnim(context, VideoPlayerActivityAutoBundle.builder(videoUrl).build(context));
        }).obtain();
    }

    /**
     * The context id that comment calls send for the post: the course group on a course wall,
     * otherwise the wall instance the post belongs to.
     */
    public static int getWallContextId(Context context, WallPostDTO wallPost, String wallType) {
        if ("course_group".equals(wallType) && wallPost.lms_course_group_id > 0) {
            return wallPost.lms_course_group_id;
        }
        return wallPost.wall_instance_id;
    }

    /**
     * Loads the pictures of HTML text. Each picture first takes no room; once loaded it is scaled
     * to the text view's width at most and the text is laid out again.
     */
    public static class URLImageParser implements Html.ImageGetter {
        private final TextView mTextView;
        private final Context mContext;

        public URLImageParser(TextView textView, Context context) {
            mTextView = textView;
            mContext = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable drawable = new URLDrawable();
            ImageLoaderHelper.getImageLoader(mContext).loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        return;
                    }
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                    if (maxWidth > 0 && width > maxWidth) {
                        height = height * maxWidth / width;
                        width = maxWidth;
                    }
                    drawable.mDrawable = new BitmapDrawable(mContext.getResources(), loadedImage);
                    drawable.mDrawable.setBounds(0, 0, width, height);
                    drawable.setBounds(0, 0, width, height);
                    mTextView.setText(mTextView.getText());
                }
            });
            return drawable;
        }
    }

    private static class URLDrawable extends BitmapDrawable {
        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }

    /**
     * Lays out HTML lists, which Html leaves flat: items of a bulleted list start with "• ",
     * items of a numbered list with their number.
     */
    public static class ListTagHandler implements Html.TagHandler {
        private String mParent;
        private int mIndex;
        private final List<String> mOuterParents = new ArrayList<>();
        private final List<Integer> mOuterIndexes = new ArrayList<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
                if (opening) {
                    mOuterParents.add(mParent);
                    mOuterIndexes.add(mIndex);
                    mParent = tag.toLowerCase();
                    mIndex = 0;
                } else if (!mOuterParents.isEmpty()) {
                    mParent = mOuterParents.remove(mOuterParents.size() - 1);
                    mIndex = mOuterIndexes.remove(mOuterIndexes.size() - 1);
                } else {
                    mParent = null;
                    mIndex = 0;
                }
            } else if (tag.equalsIgnoreCase("li")) {
                if (opening) {
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append('\n');
                    }
                    mIndex++;
                    output.append("ol".equals(mParent) ? mIndex + ". " : "\u2022 ");
                } else {
                    output.append('\n');
                }
            }
        }
    }
}
