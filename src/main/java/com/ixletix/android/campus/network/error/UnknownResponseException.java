package com.ixletix.android.campus.network.error;

import com.android.volley.VolleyError;

/**
 * An LMS answer with a body but a status other than true.
 */
public class UnknownResponseException extends VolleyError {
}
