package com.ixletix.android.campus.model.event;

/**
 * Posted when a push changes the in-app notification count.
 */
public class NotificationsChangedEvent {
}
