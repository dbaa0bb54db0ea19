/*
 * Keeps fully qualified activity class names as string constants and turns a name into its Class
 * at run time. Callers can therefore reach those activities without a compile-time reference, and
 * they get null when a class is not present.
 */
package com.privenex.util;

public class PhExternalClassUtil {

    // Activity 경로 문자열 형태
    public interface ExternalActivity {
        /**
         * These names are used only as strings; a wrong or absent class surfaces as a null result
         * from getActivityClass, not as a build error.
         */
        public static final String SETTING = "com.privenex.filemanager.setting.SettingActivity";

        public static final String FILE_BROWSER = "com.privenex.filemanager.FmFileTreeListActivity";
        public static final String FILE_FAVORITE_BROWSER = "com.privenex.filemanager.FmFavoriteFileListActivity";
        public static final String FILE_DOCTYPE_BROWSER = "com.privenex.filemanager.formtype.FmDocumentTypeFileListActivity";

        public static final String FILE_INPUT_DIALOG = "com.privenex.filemanager.dialog.FileManagerInputDialog";
        
        public static final String FILE_SELECT = "com.privenex.filemanager.dialog.FileSelectActivity";
        public static final String FILE_SELECT2 = "com.privenex.filemanager.FmFileSelectActivity";
        public static final String FILE_SELECT3 = "com.privenex.filemanager.FileListActivity";

        public static final String FILE_SYNC = "com.privenex.filemanager.dialog.FileSyncActivity";
        public static final String FILE_SYNC2 = "com.privenex.filemanager.FmSyncActivity";
        
        public static final String OFFICE_LAUNCHER = "com.privenex.polarisoffice6.OfficeLauncherActivity";
        public static final String CLOUD_OFFICE_LAUNCHER = "com.privenex.filemanager.officeextends.activity.CloudOfficeLauncherActivity";

    }


    public static Class<?> getActivityClass(String fullPath) {
        Class<?> retClass = null;
        try {
            // Class.forName also initializes the class. Exceptions give null, but Errors such as
            // ExceptionInInitializerError are not caught and still propagate.
            retClass = Class.forName(fullPath);
        } catch (Exception e) {
            return retClass;
        }
        return retClass;
    }

}
