/*
 * Describes a failed Slack API call as an unchecked exception that carries a coarse ErrorType and,
 * when known, the raw error code string from the response. The string constructor translates that
 * code through the static ERROR_MAP table and falls back to IRRECOVERABLE_ERROR for codes it does
 * not list. The ErrorType constructor leaves the code null. Each ErrorType holds a string resource
 * ID, so callers can turn the type into a user-facing message.
 */
package com.pelvaro.slack;

import com.pelvaro.mail.droid.cigna.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to hold the error information of the Slack API calls
 */
public class SlackException extends RuntimeException{

    private int retries = 0;

    /**
     * Defaults to IRRECOVERABLE_ERROR. Both constructors overwrite it, and the string constructor
     * restores this default when the lookup misses.
     */
    private ErrorType errorType = ErrorType.IRRECOVERABLE_ERROR;

    /**
     * Raw code from the API response's error field; it stays null when the exception is built from
     * an ErrorType alone.
     */
    private String errorCode;

    /**
     * Type of error.
     * Recoverable: User can handle it by retrying later, or closing and reopening the screen
     * Irrecoverable: Application will be unable to handle the error, user should be notified of the error to escalate to the administrator / developer
     */
    public static enum ErrorType{
        /**
         * Each constant is bound to an Android string resource ID for the message that describes
         * that kind of failure.
         */
        RECOVERABLE_ERROR(R.string.oauth_network_error_message), IRRECOVERABLE_ERROR(R.string.slack_server_error),
        OAUTH_ERROR(R.string.slack_invalid_access_code_error), USER_EXCEED_LIMIT(R.string.slack_user_limit_error),
        NO_USERS(R.string.slack_users_not_resolved_error);
        private int messageResId;

        private ErrorType(int messageResId) {
            this.messageResId = messageResId;
        }

        /**
         * Returns a resource ID rather than text, so the caller must resolve it through Android
         * resources.
         */
        public int getMessageResId()
        {
            return messageResId;
        }
    }

    /**
     * Maps the API's error strings to an ErrorType. It is filled once in the static block below
     * and read by the string constructor.
     */
    public static final Map<String,ErrorType> ERROR_MAP = new HashMap<>();

    static {
        // Several codes share a type. For instance, invalid_auth, account_inactive and
        // token_revoked all become OAUTH_ERROR, while not_enough_users and too_many_users each get
        // their own type.
        ERROR_MAP.put("users_not_found",ErrorType.RECOVERABLE_ERROR);
        ERROR_MAP.put("channel_not_found",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("user_not_found",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("user_not_visible",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("user_disabled",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("users_list_not_supplied",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("not_enough_users",ErrorType.NO_USERS);
        ERROR_MAP.put("too_many_users",ErrorType.USER_EXCEED_LIMIT);
        ERROR_MAP.put("method_not_supported_for_channel_type",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("missing_scope",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("not_authed",ErrorType.RECOVERABLE_ERROR);
        ERROR_MAP.put("invalid_auth",ErrorType.OAUTH_ERROR);
        ERROR_MAP.put("account_inactive",ErrorType.OAUTH_ERROR);
        ERROR_MAP.put("token_revoked",ErrorType.OAUTH_ERROR);
        ERROR_MAP.put("no_permission",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("invalid_arg_name",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("invalid_array_arg",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("invalid_charset",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("invalid_form_data",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("invalid_post_type",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("missing_post_type",ErrorType.IRRECOVERABLE_ERROR);
        ERROR_MAP.put("team_added_to_org",ErrorType.RECOVERABLE_ERROR);
        ERROR_MAP.put("request_timeout",ErrorType.RECOVERABLE_ERROR);
        ERROR_MAP.put("fatal_error",ErrorType.RECOVERABLE_ERROR);
    }


    /**
     * Used for failures detected locally, where there is no API code, so getErrorCode returns
     * null.
     */
    public SlackException(ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * Looks the code up in ERROR_MAP, so invalid_auth yields OAUTH_ERROR. An unlisted code, or
     * null since the map holds no null key, makes get return null.
     */
    public SlackException(String errorCode)
    {
        this.errorCode = errorCode;
        this.errorType = ERROR_MAP.get(errorCode);
        // Without this fallback a missing code would leave errorType null, because the lookup has
        // already replaced the field's default.
        if(errorType == null)
        {
            errorType = ErrorType.IRRECOVERABLE_ERROR;
        }
    }

    public ErrorType getErrorType()
    {
        return errorType;
    }

    public String getErrorCode()
    {
        return errorCode;
    }
}
