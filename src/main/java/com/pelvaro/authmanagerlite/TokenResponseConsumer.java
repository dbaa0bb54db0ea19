package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenFetchCallback;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

final class TokenResponseConsumer<T>
  implements io.reactivex.functions.Consumer
{
  final TokenFetchCallback callback;

  TokenResponseConsumer(TokenFetchCallback callback)
  {
    this.callback = callback;
  }
  
  public final void onTokenResponse(Result2<RequestTokenResponse> token)
  {
    // Passes the Result2 on unchanged, whether it is a success or a failure.
    callback.onTokenFetchResponse(token);
  }

  @Override
  public void accept(Object o)
  {
    onTokenResponse((Result2) o);
  }
}
