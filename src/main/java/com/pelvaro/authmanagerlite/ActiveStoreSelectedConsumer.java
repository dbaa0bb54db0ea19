package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.ResultListener;

final class ActiveStoreSelectedConsumer<T>
  implements c.a.d.e_2
{
  final ResultListener callback;

  ActiveStoreSelectedConsumer(ResultListener callback)
  {
    this.callback = callback;
  }
  
  public final void onStoreSelected(String storeId)
  {
    ResultListener resultListener = callback;
    // A null store id fails here instead of being passed on to the listener.
    if (storeId == null)
      e.f.b.j.a();
    resultListener.onResult(storeId);
  }

  @Override
  public void accept(Object o)
  {
    onStoreSelected((String) o);
  }
}
