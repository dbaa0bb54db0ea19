/*
 * Holds, in final fields set through the generated all-args constructor, the context, tunnel state
 * and status code that the dispatcher hands to the handlers.
 */
package com.pelvaro.mvpn.f;

import android.content.Context;

import com.pelvaro.mvpn.api.ResponseStatusCode;
import com.pelvaro.sdk.appcore.model.TunnelState;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public final class EventData {

    private final Context context;
    private final TunnelState state;
    private final ResponseStatusCode statusCode;
    
}
