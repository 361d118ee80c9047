package com.ixletix.android.campus.domain.native_content;

import android.support.annotation.StringRes;

import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;

/**
 * Implemented by the activity hosting the guided discussion cards; the cards report to it.
 */
public interface OnNativeBltListener {

    String getCourseName();

    /**
     * Returns the stored offline module, or null when the module is not stored offline.
     */
    OfflineModule getOfflineModule();

    void onAnswerUpdated(int cardPosition, NativeContentAnswerItem.AnswerItem answerItem, boolean isCardCompleted);

    void onBackButtonEnabled(int cardPosition, boolean isEnable);

    void onCardCompleted(int cardPosition);

    void onHideDialog();

    void onModuleSubmitted(int cardPosition);

    void onNextButtonEnabled(int cardPosition, boolean isEnable);

    void onShowDialog(@StringRes int msg, boolean cancelable);

    void onShowVideoSpeedChooser();
}
