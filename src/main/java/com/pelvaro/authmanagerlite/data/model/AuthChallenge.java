/*
 * Holds the five values of a WWW-Authenticate challenge and checks them. validate throws
 * AuthRequestException naming the first blank mandatory field, and isComplete applies the same
 * test but returns a boolean. getRealmTenant takes one segment from the dotted realm, and
 * getReasonCode folds the reason text into a small numeric code. Fields are set only through the
 * constructors, so the equals and hashCode results built over all five fields stay fixed for an
 * instance.
 */
package com.pelvaro.authmanagerlite.data.model;

import com.pelvaro.authmanagerlite.exceptions.AuthRequestException;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

// AuthChallenge(WWW-Authenticate challenge) holds all the members which is parsed from server response
public final class AuthChallenge {

  public static final Companion Companion = new Companion(null);

  /**
   * All five fields may be null when built through the five-argument constructor; the no-argument
   * path sets them to empty strings instead.
   */
  private String realm;
  private String reqtokentemplate;
  private String reason;
  private String locations;
  private String servicerootHint;

  public AuthChallenge() {
    // 31 sets all five mask bits (1+2+4+8+16), so the masked constructor replaces every argument
    // with an empty string.
    this(null, null, null, null, null, 31, null);
  }

  public AuthChallenge(String realm, String reqtokentemplate,
      String reason, String locations, String servicerootHint) {
    super();
    this.realm = realm;
    this.reqtokentemplate = reqtokentemplate;
    this.reason = reason;
    this.locations = locations;
    this.servicerootHint = servicerootHint;
  }

  /**
   * Each mask bit picks one parameter, in declaration order, to be replaced by an empty string;
   * for example mask 5 (1+4) blanks realm and reason and keeps the other three arguments. The
   * marker is not read.
   */
  public AuthChallenge(String realm, String reqtokentemplate, String reason, String locations,
      String servicerootHint, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? "" : realm,
        (mask & 2) != 0 ? "" : reqtokentemplate,
        (mask & 4) != 0 ? "" : reason,
        (mask & 8) != 0 ? "" : locations,
        (mask & 16) != 0 ? "" : servicerootHint);
  }

  // Validate the  AuthChallenge attribute
  public final void validate() {
    boolean isEmpty;
    String errorMessage = "";
    // Checks run in the order realm, locations, servicerootHint, and only the first blank one is
    // reported; reqtokentemplate and reason are not checked at all.
    if (StringsKt.isBlank(realm)) {
      errorMessage = "Mandatory attribute is empty  - realm";
    } else if (StringsKt.isBlank(locations)) {
      errorMessage = "Mandatory attribute is empty  - locations";
    } else if (StringsKt.isBlank(servicerootHint)) {
      errorMessage = "Mandatory attribute is empty  - serviceroot-hint";
    }
    // A non-empty message means one of the checks failed.
    isEmpty = errorMessage.length() > 0;
    if (isEmpty) {
      // sneakyThrow is declared to return RuntimeException only so this line compiles as a throw;
      // the call itself throws the AuthRequestException.
      throw sneakyThrow(new AuthRequestException(errorMessage));
    }

  }

  //Split the realm and return tenant
  public final String getRealmTenant() {
    String tenant = "";
    // Limit -1 keeps trailing empty segments, so "a.b.c." still yields four parts. Only a realm of
    // exactly four dot-separated parts gives a tenant: "a.b.c.d" gives "c", and any other count
    // returns an empty string.
    String[] segments = realm.split("\\.", -1);
    if (segments.length == 4) {
      tenant = segments[2];
    }
    return tenant;
  }

  public final boolean isComplete() {
    // Same three fields and the same blank test as validate, but this returns false instead of
    // throwing.
    return !StringsKt.isBlank(realm)
        && !StringsKt.isBlank(locations)
        && !StringsKt.isBlank(servicerootHint);
  }

  public final int getReasonCode() {
    // Reasons map to codes 0 to 3 by group. Matching is exact and case-sensitive, so "Expired"
    // falls through to 4.
    switch (this.reason) {
      case "expired":
      case "invalidAudience":
      case "decryptfailed":
      case "tokenSignatureNotVerified":
      case "nottrusted":
      case "invalidtoken":
      case "signatureinvalid":
        return 1;
      case "badpassword":
      case "badaccount":
        return 3;
      case "notforthisservice":
      case "notoken":
        return 0;
      case "passwordClaimNotFound":
      case "wrongclaims":
      case "gatewayclaimsinconsistent":
        return 2;
    }

    // Any reason not listed, including an empty string, gives 4.
    return 4;
  }

  public final String getRealm() {
    return realm;
  }

  public final String getReqtokentemplate() {
    return reqtokentemplate;
  }

  public final String getReason() {
    return reason;
  }

  public final String getLocations() {
    return locations;
  }

  public final String getServicerootHint() {
    return servicerootHint;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof AuthChallenge) {
        AuthChallenge other = (AuthChallenge) o;
        if (Objects.equals(this.realm, other.realm)
            && Objects.equals(this.reqtokentemplate, other.reqtokentemplate)
            && Objects.equals(this.reason, other.reason)
            && Objects.equals(this.locations, other.locations)
            && Objects.equals(this.servicerootHint, other.servicerootHint)) {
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
    return "AuthChallenge(realm=" + this.realm + ", reqtokentemplate=" + this.reqtokentemplate
        + ", reason=" + this.reason + ", locations=" + this.locations + ", servicerootHint="
        + this.servicerootHint + ")";
  }

  @Override
  public int hashCode() {
    String realm = this.realm;
    // Each field's hash, or 0 for null, is added and the running sum multiplied by 31 before the
    // next field, over the same fields equals compares.
    int result = (realm != null ? realm.hashCode() : 0) * 31;
    String reqtokentemplate = this.reqtokentemplate;
    result = (result + (reqtokentemplate != null ? reqtokentemplate.hashCode() : 0)) * 31;
    String reason = this.reason;
    result = (result + (reason != null ? reason.hashCode() : 0)) * 31;
    String locations = this.locations;
    result = (result + (locations != null ? locations.hashCode() : 0)) * 31;
    String servicerootHint = this.servicerootHint;
    return result + (servicerootHint != null ? servicerootHint.hashCode() : 0);
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged even
    // when it is a checked exception.
    throw (T) thrown;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
