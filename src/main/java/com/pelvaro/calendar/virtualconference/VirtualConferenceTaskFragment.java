/*
 * Runs one network or database operation for the meeting screens on AsyncTask's thread pool, shows
 * a progress dialog while attached to an activity, and reports the result through
 * MeetingTaskListener. Each static start method adds a headless fragment tagged "task" whose
 * arguments hold an integer taskType and that operation's inputs. onMAMCreate decodes those
 * arguments and launches the matching AsyncTask subclass. A static running flag, together with the
 * tagged fragment, keeps a second task from starting. Because the fragment is retained,
 * onMAMAttach can hand the recreated activity to the task that is still running.
 */
package com.pelvaro.calendar.virtualconference;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pelvaro.calendar.providers.CustomMeeting;
import com.pelvaro.calendar.virtualconference.common.ResultCode;
import com.pelvaro.calendar.virtualconference.common.ResultStatus;
import com.pelvaro.calendar.virtualconference.gtm.GtmApiClient;
import com.pelvaro.calendar.virtualconference.gtm.GtmMeeting;
import com.pelvaro.calendar.virtualconference.gtm.OperationResult;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;

public class VirtualConferenceTaskFragment extends MAMFragment {
    /**
     * This flag is static, so every instance and every activity shares it. The start methods set
     * it, and within this class only cancelTask clears it.
     */
    private static boolean running;
    /**
     * Holds the currently attached activity, or null while detached. Each task keeps its own copy.
     */
    private MeetingTaskListener listener;
    private String authString;
    /**
     * Kept so that onMAMAttach can reach the running task and replace its listener.
     */
    private AsyncTask<Void, Void, ?> task;

    /**
     * Each method matches one task type and is called on the main thread from that task's
     * onPostExecute.
     */
    public interface MeetingTaskListener {
        void onMeetingsLoaded(ResultStatus resultStatus, ArrayList<CustomMeeting> meetings);

        void onGtmMeetingSaved(OperationResult result, GtmMeeting meeting);

        void onGtmMeetingDeleted(OperationResult result);

        void onGtmMeetingCreated(OperationResult result, GtmMeeting meeting);

        void onGtmAccessTokenExchanged(OperationResult result);

        void onGtmMeetingsLoaded(OperationResult result, ArrayList<GtmMeeting> meetings);

        void onGtmTokenRefreshed(OperationResult result);
    }

    public static synchronized void setRunning(boolean taskState) {
        running = taskState;
    }

    /**
     * All start methods share one pattern: check the gate, put taskType, progress message and
     * inputs in the arguments, add the fragment, then set the flag. Save uses taskType 0.
     */
    public static void startSaveGtmMeeting(Activity activity, GtmMeeting meeting, String authString) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 0);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.saving_gtm_meeting));
            args.putParcelable("taskGtmMeeting", meeting);
            args.putString("taskAuthString", authString);
            fragment.setArguments(args);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, instead of throwing. The "task" tag is what isTaskRunning and cancelTask
            // look for.
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Delete uses taskType 2 with the same arguments as save.
     */
    public static void startDeleteGtmMeeting(Activity activity, GtmMeeting meeting, String authString) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 2);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.deleting_gtm_meeting));
            args.putParcelable("taskGtmMeeting", meeting);
            args.putString("taskAuthString", authString);
            fragment.setArguments(args);
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Create uses taskType 1. Unlike save and delete, it stores the result of
     * GtmMeeting.fromGTMMeeting rather than the meeting passed in.
     */
    public static void startCreateGtmMeeting(Activity activity, GtmMeeting meeting, String vaAuthString) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 1);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.creating_gtm_meeting));
            args.putString("taskAuthString", vaAuthString);
            args.putParcelable("taskGtmMeeting", GtmMeeting.fromGTMMeeting(meeting));
            fragment.setArguments(args);
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Exchange uses taskType 5. The code goes under "taskCode", not "taskAuthString", and
     * onMAMCreate reads it back from there.
     */
    public static void startExchangeAuthCode(Activity activity, String code) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 5);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.gtm_fetching_access_token));
            args.putString("taskCode", code);
            fragment.setArguments(args);
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Refresh uses taskType 6 and shows the same progress message as the exchange.
     */
    public static void startRefreshAccessToken(Activity activity, String code) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 6);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.gtm_fetching_access_token));
            args.putString("taskCode", code);
            fragment.setArguments(args);
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Fetching GTM meetings uses taskType 3 with the token stored as "taskAuthString".
     */
    public static void startFetchGtmMeetings(Activity activity, String authToken) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 3);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.fetching_meetings));
            args.putString("taskAuthString", authToken);
            fragment.setArguments(args);
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Loading custom meetings uses taskType 4 and needs no auth argument. The activity is read in
     * runFetchMeetings.
     */
    public static void startFetchMeetings(Activity activity) {
        if (!isTaskRunning(activity)) {
            FragmentManager fm = activity.getFragmentManager();
            VirtualConferenceTaskFragment fragment = new VirtualConferenceTaskFragment();
            Bundle args = new Bundle();
            args.putInt("taskType", 4);
            args.putString("taskMessage", citrix.android.app.Activity.getResources(activity).getString(R.string.fetching_meetings));
            fragment.setArguments(args);
            fm.beginTransaction().add(fragment, "task").commitAllowingStateLoss();
            setRunning(true);
        }
    }

    /**
     * Removes the tagged fragment and clears the flag. If no fragment is found, the flag stays
     * unchanged. The AsyncTask itself is not cancelled here.
     */
    public static void cancelTask(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        VirtualConferenceTaskFragment fragment = (VirtualConferenceTaskFragment) fm.findFragmentByTag("task");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            setRunning(false);
        }

    }

    private static boolean isTaskRunning(Activity activity) {
        VirtualConferenceTaskFragment virtConfTask = (VirtualConferenceTaskFragment) activity.getFragmentManager().findFragmentByTag("task");
        // Both the flag and the fragment are required. For example, with running true but no
        // "task" fragment, this returns false and a new task may start.
        if (running && virtConfTask != null) {
            return true;
        }

        return false;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // A retained fragment survives activity recreation, and onMAMCreate does not run again for
        // it, so the task is not launched a second time.
        setRetainInstance(true);
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is missing, which selects the save case.
        int taskType = args.getInt("taskType");
        String authString = args.getString("taskAuthString");
        String authCode = args.getString("taskCode");
        GtmMeeting gtmMeeting = (GtmMeeting) args.getParcelable("taskGtmMeeting");
        // Any taskType outside 0 to 6 starts no task.
        switch (taskType) {
        case 0:
            runSaveGtmMeeting(gtmMeeting, authString);
            break;
        case 1:
            runCreateGtmMeeting(gtmMeeting, authString);
            break;
        case 2:
            runDeleteGtmMeeting(gtmMeeting, authString);
            break;
        case 3:
            runFetchGtmMeetings(authString);
            break;
        case 4:
            runFetchMeetings();
            break;
        case 5:
            runExchangeAuthCode(authCode);
            break;
        case 6:
            runRefreshAccessToken(authCode);
        }   
    }

    private void runSaveGtmMeeting(GtmMeeting meeting, String authString) {
        this.authString = authString;
        // The listener is captured here at task creation. Because onMAMAttach runs before
        // onMAMCreate it is set by now, and a later re-attach to a new activity updates it.
        task = new SaveGtmMeetingTask(meeting, this.authString, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void runDeleteGtmMeeting(GtmMeeting meeting, String authString) {
        this.authString = authString;
        // Like save, the task gets the listener as it is at creation.
        task = new DeleteGtmMeetingTask(meeting, this.authString, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void runCreateGtmMeeting(GtmMeeting meeting, String authString) {
        this.authString = authString;
        task = new CreateGtmMeetingTask(meeting, this.authString, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void runExchangeAuthCode(String authCode) {
        // The token exchange needs no auth string, so the authString field is left unchanged.
        task = new ExchangeAuthCodeTask(authCode, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void runRefreshAccessToken(String authCode) {
        task = new RefreshAccessTokenTask(authCode, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void runFetchGtmMeetings(String authString) {
        this.authString = authString;
        task = new FetchGtmMeetingsTask(this.authString, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void runFetchMeetings() {
        // The task keeps this activity as its database context even after a re-attach. Only its
        // listener is replaced.
        task = new FetchMeetingsTask(getActivity(), listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // The host activity must implement MeetingTaskListener, otherwise this cast throws
        // ClassCastException.
        listener = (MeetingTaskListener) activity;
        // On the first attach, task is still null and no branch runs. After recreation, the
        // running task is pointed at the new activity.
        if (task instanceof SaveGtmMeetingTask) {
            ((SaveGtmMeetingTask) task).listener = listener;
        } else if (task instanceof CreateGtmMeetingTask) {
            ((CreateGtmMeetingTask) task).listener = listener;
        } else if (task instanceof DeleteGtmMeetingTask) {
            ((DeleteGtmMeetingTask) task).listener = listener;
        } else if (task instanceof ExchangeAuthCodeTask) {
            ((ExchangeAuthCodeTask) task).listener = listener;
        } else if (task instanceof RefreshAccessTokenTask) {
            ((RefreshAccessTokenTask) task).listener = listener;
        } else if (task instanceof FetchGtmMeetingsTask) {
            ((FetchGtmMeetingsTask) task).listener = listener;
        } else if (task instanceof FetchMeetingsTask) {
            ((FetchMeetingsTask) task).listener = listener;
        }
        // The dialog is shown on every attach, so it reappears in a recreated activity while the
        // task runs.
        ProgressDialogFragment.show(activity, getArguments().getString("taskMessage"));
    }

    @Override
    public void onMAMDetach() {
        super.onMAMDetach();
        // Only the fragment's own copy is cleared; a running task keeps the listener it already
        // holds.
        listener = null;
    }

    @Override
    public void onMAMDestroyView() {
        Activity context = getActivity();
        // The dismiss is skipped when there is no activity or the activity is finishing.
        if (context != null && !context.isFinishing()) {
            ProgressDialogFragment.dismiss(context);
        }

        super.onMAMDestroyView();
    }

    /**
     * Every task class follows the same flow: doInBackground runs the client call on a worker
     * thread, and onPostExecute delivers the result on the main thread. Delivery happens only if a
     * listener is set.
     */
    private static class SaveGtmMeetingTask extends AsyncTask<Void, Void, OperationResult> {
        private GtmMeeting meeting;
        private String authString;
        private MeetingTaskListener listener;

        public SaveGtmMeetingTask(GtmMeeting meeting, String authString, MeetingTaskListener listener) {
            this.meeting = meeting;
            this.authString = authString;
            this.listener = listener;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            return this.saveGtmMeeting(voids);
        }

        protected OperationResult saveGtmMeeting(Void... params) {
            // Runs on the worker thread, so the client call may block.
            return GtmApiClient.updateMeeting(authString, meeting);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            deliverSaveResult(result);
        }

        protected void deliverSaveResult(OperationResult result) {
            // AsyncTask's own onPostExecute does nothing, so this call has no side effect.
            super.onPostExecute(result);
            if (listener != null) {
                // The meeting passed in goes back with the result, so the listener can match the
                // result to the meeting it sent.
                listener.onGtmMeetingSaved(result, meeting);
            }
        }
    }

    public static class CreateGtmMeetingTask extends AsyncTask<Void, Void, OperationResult> {
        private GtmMeeting meeting;
        private String authString;
        private MeetingTaskListener listener;

        public CreateGtmMeetingTask(GtmMeeting meeting, String authString, MeetingTaskListener listener) {
            this.meeting = meeting;
            this.authString = authString;
            this.listener = listener;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            return createGtmMeeting(voids);
        }

        protected OperationResult createGtmMeeting(Void... params) {
            return GtmApiClient.createMeeting(authString, meeting);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            deliverCreateResult(result);
        }

        protected void deliverCreateResult(OperationResult result) {
            super.onPostExecute(result);
            if (listener != null) {
                // The meeting returned here is the one given at creation, that is, the
                // fromGTMMeeting result built in startCreateGtmMeeting.
                listener.onGtmMeetingCreated(result, meeting);
            }
        }
    }

    public static class DeleteGtmMeetingTask extends AsyncTask<Void, Void, OperationResult> {
        private GtmMeeting meeting;
        private String authString;
        private MeetingTaskListener listener;

        public DeleteGtmMeetingTask(GtmMeeting meeting, String authString, MeetingTaskListener listener) {
            this.meeting = meeting;
            this.authString = authString;
            this.listener = listener;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            return deleteGtmMeeting(voids);
        }

        protected OperationResult deleteGtmMeeting(Void... params) {
            return GtmApiClient.deleteMeeting(authString, meeting);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            deliverDeleteResult(result);
        }

        protected void deliverDeleteResult(OperationResult result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onGtmMeetingDeleted(result);
            }
        }
    }

    public static class ExchangeAuthCodeTask extends AsyncTask<Void, Void, OperationResult> {
        private String authCode;
        /**
         * This field is package-private, unlike the save task's listener. onMAMAttach assigns it
         * directly in both cases.
         */
        MeetingTaskListener listener;

        public ExchangeAuthCodeTask(String authCode, MeetingTaskListener listener) {
            this.authCode = authCode;
            this.listener = listener;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            return this.exchangeAuthCode(voids);
        }

        protected OperationResult exchangeAuthCode(Void... params) {
            return GtmApiClient.exchangeAuthCode(this.authCode);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            deliverExchangeResult(result);
        }

        protected void deliverExchangeResult(OperationResult result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onGtmAccessTokenExchanged(result);
            }
        }
    }

    public static class RefreshAccessTokenTask extends AsyncTask<Void, Void, OperationResult> {
        private String authCode;
        MeetingTaskListener listener;

        public RefreshAccessTokenTask(String authCode, MeetingTaskListener listener) {
            this.authCode = authCode;
            this.listener = listener;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            return this.refreshAccessToken(voids);
        }

        protected OperationResult refreshAccessToken(Void... params) {
            return GtmApiClient.refreshToken(this.authCode);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            deliverRefreshResult(result);
        }

        protected void deliverRefreshResult(OperationResult result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onGtmTokenRefreshed(result);
            }
        }
    }

    public static class FetchGtmMeetingsTask extends AsyncTask<Void, Void, OperationResult> {
        /**
         * One list is created per task, passed to the client call, then handed to the listener.
         * Whatever the call puts in it is what the listener sees.
         */
        private ArrayList<GtmMeeting> meetings = new ArrayList<>();
        private String authString;
        private MeetingTaskListener listener;

        public FetchGtmMeetingsTask(String authString, MeetingTaskListener listener) {
            this.authString = authString;
            this.listener = listener;
        }

        @Override
        protected OperationResult doInBackground(Void... voids) {
            return fetchGtmMeetings(voids);
        }

        protected OperationResult fetchGtmMeetings(Void... params) {
            return GtmApiClient.listScheduledMeetings(authString, meetings);
        }

        @Override
        protected void onPostExecute(OperationResult result) {
            deliverGtmMeetings(result);
        }

        protected void deliverGtmMeetings(OperationResult result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onGtmMeetingsLoaded(result, meetings);
            }
        }
    }

    public static class FetchMeetingsTask extends AsyncTask<Void, Void, ResultStatus> {
        private ArrayList<CustomMeeting> meetings;
        private final Activity activity;
        private MeetingTaskListener listener;

        public FetchMeetingsTask(Activity activity, MeetingTaskListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        protected ResultStatus doInBackground(Void... voids) {
            return fetchMeetings(voids);
        }

        protected ResultStatus fetchMeetings(Void... params) {
            ResultStatus result = new ResultStatus();

            // Reads meetings on the worker thread, using the stored activity as context.
            meetings = CustomMeeting.getAllMeetings(activity);
            // The status is SUCCESS whenever getAllMeetings returns. An exception thrown there is
            // not caught here.
            result.setResult(ResultCode.SUCCESS);

            return result;
        }

        @Override
        protected void onPostExecute(ResultStatus result) {
            deliverResult(result);
        }

        protected void deliverResult(ResultStatus result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onMeetingsLoaded(result, meetings);
            }
        }
    }
}
