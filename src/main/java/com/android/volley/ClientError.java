package com.android.volley;

/**
 * Indicates that there was a client error when performing the Request.
 */
@SuppressWarnings("serial")
public class ClientError extends VolleyError {
    public ClientError(final NetworkResponse response) {
        super(response);
    }

    /**
     * For failures with no network response, so no status code is kept.
     */
    public ClientError() {
        super();
    }
}
