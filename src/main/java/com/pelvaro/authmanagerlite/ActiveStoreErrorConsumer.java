/*
 * Error handler for the active-store stream in AuthManager: any stream error is dropped, and the
 * listener receives an empty string instead of the exception.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.ResultListener;

final class ActiveStoreErrorConsumer<T>
  implements io.reactivex.functions.Consumer
{
  final ResultListener callback;

  ActiveStoreErrorConsumer(ResultListener callback)
  {
    this.callback = callback;
  }
  
  public final void onStoreError(Throwable error)
  {
    callback.onResult("");
  }

  @Override
  public void accept(Object o)
  {
    onStoreError((Throwable) o);
  }
}
