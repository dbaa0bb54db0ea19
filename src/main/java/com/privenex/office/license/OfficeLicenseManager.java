/*
 * Fetches a device license from a remote license service, stores it in a private file and reads it
 * back for checking. getLicense runs three requests in order on a worker thread: a GET for a base
 * code whose SHA-256 hash becomes the Infra-Auth header, a GET to the auth endpoint that sends
 * that header with the cookie saved from the first call, and a POST of the device's encrypted data
 * that returns the license key. The fields mReqType, Infra_Auth and mCookie carry state from one
 * step to the next, so the steps only work in that order. Results reach the caller as a
 * LICENSE_MESSAGE_FINISH message on the handler given to setHandler, which must be set before
 * getLicense is called. The key is saved with a "licenseKey_" prefix and later stripped by
 * getLicenseKey before the engine checks it.
 */
package com.privenex.office.license;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.license.POLicenseDefine.ConnectionStatus;
import com.privenex.office.license.POLicenseDefine.Length;
import com.privenex.office.license.POLicenseDefine.NetworkState;
import com.privenex.office.license.POLicenseDefine.POLicenseMessage;
import com.privenex.office.license.POLicenseDefine.RequestType;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OfficeLicenseManager implements EvListener.LicenseKeyListener {
    /**
     * Milliseconds, used as both the connect timeout and the read timeout of every request, so one
     * stalled step can wait about 10 seconds before it fails.
     */
    private final int CONNECTION_TIME_OUT = 10000;
    private final String PREF_FILE_NAME = "pref:forLicense";
    private final String PREF_KEY_AUTO_CID = "PREF_KEY_AUTO_CID";
    public final String SURFIX_LICENSE_KEY = "00-0000-0000-000000000000";

    /**
     * Single shared instance, created lazily under the class lock by either getInstance overload.
     */
    private static OfficeLicenseManager mInstance = null;
    private ProgressDialog dialog = null;
    /**
     * Static, so every call to getInstance(Context) replaces the context used by all later
     * dialogs, toasts, preferences and file paths.
     */
    private static Context mContext = null;

    private String Infra_Auth = null;
    /**
     * Holds the type of the request in progress; sendGet, sendPost's error toast and parseResult
     * all branch on it, so it must be set before each request is sent.
     */
    private int mReqType = 0;
    private String mCookie = null;

    private EvInterface mEvInterface = null;
    private String m_aEncryptedData = null;
    private Handler mHandler = null;
    private String mErrorMessage = null;

    /**
     * The constructor resolves the license paths from mContext, so the first call must be
     * getInstance(Context) with a context already supplied.
     */
    private OfficeLicenseManager() {
        mEvInterface = EvInterface.getInterface();

        // 라이센스 디렉토리 생성
        getLicenseKeyFile();
        PLFile licenseDirectory = new PLFile(LICENSEKEY_DIR);
        if (!licenseDirectory.exists()) {
            licenseDirectory.mkdir();
        }
    }

    public static OfficeLicenseManager getInstance(Context context) {
        // The context is stored outside the lock and on every call, even when the instance already
        // exists.
        mContext = context;
        synchronized (OfficeLicenseManager.class) {
            if (mInstance == null) {
                mInstance = new OfficeLicenseManager();
            }
        }
        return mInstance;
    }

    public static OfficeLicenseManager getInstance() {
        synchronized (OfficeLicenseManager.class) {
            if (mInstance == null) {
                mInstance = new OfficeLicenseManager();
            }
        }
        return mInstance;
    }

    public static boolean isInstance() {
        return mInstance != null;
    }

    /**
     * Both paths are static and filled in by getLicenseKeyFile during construction; every file
     * method reads them.
     */
    private static String LICENSEKEY_DIR = null;
    private static String LICENSEKEY_FILE = null;
    private void getLicenseKeyFile() {
        // Resolves to "<app files dir>/license/licensekey.dat", a directory private to the app.
        LICENSEKEY_DIR = citrix.android.content.Context.getFilesDir(mContext).getPath() + "/license/";
        LICENSEKEY_FILE =LICENSEKEY_DIR+"licensekey.dat";
    }

    // Handler 설정
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    // Error 메세지 반환
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /* LicenseKey */
    public void saveLicenseKey(String licenseKey) {
        // Stores the key under PREF_KEY_AUTO_CID; apply() writes to disk in the background, so the
        // method returns before the write finishes.
        SharedPreferences pref = citrix.android.content.Context.getSharedPreferences(mContext, PREF_FILE_NAME
                , Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = pref.edit();

        edit.putString(PREF_KEY_AUTO_CID, licenseKey);

        edit.apply();
    }

    public String getSavedLicensKey() {
        SharedPreferences pref = citrix.android.content.Context.getSharedPreferences(mContext, PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null when saveLicenseKey has never been called.
        return pref.getString(PREF_KEY_AUTO_CID, null);
    }

    private void showProgressDialog() {
        // Builds a new dialog on each call and keeps it in the dialog field so that dismissDialog
        // can close it later from the request thread.
        dialog = new ProgressDialog(mContext);
        dialog.setTitle(citrix.android.content.Context.getString(mContext, R.string.str_license_progress_dialog));
        dialog.setMessage(citrix.android.content.Context.getString(mContext, R.string.license_checking));
        dialog.show();
    }

    public int getNetworkState() {
        // Maps the active network to a NetworkState code. For example, a connected network whose
        // type name is "WIFI" matches case-insensitively and gives NETWORK_STATE_WIFI (2), while
        // no active network gives NETWORK_STATE_NONE (0).
        ConnectivityManager manager =(ConnectivityManager)citrix.android.content.Context.getSystemService(mContext, "connectivity");

        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null) {
        //1. info 정보가 없을 경우
            return NetworkState.NETWORK_STATE_NONE;
        }

        else if (false == info.isConnected()) {
            //2. 연결이 안되었을 경우
            return NetworkState.NETWORK_STATE_NONE;
        } else {
            //3. 연결
            String strNetworkType = info.getTypeName();
            if (strNetworkType.equalsIgnoreCase("mobile")) {
                //3-1. 3G
                return NetworkState.NETWORK_STATE_3G;
            }
            else if (strNetworkType.equalsIgnoreCase("wifi")) {
                //3-2. wifi
                return NetworkState.NETWORK_STATE_WIFI;
            }
            //3-3. 그 외, active 상태
            else {
                return NetworkState.NETWORK_STATE_ACTIVE;
            }
        }
    }

    public void getLicense() {
        // Without a handler no result could be reported, so the method returns at once, before any
        // dialog is shown.
        if (null == mHandler) {
            return;
        }

        showProgressDialog();

        // 기기 정보 Hash 암호화
        m_aEncryptedData = mEvInterface.IGetEncryptedData();

        new Thread(new Runnable() {

            @Override
            public void run() {

                // The counter walks RequestType values in order: BASECODE (0), then AUTH (1), then
                // REGIST (2), which always ends the thread. The default branch is never reached in
                // this sequence.
                for(int i = RequestType.BASECODE; ; ) {
                    switch (i) {
                        case RequestType.BASECODE:

                            // BaseCode 요청
                            if(ConnectionStatus.PARSE_SUCCESS != getBaseCode()) {
                                dismissDialog();
                                sendMessageFinish(ConnectionStatus.ERROR_ETC);
                                return;
                            }
                            break;
                        case RequestType.AUTH:

                            // INFRA Auth 요청
                            if(ConnectionStatus.PARSE_SUCCESS != getAuth()) {
                                dismissDialog();
                                sendMessageFinish(ConnectionStatus.ERROR_ETC);
                                return;
                            }
                            break;
                        case RequestType.REGIST:

                            // 기기정보 POST, 기대 결과값[라이센스 서비스코드 및 라이센스 키]
                            int returnValue = postRegist();
                            if(ConnectionStatus.PARSE_SUCCESS != returnValue) {
                                dismissDialog();
                                sendMessageFinish(returnValue);
                                return;
                            }
                            // On success only the dialog is closed; parseResult has already sent
                            // the finish message carrying the engine's license status.
                            dismissDialog();
                            return;
                        default:
                            break;
                    }
                    try {
                        // A 100 ms pause between steps, taken after BASECODE and after AUTH.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }
        }).start();
    }

    /**
     * Builds a message with what = LICENSE_MESSAGE_FINISH (2002) and arg1 = the result code;
     * mHandler must not be null here.
     */
    private void sendMessageFinish(int result) {
        Message msg = new Message();
        msg.what = POLicenseMessage.LICENSE_MESSAGE_FINISH;
        msg.arg1 = result;
        mHandler.sendMessage(msg);
    }

    private int getBaseCode() {
        // 요청 타입 설정
        mReqType = RequestType.BASECODE;
        // 요청
        try {
            return sendGet();
        } catch (Exception e) {
            // sendGet rethrows network and HTTP failures, and those end here as ERROR_ETC (10002).
            e.printStackTrace();
            //정의되지 않은 에러
            return ConnectionStatus.ERROR_ETC;
        }
    }

    private int getAuth() {
        // 요청 타입 설정
        mReqType = RequestType.AUTH;
        // 요청
        try {
            return sendGet();
        } catch (Exception e) {
            e.printStackTrace();
            return ConnectionStatus.ERROR_ETC;
        }
    }

    /**
     * Sends the encrypted device data and an empty email address, then hands the response body to
     * parseResult with mReqType set to REGIST.
     */
    protected int postRegist() {
        if (null == m_aEncryptedData) {
            return ConnectionStatus.ERROR_ETC;
        }

        // 요청 타입 설정
        mReqType = RequestType.REGIST;

        try {
            // Hashtable iteration order is not fixed, so the two elements may appear in the XML in
            // either order.
            Hashtable<String,String> nameValuePairs = new Hashtable<String, String>();
            nameValuePairs.put("serialKey", m_aEncryptedData);
            // 사용자 email은 공란으로 들어간다.
            nameValuePairs.put("email_address", "");
            String XMLRequest = convertHashToXml(nameValuePairs);

            // parseResult sees mReqType == REGIST, so on success it also checks and writes the
            // license key and sends the finish message.
            return parseResult(sendPost(XMLRequest));
        } catch (Exception e) {
            e.printStackTrace();
            return ConnectionStatus.ERROR_ETC;
        }
    }

    /**
     * Wraps each key/value pair in a tag inside <deviceinfo>. Keys and values are URL-encoded, not
     * XML-escaped. For example, "email_address" with an empty value becomes
     * <email_address></email_address>, and a space in a value becomes "+". Hashtable does not
     * allow null values, so each value can be encoded.
     */
    public String convertHashToXml(Hashtable<String, String> hash)
            throws Exception {
        StringBuilder sb = new StringBuilder();
        Enumeration<String> keys = hash.keys();
        sb.append("<").append("deviceinfo").append(">");
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            sb.append("<").append(URLEncoder.encode(key, "UTF-8")).append(">");
            sb.append(URLEncoder.encode(hash.get(key), "UTF-8"));
            sb.append("</").append(URLEncoder.encode(key, "UTF-8")).append(">");
        }
        sb.append("</").append("deviceinfo").append(">");
        return sb.toString();
    }

    /**
     * POSTs the XML to the registration URL and returns the raw response body. A response code
     * other than 200 (HTTP_OK), or any I/O error, shows a toast and rethrows.
     */
    private String sendPost(String param) throws Exception {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;

        try {
            URL url = citrix.java.net.URL.createObject(POLicenseDefine.getRegistURL());

            // The protocol is lowercased before the check, so "HTTPS" and "https" both take the
            // HttpsURLConnection branch.
            if (citrix.java.net.URL.getProtocol(url).toLowerCase().equals("https")) {

                conn = (HttpsURLConnection) citrix.java.net.URL.openConnection(url);
            } else {
                conn = (HttpURLConnection) citrix.java.net.URL.openConnection(url);
            }

            citrix.java.net.HttpURLConnection.setReadTimeout(conn, CONNECTION_TIME_OUT);
            citrix.java.net.HttpURLConnection.setConnectTimeout(conn, CONNECTION_TIME_OUT);
            citrix.java.net.HttpURLConnection.setDoOutput(conn, true);
            citrix.java.net.HttpURLConnection.setUseCaches(conn,false);

            citrix.java.net.HttpURLConnection.setRequestMethod(conn,"POST");
            citrix.java.net.HttpURLConnection.setDoInput(conn, true); //Allow Inputs
            citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Content-type","application/xml");
            citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Accept", "application/xml");
            // Infra_Auth is the hex hash computed when the base code was parsed, so this request
            // depends on the BASECODE step having succeeded earlier.
            citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Infra-Auth", Infra_Auth);
            String cookie = getCookie();
            // compareTo is a lexicographic test, true for any cookie string that sorts at or after
            // "JSESSIONID". For example, "JSESSIONID=abc" compares greater than 0 because it
            // extends that prefix, so it is sent.
            if(cookie != null && cookie.compareTo("JSESSIONID") >= 0)
            {
                citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Cookie", cookie);
            }
            OutputStreamWriter wr = new OutputStreamWriter(citrix.java.net.HttpURLConnection.getOutputStream(conn), StandardCharsets.UTF_8);
            PrintWriter pw = new PrintWriter(wr);
            pw.write(param);
            pw.flush();
            // Closing the writer sends the request body before the response code is read.
            pw.close();

            int respCode = citrix.java.net.HttpURLConnection.getResponseCode(conn);

            if (HttpURLConnection.HTTP_OK == respCode) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(citrix.java.net.HttpURLConnection.getInputStream(conn), StandardCharsets.UTF_8));
                // Reads the body in chunks of up to 4096 characters and appends each chunk, so the
                // size of the body is not limited by the buffer.
                char[] readBuffer = new char[4096];
                int length;
                while ((length = reader.read(readBuffer)) != -1) {
                    sb.append(readBuffer, 0, length);
                }
                reader.close();

            } else {
                throw new Exception();
            }

        } catch(final Exception ex) {
            // This code runs on the worker thread, so the toast is posted to the handler's thread.
            // It shows the request type and the exception's class name.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, "req:" + mReqType + "\n" + "[" + ex.getClass().getName() + "]", Toast.LENGTH_LONG).show();

                }
            });

            // Rethrown with only the text of the original exception; the callers turn any
            // exception into ERROR_ETC.
            throw new Exception(ex.toString());
        } finally {
            if (null != conn) {
                // Runs on both the success and the failure path, so the connection is released
                // before returning or rethrowing.
                citrix.java.net.HttpURLConnection.disconnect(conn);
            }
        }

        return sb.toString();
    }

    // 쿠기 값 설정 및 얻어내기
    private void setCookie(String cookie) {
        mCookie = cookie;
    }

    private String getCookie() {
        return mCookie;
    }

    /**
     * Sends a GET to the URL chosen by mReqType and returns the code from parseResult for the
     * response body. Only BASECODE and AUTH pick a URL here.
     */
    private int sendGet() throws Exception {
        StringBuilder sb = null;
        URL url = null;
        HttpURLConnection conn = null;

        try {

            sb = new StringBuilder();

            if(mReqType == RequestType.BASECODE) {
                url = citrix.java.net.URL.createObject(POLicenseDefine.getBasecodeURL());
            }
            else if (mReqType == RequestType.AUTH) {
                url = citrix.java.net.URL.createObject(POLicenseDefine.getAuthURL());
            }

            if (citrix.java.net.URL.getProtocol(url).toLowerCase().equals("https")) {

                conn = (HttpsURLConnection) citrix.java.net.URL.openConnection(url);
            } else {
                conn = (HttpURLConnection) citrix.java.net.URL.openConnection(url);
            }

            citrix.java.net.HttpURLConnection.setReadTimeout(conn,CONNECTION_TIME_OUT);
            citrix.java.net.HttpURLConnection.setConnectTimeout(conn,CONNECTION_TIME_OUT);
            citrix.java.net.HttpURLConnection.setUseCaches(conn,false);

            citrix.java.net.HttpURLConnection.setRequestMethod(conn,"GET");
            citrix.java.net.HttpURLConnection.setDoInput(conn, true); //Allow Inputs
            citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Accept", "application/xml");

            // 0 is RequestType.BASECODE. The Set-Cookie value from this response is stored,
            // possibly null, for the AUTH and REGIST requests that follow.
            if(mReqType == 0)
            {
                String cookie = citrix.java.net.HttpURLConnection.getHeaderField(conn, "Set-Cookie");
                setCookie(cookie);
            }

            // 1 is RequestType.AUTH, which sends the stored cookie, the Infra-Auth hash and a
            // NewAuth flag.
            if(mReqType == 1)
            {
                //properties 설정, Request 실은 POST와 동일하나 Param 값이 NULL임
                String cookie = getCookie();
                if(cookie != null && cookie.compareTo("JSESSIONID") >= 0)
                {
                    citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Cookie", cookie);
                }
                citrix.java.net.HttpURLConnection.setRequestProperty(conn, "Infra-Auth", Infra_Auth);
                citrix.java.net.HttpURLConnection.setRequestProperty(conn, "NewAuth", "true");
            }

            int respCode = citrix.java.net.HttpURLConnection.getResponseCode(conn);

            if (HttpURLConnection.HTTP_OK == respCode) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(citrix.java.net.HttpURLConnection.getInputStream(conn), StandardCharsets.UTF_8));
                char[] readBuffer = new char[4096];
                int length;
                while ((length = reader.read(readBuffer)) != -1) {
                    sb.append(readBuffer, 0, length);
                }
                reader.close();
            } else {
                throw new Exception();
            }

        } catch(final Exception ex) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(mContext, "req:" + mReqType + "\n" + "[" + ex.getClass().getName() + "]", Toast.LENGTH_LONG).show();

                }
            });

            throw new Exception(ex.toString());
        } finally {
            if ((null != conn)) {
                citrix.java.net.HttpURLConnection.disconnect(conn);
            }
        }
        String strRtnValue = sb.toString();

        // Parsed here rather than by the callers, so getBaseCode and getAuth receive a status code
        // directly.
        return parseResult(strRtnValue);
    }

    /**
     * Returns PARSE_SUCCESS (10001) when the server's result code is 1000, the server's own code
     * for any other value, and ERROR_ETC for an empty body, a missing code or a base code of the
     * wrong length.
     */
    private int parseResult(String RtnValue) {

        if((null != RtnValue) && (!RtnValue.equals(""))) {

            Infra_RESULT_CODE_Parser mParser = new Infra_RESULT_CODE_Parser();
            Infra_RESULT_CODE_Parser.InfraHolder mInfraHolder = mParser.parse(RtnValue);

            // The holder's default "no data" is not empty, so a response without a result tag
            // passes this check; Integer.valueOf then throws NumberFormatException, which the
            // callers catch and report as ERROR_ETC.
            if(TextUtils.isEmpty(mInfraHolder.resultCode))
            {
                return ConnectionStatus.ERROR_ETC;
            }

            final int resultCode = Integer.valueOf(mInfraHolder.resultCode);

            //부분 성공 : resultCode = SUCCESS_COMMON 일시 UI대응
            if (1000 == resultCode) {

                if (mReqType == RequestType.BASECODE) {

                    // The hash is stored before the length check, so Infra_Auth is updated even
                    // when the base code is then rejected. A 64-character hex digest
                    // (Length.INFRA_AUTH) is produced whatever the base-code length; the base code
                    // itself must be 32 characters (Length.BASECODE).
                    Infra_Auth = getSHA256Hash(mInfraHolder.baseCode);
                    if(mInfraHolder.baseCode.length() != Length.BASECODE) {
                        return ConnectionStatus.ERROR_ETC;
                    }
                }

                if (mReqType == RequestType.REGIST) {
                    if(TextUtils.isEmpty(mInfraHolder.licenseKey))
                    {
                        return ConnectionStatus.ERROR_ETC;
                    }
                    // 라이센스 키 확인
                    int licenseStatus = mEvInterface.ICheckLicense(mInfraHolder.licenseKey);
                    // The "licenseKey_" prefix is removed again by getLicenseKey, which returns
                    // the text after the first underscore.
                    writeLicenseKey("licenseKey_"+mInfraHolder.licenseKey);
                    sendMessageFinish(licenseStatus);
                }
                return ConnectionStatus.PARSE_SUCCESS;

            } else {

                // The failing code is shown to the user; for example, 4000
                // (ERROR_LICENSE_DEVICE_COUNT_OVER) appears as "errorCode : 4000".
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, "errorCode : "+resultCode, Toast.LENGTH_LONG).show();

                    }
                });

                if (!TextUtils.isEmpty(mInfraHolder.resultMessage)) {
                    // A previous message is kept when the response has no resultMessage, so
                    // getErrorMessage may return text from an earlier failure.
                    mErrorMessage = mInfraHolder.resultMessage;
                }
                return resultCode;
            }
        }

        return ConnectionStatus.ERROR_ETC;
    }

    /**
     * Returns the SHA-256 digest as lowercase hex, two characters per byte, 64 characters in
     * total. It returns null if hashing throws, including when data is null.
     */
    private String getSHA256Hash(String data)
    {
        String result = null;

        try {
            MessageDigest sh = MessageDigest.getInstance("SHA-256");
            byte[] digest = (sh.digest(data.getBytes(StandardCharsets.UTF_8)));
            StringBuffer strBuf = new StringBuffer();

            for (byte tmp: digest) {
                // Masking with 0xff turns a negative byte into 0–255 before conversion. For
                // example, byte -1 becomes "ff", and byte 0x0a becomes "a" and is padded below to
                // "0a".
                String hexString = Integer.toHexString(tmp & 0xff);
                if (hexString.length() == 1) {
                    strBuf.append('0');
                }
                strBuf.append(hexString);
            }

            result = strBuf.toString();

        } catch(Exception e) {
            CMLog.trace(e.getStackTrace());
        }

        return result;
    }

    /**
     * Pulls the text of the result, resultMessage, baseCode, licenseKey and serviceCode elements
     * out of a response, at any nesting depth, into an InfraHolder. It returns null if parsing
     * fails.
     */
    public class Infra_RESULT_CODE_Parser {
        private final String TAG_result = "result";
        private final String TAG_resultMessage = "resultMessage";
        private final String TAG_baseCode = "baseCode";
        private final String TAG_licenseKey = "licenseKey";
        private final String TAG_serviceCode = "serviceCode";

        public InfraHolder parse(String response) {
            try {
                InputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);

                XmlPullParser parser = factory.newPullParser();
                parser.setInput(is, "utf-8");

                int eventType = parser.getEventType();
                InfraHolder mInfraHolder = new InfraHolder();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if(eventType == XmlPullParser.START_TAG) {

                        // Stays -1 for any other tag name, so the second switch ignores that tag.
                        int tagType = -1;
                        String tagName = parser.getName();
                        switch (tagName){
                            case TAG_result:
                                tagType = 0; break;
                            case TAG_resultMessage:
                                tagType = 1; break;
                            case TAG_baseCode:
                                tagType = 2; break;
                            case TAG_licenseKey:
                                tagType = 3; break;
                            case TAG_serviceCode:
                                tagType = 4; break;
                        }

                        // 값이 TEXT가 아니면 다음 이벤트로 넘기지 않고 다시 검사한다
                        switch (tagType) {
                            case 0:
                                if(XmlPullParser.TEXT == parser.next()) {
                                    mInfraHolder.resultCode = parser.getText();
                                    break;
                                }
                                continue;
                            case 1:
                                if(XmlPullParser.TEXT == parser.next()) {
                                    mInfraHolder.resultMessage = parser.getText();
                                    break;
                                }
                                continue;
                            case 2:
                                if(XmlPullParser.TEXT == parser.next()) {
                                    mInfraHolder.baseCode = parser.getText();
                                    break;
                                }
                                continue;
                            case 3:
                                if(XmlPullParser.TEXT == parser.next()) {
                                    mInfraHolder.licenseKey = parser.getText();
                                    break;
                                }
                                continue;
                            case 4:
                                if(XmlPullParser.TEXT == parser.next()) {
                                    mInfraHolder.serviceCode = parser.getText();
                                    break;
                                }
                                continue;
                        }
                    }

                    // Advances to the next event, so each start tag is examined once unless the
                    // continue path above is taken.
                    eventType = parser.next();
                }

                // If a tag appears more than once, the holder keeps the text of its last
                // occurrence.
                return mInfraHolder;
            } catch (Exception e) {
                CMLog.trace(e.getStackTrace());
            }
            return null;
        }

        /**
         * Fields left at their defaults mean the tag was absent. All defaults except resultMessage
         * are non-empty, so TextUtils.isEmpty does not treat a missing tag as empty.
         */
        public class InfraHolder {
            public String resultCode = "no data";
            public String resultMessage;
            public String baseCode = "no data";
            public String licenseKey = " no data";
            public String serviceCode = "no data";
        }
    }

    /**
     * Engine callback; it overwrites the encrypted device data that postRegist sends, and a later
     * value replaces the one read in getLicense.
     */
    @Override
    public void OnGetEncryptedData(String encryptedData) {
        m_aEncryptedData = encryptedData;
    }

    // LicenseKey 파일 쓰기
    public void writeLicenseKey(String licenseKey) {
        PLFile licenseFile = new PLFile(LICENSEKEY_FILE);

        if (licenseFile.exists()) {
            licenseFile.delete();
        }
        try {
            PLFileOutputStream fos = new PLFileOutputStream(licenseFile);
            byte[] key = licenseKey.getBytes();
            fos.write(key);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // LicenseKey 파일 삭제
    public void deleteLicenseFile() {
        // Leaves the license directory in place, and does nothing when the file is absent.
        PLFile licenseFile = new PLFile(LICENSEKEY_FILE);

        if (licenseFile.exists()) {
            licenseFile.delete();
        }
    }

    // LicenseKey 가져오기
    public String getLicenseKey() {
        // Returns the text after the first underscore of the stored file, or null if the file is
        // missing or cannot be read. For example, "licenseKey_AB_CD" gives "AB_CD", and text
        // without an underscore is returned whole because indexOf gives -1.
        PLFile licenseFile = new PLFile(LICENSEKEY_FILE);

        if (!licenseFile.exists()) {
            return null;
        }

        // The buffer is sized from the file length, so the whole file is expected in one read.
        byte[] mbyteBuf = new byte[(int)licenseFile.length()];
        try {
            PLFileInputStream fis = new PLFileInputStream(licenseFile);
            if(fis.read(mbyteBuf) == -1) return null;
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String result = new String(mbyteBuf);
        int licenseKeyStartIndex = result.indexOf("_");
        return result.substring(licenseKeyStartIndex + 1);

    }

    // ServiceCode 가져오기
    public String getServiceCode() {
        PLFile licenseFile = new PLFile(LICENSEKEY_FILE);

        if (!licenseFile.exists()) {
            return null;
        }

        byte[] mbyteBuf = new byte[(int)licenseFile.length()];
        try {
            PLFileInputStream fis = new PLFileInputStream(licenseFile);
            if(fis.read(mbyteBuf) == -1) return null;
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String result = new String(mbyteBuf);
        int licenseKeyStartIndex = result.lastIndexOf("_");
        int serviceCodeStartIndex = result.indexOf("/");
        // Both indices must be above 0; a '/' or '_' at index 0, or one that is missing, gives
        // null.
        if(licenseKeyStartIndex > 0 && serviceCodeStartIndex > 0) {
            final String serviceCode = (String)result.subSequence(serviceCodeStartIndex + 1, licenseKeyStartIndex);
            if(TextUtils.equals(serviceCode, "serviceCode")) {
                return result.substring(licenseKeyStartIndex+1);
            }
        }
        return null;
    }

    /**
     * Returns the engine's check of the stored key, or 0 when no key file exists; 0 equals
     * LicenseStatus.LICENSE_INVALID.
     */
    public int getLicenseValue() {
        String licenseKey = getLicenseKey();
        if (null != licenseKey) {
            return EvInterface.getInterface().ICheckLicense(licenseKey);
        }

        return 0;
    }

    public void dismissDialog() {
        // Safe to call when no dialog was ever shown or when it is already closed; each failure
        // path of getLicense's worker calls it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
