/*
 * Success handler for the active-store stream in AuthManager: each emitted store id is cast to
 * String and passed unchanged to the listener.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.ResultListener;

final class ActiveStoreSelectedConsumer<T>
  implements io.reactivex.functions.Consumer
{
  final ResultListener callback;

  ActiveStoreSelectedConsumer(ResultListener callback)
  {
    this.callback = callback;
  }
  
  public final void onStoreSelected(String storeId)
  {
    ResultListener resultListener = callback;
    // A null id throws a NullPointerException before the listener is called.
    if (storeId == null)
      kotlin.jvm.internal.Intrinsics.throwNpe();
    resultListener.onResult(storeId);
  }

  @Override
  public void accept(Object o)
  {
    onStoreSelected((String) o);
  }
}
