package com.pelvaro.authmanagerlite.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

//ErrorBody model holds the mapping for server error_body, which mostly includes only one field as "error"
public final class ErrorBody {

  //maps to "error" in {"error":"invalid_request"}
  @SerializedName("error")
  private String error;

  //get error
  public final String getError() {
    // Null when the body has no "error" field.
    return this.error;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ErrorBody) {
        ErrorBody body = (ErrorBody) other;
        if (Objects.equals(this.error, body.error)) {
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
    return "ErrorBody(error=" + this.error + ")";
  }

  @Override
  public int hashCode() {
    String error = this.error;
    return error != null ? error.hashCode() : 0;
  }
}
