package com.ixletix.android.campus.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Title, text and button label of the "new app" container card, parsed from the configuration's
 * container_app_announcement_text. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementText {

    private String title;
    private String text;
    private String button;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
