/*
 * Holds constants for the service layer: icon kinds, a local service marker, service states and
 * results, command indices with their action strings, an account key token and login modes. As
 * interface members, all of them are implicitly public and static.
 */
package com.privenex.define;

public interface WSDefine {

	/** Icon Type */
	static class IconType {
		public static final int ICO_FILE                =  0;
		public static final int LIST_ICON               =  1;
		public static final int BTN_ICON                =  2;

		public static final int ICO_ClOUDS_NOMAL        =  3;
		public static final int ICO_ClOUDS_SELECTED     =  4;
	}

	/** Service Type */
	static class ServiceType {
		public static final int WS_LOCAL       = -1;
	}

	/** Service State */
	static class State {
		public static final int WS_START    = 0;
		public static final int WS_PROGRESS = 1;
		public static final int WS_CANCEL   = 2;
		public static final int WS_ERROR    = 3;
		public static final int WS_END      = 4;
	}

	/** Service Result */
	static class Result {
		public static final int WS_FAILURE      = 0;
		public static final int WS_SUCCESS      = 1;
		public static final int WS_START_THREAD = 2;
		public static final int WS_CLEAN_THREAD = 3;
	}

	/** Service Command */
	static class Action {
		public static final int TYPE_INIT    = 0;
		public static final int TYPE_ACCOUNT = 1;
		public static final int TYPE_FILE    = 2;
		public static final int TYPE_SYNC    = 3;

		/**
		 * Each TYPE_ constant is the index of its action string here, so NAME[TYPE_FILE] gives the
		 * entry at index 2. The four entries must stay in the same order as TYPE_INIT to
		 * TYPE_SYNC.
		 */
		public static final String NAME[] = {
				"com.privenex.filemanager.webstorage.FM_INIT_ACTION",
				"com.privenex.filemanager.webstorage.FM_ACCOUNT_ACTION",
				"com.privenex.filemanager.webstorage.FM_FILE_ACTION",
				"com.privenex.filemanager.webstorage.FM_SYNC_ACTION",
		};
	}


	/** Account Key Value Token */
    public static final String ACCOUNT_KEY_TOKEN = "<!!>";

    /** Login Service Status */
    static class LoginMode {
    	public static final int WS_CHECK        = 0;
    	public static final int WS_NORMAL       = 1;
    	public static final int WS_REFRESH      = 2;
    }
}
