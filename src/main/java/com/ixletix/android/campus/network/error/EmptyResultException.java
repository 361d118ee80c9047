package com.ixletix.android.campus.network.error;

import com.android.volley.VolleyError;

/**
 * The server answered with nothing usable: an empty body, or an LMS answer whose body array is
 * null or empty. Also used when no cached copy exists offline.
 */
public class EmptyResultException extends VolleyError {
}
