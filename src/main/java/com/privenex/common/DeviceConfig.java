/*
 * Maps storage paths to icons, labels and flags for the file browser. SDCardList matches a volume
 * name to an icon and picks an action bar or title bar icon by path prefix. SdDetectHelper tests
 * whether a file is the mounted primary external storage root. ExternalSD holds index-aligned
 * tables of removable-volume paths, icons and label resources, plus prefix checks for SD and USB
 * locations. The ExternalSD path, icon and name arrays must stay in the same order, since each
 * lookup reads them by one shared index.
 */
package com.privenex.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;

import java.util.ArrayList;

public interface DeviceConfig
{
    static class SDCardList
    {
        /**
         * Bounds the scan in getSDCardIcon, so SDCARD_FOLDER_NAME and SDCARD_FOLDER_ICON must each
         * hold at least this many entries at matching indexes.
         */
        public static final int	MAX_SDCARD_COUNT = 1;

        public static final String[] SDCARD_FOLDER_NAME = new String[]{
            "external_sd",
        };

        public static final int[] SDCARD_FOLDER_ICON = new int[]{
            R.drawable.ico_sdcard,
        };

        /**
         * Returns a freshly decoded bitmap for the entry whose name equals uuid exactly,
         * case-sensitive, or null when none matches; with the single entry, only "external_sd"
         * yields an icon.
         */
        public static Bitmap getSDCardIcon(Resources resource, String uuid)
        {
            Bitmap bmp = null;

            for(int i=0; i<MAX_SDCARD_COUNT; ++i)
            {
                if(SDCARD_FOLDER_NAME[i].equals(uuid))
                {
                    bmp = BitmapFactory.decodeResource(resource, SDCARD_FOLDER_ICON[i]);
                    break;
                }
            }

            return bmp;
        }

        public static int getActionbarIcon(String currentPath)
        {
            // This is the default when no prefix matches. The primary external storage test runs
            // first, so a path under it gets the device icon even if a later prefix would also
            // match. "/storage/UsbDrive" covers UsbDriveA through UsbDriveF, e.g.
            // "/storage/UsbDriveB/docs" gives the USB icon. A null path throws
            // NullPointerException.
            int ActionbarImage = R.drawable.ico_path_sdcard_n;

            if(currentPath.startsWith(Environment.getExternalStorageDirectory().toString()))
            {
                ActionbarImage = R.drawable.ico_path_device_n;
            }
            else if(currentPath.startsWith("/storage/extSdCard"))
            {
                ActionbarImage = R.drawable.ico_path_sdcard_n;
            }
            else if(currentPath.startsWith("/storage/UsbDrive"))
            {
                ActionbarImage = R.drawable.ico_path_usb_n;
            }
            else if(currentPath.startsWith("/storage/PersonalPage"))
            {
                ActionbarImage = R.drawable.ico_path_folder_n;
            }

            return ActionbarImage;
        }

        /**
         * Uses the same prefix-to-icon mapping and order as getActionbarIcon, so a change to one
         * should be mirrored in the other to keep both bars consistent.
         */
        public static int getTitlebarIcon(String currentPath)
        {
            int ActionbarImage = R.drawable.ico_path_sdcard_n;

            if(currentPath.startsWith(Environment.getExternalStorageDirectory().toString()))
            {
                ActionbarImage = R.drawable.ico_path_device_n;
            }
            else if(currentPath.startsWith("/storage/extSdCard"))
            {
                ActionbarImage = R.drawable.ico_path_sdcard_n;
            }
            else if(currentPath.startsWith("/storage/UsbDrive"))
            {
                ActionbarImage = R.drawable.ico_path_usb_n;
            }
            else if(currentPath.startsWith("/storage/PersonalPage"))
            {
                ActionbarImage = R.drawable.ico_path_folder_n;
            }

            return ActionbarImage;
        }
    }

    static class SdDetectHelper {

        /**
         * True only when the file's absolute path equals the primary external storage path and
         * that storage is mounted. If those Environment calls throw NoSuchMethodError, it instead
         * requires a last-modified time of 0 and a fileName matching the storage path, ignoring
         * case.
         */
        public static boolean isSdCardDirectory(PLFile file, String fileName)
        {
            boolean bResult = false;

            try
            {
                if(Environment.getExternalStorageDirectory().toString().compareTo(file.getAbsolutePath()) ==0 &&
                        Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED)==0)
                {
                    bResult = true;
                }
            } catch (NoSuchMethodError e) {
                if(file.lastModified() == 0 && fileName.compareToIgnoreCase(Environment.getExternalStorageDirectory().toString()) == 0) {
                    bResult = true;
                }
            }
            return bResult;
        }
    }

	static class ExternalSD
    {
		/**
		 * Paths, icons and names below are parallel arrays indexed alike: index 5,
		 * "/storage/private", pairs with the sdcard icon and the security box title.
		 */
		private static final String[] EXTERNAL_FOLDER_PATH = new String[]
		{
		        "/storage/external_sd",
                "/Removable/MicroSD",
				"/storage/extSdCard",
				"/storage/sdcard2",
				"/storage/extstorage",
				"/storage/private",
                "/storage/PersonalPage"
		};

		private static final String[] EXTERNAL_USB_PATH = new String[]
		{
				"/storage/UsbDriveA",
				"/storage/UsbDriveB",
				"/storage/UsbDriveC",
				"/storage/UsbDriveD",
				"/storage/UsbDriveE",
				"/storage/UsbDriveF"
		};

		private static final int[] EXTERNAL_FOLDER_ICON = new int[]
		{
				R.drawable.ico_sdcard,
				R.drawable.ico_sdcard,
				R.drawable.ico_sdcard_nosub_normal,
				R.drawable.ico_sdcard,
				R.drawable.ico_sdcard,
				R.drawable.ico_sdcard,
				R.drawable.ico_folder
		};

		/**
		 * Zero means no label resource, so getFolderName returns null for that index.
		 */
		private static final int[] EXTERNAL_FOLDER_NAME = new int[]
		{
		        0,
                0,
				0,
				0,
				0,
				R.string.po_title_security_box,
				0
		};

		public static boolean useExternalSD()
		{
			// External volumes are turned off when the BlackBerry build flag is set.
			return !B2BConfig.isBlackBerryApp();
		}

		public static int getCount()
        {
			if(useExternalSD() == false)
				return 0;

			// Clamps to the icon table so getFolderIcon stays in range for every counted index;
			// seven paths and seven icons give 7, or 0 when external volumes are turned off.
			int nCount = EXTERNAL_FOLDER_PATH.length;
			return (nCount > EXTERNAL_FOLDER_ICON.length) ? EXTERNAL_FOLDER_ICON.length : nCount;
		}

        public static String getFolderPath(int idx)
        {
            // Returns null past the end; a negative index throws ArrayIndexOutOfBoundsException.
            if( idx < EXTERNAL_FOLDER_PATH.length )
                return EXTERNAL_FOLDER_PATH[idx];

            return null;
        }

        public static String[] getFolderPath() {
            // Returns the shared array instance rather than a copy.
            return EXTERNAL_FOLDER_PATH;
        }
		public static String getFolderName(Resources res, int idx)
		{
			// Resolves the label string, or null when idx is out of range or the entry is 0, which
			// is every index except 5.
			if( idx < EXTERNAL_FOLDER_NAME.length && EXTERNAL_FOLDER_NAME[idx] != 0 )
				return res.getString(EXTERNAL_FOLDER_NAME[idx]);

			return null;
		}

		public static Bitmap getFolderIcon(Resources res, int idx)
		{
			// Decodes a new bitmap on each call, and returns null past the end of the icon table.
			if( idx < EXTERNAL_FOLDER_ICON.length )
				return BitmapFactory.decodeResource(res, EXTERNAL_FOLDER_ICON[idx]);

			return null;
		}

		public static boolean isSdCardFile(String path)
		{
			for( String sdPath : EXTERNAL_FOLDER_PATH )
				if( path.startsWith(sdPath) )
					return true;

			return false;
		}

        /**
         * Lists the entries of /storage and keeps the paths of writable directories that match a
         * USB prefix; returns an empty list, not null, when the listing fails.
         */
        public static ArrayList<String> getUSBMountList()
        {
            PLFile plStorageDir = new PLFile("/storage");

            ArrayList<String> usbList = new ArrayList<String>();
            PLFile[] sdCardList = plStorageDir.listFiles();

            if( sdCardList == null )
                return usbList;

            for(PLFile sdCard : sdCardList)
            {
                if( sdCard.isDirectory() && sdCard.canWrite() && isExternalUsbFile(sdCard.getPath()) )
                    usbList.add(sdCard.getPath());
            }

            return usbList;
        }
		public static boolean isExternalUsbFile(String path)
		{
			for( String usbPath : EXTERNAL_USB_PATH )
				if( path.startsWith(usbPath) )
					return true;

			return false;
		}

			public static boolean isMainStoragePath(Context context, String strPath)
		{
			// True when strPath starts with the primary external storage path.
			if( strPath.startsWith(Environment.getExternalStorageDirectory().getPath()) )
				return true;

			return false;
		}
    }

}
