package com.pelvaro.slack.service;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.EmailContent.SlackUserRecord;
import com.pelvaro.slack.datasource.DbUserDataSource;
import com.pelvaro.slack.datasource.SlackHttpUserLookup;
import com.pelvaro.slack.datasource.SlackUserDataSource;
import com.pelvaro.slack.datasource.SlackUserDataSource.LookupUsersTask;
import com.pelvaro.slack.datasource.SlackUserDataSource.StoreUsersTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

/**
 * This task takes a list of email ids as input and executes in separate thread
 * It calls the RecursiveTasks from SlackUserDatasource to get the user records
 */
public class EmailLookupTask extends RecursiveTask<List<SlackUserRecord>> {
    private List<String> emails;
    private Context context;

    public EmailLookupTask(Context context, List<String> emails) {
        this.emails = emails;
        this.context = context;
    }

    @Override
    public List<SlackUserRecord> compute() {
        return findUsers();
    }

    private List<SlackUserRecord> foundUsers = new ArrayList<SlackUserRecord>();

    /**
     * Runs the actual work on new thread.
     * It calls SlackUserDataSource.fetchUsers() on each data source for the emails not found yet.
     * Users found by a data source are passed to SlackUserDataSource.storeUsers() of the data sources before it.
     */
    public List<SlackUserRecord> findUsers() {
        LogHelper.debug("SlackEmailLookup", "SlackLookupByEmail service started");
        SlackUserDataSource dataSources[] = getDataSources();
        // This aliases the caller's list until removeFound returns a copy, and that list is never
        // changed here.
        List<String> notFoundEmails = emails;

        for(int i = 0; i < dataSources.length; i++) {
            SlackUserDataSource currentDataSource = dataSources[i];
            LogHelper.debug("SlackEmailLookup", "SlackLookupByEmail looking for: " + notFoundEmails.size() +
                    " emails, with datasource: " + currentDataSource.getClass().getSimpleName());

            LookupUsersTask lookupTask = new LookupUsersTask(context, currentDataSource,
                    notFoundEmails.toArray(new String[0]));
            lookupTask.fork();
            // fork() followed right away by join() runs the lookup synchronously, one source at a
            // time.
            List<SlackUserRecord> users = lookupTask.join();
            if (null != users) {
                foundUsers.addAll(users);
                LogHelper.debug("SlackEmailLookup", "SlackLookupByEmail fetched data " + users.size() +
                        " from datasource: " + currentDataSource.getClass().getSimpleName());
                //Add back users to lower order datasource
                for(int j = i - 1; j >= 0; j--) {
                    LogHelper.debug("SlackEmailLookup", "Adding data count: " + users.size() +
                            " to datasource: " + dataSources[j].getClass().getSimpleName());

                    StoreUsersTask storeTask = new StoreUsersTask(context,
                            dataSources[j], users.toArray(new SlackUserRecord[0]));
                    storeTask.fork();
                    //At this point, we do not care if it is added or not. So ignoring the return value
                    storeTask.join();
                }
                // Matching is by exact, case-sensitive equality on the profile email, so a record
                // whose email differs in case from the request email leaves that request email in
                // the list. The same email is then queried again by the next source.
                notFoundEmails = removeFound(notFoundEmails, users);
            }
        }
        LogHelper.debug("SlackEmailLookup", "SlackLookupByEmail fetch data complete. Returning final list count:"
                + foundUsers.size());
        return foundUsers;
    }

    public SlackUserDataSource[] getDataSources() {
        return new SlackUserDataSource[] {
                new DbUserDataSource(),
                new SlackHttpUserLookup()
        };
    }

    /**
     * Each record removes only the first equal entry, so a requested email that appears twice
     * leaves one copy behind.
     */
    private List<String> removeFound(List<String> emails, List<SlackUserRecord> userRecords) {

        List<String> unmigratedEmails = new ArrayList<String>(emails);
        for (SlackUserRecord userRecord : userRecords) {
            unmigratedEmails.remove(userRecord.email);
        }
        return unmigratedEmails;
    }
}
