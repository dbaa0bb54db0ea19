/*
 * Holds the URLs and credential type of a credentials response and checks that it describes a
 * usable web view. validate first requires credentialType to equal the given type, ignoring case.
 * It then requires the start, postback and cancel postback URLs to be non-blank, throwing
 * AuthResponseException with the first failure. The setters let callers fill an instance built
 * with the no-argument constructor before validate runs.
 */
package com.pelvaro.authmanagerlite.data.model;

import com.pelvaro.authmanagerlite.exceptions.AuthResponseException;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

//AuthenticateResponse(get-credentials-response) holds all the members which is parsed from server response
public final class AuthenticateResponse {
  private String postBack;
  private String cancelPostback;
  private String credentialType;
  private String webViewStartUrl;

  public AuthenticateResponse() {
    // 15 sets all four mask bits (1+2+4+8), so every field starts as an empty string.
    this(null, null, null, null, 15, null);
  }

  //constructor
  public AuthenticateResponse(
      String postBack, String cancelPostback,
      String credentialType, String webViewStartUrl) {
    super();
    this.postBack = postBack;
    this.cancelPostback = cancelPostback;
    this.credentialType = credentialType;
    this.webViewStartUrl = webViewStartUrl;
  }

  /**
   * Bit 1 blanks postBack, 2 cancelPostback, 4 credentialType and 8 webViewStartUrl; for example
   * mask 6 blanks only cancelPostback and credentialType.
   */
  public AuthenticateResponse(String postBack, String cancelPostback,
                              String credentialType, String webViewStartUrl,
                              int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? "" : postBack,
        (mask & 2) != 0 ? "" : cancelPostback,
        (mask & 4) != 0 ? "" : credentialType,
        (mask & 8) != 0 ? "" : webViewStartUrl);
  }

  public final String getPostBack() {
    return this.postBack;
  }

  // Validate the AuthenticateResponse attribute
  public final void validate(String type) {
    String errorMessage = "";
    // The comparison ignores case, so "WebView" matches a type of "webview". A mismatch is
    // reported before any URL is checked.
    boolean check = StringsKt.equals(this.credentialType, type, true);
    if (!check) {
      errorMessage = "Credential type webview not found. Others not supported.";
    } else if (StringsKt.isBlank(this.webViewStartUrl)) {
      errorMessage = "Webview starturl is empty.";
    } else if (StringsKt.isBlank(this.postBack)) {
      errorMessage = "Webview postback url is empty.";
    } else if (StringsKt.isBlank(this.cancelPostback)) {
      errorMessage = "Webview cancel postback url is empty.";
    }
    // check is reused: true now means a message was set and the response is rejected.
    check = errorMessage.length() > 0;
    if (check) {
      throw sneakyThrow(new AuthResponseException(errorMessage));
    }
  }

  public final String getWebViewStartUrl() {
    return this.webViewStartUrl;
  }

  public final void setPostBack(String postBack) {
    this.postBack = postBack;
  }

  public final void setCancelPostback(String cancelPostback) {
    this.cancelPostback = cancelPostback;
  }

  public final void setCredentialType(String credentialType) {
    this.credentialType = credentialType;
  }

  public final void setWebViewStartUrl(String webViewStartUrl) {
    this.webViewStartUrl = webViewStartUrl;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof AuthenticateResponse) {
        AuthenticateResponse response = (AuthenticateResponse) other;
        if (Objects.equals(this.postBack, response.postBack)
            && Objects.equals(this.cancelPostback, response.cancelPostback)
            && Objects.equals(this.credentialType, response.credentialType)
            && Objects.equals(this.webViewStartUrl, response.webViewStartUrl)) {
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
    return "AuthenticateResponse(postBack=" + this.postBack + ", cancelPostback=" + this.cancelPostback + ", credentialType=" + this.credentialType + ", webViewStartUrl=" + this.webViewStartUrl + ")";
  }

  @Override
  public int hashCode() {
    final String postBack = this.postBack;
    // Each field's hash, or 0 for null, is folded in with a factor of 31, over the same four
    // fields equals compares.
    int result = (postBack != null ? postBack.hashCode() : 0) * 31;
    final String cancelPostback = this.cancelPostback;
    result = (result + (cancelPostback != null ? cancelPostback.hashCode() : 0)) * 31;
    final String credentialType = this.credentialType;
    result = (result + (credentialType != null ? credentialType.hashCode() : 0)) * 31;
    final String webViewStartUrl = this.webViewStartUrl;
    return result + (webViewStartUrl != null ? webViewStartUrl.hashCode() : 0);
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets the checked AuthResponseException pass without a throws clause.
    throw (T) thrown;
  }
}
