/*
 * Renders the ordered cards of a native content module as rows, each with a title, a number, a
 * divider and discussion, check or cross icons, and decides per row whether it is clickable and
 * what title color it gets. The constructor takes the card definitions and an optional answer
 * wrapper, whose card list is matched to the definitions by index and whose submitted flag drives
 * grading. onBindViewHolder branches on the module type: CARNEGIE_HALL_TYPE takes correctness from
 * each answer's own flag, while other types grade choice, short-answer and matching cards locally
 * through the helper methods at the bottom. Every bind path ends by setting or clearing the row's
 * click listener, so a recycled row never keeps a stale one.
 */
package com.ixletix.android.campus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.NativeContentMatchingKeyItem;
import com.ixletix.android.campus.model.native_content.NativeContentOptionItem;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.CampusConstants;

import java.util.List;

/**
 * Rows map one to one to mContentDataItems; the answer list, when present, is read at the same
 * index and may be shorter than the card list.
 */
public class NativeContentModuleAdapter extends RecyclerView.Adapter<NativeContentModuleAdapter.ViewHolder> {
    /**
     * Receives the adapter position of a row that was made clickable, either through
     * makeHolderActiveComplete or through makeHolderIncomplete with an open flag.
     */
    public interface OnNativeBltCardClickListener {
        void onNativeBltCardClick(int position);
    }

    private Context mContext;
    private List<NativeContentDataItem> mContentDataItems;
    private List<NativeContentAnswerItem> mContentAnswerItems;
    /**
     * Highest card index the user has reached; outside CARNEGIE_HALL_TYPE, rows past it stay
     * unclickable and ungraded, and in every module type the row at exactly this index gets a bold
     * title until submission.
     */
    private int mCompletedPosition;
    /**
     * With isHasUnsupportedCards set, every row outside CARNEGIE_HALL_TYPE ends unclickable in the
     * plain title color; isSubmitted enables grading and switches the discussion icon to its
     * enabled form.
     */
    private boolean isHasUnsupportedCards, isSubmitted;
    private NativeContentItem mNativeContentItem;
    private OnNativeBltCardClickListener mOnNativeBltCardClickListener;

    public NativeContentModuleAdapter(Context context,
                                      boolean isHasUnsupportedCards,
                                      NativeContentItem nativeContentItem,
                                      List<NativeContentDataItem> contentDataItems,
                                      NativeContentAnswerWrapperItem contentAnswerWrapperItem,
                                      int completedPosition,
                                      OnNativeBltCardClickListener onNativeBltCardClickListener) {
        super();
        mContext = context;
        this.isHasUnsupportedCards = isHasUnsupportedCards;
        mNativeContentItem = nativeContentItem;
        mContentDataItems = contentDataItems;
        // A null wrapper means no answers yet: the answer list stays null and the module counts as
        // not submitted, so no row is graded.
        mContentAnswerItems = contentAnswerWrapperItem != null ? contentAnswerWrapperItem.getCards() : null;
        isSubmitted = contentAnswerWrapperItem != null && contentAnswerWrapperItem.isSubmitted();
        mCompletedPosition = completedPosition;
        mOnNativeBltCardClickListener = onNativeBltCardClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.click_layout) RelativeLayout clickLayout;
        @BindView(R.id.text_title) TextView textTitle;
        @BindView(R.id.image_discussion_enabled) ImageView imageDiscussionEnabled;
        @BindView(R.id.image_discussion_disabled) ImageView imageDiscussionDisabled;
        @BindView(R.id.image_check) ImageView imageCheck;
        @BindView(R.id.image_close) ImageView imageClose;
        @BindView(R.id.circle_layout) FrameLayout circleLayout;
        @BindView(R.id.text_num) TextView textNum;
        /**
         * lineLayout is the divider under every row but the last, and line2Layout appears only
         * under the last row.
         */
        @BindView(R.id.line) LinearLayout lineLayout;
        @BindView(R.id.line2) LinearLayout line2Layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_module, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NativeContentDataItem contentDataItem = mContentDataItems.get(position);

        // Cards without a name fall back to a generic title chosen by their card type.
        if (TextUtils.isEmpty(contentDataItem.getCardName())) {
            holder.textTitle.setText(getTitleByType(contentDataItem.getCardType()));
        } else {
            holder.textTitle.setText(contentDataItem.getCardName());
        }

        NativeContentAnswerItem contentAnswerItem = null;
        // Answers are matched to cards by index; a null or too-short answer list leaves this row's
        // answer null instead of failing.
        if (mContentAnswerItems != null && position < mContentAnswerItems.size()) {
            contentAnswerItem = mContentAnswerItems.get(position);
        }

        // The last row swaps the regular divider for the alternative line2 layout.
        holder.lineLayout.setVisibility(position == mContentDataItems.size() - 1 ? View.GONE : View.VISIBLE);
        holder.line2Layout.setVisibility(position == mContentDataItems.size() - 1 ? View.VISIBLE : View.GONE);

        // Icons, number visibility and title color are reset on every bind because holders are
        // recycled and the branches below only switch things on.
        holder.imageCheck.setVisibility(View.GONE);
        holder.imageClose.setVisibility(View.GONE);
        holder.textNum.setVisibility(View.VISIBLE);
        // BLT modules number from zero, other modules from one: the row at position 2 shows 2 in a
        // BLT module and 3 otherwise.
        holder.textNum.setText(String.valueOf(mNativeContentItem.getType() == NativeContentItem.BLT_TYPE ? position : position + 1));
        holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_card_title));

        boolean isHaveDiscussion = false;
        // BLT cards get a discussion icon by card type alone; other modules also require the
        // card's own discussion flag before the allowed types are checked.
        if (mNativeContentItem.getType() == NativeContentItem.BLT_TYPE) {
            for (int i = 0; i < CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS.length; i++) {
                if (CampusConstants.NativeContent.ALLOWED_BLT_DISCUSSIONS[i] == contentDataItem.getCardType()) {
                    isHaveDiscussion = true;
                    break;
                }
            }
        } else {
            if (contentDataItem.isDiscussion()) {
                for (int i = 0; i < CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS.length; i++) {
                    if (CampusConstants.NativeContent.ALLOWED_CARNEGIE_HALL_DISCUSSIONS[i] == contentDataItem.getCardType()) {
                        isHaveDiscussion = true;
                        break;
                    }
                }
            }
        }

        // The discussion icon appears disabled until the module is submitted and enabled
        // afterwards.
        if (isHaveDiscussion) {
            if (isSubmitted) {
                holder.imageDiscussionDisabled.setVisibility(View.GONE);
                holder.imageDiscussionEnabled.setVisibility(View.VISIBLE);
            } else {
                holder.imageDiscussionDisabled.setVisibility(View.VISIBLE);
                holder.imageDiscussionEnabled.setVisibility(View.GONE);
            }
        } else {
            holder.imageDiscussionDisabled.setVisibility(View.GONE);
            holder.imageDiscussionEnabled.setVisibility(View.GONE);
        }

        // The typeface is set on both branches so a recycled row does not keep bold from an
        // earlier position.
        if (position == mCompletedPosition && !isSubmitted) {
            holder.textTitle.setTypeface(null, Typeface.BOLD);
        } else {
            holder.textTitle.setTypeface(null, Typeface.NORMAL);
        }

        // CARNEGIE_HALL_TYPE relies on the answer's isCorrect flag instead of local grading, and
        // once submitted every one of its rows is clickable.
        if (mNativeContentItem.getType() == NativeContentItem.CARNEGIE_HALL_TYPE) {
            if (isSubmitted) {
                switch (contentDataItem.getCardType()) {
                    // Choice (3), short (5) and matching (6) cards get a check or a cross; such a
                    // card with no answer is shown in the main color without an icon.
                    case 3:
                    case 5:
                    case 6: {
                        if (contentAnswerItem != null) {
                            if (contentAnswerItem.isCorrect()) {
                                holder.imageCheck.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                        } else {
                            makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        }
                        break;
                    }

                    default: {
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        break;
                    }
                }

            } else if (position == 0) {
                // Before submission the first row is always open.
                makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
            } else {
                // Later rows open once their own answer is completed or viewed.
                makeHolderIncomplete(holder, position, contentAnswerItem != null && (contentAnswerItem.isCompleted() || contentAnswerItem.isViewed()));
            }

        } else {
            // Only the intro card (type 0) can raise isActive inside the switch; other types leave
            // it false so the previous-card check after the switch decides.
            boolean isActive = false;
            switch (contentDataItem.getCardType()) {
                // The intro card carries no number; INVISIBLE keeps the number's space in the
                // layout, unlike GONE.
                case 0: {
                    holder.textNum.setVisibility(View.INVISIBLE);

                    // stays active while the next card is neither completed nor viewed
                    if (mContentAnswerItems != null && position + 1 < mContentAnswerItems.size()) {
                        NativeContentAnswerItem nextContentAnswerItem = mContentAnswerItems.get(position + 1);
                        isActive = !nextContentAnswerItem.isCompleted() && !nextContentAnswerItem.isViewed();
                    }

                    // With no unsupported cards and a position within mCompletedPosition the intro
                    // ends clickable in the main color on both paths: directly below, or through
                    // makeHolderIncomplete when it is active.
                    if (isActive || isHasUnsupportedCards || position > mCompletedPosition) {
                        break;
                    }

                    makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                    return;
                }

                // Before submission, with unsupported cards, or past mCompletedPosition, the
                // choice card is not graded and is opened only if its own answer is completed.
                case 3: {
                    if (!isSubmitted || isHasUnsupportedCards || position > mCompletedPosition) {
                        if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                        break;
                    }

                    // The stored answer is the index of the chosen option; -1 means nothing usable
                    // was recorded, so the card falls back to the ungraded display.
                    int answerIndex = getAnswerIndexForChoiceQuestion(contentAnswerItem);
                    if (answerIndex != -1) {
                        if (isAnswerForChoiceQuestionCorrect(contentDataItem, answerIndex)) {
                            holder.imageCheck.setVisibility(View.VISIBLE);
                            makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                        } else {
                            holder.imageClose.setVisibility(View.VISIBLE);
                            makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                        }
                        return;
                    }

                    if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                    break;
                }

                case 5: {
                    if (!isSubmitted || isHasUnsupportedCards || position > mCompletedPosition) {
                        if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                        break;
                    }

                    // Without short-answer keys the card cannot be graded and falls back to the
                    // default display.
                    List<NativeContentShortAnswerItem> shortAnswerItems = contentDataItem.getShortAnswers();
                    if (shortAnswerItems != null) {

                        ShortQuestionAnswer shortQuestionAnswer = isAnswerForShortQuestionCorrect(shortAnswerItems, contentAnswerItem);

                        // An invalid result, from an unparsable answer or an answer count that
                        // differs from the number of blanks, also falls back to the default
                        // display.
                        if (shortQuestionAnswer.isQuestionValid) {
                            if (shortQuestionAnswer.isAnswerCorrect) {
                                holder.imageCheck.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                            } else {
                                holder.imageClose.setVisibility(View.VISIBLE);
                                makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                            }
                            return;
                        }
                    }

                    if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                    break;
                }

                case 6: {
                    if (!isSubmitted || isHasUnsupportedCards || position > mCompletedPosition) {
                        if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                        break;
                    }

                    // A null result, from no stored answer or a parse failure, falls back to the
                    // default display.
                    List<NativeContentMatchingKeyItem> matchingItems = getAnswerForMatchingQuestion(contentAnswerItem);
                    if (matchingItems != null) {
                        if (isAnswerForMatchingQuestionCorrect(contentDataItem, matchingItems)) {
                            holder.imageCheck.setVisibility(View.VISIBLE);
                            makeHolderActiveComplete(holder, position, R.color.native_content_correct_answer);
                        } else {
                            holder.imageClose.setVisibility(View.VISIBLE);
                            makeHolderActiveComplete(holder, position, R.color.native_content_incorrect_answer);
                        }
                        return;
                    }

                    if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                    break;
                }

                // The submit card (type 11) has no number and opens only after submission, with no
                // unsupported cards and a position within mCompletedPosition; otherwise it is
                // locked by the final makeHolderIncomplete call.
                case 11: {
                    holder.textNum.setVisibility(View.INVISIBLE);

                    if (isSubmitted && !isHasUnsupportedCards && position <= mCompletedPosition) {
                        makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
                        return;
                    }
                    break;
                }

                default: {
                    // Other card types open at once when their own answer is completed; otherwise
                    // the previous-card check below decides.
                    if (makeHolderDefault(holder, contentAnswerItem, position)) return;
                    break;
                }
            }

            // a card becomes reachable once the previous one is completed (or viewed, after card types 0 and 8)
            if (contentAnswerItem != null && !isActive && position > 0 && !isHasUnsupportedCards && position <= mCompletedPosition) {
                // This check runs only when the card has its own answer item. Example: card 2
                // following a file upload card (type 8) whose answer is viewed but not completed
                // becomes reachable, while following a choice card it would need that card
                // completed.
                NativeContentAnswerItem previousContentAnswerItem = mContentAnswerItems.get(position - 1);
                NativeContentDataItem previousContentDataItem = mContentDataItems.get(position - 1);
                if (previousContentDataItem.getCardType() == 0 || previousContentDataItem.getCardType() == 8) {
                    isActive = previousContentAnswerItem.isViewed();
                } else {
                    isActive = previousContentAnswerItem.isCompleted();
                }
            }

            // Final decision: open in the main color only when reachable, with no unsupported
            // cards and within mCompletedPosition; otherwise the listener is cleared.
            makeHolderIncomplete(holder, position, isActive && !isHasUnsupportedCards && position <= mCompletedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return mContentDataItems.size();
    }

    /**
     * Returns true after opening a card whose own answer is completed, so the caller can stop
     * binding; false leaves the outcome to the previous-card check.
     */
    private boolean makeHolderDefault(ViewHolder holder, NativeContentAnswerItem contentAnswerItem, int position) {
        if (contentAnswerItem != null && contentAnswerItem.isCompleted() && !isHasUnsupportedCards && position <= mCompletedPosition) {
            makeHolderActiveComplete(holder, position, R.color.native_content_main_color);
            return true;
        }
        return false;
    }

    /**
     * Always makes the row clickable with the given title color; the lambda captures the position
     * of this bind, and each new bind replaces it.
     */
    private void makeHolderActiveComplete(ViewHolder holder, final int position, int colorRes) {
        holder.clickLayout.setOnClickListener(v -> {
            if (mOnNativeBltCardClickListener != null) {
                mOnNativeBltCardClickListener.onNativeBltCardClick(position);
            }
        });
        holder.textTitle.setTextColor(ContextCompat.getColor(mContext, colorRes));
    }

    /**
     * The flag chooses between an open row in the main color and a locked row whose listener is
     * removed and whose title returns to the plain card color.
     */
    private void makeHolderIncomplete(ViewHolder holder, final int position, boolean isCompleted) {
        if (isCompleted) {
            holder.clickLayout.setOnClickListener(v -> {
                if (mOnNativeBltCardClickListener != null) {
                    mOnNativeBltCardClickListener.onNativeBltCardClick(position);
                }
            });
            holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_main_color));
        } else {
            holder.clickLayout.setOnClickListener(null);
            holder.textTitle.setTextColor(ContextCompat.getColor(mContext, R.color.native_content_card_title));
        }
    }

    /**
     * Type codes 0 to 11 map to localized generic titles; any other code yields an empty title.
     */
    private String getTitleByType(int type) {
        switch (type) {
            case 0:
                return mContext.getString(R.string.native_content_type_intro);

            case 1:
                return mContext.getString(R.string.native_content_type_video_info);

            case 2:
                return mContext.getString(R.string.native_content_type_html_info);

            case 3:
                return mContext.getString(R.string.native_content_type_choice_question);

            case 4:
                return mContext.getString(R.string.native_content_type_input_question);

            case 5:
                return mContext.getString(R.string.native_content_type_short_question);

            case 6:
                return mContext.getString(R.string.native_content_type_matching_question);

            case 7:
                return mContext.getString(R.string.native_content_type_video_response_question);

            case 8:
                return mContext.getString(R.string.native_content_type_file_upload_question);

            case 9:
                return mContext.getString(R.string.native_content_type_oyster);

            case 10:
                return mContext.getString(R.string.native_content_type_input_form);

            case 11:
                return mContext.getString(R.string.native_content_type_submit);

            default:
                return "";
        }
    }

    /**
     * Reads the first answer's value as an int option index; a null answer, a null or empty answer
     * list, a null value or an exception during conversion all give -1, and the exception is only
     * printed.
     */
    private int getAnswerIndexForChoiceQuestion(NativeContentAnswerItem contentAnswerItem) {
        int answerIndex = -1;

        if (contentAnswerItem == null) {
            return answerIndex;
        }

        List<NativeContentAnswerItem.AnswerItem> answerItems = contentAnswerItem.getAnswers();

        NativeContentAnswerItem.AnswerItem answerItem = null;
        if (answerItems != null && answerItems.size() > 0) {
            answerItem = answerItems.get(0);
        }
        if (answerItem != null && answerItem.getValue() != null) {
            try {
                answerIndex = answerItem.getValue().asInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return answerIndex;
    }

    /**
     * Correct only when the choice list exists, the index lies below its size and that choice is
     * flagged correct; for example index 2 with three choices checks the third choice.
     */
    private boolean isAnswerForChoiceQuestionCorrect(NativeContentDataItem questionItem, int answerIndex) {
        List<NativeContentChoiceItem> choiceItems = questionItem.getChoices();
        return choiceItems != null
                && answerIndex < choiceItems.size()
                && choiceItems.get(answerIndex).correct;
    }

    /**
     * Pairs the grading result with whether grading was possible; isAnswerCorrect matters only
     * when isQuestionValid is true.
     */
    public static class ShortQuestionAnswer {

        boolean isAnswerCorrect;
        boolean isQuestionValid;

        public ShortQuestionAnswer(boolean isAnswerCorrect, boolean isQuestionValid) {
            this.isAnswerCorrect = isAnswerCorrect;
            this.isQuestionValid = isQuestionValid;
        }

    }

    /**
     * Grades blank by blank: the first answer value is parsed as a list of strings, and a blank
     * matches if any trimmed key equals the answer at the same index, ignoring case. Example:
     * answers "Paris", "rome" against keys ["paris"] and ["Rome ", "Roma"] give 2 matches of 2, so
     * the answer is correct.
     */
    private ShortQuestionAnswer isAnswerForShortQuestionCorrect(List<NativeContentShortAnswerItem> shortAnswerItems, NativeContentAnswerItem contentAnswerItem) {
        List<NativeContentAnswerItem.AnswerItem> answerItems = contentAnswerItem != null ? contentAnswerItem.getAnswers() : null;

        List<String> answers = null;
        if (answerItems != null && answerItems.size() > 0) {
            try {
                answers = JsonMapper.getListFromNode(answerItems.get(0).getValue(), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A parse failure or a count of answers different from the count of blanks returns an
        // invalid result, so the caller shows the ungraded display.
        if (answers != null && answers.size() == shortAnswerItems.size()) {

            int correctAnswersCount = 0;

            for (int i = 0; i < shortAnswerItems.size(); i++) {
                NativeContentShortAnswerItem shortAnswerItem = shortAnswerItems.get(i);

                List<String> keyAnswers = shortAnswerItem.key;
                // A blank with no key list adds no match, so the whole question then counts as
                // incorrect.
                if (keyAnswers == null) {
                    continue;
                }

                for (String keyAnswer : keyAnswers) {
                    // Only the key is trimmed; the user's answer is compared as stored.
                    if (keyAnswer.trim().equalsIgnoreCase(answers.get(i))) {
                        correctAnswersCount++;
                        break;
                    }
                }
            }

            return new ShortQuestionAnswer(correctAnswersCount == shortAnswerItems.size(), true);
        }

        return new ShortQuestionAnswer(false, false);
    }

    /**
     * Parses the first answer's value into matching pairs; the result is null when there is no
     * answer, the answer list is null or empty, or parsing throws.
     */
    private List<NativeContentMatchingKeyItem> getAnswerForMatchingQuestion(NativeContentAnswerItem contentAnswerItem) {
        List<NativeContentMatchingKeyItem> matchingItems = null;
        if (contentAnswerItem != null && contentAnswerItem.getAnswers() != null && !contentAnswerItem.getAnswers().isEmpty()) {
            try {
                matchingItems = JsonMapper.getListFromNode(contentAnswerItem.getAnswers().get(0).getValue(), NativeContentMatchingKeyItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return matchingItems;
    }

    /**
     * Compares option i with answer i by position, ignoring case; null options or differing sizes
     * are incorrect, and two empty lists count as correct. Example: correct answers "B", "A" and
     * given "b", "a" match, while given "A", "B" fails on the first pair.
     */
    private boolean isAnswerForMatchingQuestionCorrect(NativeContentDataItem questionItem, List<NativeContentMatchingKeyItem> matchingKeyItem) {
        List<NativeContentOptionItem> optionItems = questionItem.getOptions();
        if (optionItems != null && matchingKeyItem.size() == optionItems.size()) {
            for (int i = 0; i < optionItems.size(); i++) {
                if (!optionItems.get(i).correctAnswer.equalsIgnoreCase(matchingKeyItem.get(i).answer)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

}
