// Stand-in for the Play services API failure.
package com.google.android.gms.common.api;

/**
 * Takes only a message, unlike Play services, whose ApiException carries a Status.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
