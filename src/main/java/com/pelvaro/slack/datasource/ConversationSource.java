package com.pelvaro.slack.datasource;

import android.content.Context;

import com.pelvaro.slack.ConversationResult;

import java.util.concurrent.RecursiveTask;

/**
 * Interface for creating or fetching the conversation
 */
public interface ConversationSource {

    /**
     * Runs one ConversationSource lookup inside a ForkJoin pool; it never forks subtasks, so
     * compute does all the work on the calling worker.
     */
    class FetchTask extends RecursiveTask<ConversationResult> {
        private ConversationSource source;
        private String[] userIds;
        private Context context;

        /**
         * The main computation performed by this task.
         */
        @Override
        public ConversationResult compute() {
            return fetchConversation();
        }

        /**
         * Wrapper task class to fetch conversation information from the given conversation source asynchronously from
         * either the network, local/global cache or the local database
         * @param context Android context object
         * @param source specifies the source information for fetching the conversation
         * @param userIds list of email addresses representing the audience for the chat
         */
        public FetchTask(Context context, ConversationSource source, String... userIds) {
            this.source = source;
            this.userIds = userIds;
            this.context = context;
        }

        /**
         * Can also be called directly to run the lookup synchronously without a pool.
         */
        public ConversationResult fetchConversation() {
            return source.openConversation(context, userIds);
        }

       }
    /**
     * Returns the channelId and the teamId if the conversation is successfully created
     * @param context Android context object
     * @param userIds list of email addresses representing the audience for the chat
     * @return ConversationResult
     */
    public ConversationResult openConversation(Context context, String ... userIds);
}
