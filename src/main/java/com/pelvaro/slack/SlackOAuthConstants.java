/*
 * Holds the Slack authorize URL with its client id, scopes and redirect URI; the client id is
 * produced by a helper call and URL-encoded once, when the interface initializes.
 */
package com.pelvaro.slack;

import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.emailcommon.utility.CommonUtils;

public interface SlackOAuthConstants {
    String AUTHORIZE_URL="https://slack.com/oauth/authorize?client_id="+ CommonUtils.encode(CtxObfuscationHelper.unobfuscateSecret(",)OSdo&/=$Qcupv@P5v/*lDd`\\5,:}p%"))+"&scope=users:read,users:read.email,mpim:write,im:write&redirect_uri=ctxmail://com.pelvaro.mail";
}
