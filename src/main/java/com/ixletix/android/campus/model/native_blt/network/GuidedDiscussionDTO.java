/*
 * Network form of one guided discussion card, bound from JSON with unknown keys skipped.
 * copyToNativeContent moves its values into a NativeContentDataItem, mapping the card type through
 * NativeContentUtils and turning the subtitles JSON into a link. The subtitles node is kept as an
 * untyped JsonNode when parsed, and getSubtitles decodes it into a typed list only during copying.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentSlideItem;
import com.ixletix.android.campus.model.native_content.NativeContentVideoSubtitlesItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentUtils;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionDTO {

    @JsonProperty("card_type")
    public String cardType;
    @JsonProperty("card_id")
    public int cardId;
    public String title;
    @JsonProperty("sub_title")
    public String subTitle;
    public String description;
    public boolean comments;
    /**
     * allowed_attempts is held as a string and passed to the target unchanged.
     */
    @JsonProperty("allowed_attempts")
    public String allowedAttempts;
    public String reference;
    @JsonProperty("video_ref")
    public String videoRef;
    @JsonProperty("inputform_id")
    public String inputFormId;
    @JsonProperty("max_words")
    public int maxWordsCount;
    @JsonProperty("min_words")
    public int minWordsCount;
    @JsonProperty("edit_once")
    public boolean isEditOnce;
    public String question;
    public List<NativeContentChoiceItem> choices;
    @JsonProperty("short_answers")
    public List<NativeContentShortAnswerItem> shortAnswers;
    public List<NativeContentOptionItem> options;
    public List<NativeContentSlideItem> slides;
    /**
     * Held as an untyped tree so its shape is not checked during binding; getSubtitles decodes it
     * later.
     */
    public JsonNode subtitles;


    /**
     * A null target is ignored. cardId is not copied, and subtitlesUrl is written only when
     * subtitles is present, so otherwise a reused target keeps whatever subtitles link it already
     * had.
     */
    public void copyToNativeContent(NativeContentDataItem target) {
        if (target == null) {
            return;
        }
        target.setCardType(NativeContentUtils.getNativeCardTypeFromBltCardType(cardType));
        target.setTitle(title);
        target.setSubTitle(subTitle);
        target.setComments(comments);
        target.setAllowedAttempts(allowedAttempts);
        target.setReference(reference);
        target.setDescription(description);
        // Trims whitespace around the video reference; a null reference stays null instead of
        // failing on trim.
        target.setVideoUrl(videoRef == null ? null : videoRef.trim());
        if (subtitles != null) {
            // getSubtitles can return null when the JSON does not decode, and that null is passed
            // straight to getSubtitlesLink.
            String subtitlesLink = NativeContentUtils.getSubtitlesLink(getSubtitles());
            target.setSubtitlesUrl(subtitlesLink);
        }
        target.setMinWordsCount(minWordsCount);
        target.setMaxWordsCount(maxWordsCount);
        target.setEditOnce(isEditOnce);
        target.setInputFormId(inputFormId);
        target.setChoices(choices);
        target.setQuestion(question);
        target.setShortAnswers(shortAnswers);
        target.setOptions(options);
        target.setSlides(slides);
    }

    /**
     * Serialises the stored tree back to text and parses it as a list of subtitle items, so each
     * call decodes again. Any exception is logged and turned into null, the same result as when
     * the node is absent.
     */
    public List<NativeContentVideoSubtitlesItem> getSubtitles() {
        if (subtitles != null) {
            try {
                return JsonMapper.objectOrThrow(subtitles.toString(),
                        new TypeReference<ArrayList<NativeContentVideoSubtitlesItem>>() {
                        });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
        } else {
            return null;
        }
    }
}
