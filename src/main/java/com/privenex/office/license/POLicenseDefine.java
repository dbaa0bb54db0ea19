package com.privenex.office.license;

import com.privenex.porting.B2BConfig;

/**
 * Shared constants for the license flow: server result codes, local status codes, message types
 * and endpoints.
 */
public class POLicenseDefine {

    /** PO Basic 라이센스 에러타입 */
    public class ResultCode {
        /** 성공 */
        public static final int SUCCESS_COMMON = 1000;
        /** 내부 오류 입니다. */
        public static final int ERROR_COMMON_INTERNAL = 3000;
        /** Mandatory Parameter 값이 없을 때 */
        public static final int ERROR_COMMON_MISSING_MANDOTARY_PARAM = 3101;
        /** 디바이스 카운트 초과 */
        public static final int ERROR_LICENSE_DEVICE_COUNT_OVER = 4000;
        /** 서비스에서 차단된 상태 */
        public static final int ERROR_LICENSE_PREVENTED = 4002;
        /** 올바르지 않은 라이센스 키 */
        public static final int ERROR_LICENSE_WRONG_LICENSE_KEY = 4101;
        /** 서비스 인증 요청에 실패한 경우 */
        public static final int ERROR_AUTH_FAIL_AUTHKEY_CHECK = 7001;
        /** 기기정보 등록이 필요한 경우 */
        public static final int ERROR_AUTH_NOT_SERVICE_USER = 7002;
        /** 인증 오류 */
        public static final int ERROR_AUTH =7000;
    }

    /** PO Service Type */
    public class ServiceType {
        /** Basic */
        public static final String BASIC = "Basic";
        /** Plus */
        public static final String PLUS = "Plus";
    }

    /** PO License 연결 상태 타입 */
    public class ConnectionStatus {

        /** 기타 에러 */
        public static final int ERROR_ETC = 10002;
        /** 받아서 파싱 성공 */
        public static final int PARSE_SUCCESS = 10001;
        /** 연결 에러 */
        public static final int CONNECTION_ERROR = 10003;
    }

    /** PO License Status */
    public class LicenseStatus {
        /** 유효하지 않음 */
        public static final int LICENSE_INVALID = 0;
        /** 기간이 지남 */
        public static final int LICENSE_EXPIRED = 1;
        /** 성공 */
        public static final int LICENSE_VALID = 2;
        /** 업데이트 필요 */
        public static final int LICENSE_UPDATE = 3;
        /** 잘못된 라이센스 키 */
        public static final int LICENSE_ERROR = 4;
    }

    /** PO Basic 라이센스 메세지 타입 */
    public class POLicenseMessage {
        /** 라이센스 시작 메세지 */
        public static final int LICENSE_MESSAGE_START = 2000;
        /** 라이센스 사용 에러 메세지 */
        public static final int LICENSE_MESSAGE_ERROR = 2001;
        /** 라이센스 완료 메세지 */
        public static final int LICENSE_MESSAGE_FINISH = 2002;
        /** 라이센스 과정중의 메세지 */
        public static final int LICENSE_MESSAGE_PROCESS = 2003;
    }

    /** Network 상태 구분 */
    /* For Network State */
    public class NetworkState {
        /** NetWork 상태 None */
        public static final int NETWORK_STATE_NONE = 0;
        /** NetWork 상태 3G */
        public static final int NETWORK_STATE_3G = 1;
        /** NetWork 상태 Wifi */
        public static final int NETWORK_STATE_WIFI = 2;
        /** NetWork 상태 Active */
        public static final int NETWORK_STATE_ACTIVE = 3;
    }

    /* For 요청 타입 구분 */
    public class RequestType {
        /** BASECODE 요청 */
        public static final int BASECODE = 0;
        /** AUTH 요청 */
        public static final int AUTH = 1;
        /** REGIST 요청 */
        public static final int REGIST = 2;
    }

    /* For Length */
    public class Length {
        /** BASECODE 길이 */
        public static final int BASECODE = 32;
        /** INFRA_AUTH 길이 */
        public static final int INFRA_AUTH = 64;
    }

    /**
     * Compile-time switch choosing the test or production endpoints below.
     */
    public static final boolean DEV_SERVER = false;
    public static final String TEST_SERVER_BASE_URL = "https://apitest.license.example";
    public static final String BASE_URL = "https://api.license.example";
    public static final String REGIST_DEV = TEST_SERVER_BASE_URL+"/regist";
    public static final String BASECODE_DEV = TEST_SERVER_BASE_URL+"/basecode";
    public static final String AUTH_DEV = TEST_SERVER_BASE_URL+"/auth";
    public static final String REGIST = BASE_URL + "/regist";
    public static final String BASECODE = BASE_URL + "/basecode";
    public static final String AUTH = BASE_URL + "/auth";

    public static String getRegistURL(){
        return DEV_SERVER ? REGIST_DEV : REGIST;
    }
    public static String getBasecodeURL(){
        return DEV_SERVER ? BASECODE_DEV : BASECODE;
    }
    public static String getAuthURL(){
        return DEV_SERVER ? AUTH_DEV : AUTH;
    }

    /**
     * 라이센스 키 적용 함수
     */
    public static final String HARD_LICENSEKEY = getHardLicenseKey();

    private static String getHardLicenseKey()
    {
        // Any company not listed keeps the empty string.
        String result = "";

        switch (B2BConfig.COMPANY)
        {
            case ACOSTA:   result = "LICENSE_KEY_PLACEHOLDER_1"; break;
            case CITRIX:   result = "LICENSE_KEY_PLACEHOLDER_2"; break;
            case KB_VIEWER: result = "LICENSE_KEY_PLACEHOLDER_3"; break;
        }
        return result;
    }
}
