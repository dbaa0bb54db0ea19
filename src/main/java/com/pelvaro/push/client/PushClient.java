/*
 * Sends the device's push registration requests to a listener service over HTTP, using the URLs
 * and token held by the Push singleton. Each public call first requires Push.isPushConfigured and
 * valid arguments. It then builds a request through createRequest, adds a Gson JSON body where
 * needed, connects and sends. Each call accepts a single status code as success: 201 for register,
 * 202 for update, 204 for delete and 200 for presence. Other codes map to PushStatusCode values
 * carried by PushClientException, and a finally block always releases the stream and cancels the
 * request through closeQuietly.
 */
package com.pelvaro.push.client;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.http.HttpUrlConnRequest;
import com.pelvaro.emailcommon.http.entity.StringEntity;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.TunnelSocketFactories;
import com.pelvaro.push.Push;
import com.pelvaro.push.logger.Logger;
import com.pelvaro.push.model.AppDataRequest;
import com.pelvaro.push.model.DevicePresentResponse;
import com.pelvaro.push.model.ListenerRegisterRequest;
import com.pelvaro.push.model.ListenerRegisterResponse;
import com.pelvaro.push.model.ListenerUpdateRequest;
import com.pelvaro.push.utils.DeviceUtils;
import org.apache.commons.io.IOUtils;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 *  This class is used to perform actions related to push notification
 */
public class PushClient
{
    private static final Logger sLogger = Logger.getLogger(PushClient.class);

    private final Gson mGson = new Gson();

    private Push mPush;

    public PushClient() {
        // Push is one shared instance whose fields setCallback rebuilds in place, so this client
        // also sees configuration made after it was constructed.
        mPush = Push.getInstance();
    }

    /**
     * This method is used to register the device token to the listener service
     * @param context : A reference to context
     * @param accountId : The account ID to be associated with the device
     * @return ListenerRegisterResponse - Response object returned by the server, with the device token set
     * @throws PushClientException - PushClientException in case of failure
     */
    public ListenerRegisterResponse listenerRegister(Context context, String accountId)
            throws PushClientException
    {
        sLogger.i("listenerRegister");
        // Checked before anything else because the URL getters and the app type are null while
        // Push is not configured.
        if (!mPush.isPushConfigured())
        {
            throw new PushClientException(PushStatusCode.INVALID_PUSH_CONFIGURATION);
        }

        if (TextUtils.isEmpty(accountId))
        {
            sLogger.e("listenerRegister: Invalid account ID");
            throw new PushClientException(PushStatusCode.INVALID_PARAMS);
        }

        HttpRequest2 request = null;
        InputStream errorStream = null;
        InputStream inStream = null;

        try
        {
            // Get device ID
            String deviceId = DeviceUtils.getDeviceId(context);

            // An empty device ID aborts before any network work. This PushClientException does not
            // extend IOException, so it passes the catch below unchanged, while finally still
            // runs.
            if (TextUtils.isEmpty(deviceId))
            {
                sLogger.e("listenerRegister: unable to generate device ID");
                throw new PushClientException(PushStatusCode.NO_DEVICE_ID);
            }

            // This is the token Push read from its callback during setCallback, not one fetched
            // now.
            String token = mPush.getToken();
            if (TextUtils.isEmpty(token))
            {
                sLogger.e("listenerRegister: unable to fetch device token");
                throw new PushClientException(PushStatusCode.GCM_TOKEN_FETCH_FAILURE);
            }

            // For a bad URL, createRequest throws PushClientException, which also escapes the
            // IOException catch unchanged.
            request = createRequest(mPush.getListenerRegisterUrl(), HttpRequest2.HttpMethod.PUT);
            sLogger.i("listenerRegister: Registering to listener register ");
            ListenerRegisterRequest req = new ListenerRegisterRequest();
            req.appId = mPush.getProjectNumber();
            // The enum constant name is lowercased with the default locale before it is sent as
            // the app type.
            req.appType = mPush.getAppType().name().toLowerCase(Locale.getDefault());
            req.accountId = accountId;
            req.deviceId = CommonUtils.formatDeviceId(deviceId);
            req.deviceNotificationId = token;
            // The body is the Gson JSON of the request object, sent as application/json.
            request.setBody(new StringEntity(mGson.toJson(req, ListenerRegisterRequest.class),
                    "application/json",null));
            request.connect();

            ResponseBase response = request.send();

            int responseCode = response.getStatusCode();
            sLogger.i("listenerRegister: Response code = " + responseCode);

            // Only 201 Created counts as success. Any other code, 200 included, logs the error
            // body when there is one and is reported as INTERNAL_SERVER_ERROR.
            if (responseCode != HttpURLConnection.HTTP_CREATED)
            {
                errorStream = response.getErrorStream();
                if (errorStream != null)
                {
                    sLogger.e("listenerRegister: failed with status code : " + responseCode +
                            ", reason : " + IOUtils.toString(errorStream));
                }
                throw new PushClientException(PushStatusCode.INTERNAL_SERVER_ERROR);
            }

            inStream = response.getContentStream();
            BufferedInputStream is = new BufferedInputStream(inStream);
            Reader reader = new InputStreamReader(is);
            ListenerRegisterResponse listenerRegisterResponse = mGson.fromJson(reader, ListenerRegisterResponse.class);
            // The server's fields are parsed from the body, and then the token that was sent is
            // added, so the caller gets both.
            listenerRegisterResponse.deviceToken = token;
            return listenerRegisterResponse;
        }
        catch (IOException e)
        {
            sLogger.e("listenerRegister: IO Exception", e);
            // The IOException is logged but not attached, so callers only see IO_ERROR.
            throw new PushClientException(PushStatusCode.IO_ERROR);
        }
        finally
        {
            // At most one stream is open here: the content stream on success, otherwise the error
            // stream, if any.
            closeQuietly(inStream != null ? inStream : errorStream, request);
        }
    }

    /**
     * This method is used to update existing device token to the server
     * The app can use this method to update the app data assoicated with the device - token pair
     * @param context : A reference to context
     * @param authToken : auth token of the device
     * @param appData : App data which needs to be updated
     * @return true to indicate success
     * @throws PushClientException - PushClientException in case of failure
     */
    public boolean listenerUpdate(Context context, String authToken, AppDataRequest appData)
            throws PushClientException
    {
        sLogger.i("listenerUpdate");
        if (!mPush.isPushConfigured())
        {
            throw new PushClientException(PushStatusCode.INVALID_PUSH_CONFIGURATION);
        }

        // The auth token must be non-empty, and the app data must be present and report itself
        // valid.
        if (TextUtils.isEmpty(authToken) || appData == null || !appData.isValid())
        {
            sLogger.e("listenerUpdate: Invalid auth token / app data");
            throw new PushClientException(PushStatusCode.INVALID_PARAMS);
        }

        HttpRequest2 request = null;
        InputStream inStream = null;

        try
        {
            String token = mPush.getToken();
            if (TextUtils.isEmpty(token))
            {
                sLogger.e("listenerUpdate: unable to fetch device token");
                throw new PushClientException(PushStatusCode.GCM_TOKEN_FETCH_FAILURE);
            }

            request = createRequest(mPush.getListenerUpdateUrl(), HttpRequest2.HttpMethod.PUT);

            ListenerUpdateRequest req = new ListenerUpdateRequest();
            req.appData = appData;
            req.authToken = authToken;
            req.deviceNotificationId = token;
            request.setBody(new StringEntity(mGson.toJson(req, ListenerUpdateRequest.class),
                    "application/json",null));
            request.connect();

            ResponseBase response = request.send();

            int responseCode = response.getStatusCode();
            sLogger.d("listenerUpdate: Response code = " + responseCode);

            // 202 Accepted is the only success. 401 and 404 map to their own codes and are thrown
            // before the error stream is opened, so inStream stays null for them.
            if (responseCode != HttpURLConnection.HTTP_ACCEPTED)
            {

                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    throw new PushClientException(PushStatusCode.UNAUTHORIZED);
                }
                else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    throw new PushClientException(PushStatusCode.DEVICE_NOT_FOUND);
                }

                // inStream is reused for the error body so the finally block closes it.
                inStream = response.getErrorStream();
                if (inStream != null)
                {
                    sLogger.e("listenerUpdate: failed with status code : " + responseCode +
                            ", reason : " + IOUtils.toString(inStream));
                }
                throw new PushClientException(PushStatusCode.INTERNAL_SERVER_ERROR);
            }

            return true;
        }
        catch (IOException e)
        {
            sLogger.e("listenerUpdate: IO Exception", e);
            throw new PushClientException(PushStatusCode.IO_ERROR);
        }
        finally
        {
            closeQuietly(inStream, request);
        }

    }

    /**
     * This method is used to un-register a device with the server.
     *
     * @param context : A reference to context
     * @param authToken : auth token of the device
     * @return true to indicate successful un-registration
     * @throws PushClientException - PushClientException in case of failure
     */
    public boolean listenerDelete(Context context, String authToken) throws PushClientException
    {
        sLogger.i("listenerDelete");
        if (!mPush.isPushConfigured())
        {
            throw new PushClientException(PushStatusCode.INVALID_PUSH_CONFIGURATION);
        }

        if (TextUtils.isEmpty(authToken))
        {
            sLogger.e("listenerDelete: Invalid auth token");
            throw new PushClientException(PushStatusCode.INVALID_PARAMS);
        }

        HttpRequest2 request = null;
        InputStream errorStream = null;

        try
        {
            // The auth token becomes a path segment of the delete URL.
            request = createRequest(mPush.getListenerDeleteUrl(authToken), HttpRequest2.HttpMethod.DELETE);
            request.connect();

            ResponseBase response = request.send();

            int responseCode = response.getStatusCode();
            sLogger.d("listenerDelete: Response code = " + responseCode);

            // 204 No Content is the only success. 404 becomes DEVICE_NOT_FOUND, and every other
            // code, 401 included, becomes INTERNAL_SERVER_ERROR.
            if (responseCode != HttpURLConnection.HTTP_NO_CONTENT)
            {
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    throw new PushClientException(PushStatusCode.DEVICE_NOT_FOUND);
                }

                errorStream = response.getErrorStream();
                if (errorStream != null)
                {
                    sLogger.e("listenerDelete: failed with status code : " + responseCode +
                            ", reason : " + IOUtils.toString(errorStream));
                }
                throw new PushClientException(PushStatusCode.INTERNAL_SERVER_ERROR);
            }

            return true;
        }
        catch (IOException e)
        {
            sLogger.e("listenerDelete: IO Exception", e);
            throw new PushClientException(PushStatusCode.IO_ERROR);
        }
        finally
        {
            closeQuietly(errorStream, request);
        }
    }

    /**
     * This method is used to check the presence of a device on the server.
     * @param context : A reference to context
     * @param authToken : auth token of the device
     * @return DevicePresentResponse in case of success.
     * @throws PushClientException - PushClientException in case of failure
     */
    public DevicePresentResponse devicePresent(Context context, String authToken) throws PushClientException
    {
        sLogger.i("devicePresent");
        if (!mPush.isPushConfigured())
        {
            throw new PushClientException(PushStatusCode.INVALID_PUSH_CONFIGURATION);
        }

        if (TextUtils.isEmpty(authToken))
        {
            sLogger.e("devicePresent: Invalid auth token");
            throw new PushClientException(PushStatusCode.INVALID_PARAMS);
        }

        HttpRequest2 request = null;
        InputStream errorStream = null;
        InputStream inStream = null;

        try
        {
            // Same path shape as delete, sent as GET.
            request = createRequest(mPush.getDevicePresentUrl(authToken), HttpRequest2.HttpMethod.GET);
            request.connect();

            ResponseBase response = request.send();

            int responseCode = response.getStatusCode();
            sLogger.d("devicePresent: Response code = " + responseCode);

            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                // Here 401 means ENDPOINT_DISABLED, whereas listenerUpdate maps the same code to
                // UNAUTHORIZED.
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    throw new PushClientException(PushStatusCode.ENDPOINT_DISABLED);
                }
                else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    throw new PushClientException(PushStatusCode.DEVICE_NOT_FOUND);
                }

                errorStream = response.getErrorStream();
                if (errorStream != null)
                {
                    sLogger.e("devicePresent: failed with status code : " + responseCode +
                            ", reason : " + IOUtils.toString(errorStream));
                }
                throw new PushClientException(PushStatusCode.INTERNAL_SERVER_ERROR);
            }

            inStream = response.getContentStream();
            BufferedInputStream is = new BufferedInputStream(inStream);
            Reader reader = new InputStreamReader(is);
            // On 200 the JSON body is parsed straight into the result. inStream is assigned first
            // so the finally block closes it.
            return mGson.fromJson(reader, DevicePresentResponse.class);
        }
        catch (IOException e)
        {
            sLogger.e("devicePresent: IO Exception", e);
            throw new PushClientException(PushStatusCode.IO_ERROR);
        }
        finally
        {
            closeQuietly(inStream != null ? inStream : errorStream, request);
        }
    }

    /*
     ***********************************************************
     * Private methods
     ***********************************************************
     */

    private HttpRequest2 createRequest(String url, HttpRequest2.HttpMethod httpMethod) throws PushClientException
    {
        try
        {
            // UnsupportedEncodingException is a subclass of IOException. Both catches wrap the
            // cause in a PushClientException with no status code, so getStatus returns null for
            // these failures.
            URL u = citrix.java.net.URL.createObject(url);
            HttpRequest2 request =  new HttpUrlConnRequest(u, httpMethod);

            // When the secure-network feature flag is on, the request uses the tunnel socket
            // factory; otherwise the connection keeps its default factory.
            if (FeatureFlags.isSecureNetworkConnections())
                request.setSslSocketFactory(TunnelSocketFactories.getSocketFactory());

            return request;
        }
        catch (UnsupportedEncodingException e)
        {
            throw new PushClientException(e);
        }
        catch (IOException e)
        {
            throw new PushClientException(e);
        }
    }

    private void closeQuietly(InputStream is, HttpRequest2 request)
    {
        // The stream is closed before the request is cancelled. An IOException here is swallowed,
        // so cleanup in finally never replaces the method's own result or exception.
        try
        {
            if (is != null)
                is.close();
            if (request != null)
                request.cancel();
        }
        catch (IOException e)
        {
            // Ignore
        }
    }
}
