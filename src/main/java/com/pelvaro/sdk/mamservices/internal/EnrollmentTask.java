/*
 * Runs device enrollment off the UI thread as a fixed sequence of eight steps. Each step checks
 * the shared enrollment config and asks MAMServices to download a document only when some detail
 * is missing. Progress is recomputed and published before and after every step, and the run stops
 * at the first step that fails. When the task finishes, the outcome goes to the caller's callback
 * on the UI thread: the saved config if no error was recorded, or the first recorded error.
 */
package com.pelvaro.sdk.mamservices.internal;

import android.os.AsyncTask;

import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.api.EnrollmentProgress;
import com.pelvaro.sdk.mamservices.api.EnrollmentProgress.Status;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.api.MAMServicesResponse;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;

public class EnrollmentTask extends AsyncTask<EnrollmentArgs, EnrollmentProgress, Void>
{
    private Logger log = Logger.getLogger("MAMEnrollment");
    /**
     * Set from the first background argument and read later by the steps and by the completion and
     * progress callbacks on the UI thread.
     */
    private EnrollmentArgs args;
    /**
     * Holds the first failure, from argument validation or from a step; notifyComplete treats null
     * as success.
     */
    private MAMServicesException error;
    private MAMServices services;

    /**
     * Only the first argument is used and the method always returns null. The outcome travels
     * through the error field rather than the return value.
     */
    protected Void executeEnrollment(EnrollmentArgs... argument)
    {
        if (argument == null || argument.length <= 0)
        {
            return null;
        }

        args = argument[0];
        // When validation fails, no step runs and notifyComplete later reports the validation
        // error.
        if (!validateArgs())
        {
            return null;
        }

        log.enter("Enrollment", args.toString());

        boolean success = true;
        // Steps run in array order, and the break leaves every later step at NOT_STARTED.
        for (Step s : steps)
        {
            if (!runStep(s))
            {
                success = false;
                break;
            }
        }

        log.exit("Enrollment", success);
        return null;
    }

    /**
     * Called through onPostExecute on the UI thread. On success it saves the config with the
     * caller's context before handing it to the callback.
     */
    protected void notifyComplete(Void aVoid)
    {
        log.enter("onPostExecute", error);
        if (error == null)
        {
            EnrollmentConfig config = services.getEnrollmentConfig();
            config.save(args.context);
            args.callback.onComplete(new MAMServicesResponse(config));
        }
        else
        {
            args.callback.onComplete(new MAMServicesResponse(error));
        }
        log.exit("onPostExecute");
    }

    /**
     * Forwards each published snapshot to the callback in the order it was published.
     */
    public void reportProgress(EnrollmentProgress... progress)
    {
        for (EnrollmentProgress p : progress)
        {
            args.callback.onProgressUpdate(p);
        }
    }

    public EnrollmentTask(MAMServices mamServices)
    {
        log.debug7("EnrollmentAsyncTask created");
        services = mamServices;
    }

    @Override
    protected Void doInBackground(EnrollmentArgs... params)
    {
        return executeEnrollment(params);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        notifyComplete(aVoid);
    }

    @Override
    public void onProgressUpdate(EnrollmentProgress... progress)
    {
        reportProgress(progress);
    }

    // -----------------------------------------------------------
    // Recipe for enrollment
    // -----------------------------------------------------------
    private void refreshProgress()
    {
        // Builds a fresh snapshot from every step's status. SUCCESS steps are counted, and the
        // last step found in TOKEN_REQUIRED or FAILED sets the status. For example, three
        // successes followed by a failed fourth step give 3 of 8 completed with status FAILED.
        EnrollmentProgress progress = new EnrollmentProgress();
        progress.totalSteps = steps.length;

        for (Step s : steps)
        {
            if (s.status == EnrollmentProgress.Status.SUCCESS)
            {
                ++progress.stepsCompleted;
            }
            else if (s.status == EnrollmentProgress.Status.TOKEN_REQUIRED || s.status == EnrollmentProgress.Status.FAILED)
            {
                progress.status = s.status;
            }
        }

        // The snapshot only reports SUCCESS overall when all eight steps are marked SUCCESS.
        if (progress.stepsCompleted == progress.totalSteps) progress.status = EnrollmentProgress.Status.SUCCESS;

        // Posts the snapshot to the UI thread, where onProgressUpdate passes it on to the
        // callback.
        publishProgress(progress);
    }

    private boolean runStep(Step s)
    {
        boolean success = true;

        log.enter("Enrollment Step", s.name);
        // The step is marked STARTED and published before its action runs, so the callback sees
        // the step begin.
        s.status = EnrollmentProgress.Status.STARTED;
        refreshProgress();

        try
        {
            // An action that returns false is turned into an unexpected-response exception, so it
            // goes through the same error path as a thrown failure.
            if (!s.action.run(s, args.token))
            {
                throw new MAMServicesException(MAMServicesException.AsyncTaskStatus.StatusDeliveryServicesUnexpectedResponse);
            }
        }
        catch (MAMServicesException e)
        {
            error = e;
            // If the exception carries an auth challenge header, the step is marked
            // TOKEN_REQUIRED; otherwise it is marked FAILED. Only MAMServicesException is caught
            // here, so other exceptions leave doInBackground.
            s.status = (null == e.getAuthChallengeHeaderString() ? EnrollmentProgress.Status.FAILED : EnrollmentProgress.Status.TOKEN_REQUIRED);
            success = false;
        }

        log.exit("Enrollment Step", success);
        // A second refresh publishes the step's outcome.
        refreshProgress();
        return success;
    }

    /**
     * Every step begins at NOT_STARTED. Most actions skip their work when the step is already
     * SUCCESS.
     */
    private static class Step
    {
        String name;
        EnrollmentProgress.Status status;
        StepAction action;

        public Step(String n, StepAction a)
        {
            status = EnrollmentProgress.Status.NOT_STARTED;
            name = n;
            action = a;
        }
    }

    private interface StepAction
    {
        boolean run(Step s, String token);
    }

    /**
     * The array order is the run order, and its length of eight is the totalSteps value in every
     * progress snapshot.
     */
    private final Step[] steps = new Step[]{
            new Step("Server Info", this::runServerInfoStep),
            new Step("Discovery", this::runDiscoveryStep),
            new Step("Endpoints", this::runEndpointsStep),
            new Step("Accounts", this::runAccountsStep),
            new Step("WorkspaceAccounts", this::runWorkspaceAccountsStep),
            new Step("Register Device", this::runRegisterStep),
            new Step("Resources", this::runResourcesStep),
            new Step("Save State", this::runSaveStateStep)
    };

    /**
     * Downloads the accounts document only if a registration or deregistration URL is missing, or
     * if there are no client properties. If the download yields nothing, it returns true without
     * marking SUCCESS. The step then stays STARTED and does not count as completed, so the run can
     * reach at most 7 of 8.
     */
    private boolean runAccountsStep(Step s, String token)
    {
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            EnrollmentConfig config = services.getEnrollmentConfig();
            if (config.getDeviceRegistrationUrl() == null
                    || config.getDeviceDeregistrationUrl() == null
                    || config.getClientProperties().size() == 0
                    )
            {
                MAMServicesResponse response = services.getAccountsDoc(token, null);
                if (response == null || response.getAccountsDoc() == null)
                {
                    return true; // don't fail enrollment if accounts doc can't be downloaded.
                }
            }

            s.status = EnrollmentProgress.Status.SUCCESS;
        }

        return true;
    }

    /**
     * pushState decides SUCCESS, but the config is saved either way. A false return makes runStep
     * record an error and stop the run.
     */
    private boolean runSaveStateStep(Step s, String token)
    {
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            if (services.pushState(args.context))
            {
                s.status = EnrollmentProgress.Status.SUCCESS;
            }
            EnrollmentConfig config = services.getEnrollmentConfig();
            config.save(args.context);
        }

        return s.status == EnrollmentProgress.Status.SUCCESS;
    }

    /**
     * Download the workspace accounts document if the OIDC details are missing.
     */
    private boolean runWorkspaceAccountsStep(Step s, String token)
    {
        // only need to download WorkspaceAccount OIDC details if we havent already
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            // When the config is null, no download is attempted and the step is marked SUCCESS.
            EnrollmentConfig config = services.getEnrollmentConfig();
            // do we have the workspace accounts details? if not attempt to download it.
            if (config != null && (config.getOidcAthenaClientId() == null
                    || config.getOidcDiscoveryEndpoint() == null)
                    )
            {
                MAMServicesResponse response = services.getWorkspaceAccountsDoc(token, null);
                if (response == null || response.getAccountsDoc() == null)
                {
                    return true;// don't fail enrollment if accounts doc can't be downloaded.
                }
            }
            s.status = EnrollmentProgress.Status.SUCCESS;
        }

        return true;
    }

    /**
     * Download the endpoints document if no endpoints are known yet.
     */
    private boolean runEndpointsStep(Step s, String token)
    {
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            // The download result is not checked, so this step is marked SUCCESS whether or not
            // endpoints arrive.
            if (services.getEnrollmentConfig().getEndpoints().size() == 0)
            {
                services.getEndpointsDoc(token, null);
            }
            s.status = EnrollmentProgress.Status.SUCCESS;
        }

        return true;
    }

    /**
     * Download the discovery document if the endpoint services URL is missing.
     */
    private boolean runDiscoveryStep(Step s, String token)
    {
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            EnrollmentConfig config = services.getEnrollmentConfig();
            // The step is marked SUCCESS whether or not the discovery download fills in the URL.
            if (config.getEndPointServicesUrl() == null)
            {
                services.getDiscoveryDoc(token, null);
            }
            s.status = EnrollmentProgress.Status.SUCCESS;
        }

        return true;
    }

    /**
     * Download the server info document if any of its details are missing.
     */
    private boolean runServerInfoStep(Step s, String token)
    {
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            // we want both serverInfo for the citrixStoreURL and athenaAuth domain.
            EnrollmentConfig config = services.getEnrollmentConfig();
            // The document is fetched when any one of the three details is missing, and the step
            // succeeds regardless of the result.
            if (config.getAthenaAuthDomain() == null
                    || config.getCitrixStoreURL() == null
                    || config.getClientProperties().size() == 0
                    )
            {
                services.getServerInfoDoc(token, null);
            }
            s.status = EnrollmentProgress.Status.SUCCESS;
        }

        return true;
    }

    /**
     * A missing or empty resource list marks the step FAILED but still returns true. The loop
     * continues, no error is recorded, and the published progress shows FAILED.
     */
    private boolean runResourcesStep(Step s, String token)
    {
        if (s.status != EnrollmentProgress.Status.SUCCESS)
        {
            MAMServicesResponse response = services.getResourcesDoc(token, null, null);
            if (response == null
                    || response.getResourcesDoc() == null
                    || response.getResourcesDoc().resources.size() <= 0)
            {
                s.status = EnrollmentProgress.Status.FAILED;
            }
            else
            {
                // The resources stored here are persisted by the Save State step and again in
                // notifyComplete.
                services.getEnrollmentConfig().setResources(response.getResourcesDoc().resources);
                s.status = EnrollmentProgress.Status.SUCCESS;
            }
        }

        return true;
    }

    /**
     * The register result is ignored and the status is never set to SUCCESS here. This step
     * therefore never counts toward stepsCompleted, although a thrown MAMServicesException is
     * still caught by runStep.
     */
    private boolean runRegisterStep(Step s, String token)
    {
        services.registerDevice(token, null, null);
        return true;
    }

    /**
     * The callback is checked first, and when it is null the context is not checked at all. The
     * method returns true only while no error has been recorded.
     */
    private boolean validateArgs()
    {
        if (args.callback == null)
        {
            error = new MAMServicesException(
                    new IllegalArgumentException("NULL Enrollment Callbacks not allowed")
            );
        }
        else
        {
            if (args.context == null)
            {
                error = new MAMServicesException(
                        new IllegalArgumentException("NULL context passed to Enrollment")
                );
            }
        }

        return error == null;
    }
}
