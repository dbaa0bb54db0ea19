/*
 * Runs the email-to-conversation flow off the main thread and reports back on it. start submits a
 * CreateConversationAction to a shared ForkJoinPool of parallelism 1; the action resolves emails
 * to user records with EmailLookupTask, then opens a conversation for their user ids with
 * OpenConversationTask. One of three outcomes is posted to the main looper: a NO_USERS error when
 * no ids were found, the ConversationResult when a channel id came back, or an IRRECOVERABLE_ERROR
 * otherwise.
 */
package com.pelvaro.slack.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.EmailContent.SlackUserRecord;
import com.pelvaro.slack.ConversationCallback;
import com.pelvaro.slack.CallbackRunner;
import com.pelvaro.slack.ConversationResult;
import com.pelvaro.slack.ResultDispatcher;
import com.pelvaro.slack.SlackException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveAction;

public class SlackConversationService {

    private static final String logTag = "c";
    private ConversationCallback callback;
    /**
     * Holds the most recently submitted action; each start call replaces it.
     */
    ForkJoinTask task;

    public SlackConversationService(ConversationCallback callback) {
        this.callback = callback;
    }

    /**
     * The pool is created on first use of PoolHolder and is shared by every service instance, with
     * a target parallelism of 1.
     */
    private static class PoolHolder {    //  Initialization-on-demand holder
        static ForkJoinPool pool = new ForkJoinPool(1);
    }

    /**
     * No handle is returned; the outcome arrives only through the callback given to the
     * constructor.
     */
    public void start(Context context, List<String> emails) {
        task = new CreateConversationAction(context, callback, emails);
        PoolHolder.pool.submit(task);
    }

    static class CreateConversationAction extends RecursiveAction {
        private ConversationCallback callback;
        private List<String> emails;
        private Context context;

        CreateConversationAction(Context context, ConversationCallback callback, List<String> emails) {
            this.context = context;
            this.callback = callback;
            this.emails = emails;
        }

        /**
         * Runs the actual work on new thread.
         * It calls EmailLookupTask() to get user records and then
         * OpenConversationTask() to get conversation Id.
         * Conversation Id is returned to caller using callback.
         */
        @Override
        protected void compute() {
            LogHelper.debug(logTag, "Starting SlackService for conversation creation, input emails:" +
                    emails.size());
            EmailLookupTask lookupTask = new EmailLookupTask(context, emails);
            lookupTask.fork();
            // fork then join waits for the lookup; findUsers returns its accumulated list, which
            // is never null, so users.size() is safe.
            List<SlackUserRecord> users = lookupTask.join();
            LogHelper.debug(logTag, "SlackService fetch user data complete. Returned" +
                    " final list count:" + users.size());

            // Each record gives one id, in the order the lookup returned them.
            List<String> userIds = new ArrayList<String>();
            for(SlackUserRecord rec : users) {
                userIds.add(rec.userId);
            }
            LogHelper.debug(logTag, "Total user ids fetched from emails:" + userIds.size());
            // Posting through a main-looper Handler runs the callback on the main thread instead
            // of in the pool.
            if(userIds.size() == 0) {
                LogHelper.info(logTag, "No user id fetched from lookupByEmail. " +
                        "requested:" + emails.size() +", returned:" + userIds.size());
                (new Handler(Looper.getMainLooper())).post(new ResultDispatcher(callback,
                        new SlackException(SlackException.ErrorType.NO_USERS)));
            } else {
                OpenConversationTask convTask = new OpenConversationTask(context, userIds);
                convTask.fork();
                ConversationResult result = convTask.join();

                if (null != result && !TextUtils.isEmpty(result.getChannelId())) {
                    LogHelper.debug(logTag, "ending SlackService, conversation id is valid");
                    // The count is the number of emails requested, while the limit is the number
                    // of ids found: 3 emails with 2 resolved give count 3 and limit 2.
                    result.setCount(emails.size());
                    (new Handler(Looper.getMainLooper())).post
                            (new CallbackRunner(callback, result));
                } else {
                    LogHelper.debug(logTag, "ending SlackService, conversation id is invalid");
                    (new Handler(Looper.getMainLooper())).post(
                            new ResultDispatcher(callback, new SlackException(SlackException.ErrorType.IRRECOVERABLE_ERROR)));
                }
            }
            // getPool() is the static ForkJoinTask method and returns the pool of the current
            // worker, here the shared pool.
            LogHelper.debug(logTag, "Pool status logs:\n" +
                    " activeThreads=" + getPool().getActiveThreadCount() + "\n" +
                    " runningThreads=" + getPool().getRunningThreadCount() + "\n" +
                    " poolSize=" + getPool().getPoolSize() + "\n" +
                    " queuedTasks=" + getPool().getQueuedTaskCount() + "\n" +
                    " queuedSubmissions=" + getPool().getQueuedSubmissionCount() + "\n" +
                    " parallelism=" + getPool().getParallelism() + "\n" +
                    " stealCount=" + getPool().getStealCount());
        }
    }
}
