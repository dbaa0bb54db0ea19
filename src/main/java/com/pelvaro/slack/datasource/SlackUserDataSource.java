package com.pelvaro.slack.datasource;

import android.content.Context;

import com.pelvaro.emailcommon.provider.EmailContent.SlackUserRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;

/**
 * One step in a lookup chain. fetchUsers returns null or the records it found, and storeUsers
 * receives records found by a later source in the chain.
 */
public interface SlackUserDataSource {

    boolean isAvailable();

    List<SlackUserRecord> fetchUsers(Context context, String... emails);

    void storeUsers(Context context, SlackUserRecord... userRecords);

    /**
     * This task gets a list of email ids from caller and executes in separate thread
     * It calls fetchUsers() internally to get the list of user and returns complete list back to caller
     */
    public static class LookupUsersTask extends RecursiveTask<List<SlackUserRecord>> {

        private String[] emails;
        private SlackUserDataSource dataSource;
        private List<SlackUserRecord> results = new ArrayList<SlackUserRecord>();
        private Context context;

        @Override
        public List<SlackUserRecord> compute() {
            return lookupUsers();
        }

        public LookupUsersTask(Context context, SlackUserDataSource dataSource, String... emails) {
            this.dataSource   = dataSource;
            this.emails       = emails;
            this.context      = context;
        }

        /**
         * Called from RecursiveTask.compute(). If more than one email is provided,
         * this splits work into multiple threads. Result is aggregated into single list before returning to user.
         * @return Complete list of User records
         */
        public List<SlackUserRecord> lookupUsers() {
            final List<ForkJoinTask> pendingTasks = new ArrayList<ForkJoinTask>();
            // A source that is not available, or a request with zero or one email, gets a single
            // direct call. An empty array goes through this path too, and fetchUsers may return
            // null, which then replaces results.
            if (!dataSource.isAvailable() || emails.length <= 1) {
                this.results = dataSource.fetchUsers(context, emails);
            } else {
                for (String email : emails) {
                    // Each child task gets exactly one email, so it takes the direct branch above
                    // and never splits again.
                    LookupUsersTask lut = new LookupUsersTask(context, dataSource, email);
                    pendingTasks.add(lut);
                    lut.fork();
                }
                //Users may not be returned in order of list when using multi thread.
                for (int i = pendingTasks.size()-1; i>=0; i--) {
                    List<SlackUserRecord> individualUserRecord = (List<SlackUserRecord>) pendingTasks.get(i).join();
                    // Failed lookups return null and are skipped, so results can be shorter than
                    // emails.
                    if (null != individualUserRecord) {
                        results.addAll(individualUserRecord);
                    }
                }
                pendingTasks.clear();
            }
            return results;
        }
    }

    /**
     * This task is called when a set of Slack user record is received from http call.
     * It is used to write the records into the different sources of data
     */
    public static class StoreUsersTask extends RecursiveTask<Void> {

        /**
         * Passes the records straight to storeUsers; any exception from storeUsers, such as
         * UnsupportedOperationException, comes out of join().
         */
        private SlackUserRecord[] users;
        private SlackUserDataSource dataSource;
        private Context context;

        @Override
        public Void compute() {
            return run();
        }

        public StoreUsersTask(Context context, SlackUserDataSource dataSource, SlackUserRecord... userRecords) {
            this.dataSource   = dataSource; 
            this.users        = userRecords;
            this.context      = context;
        }

        public Void run() {
            dataSource.storeUsers(context, users);
            return null;
        }
    }
}
