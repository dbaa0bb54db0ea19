/*
 * Holds a choice's protocol and location and checks that it names the expected protocol.
 * RequestTokenChoicesParser builds an empty instance and fills it through the setters when it
 * meets an acceptable choice. It then calls validate, which throws AuthSessionException when
 * nothing usable was set.
 */
package com.pelvaro.authmanagerlite.data.model;

import com.pelvaro.authmanagerlite.exceptions.AuthSessionException;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

// AuthChoice(Choice)holds all the members which is parsed from server response
public final class AuthChoice {

  private String protocol; //protocol  of type - ExplicitForms
  private String location; //location of the service from which choice needs to be fetched

  public AuthChoice() {
    // Mask 3 sets both bits, so both fields start as empty strings rather than null.
    this(null, null, 3, null);
  }

  public AuthChoice(String protocol, String location) {
    this.protocol = protocol;
    this.location = location;
  }

  /**
   * Bit 1 blanks protocol and bit 2 blanks location; the marker is not read.
   */
  public AuthChoice(String protocol, String location, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? "" : protocol, (mask & 2) != 0 ? "" : location);
  }

  public final String getLocation() {
    return this.location;
  }

  // Validate the AuthChoice attribute
  public final void validate(String protocolType) {
    String errorMessage = "";
    // A blank protocol is reported before the case-insensitive comparison with protocolType, so an
    // instance the parser never filled fails with "Auth choice not supported.".
    boolean isEmpty = StringsKt.isBlank(this.protocol);
    if (isEmpty) {
      errorMessage = "Auth choice not supported.";
    } else if (!StringsKt.equals(this.protocol, protocolType, true)) {
      String prefix = "Choice protocol not supported  - ";
      errorMessage = prefix + this.protocol;
    } else if (StringsKt.isBlank(this.location)) {
      errorMessage = "Choice location empty.";
    }
    // isEmpty is reused here with the opposite meaning: true now means no error was found.
    isEmpty = errorMessage.length() <= 0;
    if (!isEmpty) {
      throw sneakyThrow(new AuthSessionException(errorMessage));
    }
  }

  public final void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public final void setLocation(String location) {
    this.location = location;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof AuthChoice) {
        AuthChoice choice = (AuthChoice) other;
        if (Objects.equals(this.protocol, choice.protocol)
            && Objects.equals(this.location, choice.location)) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  @Override
  public String toString() {
    return "AuthChoice(protocol=" + this.protocol + ", location=" + this.location + ")";
  }

  @Override
  public int hashCode() {
    String protocol = this.protocol;
    // Same 31-based combination as the other models; null fields add 0.
    int result = (protocol != null ? protocol.hashCode() : 0) * 31;
    String location = this.location;
    return result + (location != null ? location.hashCode() : 0);
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked AuthSessionException leave validate without a throws
    // clause.
    throw (T) thrown;
  }
}
