package com.privenex.sdk;

/**
 * Colors are "#AARRGGBB" strings passed to Color.parseColor.
 */
public class IUserCustomizingAPI {

    // 음성비서 아이콘 테마
    public enum ICON_THEME {
        BLACK,              //어두운배경 테마
        WHITE,              //밝은배경 테마
    }

    public String mActionbarBackgroundColor = "#FF55606E";

    public String mActionbarTitleFontColor = "#FFFFFFFF";

    public String mPressedButtonBackgroundColor = "#FF5998CF";

    //음성비서 아이콘 테마 변수
    public ICON_THEME       mIconTheme = ICON_THEME.BLACK;
}
