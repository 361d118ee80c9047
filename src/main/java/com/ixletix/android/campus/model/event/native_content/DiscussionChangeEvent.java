package com.ixletix.android.campus.model.event.native_content;

/**
 * Posted by the guided discussion screen: 0 comments loaded (or failed), 1 refresh started,
 * 2 fullscreen left.
 */
public class DiscussionChangeEvent {

    public final int state;

    public DiscussionChangeEvent(int state) {
        this.state = state;
    }
}
