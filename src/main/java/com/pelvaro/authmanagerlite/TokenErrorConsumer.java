package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenFetchCallback;
import com.pelvaro.authmanagerlite.data.Result2;

final class TokenErrorConsumer<T>
  implements io.reactivex.functions.Consumer
{
  final TokenFetchCallback callback;

  TokenErrorConsumer(TokenFetchCallback callback)
  {
    this.callback = callback;
  }
  
  public final void onTokenError(Throwable error)
  {
    // Wraps the error in a failed Result2 so the callback has a single path for both outcomes.
    callback.onTokenFetchResponse((Result2) new Result2.Failure<>(error));
  }

  @Override
  public void accept(Object o)
  {
    onTokenError((Throwable) o);
  }
}
