package com.pelvaro.slack;

/**
 * Holds the result for the conversation.open Slack API call.
 * This class will hold the channelId and the error if any for the call.
 */
public class ConversationResult {


    private String channelId;

    private String teamId;

    /**
     * Set on failure; there is no getter, so it is only readable through this field.
     */
    private SlackException error;

    /**
     * count and limit are not set by the shown sources and stay 0 unless a caller sets them.
     */
    private int count;

    private int limit;

    /**
     * Holds either a conversation id from Slack or, for one-to-one or self chats, a user id.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setError(SlackException error)
    {
        this.error = error;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
