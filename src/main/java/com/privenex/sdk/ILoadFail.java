package com.privenex.sdk;

//
//  문서 열기 실패 시 호출
//
//  @param : enum Type
//      - LOADFAIL_TYPE.OPEN_FAIL (문서 열기 실패)
//      - LOADFAIL_TYPE.UNSUPPORTED_FILE (지원 확장자가 아닌 형식의 문서 호출 시)
//
public interface ILoadFail
{
    /**
     * ALREADY_OPEN is commented as a write permission failure, not as a document being open twice.
     */
    public enum LOADFAIL_TYPE
    {
        NONE,               //에러타입 없음
        OPEN_FAIL,          //문서 열기 실패
        UNSUPPORTED_FILE,   //지원되지 않는 파일형식입니다.
        PASSWORD_DIFF,      //암호일치 실패
        ALREADY_OPEN,       //쓰기권한부족
        ETC
    }

    /**
     * Called with the reason a document failed to open.
     */
    public void onLoadFail(LOADFAIL_TYPE eType);
}
