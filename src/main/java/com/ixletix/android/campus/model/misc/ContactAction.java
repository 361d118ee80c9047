package com.ixletix.android.campus.model.misc;

/**
 * Action of a contact request, sent as the "action" parameter of
 * twotor_social_post_contact_action.
 */
public enum ContactAction {

    ADD("add"),
    CONFIRM("confirm"),
    IGNORE("ignore");

    private final String mValue;

    ContactAction(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }
}
