package com.pelvaro.PAC;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of the evaluator's first page load: once the page with the PAC script has
 * loaded, the first lookup is run in it and its result goes to the waiting request.
 */
class SetupError extends WebViewClient
{
    private final PacWebEvaluator owner;
    private final String contents;
    private final PacWebEvaluator.EvalRequest request;

    SetupError(PacWebEvaluator owner, String contents, PacWebEvaluator.EvalRequest request)
    {
        this.owner = owner;
        this.contents = contents;
        this.request = request;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        owner.webView.evaluateJavascript(contents, new PacWebEvaluator.EvalResultCallback(request));
    }
}
