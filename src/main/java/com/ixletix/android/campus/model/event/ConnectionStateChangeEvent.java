package com.ixletix.android.campus.model.event;

/**
 * Posted when the network connection is gained or lost; subscribers read the state themselves.
 */
public class ConnectionStateChangeEvent {
}
