package com.pelvaro.PAC;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs each PAC lookup request on the UI thread, where the evaluator's WebView lives. */
class EvalHandler extends Handler
{
    private final PacWebEvaluator owner;

    EvalHandler(PacWebEvaluator owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        owner.evaluateRequest((PacWebEvaluator.EvalRequest) msg.obj);
    }
}
