/*
 * A BaseService step that replaces the request body with a device-registration XML document before
 * sending it. execute first makes sure the request carries a device token, hashing a string built
 * from a device identifier and serverFqdn when the token is absent. It stores that token on the
 * request, builds DeviceProperties from it and build information, serializes them and sets the
 * result as an application/xml body. It then delegates to BaseService.execute. Checked failures
 * from hashing, DOM building and serialization become MAMServicesException with a matching status.
 * When no token is present, serverFqdn must be set first, or the literal "null" becomes part of
 * the hashed string.
 */
package com.pelvaro.sdk.mamservices.device;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvaro.sdk.apputils.api.AppUtils;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.AppVersion;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.internal.network.BaseService;
import com.pelvaro.sdk.mamservices.model.NetworkServicesClient;
import com.pelvaro.sdk.mamservices.model.NetworkServicesRequest;

import java.io.StringWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;

public class DeviceRegistration extends BaseService {

    private static Logger logger = Logger.getLogger("DeviceRegistration");
    private Context context;
    /**
     * Null until setServerFqdn is called; it is read only when execute has to compute a token.
     */
    private String serverFqdn;

    public DeviceRegistration(@NonNull Context context, @NonNull String serviceId) {
        super(serviceId);
        this.context = context;

        // Called with the context here because buildDeviceProperties later reads
        // AppVersion.getVersionCode and getVersionName.
        AppVersion.init(context);
    }

    @SuppressLint("HardwareIds")
    @NonNull
    private String getDeviceId(Context context) {
        ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            androidId = null;
        }

        // Check specific values which we know are problematic
        if (androidId != null) {
            if (androidId.equals("9774d56d682e549c")) {
                // The rejected value follows the same path as a missing id.
                androidId = null;
            }
        }

        // Generate device guid if needed
        if (androidId == null) {
            androidId = AppUtils.getOrCreateDeviceGuid(context);
        }

        return androidId;
    }

    @NonNull
    static String sha256(@NonNull String toHash) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform charset, and every encoded byte is hashed.
        byte[] bytes = toHash.getBytes();
        digest.update(bytes, 0, bytes.length);
        // Signum 1 keeps the number non-negative. toString(16) drops leading zeros, so a digest
        // whose first byte is 0x0a yields a string beginning with "a", and the hex can be shorter
        // than 64 characters.
        BigInteger bigInteger = new BigInteger(1, digest.digest());
        return bigInteger.toString(16);
    }

    @NonNull
    private static String toXmlString(@NonNull Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // "no" keeps the XML declaration in the output, and INDENT "no" keeps the document on one
        // line.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(new DOMSource(doc), result);
        return writer.toString();
    }

    @NonNull
    private static DeviceProperties buildDeviceProperties(@NonNull String hashedDeviceToken) {
        DeviceProperties.DevicePropertiesBuilder builder = DeviceProperties.builder();
        builder.setType("Android")
                .setModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setShVersionCode(AppVersion.getVersionCode())
                .setShVersionName(AppVersion.getVersionName())
                .setMobileIdentity(checkedToken(hashedDeviceToken))
                .setPasscodePresent(1)
                .setRooted(0);
        return builder.build();
    }

    @NonNull
    private static String checkedToken(@NonNull String hashedDeviceToken) {
        return hashedDeviceToken;
    }

    private static String hashToken(@NonNull String token) throws NoSuchAlgorithmException {
        // TextUtils.isEmpty is true for null and for "". The RuntimeException thrown here is not
        // one of the exceptions caught in execute, so it propagates unmapped.
        if (TextUtils.isEmpty(token)) {
            logger.critical("SHA256: Token is empty. This should never happen");
            throw new RuntimeException("Unable to generate Sha256 hash of null or empty token");
        }
        return sha256(token);
    }

    public String computeDeviceToken(@NonNull Context context, @NonNull String address) throws NoSuchAlgorithmException {
        String deviceId = getDeviceId(context);
        String fqdn = address;
        // The input is colon-separated: a fixed "1" prefix, the device id, a fixed label and the
        // address. Changing any of them changes the token.
        return hashToken("1:" + deviceId + ":CitrixReceiver:" + fqdn);
    }

    @Override
    @NonNull
    public Response execute(@NonNull MAMServices mamServices, @NonNull NetworkServicesClient client,
                            @NonNull NetworkServicesRequest request) {
        try {
            // if no token then create and save for future use
            String token = request.getDeviceToken();
            // A token already on the request is reused. Otherwise one is computed once and written
            // back, so later executions with the same request skip the hashing.
            if (null == token) {
                token = computeDeviceToken(context, serverFqdn);
                request.setDeviceToken(token);
            }

            // Create device registration xml content for sending to the server
            DeviceProperties props = buildDeviceProperties(token);
            Document doc = props.toDocument();
            String responseXml = toXmlString(doc);

            // Overwrite request's content with XML contents
            MediaType contentType = MediaType.parse("application/xml");
            request.setContentType("UTF-8");
            // Replaces any body the request already had. A media type given without a charset
            // leads OkHttp to encode the string as UTF-8.
            request.setRequestBody(RequestBody.create(contentType, responseXml));
        }
        // map exceptions into mamservices exceptions for more
        // informative error handling
        catch (NoSuchAlgorithmException e) {
            // Hashing-algorithm failure gets its own status so callers can tell token problems
            // apart from XML problems.
            throw new MAMServicesException(MAMServicesException.AsyncTaskStatus.StatusErrorDeviceRegistrationTokenHashingFailed);
        } catch (ParserConfigurationException e) {
            throw new MAMServicesException(MAMServicesException.AsyncTaskStatus.StatusParserConfigurationException);
        } catch (TransformerException e) {
            throw new MAMServicesException(MAMServicesException.AsyncTaskStatus.StatusTransformerException);
        }

        // Reached only after the token and body are in place; every failure above throws instead.
        return super.execute(mamServices, client, request);
    }

    @NonNull
    public Response sendRequest(@NonNull MAMServices mamServices, @NonNull NetworkServicesClient client,
                                @NonNull NetworkServicesRequest request) {
        // Sends the request as it is, with no token handling and no body replacement.
        return super.execute(mamServices, client, request);
    }

    public void setServerFqdn(@NonNull String serverFQDN) {
        this.serverFqdn = serverFQDN;
    }
}
