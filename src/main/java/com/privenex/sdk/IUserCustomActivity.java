package com.privenex.sdk;

import android.content.Intent;

/**
 * The returned intent is started for a result in place of the built-in action.
 */
public interface IUserCustomActivity
{
// Save 혹은 Save As시 Custom 메뉴가 동작하는 방식
// 반환 값으로 받은 intent를 startActivityForResult를 이용하여 호출.
// 해당 intent로 동작한 결과 값이 전달되면 결과값으로 동작하는 처리를 하도록 한다.
    public enum CUSTOM_TYPE
    {
        SAVEAS,
        SAVE,
        PDFEXPORT,
        ETC,
        BACK
    }
    public Intent getCustomActivity(CUSTOM_TYPE eType);
}
