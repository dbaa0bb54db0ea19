/*
 * Calls the meeting service's REST API over HTTP to exchange or refresh OAuth tokens, to create,
 * update and delete a meeting, and to list scheduled meetings. Every public method builds its
 * request through openRequest and adds one of two headers: the client Basic header for token calls
 * or the access-token header for meeting calls. It then sends the request and reports the outcome
 * in a fresh OperationResult, whose status stays GENERAL_FAILURE unless a branch sets it. IO,
 * illegal-state and JSON syntax failures become IO_ERROR, and the response is released in finally.
 * Token replies are persisted through AuthTokenStore, and a created meeting gets its
 * server-assigned ids written back into the caller's GtmMeeting.
 */
package com.pelvaro.calendar.virtualconference.gtm;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.providers.AuthTokenStore;
import com.pelvaro.calendar.virtualconference.MeetingSelectionScreen;
import com.pelvaro.calendar.virtualconference.gtm.json.GTMJsonResponse;
import com.pelvaro.calendar.virtualconference.gtm.json.GTMMeetingJsonResponse;
import com.pelvaro.calendar.virtualconference.gtm.json.GTMOAuthJsonResponse;
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.http.entity.StringEntity;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GtmApiClient {

    private static final String logTag = "c";

    /**
     * Creates every outgoing request for openRequest; the default delegates to HttpRequest2.create
     * with the given URL and method.
     */
    private static RequestFactory requestFactory = (url, method) -> HttpRequest2.create(url, method);

    public interface RequestFactory {

        HttpRequest2 createRequest(URL url, HttpRequest2.HttpMethod method) throws IOException;
    }

    /**
     * Reads the whole stream into one string before Gson maps it to the given type, so the full
     * body is held in memory. Gson yields null for an empty body, and each caller checks for that.
     * The stream is not closed here.
     */
    private static <T> T parseJson(InputStream is, Type type) throws IOException {
        return new Gson().fromJson(IOUtils.toString(is), type);
    }

    /**
     * Sets result.status for a non-success reply. A 403 becomes INVALID_TOKEN without reading the
     * body. Any other code becomes GENERAL_FAILURE and is then refined from the body's error code,
     * so a 400 whose body carries "InvalidEndDate" ends as INVALID_END_TIME. Body parse errors are
     * logged and swallowed, leaving GENERAL_FAILURE, and the stream is closed quietly either way.
     */
    private static void handleErrorResponse(ResponseBase response, OperationResult result) throws IllegalStateException,
            IOException, JsonSyntaxException {
        if (response.getStatusCode() == 403) {
            result.status = ResultStatus.INVALID_TOKEN;
        } else {
            result.status = ResultStatus.GENERAL_FAILURE;
            InputStream responseStream = response.getContentStream();
            try {
                if (responseStream != null) {
                    try {
                        GTMJsonResponse errorResponse = (GTMJsonResponse) parseJson(responseStream, GTMJsonResponse.class);
                        if (errorResponse != null) {
                            String errorCode = errorResponse.getErrorCode();
                            if ("InvalidStartTime".equals(errorCode)) {
                                result.status = ResultStatus.INVALID_START_TIME;
                            } else if ("InvalidEndDate".equals(errorCode)) {
                                result.status = ResultStatus.INVALID_END_TIME;
                            }
                        }
                    } catch (Exception e) {
                        LogHelper.error(logTag, "Error parsing input stream = " + e.getCause());
                    }
                }
            }
            finally {
                IOUtils.closeQuietly(responseStream);
            }
        }
    }

    /**
     * Authenticates the token endpoint by joining two values from helper calls as "first:second",
     * base64-encoding them as UTF-8 and sending the result as an HTTP Basic Authorization header.
     * The form-urlencoded content type matches the grant body built in requestToken.
     */
    private static void addClientAuthHeader(HttpRequest2 request) {
        String authString = String.format("%s:%s",
                CtxObfuscationHelper.unobfuscateSecret("X1pw.Bx^Cc&6tN'=x+daIz\\kxh8#O|lw"),
                MeetingSelectionScreen.decodeStrings(MeetingSelectionScreen.encodedParts));
        String authHeaderString = "Basic " + CommonUtils.base64EncodeWithCharset(authString, StandardCharsets.UTF_8);
        request.addHeader("Authorization", authHeaderString);
        request.addHeader("Content-type", "application/x-www-form-urlencoded");
    }

    /**
     * Sends the token unchanged as the whole Authorization value, so any scheme prefix must
     * already be part of accessToken; bodies on these calls are JSON.
     */
    private static void addTokenAuthHeader(HttpRequest2 request, String accessToken) {
        request.addHeader("Authorization", accessToken);
        request.addHeader("Content-type", "application/json");
    }

    private static HttpRequest2 openRequest(URL url, HttpRequest2.HttpMethod method)
            throws IOException {
        HttpRequest2 request = requestFactory.createRequest(url, method);

        // 20 * 1000 = 20,000 ms connect timeout; no read timeout is set here.
        request.setConnectTimeout(20 * 1000);

        return request;
    }

    /**
     * Shared by updateMeeting (PUT) and deleteMeeting (DELETE). The URL is the meetings path plus
     * meeting.meetingid, so the meeting must already carry its server id from createMeeting or a
     * listing. Only 204 counts as success; any other status goes to handleErrorResponse.
     */
    private static OperationResult sendMeetingRequest(GtmMeeting meeting, HttpRequest2.HttpMethod mode, String accessToken) {
        ResponseBase response = null;
        OperationResult result = new OperationResult();
        try {
          HttpRequest2 request = openRequest(
                citrix.java.net.URL.createObject("https://api.getgo.com/G2M/rest/meetings/" + meeting.meetingid), mode);
            addTokenAuthHeader(request, accessToken);

            // DELETE sends no body; every other mode sends the full meeting JSON, which for
            // recurring meetings may first shift the meeting's own times.
            if (HttpRequest2.HttpMethod.DELETE != mode) {
                JsonObject jsonOrganizerObject = buildMeetingJson(meeting);

                String jsonOrganizerString = jsonOrganizerObject.toString();
                StringEntity entity = new StringEntity(jsonOrganizerString, "UTF-8");
                request.setBody(entity);
            }
            request.connect();
            response = request.send();

            if (response.getStatusCode() != 204) {
            	handleErrorResponse(response, result);
            } else {
            	result.status = ResultStatus.SUCCESS;
            }
        } catch (IOException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (IllegalStateException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (JsonSyntaxException e) {
            LogHelper.error(logTag, "Json Exception (corrupt server response) " + e.getMessage());
            result.status = ResultStatus.IO_ERROR;
        } finally {
            if (response != null) {
                response.release();
            }
        }
        return result;
    }

    /**
     * Also mutates the passed meeting, because the recurring-time adjustments below overwrite
     * meeting.startTime and meeting.endTime, so the caller afterwards holds the values that were
     * sent.
     */
    private static JsonObject buildMeetingJson(GtmMeeting meeting) {
        // JSON object for the request body with the keys:
        //   "subject", "starttime", "endtime", "passwordrequired",
        //   "conferencecallinfo", "timezonekey", "meetingtype"
        JsonObject jsonOrganizerObject = new JsonObject();
        jsonOrganizerObject.addProperty("subject", meeting.subject);

        // For recurring meetings the start time is moved to 30s from now when it is
        // in the past, and the end time is kept at least 60s after the start time
        if ("Recurring".equalsIgnoreCase(meeting.meetingType)) {
            // if start time in past then set to now + 30s
            if (meeting.startTime <= System.currentTimeMillis()) {
                // Example: with now = 1,000,000 ms and startTime = 900,000, start becomes
                // 1,030,000; a start exactly equal to now counts as past too.
                meeting.startTime = System.currentTimeMillis() + 30 * 1000;
            }
            // if end time <= start time then set to start time + 1m
            if (meeting.endTime <= meeting.startTime) {
                // Continuing the example, an endTime of 950,000 is not after 1,030,000, so it
                // becomes 1,090,000. Non-recurring meetings are sent with their times untouched,
                // including the -1 defaults.
                meeting.endTime = meeting.startTime + 60 * 1000;
            }
        }

        jsonOrganizerObject.addProperty("starttime", CommonUtils.formatUtcDate(meeting.startTime));
        jsonOrganizerObject.addProperty("endtime", CommonUtils.formatUtcDate(meeting.endTime));
        jsonOrganizerObject.addProperty("passwordrequired", meeting.passRequired);
        jsonOrganizerObject.addProperty("conferencecallinfo", meeting.conferenceCallInfo);
        // The time zone key is always sent as an empty string.
        jsonOrganizerObject.addProperty("timezonekey", "");
        jsonOrganizerObject.addProperty("meetingtype", meeting.meetingType);

        return jsonOrganizerObject;
    }

    /**
     * Success is a 204 reply; the meeting JSON goes to the meeting's own URL.
     */
    public static OperationResult updateMeeting(String accessToken, GtmMeeting meeting) {
        return sendMeetingRequest(meeting, HttpRequest2.HttpMethod.PUT, accessToken);
    }

    /**
     * Only meeting.meetingid is used; no body is sent.
     */
    public static OperationResult deleteMeeting(String accessToken, GtmMeeting meeting) {
        return sendMeetingRequest(meeting, HttpRequest2.HttpMethod.DELETE, accessToken);
    }

    /**
     * POSTs a new meeting to the meetings collection and expects 201. Only the first element of
     * the reply's JSON array is read. An invalid element maps its message through
     * fromErrorMessage, while a valid one sets SUCCESS and copies maxParticipants,
     * uniqueMeetingId, meetingid and conferenceCallInfo into gtmEvents. A 201 with no body, an
     * empty body or an empty array leaves GENERAL_FAILURE.
     */
    public static OperationResult createMeeting(String accessToken, GtmMeeting gtmEvents) {
        // Built before the request is opened, so a recurring meeting's times in gtmEvents are
        // adjusted even if the request later fails.
        JsonObject jsonOrganizerObject = buildMeetingJson(gtmEvents);

        ResponseBase response = null;
        OperationResult result = new OperationResult();
        try {
          HttpRequest2 request = openRequest(
                citrix.java.net.URL.createObject("https://api.getgo.com/G2M/rest/meetings"), HttpRequest2.HttpMethod.POST);

            String jsonOrganizerString = jsonOrganizerObject.toString();
            StringEntity entity = new StringEntity(jsonOrganizerString, "UTF-8");
            request.setBody(entity);
            addTokenAuthHeader(request, accessToken);
            request.connect();
            response = request.send();

            if (response.getStatusCode() != 201)
                handleErrorResponse(response, result);
            else {
                InputStream responseStream = response.getContentStream();
                if (responseStream != null) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds a Collection of GTMMeetingJsonResponse rather than generic maps.
                    @SuppressWarnings("rawtypes")
                    Type collectionType = new TypeToken<Collection<GTMMeetingJsonResponse>>() {
                    }.getType();
                    Collection<GTMMeetingJsonResponse> gtmEventsListRepsonse =
                            parseJson(responseStream, collectionType);
                    if (gtmEventsListRepsonse != null) {
                        Iterator<GTMMeetingJsonResponse> iter = gtmEventsListRepsonse.iterator();
                        if (iter.hasNext()) {
                            GTMMeetingJsonResponse meetingResponse = iter.next();
                            if (!meetingResponse.isValid()) {
                                result.status = OperationResult.fromErrorMessage(meetingResponse.getMessage());
                            } else {

                                result.status = ResultStatus.SUCCESS;
                                //meeting id and conference info #
                                gtmEvents.maxParticipants = meetingResponse.getMaxParticipants();
                                gtmEvents.uniqueMeetingId = meetingResponse.getUniqueMeetingId();
                                gtmEvents.meetingid = meetingResponse.getMeetingId();
                                gtmEvents.conferenceCallInfo = meetingResponse.getConferenceCallInfo();
                            }
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (IOException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (IllegalStateException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (JsonSyntaxException e) {
            LogHelper.error(logTag, "Json Exception (corrupt server response) " + e.getMessage());
            result.status = ResultStatus.IO_ERROR;
        } finally {
            if (response != null) {
                response.release();
            }
        }
        return result;
    }

    /**
     * Posts an OAuth grant to urlString in a form-urlencoded body: with refresh true, data is sent
     * as a refresh token, otherwise as an authorization code. Only a 200 is inspected. Any other
     * status skips handleErrorResponse and returns GENERAL_FAILURE, as does a 200 with no body or
     * an empty body.
     */
    private static OperationResult requestToken(String urlString, String data, boolean refresh) {
        ResponseBase response = null;
        OperationResult result = new OperationResult();
        try {
          HttpRequest2 request = openRequest(citrix.java.net.URL.createObject(urlString), HttpRequest2.HttpMethod.POST);
            addClientAuthHeader(request);

            String tempRequestString = (refresh) ?
                    "grant_type=refresh_token&refresh_token=" + data :
                    "grant_type=authorization_code&code=" + data;
            byte[] requestString = new String(tempRequestString).getBytes("UTF-8");

            request.setBody(requestString);
            request.connect();
            response = request.send();

            if (response.getStatusCode() == 200) {
                InputStream responseStream = response.getContentStream();
                if (responseStream != null) {
            	    GTMOAuthJsonResponse jsonResponse = (GTMOAuthJsonResponse) parseJson(responseStream, GTMOAuthJsonResponse.class);

            	    if (jsonResponse != null) {
            	        if (jsonResponse.isValid()) {
            	            // store absolute token expiry time
                            jsonResponse.setExpiresIn(jsonResponse.getExpiresIn() * 1000L + System.currentTimeMillis());
                            // success
                            result.status = ResultStatus.SUCCESS;
                            // Persisted only after expires_in is made absolute, so the store holds
                            // epoch milliseconds: 3600 s returned at now = N is stored as N +
                            // 3,600,000.
                            AuthTokenStore.persistGTMAuthToken(jsonResponse);
                        } else {
                            // http/1.1 200, but jsonResponse was not valid.
                            // check for error code/message.
                            result.status = OperationResult.fromErrorMessage(jsonResponse.getMessage());
                        }

                    }
                }
            }
        } catch (IOException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (IllegalStateException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (JsonSyntaxException e) {
            LogHelper.error(logTag, "Json Exception (corrupt server response) " + e.getMessage());
            result.status = ResultStatus.IO_ERROR;
        } finally {
            if (response != null) {
                response.release();
            }
        }
        return result;
    }


    /**
     * Trades an authorization code for tokens at the token endpoint; refreshToken differs only in
     * grant type.
     */
    public static OperationResult exchangeAuthCode(String authorizationCode) {
        return requestToken("https://api.getgo.com/oauth/v2/token", authorizationCode, false);
    }

    /**
     * On SUCCESS the new tokens have already been persisted by requestToken.
     */
    public static OperationResult refreshToken(String refreshToken) {
        return requestToken("https://api.getgo.com/oauth/v2/token", refreshToken, true);
    }


    /**
     * GETs scheduled meetings and refills meetingList in place. The list is cleared only after a
     * non-null body has been parsed, so on errors the caller's old contents stay. An empty array
     * gives SUCCESS with an empty list.
     */
    public static OperationResult listScheduledMeetings(String accessToken, ArrayList<GtmMeeting> meetingList) {
        OperationResult result = new OperationResult();
        ResponseBase response = null;
        try {
          HttpRequest2 request = openRequest(
                citrix.java.net.URL.createObject("https://api.getgo.com/G2M/rest/meetings?scheduled=true"), HttpRequest2.HttpMethod.GET);
            addTokenAuthHeader(request, accessToken);
            request.connect();
            response = request.send();

            if (response.getStatusCode() != 200) {
            	handleErrorResponse(response, result);
            } else {
                InputStream responseStream = response.getContentStream();
                if (responseStream != null) {
                    @SuppressWarnings("rawtypes")
                    Type collectionType = new TypeToken<Collection<GTMMeetingJsonResponse>>() {
                    }.getType();
                    Collection<GTMMeetingJsonResponse> gtmEventsListRepsonse = parseJson(
                            responseStream, collectionType);
                    if (gtmEventsListRepsonse != null) {
                        Iterator<GTMMeetingJsonResponse> iter = gtmEventsListRepsonse.iterator();
                        GTMMeetingJsonResponse jsonResponse = null;

                        // SUCCESS is set before the loop. The first invalid entry replaces it with
                        // the mapped error and stops the loop, while meetings added before that
                        // entry stay in the list.
                        result.status = ResultStatus.SUCCESS;
                        meetingList.clear();
                        while (iter.hasNext()) {
                            jsonResponse = iter.next();
                            if (jsonResponse.isValid()) {
                                GtmMeeting meeting = GtmMeeting.fromJson(jsonResponse);
                                // past meetings are skipped unless they are recurring
                                if ("Recurring".equalsIgnoreCase(meeting.meetingType) ||
                                        (meeting.endTime) >= System.currentTimeMillis()) {
                                	// Example: a non-recurring meeting that ended a minute ago is
                                	// dropped, while a recurring one is kept whatever its end
                                	// time.
                                	meetingList.add(meeting);
                                }
                            } else {
                                result.status = OperationResult.fromErrorMessage(jsonResponse.getMessage());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (IllegalStateException e) {
            result.status = ResultStatus.IO_ERROR;
        } catch (JsonSyntaxException e) {
            LogHelper.error(logTag, "Json Exception (corrupt server response) " + e.getMessage());
            result.status = ResultStatus.IO_ERROR;
        } finally {
            if (response != null) {
                response.release();
            }
        }
        return result;
    }
}
