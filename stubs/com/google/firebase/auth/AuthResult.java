// Stand-in for the result of a Firebase sign-in.
package com.google.firebase.auth;

/**
 * Empty here, whereas Firebase's AuthResult gives the signed-in user.
 */
public class AuthResult {
}
