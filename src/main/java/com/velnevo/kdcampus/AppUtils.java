/*
 * Static helpers the screens share: format checks for email and phone input, two long toasts for
 * failed requests, and fixed defaults. The defaults are the name of the preferences file that
 * holds the favourite branch and a fallback JSON that maps each state to its branches. Nothing
 * here keeps state, and each toast is shown in the Context the caller passes.
 */
package com.velnevo.kdcampus;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import c.a.a.t;

/**
 * Checks, messages and defaults shared by the screens.
 */
public class AppUtils {

    /** Name of the preferences file that holds the favorite branch (fav_key, fav_branch). */
    public static final String brandPrefix = "kdcampus";

    /**
     * The states offered when the states page can't be read: state name to {branch name: branch key}.
     * Placeholder names; "center_names" in the "remote" preferences overrides it.
     */
    public static final String stateCityCodesJson =
            "{\"State One\":{\"Branch One\":\"1\",\"Branch Two\":\"2\"},"
            + "\"State Two\":{\"Branch Three\":\"3\"}}";

    public static boolean isValidEmail(String email){
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone){
        // Null counts as invalid, and so does empty text, while "9876543210" passes.
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    /** The server answered with something that could not be read. */
    public static void showServerErrorToast(Context context){
        Toast.makeText(context, "The server sent data that could not be read", Toast.LENGTH_LONG).show();
    }

    /** The request failed: with the HTTP status when the server answered. */
    public static void showRequestErrorToast(Context context, t error){
        // c is null when no HTTP answer came back at all, for example when the server is down; a
        // 500 reply reads "Request failed with HTTP status 500".
        String message = error.c != null
                ? "Request failed with HTTP status " + error.c.a
                : "Request failed: no answer from the server";
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
