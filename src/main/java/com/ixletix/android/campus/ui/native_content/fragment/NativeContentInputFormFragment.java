/*
 * Shows one card of a native-content input form and sends the user's answers back. The form comes
 * from the offline module's cached list when a matching id is found there, otherwise from a
 * request through CampusConfig. initView then builds one view per question: a spinner, a single or
 * multiple choice view, or an essay field. onSubmitClick reads each view back into its question's
 * answer, posts the whole form, saves it to the offline module and notifies the listener. onCreate
 * must run before onViewCreated, because it picks the data and answer items by card position.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.SpinnerAdapter;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.ChoiceQuestionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeContentInputFormFragment extends NativeContentBaseFragment implements LoadingInterface {

    @BindView(R.id.description)
    protected TextView mDescriptionText;

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;

    @BindView(R.id.loading_screen)
    protected View mLoadingScreen;

    @BindView(R.id.submit_button)
    protected Button mSubmitButton;

    /**
     * Index of this card in both the helper's native content data list and the answer wrapper's
     * cards list.
     */
    @AutoBundleField
    protected int cardPosition;

    /**
     * Sent with both the form fetch and the answer post.
     */
    @AutoBundleField
    protected int mCourseId;

    protected NativeContentDataItem mDataItem;

    protected NativeContentAnswerItem mContentAnswerItem;

    /**
     * The form being shown, null until it is found offline or loaded. Submitting writes answers
     * into its questions in place, then posts and saves this same object.
     */
    private NativeContentInputFormWrapperDTO mNativeContentInputFormWrapperDTO;

    /**
     * Holds one entry per question in question order, including nulls, so entry i in onSubmitClick
     * matches questions.get(i).
     */
    private List<View> mInputFormViewList = new ArrayList<>();

    @Override
    public void onCreate() {
        // Binding must come first, or cardPosition and mCourseId stay at their default of 0 when
        // used below.
        NativeContentInputFormFragmentAutoBundle.bind(this, getArguments());

        // Without data both items stay null, and onViewCreated then returns before building
        // anything.
        if (NativeContentHelper.getInstance().getNativeContentData() == null) return;

        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        // The answer wrapper's cards are read at the same position as the data list, so the two
        // lists are taken to be parallel.
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_input_form;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        if (mDataItem == null) return;

        // Searches the cached forms by id, ignoring case, and stops at the first match.
        if (mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null) {
            List<NativeContentInputFormWrapperDTO> inputFormList = mOnNativeBltListener.getOfflineModule().getInputFormList();
            if (inputFormList != null) {
                for (NativeContentInputFormWrapperDTO item : inputFormList) {
                    if (item._id.equalsIgnoreCase(mDataItem.getInputFormId())) {
                        mNativeContentInputFormWrapperDTO = item;
                        break;
                    }
                }
            }
        }

        // Note : mNativeContentInputFormWrapperDTO can null when inputFormList has no NativeContentInputFormWrapperDTO
        if (mNativeContentInputFormWrapperDTO == null) {
            // Only forms missing from the offline cache are fetched over the network.
            loadInputForm();
        } else {
            initView();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        mLoadingScreen.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyView(String errorText) { }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        if (mOnNativeBltListener == null) return;

        // Reads each view's current input back into the matching question's answer before anything
        // is sent.
        for (int i = 0; i < mInputFormViewList.size(); i++) {
            View inputFormView = mInputFormViewList.get(i);
            // A null entry stands for a question that initView skipped, because it had no choices
            // or question text or an unrecognised type. Skipping it keeps later indexes aligned.
            if (inputFormView == null) continue;

            NativeContentInputFormDTO inputForm = mNativeContentInputFormWrapperDTO.questions.get(i);
            switch (mNativeContentInputFormWrapperDTO.questions.get(i).type) {
                case "select":
                    // The spinner's adapter was built from choices in the same order, so the
                    // selected position indexes choices directly.
                    Spinner spinner = getSpinnerForSelectType(inputFormView);
                    int selectPos = spinner.getSelectedItemPosition();
                    inputForm.answer = inputForm.choices.get(selectPos).value;
                    // For a non-editable form the input is locked after submitting, so the answer
                    // can no longer be changed.
                    if (!isEditable()) spinner.setEnabled(false);
                    break;
                case "choice":
                    ChoiceQuestionView choiceQuestionView = (ChoiceQuestionView) inputFormView;
                    int choicePos = choiceQuestionView.getCheckedPosition();
                    // -1 means nothing is checked, so the previous answer is kept.
                    if (choicePos != -1) {
                        inputForm.answer = inputForm.choices.get(choicePos).value;
                    }
                    if (!isEditable()) choiceQuestionView.setEnabled(false);
                    break;
                case "multiple-selection":
                    ChoiceQuestionView checkQuestionView = (ChoiceQuestionView) inputFormView;

                    // The answer becomes an object keyed by each checked choice's value text. With
                    // choices a, b and c, and a and c checked, it is {"a":true,"c":true}.
                    // Unchecked choices are left out, which matches how getViewForChoiceType
                    // restores the checks.
                    JSONObject jo = new JSONObject();

                    for (int j = 0; j < inputForm.choices.size(); j++) {
                        if (checkQuestionView.isChecked(j)) {
                            try {
                                jo.put(inputForm.choices.get(j).value.asText(), true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        // The JSON text is parsed into the node type that the answer field holds.
                        inputForm.answer = JsonMapper.getNodeFromJsonString(jo.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!isEditable()) checkQuestionView.setEnabled(false);
                    break;
                case "essay":
                    EditText editText = getEditTextForEssayType(inputFormView);
                    // The essay answer is the raw text; an empty field stores an empty string.
                    inputForm.answer = JsonMapper.getNodeFromObject(editText.getText().toString());
                    if (!isEditable()) editText.setEnabled(false);
                    break;
            }
        }

        setLoading(true);
        // Posts the whole form with every question's answer; both callback bodies are empty.
        CampusConfig.getInstance(mContext).postInputFormData(mDataItem.getInputFormId(), mCourseId,
                mNativeContentInputFormWrapperDTO, new FragmentHandledDataRequestCallback<Object>(this, this) {

                    @Override
                    public void onHandledResult(Object result) { }

                    @Override
                    public void onHandledException(Exception exception) { }
                });

        // Saving to the offline module happens right after the post starts, not when it finishes,
        // so the cached copy is updated whatever the network outcome.
        OfflineModule offlineModule = mOnNativeBltListener.getOfflineModule();
        if (offlineModule != null) {
            mNativeContentInputFormWrapperDTO.save(offlineModule.getId());
        }

        // The next button and the answer update are also signalled without waiting for the post to
        // finish.
        mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
        mOnNativeBltListener.onAnswerUpdated(cardPosition, null, true);

        checkCardComplete();
    }

    private void loadInputForm() {
        if (mDataItem == null) return;

        // Submit stays hidden until a form exists; initView shows it again. If the request fails,
        // onHandledException does nothing, so submit stays hidden.
        mSubmitButton.setVisibility(View.GONE);
        setLoading(true);

        CampusConfig.getInstance(mContext).getInputFormData(mDataItem.getInputFormId(), mCourseId, new FragmentHandledDataRequestCallback<NativeContentInputFormWrapperDTO>(this, this) {

            @Override
            public void onHandledResult(NativeContentInputFormWrapperDTO result) {
                mNativeContentInputFormWrapperDTO = result;
                initView();
            }

            @Override
            public void onHandledException(Exception exception) { }
        });
    }

    private void initView() {
        // The button is shown before the null checks, so it is visible even when the form or its
        // questions are missing.
        mSubmitButton.setVisibility(View.VISIBLE);
        if (mNativeContentInputFormWrapperDTO == null || mNativeContentInputFormWrapperDTO.questions == null) return;

        // The form's name is used as the description, or an empty string when it has none.
        mDescriptionText.setText((mNativeContentInputFormWrapperDTO.name == null ? "" : mNativeContentInputFormWrapperDTO.name));

        List<NativeContentInputFormDTO> inputFormList = mNativeContentInputFormWrapperDTO.questions;
        for (NativeContentInputFormDTO inputForm : inputFormList) {
            View resultView = null;

            // Each type needs its own data to build a view: choices for select and choice types,
            // question text for essay.
            switch (inputForm.type) {
                case "select":
                    if (inputForm.choices != null) resultView = getViewForSelectType(inputForm);
                    break;
                case "choice":
                    if (inputForm.choices != null) resultView = getViewForChoiceType(inputForm, true);
                    break;
                case "multiple-selection":
                    if (inputForm.choices != null) resultView = getViewForChoiceType(inputForm, false);
                    break;
                case "essay":
                    if (inputForm.question != null) resultView = getViewForEssayType(inputForm);
                    break;
            }

            // Null entries keep the list aligned with the questions by index
            mInputFormViewList.add(resultView);
            if (resultView != null) mContainerLayout.addView(resultView);
        }

        // Disables submit at once when the card is already completed and locked.
        checkCardComplete();
    }

    // If isRadioMode true, Radio mode otherwise Checkbox mode.
    private ChoiceQuestionView getViewForChoiceType(NativeContentInputFormDTO inputForm, boolean isRadioMode) {
        ChoiceQuestionView choiceQuestionView = new ChoiceQuestionView(mContext);

        // Question text that contains HTML replaces the title text view with a web view; plain
        // text is set as the title.
        if (NativeContentUtils.isContainsHtml(inputForm.question)) {
            replaceTextViewWithWebView(choiceQuestionView.getTextView(), inputForm.question);
        } else {
            choiceQuestionView.setTitle(inputForm.question);
        }
        choiceQuestionView.setData(inputForm.choices);

        if (isRadioMode) {
            choiceQuestionView.setRadioMode();
            // Checks the first choice whose value text equals the answer text, ignoring case. For
            // example, answer "B" matches choice value "b". When no answer matches, -1 is passed
            // to setChecked.
            int checkedPosition = -1;
            if (inputForm.answer != null) {
                for (int pos = 0; pos < inputForm.choices.size(); pos++) {
                    NativeContentChoiceItem choiceData = inputForm.choices.get(pos);
                    if (choiceData != null && choiceData.value.asText().equalsIgnoreCase(inputForm.answer.asText())) {
                        checkedPosition = pos;
                        break;
                    }
                }
            }
            choiceQuestionView.setChecked(checkedPosition);
        } else {
            choiceQuestionView.setCheckMode();
            if (inputForm.answer != null) {
                // Checkbox mode restores every choice whose value is a key in the answer object
                // mapped to true, so several positions can be checked.
                for (int pos = 0; pos < inputForm.choices.size(); pos++) {
                    NativeContentChoiceItem choiceData = inputForm.choices.get(pos);
                    String label = choiceData.value.asText();
                    if (inputForm.answer.has(label) && inputForm.answer.get(label).asBoolean()) choiceQuestionView.setChecked(pos);
                }
            }
        }

        // A view is locked only when the form is not editable and the card is completed.
        if (isCardCompleted()) choiceQuestionView.setEnabled(false);

        return choiceQuestionView;
    }

    private View getViewForEssayType(NativeContentInputFormDTO inputForm) {
        // Inflating with the container supplies layout parameters without attaching the view;
        // initView adds it to the container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_native_content_essay, mContainerLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.title);
        if (NativeContentUtils.isContainsHtml(inputForm.question)) {
            replaceTextViewWithWebView(textView, inputForm.question);
        } else {
            textView.setText(inputForm.question);
        }

        TextInputEditText essayEditText = getEditTextForEssayType(view);
        // Restores any earlier answer as text.
        essayEditText.setText(inputForm.answer == null ? "" : inputForm.answer.asText());
        essayEditText.setOnFocusChangeListener(onFocusChangeListener);

        if (isCardCompleted()) essayEditText.setEnabled(false);

        return view;
    }

    /**
     * When the field gains focus the cursor moves to the end, so typing continues after the
     * existing text.
     */
    private View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> {
        if (hasFocus) ((EditText) view).setSelection(((EditText) view).getText().length());
    };

    @NonNull
    private TextInputEditText getEditTextForEssayType(View view) {
        return (TextInputEditText) view.findViewById(R.id.edit_text);
    }

    private View getViewForSelectType(NativeContentInputFormDTO inputForm) {
        // Unlike the essay view, this one is inflated without a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_native_content_option, null, false);
        TextView textView = (TextView) view.findViewById(R.id.title);
        if (NativeContentUtils.isContainsHtml(inputForm.question)) {
            replaceTextViewWithWebView(textView, inputForm.question);
        } else {
            textView.setText(inputForm.question);
        }

        Spinner spinner = getSpinnerForSelectType(view);
        // The spinner shows the choice labels, while submitting stores the choice values. Index i
        // means the same choice in both.
        String[] optionItems = new String[inputForm.choices.size()];
        for (int i = 0; i < inputForm.choices.size(); i++) {
            optionItems[i] = inputForm.choices.get(i).label;
        }
        SpinnerAdapter adapter = new SpinnerAdapter(mContext, optionItems);
        adapter.setDropDownViewResource(R.layout.view_native_content_spinner_item);
        spinner.setAdapter(adapter);
        int selectedItemPos = -1;
        if (inputForm.answer != null) {
            for (int i = 0; i < inputForm.choices.size(); i++) {
                NativeContentChoiceItem choiceItem = inputForm.choices.get(i);
                if (choiceItem != null && choiceItem.value.asText().equalsIgnoreCase(inputForm.answer.asText())) {
                    selectedItemPos = i;
                    break;
                }
            }
        }

        // With no match, the spinner keeps its default selection.
        if (selectedItemPos != -1) spinner.setSelection(selectedItemPos);
        if (isCardCompleted()) spinner.setEnabled(false);

        return view;
    }

    @NonNull
    private Spinner getSpinnerForSelectType(View view) {
        return (Spinner) view.findViewById(R.id.spinner);
    }

    private void checkCardComplete() {
        if (isCardCompleted()) mSubmitButton.setEnabled(false);
    }

    private boolean isEditable() {
        // Reads the loaded form, so this must only be called once a form is set.
        return mNativeContentInputFormWrapperDTO.isEditable;
    }

    private boolean isCardCompleted() {
        // An editable form never counts as completed here, so its inputs and submit button stay
        // usable even after the answer item is marked completed.
        return !isEditable() && mContentAnswerItem.isCompleted();
    }
}
