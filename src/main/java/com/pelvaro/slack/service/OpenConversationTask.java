/*
 * Asks each conversation source in turn for a channel covering the given ids, forking a
 * ConversationSource.FetchTask per source and waiting for it before moving on. The first result
 * with a non-empty channel id wins; with only the network source listed, there is a single
 * attempt.
 */
package com.pelvaro.slack.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.slack.ConversationResult;
import com.pelvaro.slack.datasource.ConversationSource;
import com.pelvaro.slack.datasource.NetworkConversationSource;

import java.util.List;
import java.util.concurrent.RecursiveTask;

/**
 * This task takes a list of User Ids as input and executes in separate thread
 * It calls the RecursiveTask from ConversationSource to get the channel ids
 */
public class OpenConversationTask extends RecursiveTask<ConversationResult> {

    /**
     * Named emails, but holds whatever ids the caller passes; SlackConversationService passes
     * Slack user ids.
     */
    private List<String> emails;
    private Context context;

    public OpenConversationTask(Context context, List<String> emails) {
        this.emails = emails;
        this.context = context;
    }

    @Override
    protected ConversationResult compute() {
        return openConversation();
    }

    /**
     * Runs the actual work on new thread.
     * It calls ConversationSource.fetch() for each data source until conversation id is received.
     */
    protected ConversationResult openConversation() {
        ConversationResult result = null;
        LogHelper.debug("SlackOpenConvSrv", "SlackOpenConversation service started");
        ConversationSource dataSources[] = getDataSources();

        for(int i = 0; i < dataSources.length; i++) {
            ConversationSource currentDataSource = dataSources[i];
            LogHelper.debug("SlackOpenConvSrv", "Checking for conversation with datasource: " +
                    currentDataSource.getClass().getSimpleName());

            ConversationSource.FetchTask conTask = new ConversationSource.FetchTask(context,
                    currentDataSource, emails.toArray(new String[0]));
            conTask.fork();
            result = conTask.join();

            // A result counts only if it is non-null and has a channel id; otherwise the next
            // source is tried.
            if (null != result && !TextUtils.isEmpty(result.getChannelId())) {
                LogHelper.debug("SlackOpenConvSrv", "Conversation id fetched from datasource: " +
                        currentDataSource.getClass().getSimpleName());
                // The limit is the number of ids sent, e.g. 2 when two of three requested emails
                // were resolved.
                result.setLimit(emails.size());
                break;
            } else {
                LogHelper.debug("SlackOpenConvSrv", "Conversation id not fetched from datasource: " +
                        currentDataSource.getClass().getSimpleName());
            }
        }
        // If no source succeeded, the last source's result is returned as it is, which may be null
        // or lack a channel id; the caller checks both.
        return result;
    }

    public ConversationSource[] getDataSources() {
        return new ConversationSource[] {
                new NetworkConversationSource()
        };
    }
}
