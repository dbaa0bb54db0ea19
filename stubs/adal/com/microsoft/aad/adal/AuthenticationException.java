/* Stand-in for the ADAL sign-in library (com.microsoft.aad.adal), which no public registry serves: no sign-in service is rebuilt, so every token request fails. */
package com.microsoft.aad.adal;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) { super(message); }
}
