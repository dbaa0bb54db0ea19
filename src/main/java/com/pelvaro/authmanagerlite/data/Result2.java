/*
 * Models the outcome of an operation as one of five nested subclasses. Success carries data,
 * Failure and the two cancelled kinds carry a throwable, and FailureResponse carries an OkHttp
 * response with a body and an error body. Each subclass calls the public marker constructor with
 * null, which delegates to the private one. Every subclass provides value equality, hashing and a
 * readable toString over its fields, so results can be compared or logged directly.
 */
package com.pelvaro.authmanagerlite.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class Result2<T> {
  private Result2() {
  }

  /**
   * Takes a marker that is never used and delegates to the private constructor; each nested
   * subclass comes in through here, passing null.
   */
  public Result2(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Cancelled, Failure and CancelledAppInBackground each carry a throwable that must not be null.
   * The constructor checks this with Intrinsics.checkNotNullParameter before storing it.
   */
  public static final class Cancelled<T> extends Result2<T> {
    private final Throwable throwable;

    public Cancelled(Throwable throwable) {
      super(null);
      Intrinsics.checkNotNullParameter(throwable, "throwable");
      this.throwable = throwable;
    }

    public final Throwable getThrowable() {
      return this.throwable;
    }

    @Override
    public int hashCode() {
      // The constructor rejects null, so for instances built through it the hash is the
      // throwable's own hash, which is consistent with equals.
      Throwable th = this.throwable;
      return th != null ? th.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof Cancelled) {
          Cancelled cancelled = (Cancelled) obj;
          // Equality is by throwable value through Intrinsics.areEqual, so two results wrapping equal throwables
          // compare equal.
          if (Intrinsics.areEqual(this.throwable, cancelled.throwable)) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "Cancelled(throwable=" + this.throwable + ")";
    }
  }

  /**
   * Failure follows the same pattern as Cancelled. Because equals checks the exact class, a
   * Failure never equals a Cancelled that holds the same throwable.
   */
  public static final class Failure<T> extends Result2<T> {
    private final Throwable throwable;

    public Failure(Throwable throwable) {
      super(null);
      Intrinsics.checkNotNullParameter(throwable, "throwable");
      this.throwable = throwable;
    }

    public final Throwable getThrowable() {
      return this.throwable;
    }

    @Override
    public int hashCode() {
      Throwable th = this.throwable;
      return th != null ? th.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof Failure) {
          Failure failure = (Failure) obj;
          if (Intrinsics.areEqual(this.throwable, failure.throwable)) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "Failure(throwable=" + this.throwable + ")";
    }
  }

  /**
   * Unlike the throwable variants, all three fields may be null: the constructor checks nothing,
   * and equals and hashCode treat null as an ordinary value.
   */
  public static final class FailureResponse<T> extends Result2<T> {
    private final ResponseBody errorBody;

    private final Response response;

    private final ResponseBody responseBody;

    /**
     * The second and third arguments are stored as responseBody and errorBody, in that order, so
     * swapping them at a call site changes which getter returns which body.
     */
    public FailureResponse(
        Response response,
        ResponseBody responseBody,
        ResponseBody responseBody2) {
      super(null);
      this.response = response;
      this.responseBody = responseBody;
      this.errorBody = responseBody2;
    }

    public final Response getResponse() {
      return this.response;
    }

    public final ResponseBody getResponseBody() {
      return this.responseBody;
    }

    public final ResponseBody getErrorBody() {
      return this.errorBody;
    }

    @Override
    public int hashCode() {
      Response response = this.response;
      // Combines the field hashes as (response * 31 + responseBody) * 31 + errorBody, with null
      // counting as 0; for hashes 1, 2 and 3 this gives (31 + 2) * 31 + 3 = 1026.
      int hashCode = (response != null ? response.hashCode() : 0) * 31;
      ResponseBody responseBody = this.responseBody;
      int hashCode2 =
          (hashCode + (responseBody != null ? responseBody.hashCode() : 0)) * 31;
      ResponseBody responseBody2 = this.errorBody;
      return hashCode2 + (responseBody2 != null ? responseBody2.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof FailureResponse) {
          FailureResponse failureResponse = (FailureResponse) obj;
          // Two instances are equal only when all three fields are equal pairwise, with null
          // matching null.
          if (Intrinsics.areEqual(this.response, failureResponse.response)) {
            ResponseBody responseBody = this.responseBody;
            if (Intrinsics.areEqual(responseBody, failureResponse.responseBody)) {
              ResponseBody responseBody2 = this.errorBody;
              if (Intrinsics.areEqual(responseBody2, failureResponse.errorBody)) {
                return true;
              }
            }
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "FailureResponse(response="
          + this.response
          + ", responseBody="
          + this.responseBody
          + ", errorBody="
          + this.errorBody
          + ")";
    }
  }

  /**
   * Has the same shape as Cancelled but is a distinct type; equals checks this exact class, so it
   * never equals a Cancelled or Failure that holds the same throwable.
   */
  public static final class CancelledAppInBackground<T> extends Result2<T> {
    private final Throwable throwable;

    public CancelledAppInBackground(Throwable throwable) {
      super(null);
      Intrinsics.checkNotNullParameter(throwable, "throwable");
      this.throwable = throwable;
    }

    public final Throwable getThrowable() {
      return this.throwable;
    }

    @Override
    public int hashCode() {
      Throwable th = this.throwable;
      return th != null ? th.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof CancelledAppInBackground) {
          CancelledAppInBackground cancelledAppInBackground = (CancelledAppInBackground) obj;
          if (Intrinsics.areEqual(this.throwable, cancelledAppInBackground.throwable)) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "CancelledAppInBackground(throwable=" + this.throwable + ")";
    }
  }

  /**
   * This is the only variant whose payload may be null; a Success(null) hashes to 0 and equals
   * another Success(null).
   */
  public static final class Success<T> extends Result2<T> {
    private final T data;

    public Success(T t) {
      super(null);
      this.data = t;
    }

    public final T getData() {
      return this.data;
    }

    @Override
    public int hashCode() {
      T t = this.data;
      return t != null ? t.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof Success) {
          Success success = (Success) obj;
          if (Intrinsics.areEqual(this.data, success.data)) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      return "Success(data=" + this.data + ")";
    }
  }
}
