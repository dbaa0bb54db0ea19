package com.pelvaro.mdx.plugins;

import android.content.Context;

import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.PolicyManager2;

import java.io.File;

public abstract class Logging extends Plugin
{
	public static final String PLUGIN_NAME = "Logging";

	/**
	 * FILE and CONSOLE are bit flags, so a mode can hold both with a bitwise or, e.g. FILE |
	 * CONSOLE = 0x03. Test each flag with a bitwise and rather than with equality.
	 */
	public static final int FILE = 0x01;
	public static final int CONSOLE = 0x02;
	/**
	 * Message levels rise with verbosity, from 1 (critical) to 6 (debug). These values overlap the
	 * mode flags numerically, so a level must never be passed where a mode is expected.
	 */
	public static final int MSG_CRITICAL = 0x01;
	public static final int MSG_ERROR = 0x02;
	public static final int MSG_WARNING = 0x03;
	public static final int MSG_INFO = 0x04;
	public static final int MSG_DETAIL = 0x05;
	public static final int MSG_DEBUG = 0x06;

	/**
	 * These keys are shared by LoggingParams, the static getters and the protected setters.
	 * Renaming one here changes every reader and writer at once.
	 */
	public static final String KEY_LOGGING_DISABLED = "loggingDisabled";
	public static final String KEY_LOGGING_LEVEL = "loggingLevel";
	public static final String KEY_LOGGING_MODE = "loggingMode";
	public static final String KEY_LOGGING_MAX_FILES = "loggingMaxFiles";

	public static final String KEY_LOGGING_MAX_FILE_SIZE = "loggingMaxFileSize";

	/**
	 * Holds a snapshot of the process-wide logging settings taken when it is constructed. Later
	 * changes to the settings are not reflected in an existing instance.
	 */
	public static class LoggingParams
	{
		public boolean bReset;
		public boolean bDisabled;
		public int level;
		public int mode;
		public int maxFiles;
		public int maxFileSize;
		
		public LoggingParams()
		{
			ProcessStateManager psm = ProcessStateManager.getInstance();
			// The constructor always clears the reset flag; only a caller can set it, after
			// construction.
			bReset = false;
			bDisabled = psm.getBoolean(KEY_LOGGING_DISABLED);
			level = psm.getInt(KEY_LOGGING_LEVEL);
			mode = psm.getInt(KEY_LOGGING_MODE);
			maxFiles = psm.getInt(KEY_LOGGING_MAX_FILES);
			maxFileSize = psm.getInt(KEY_LOGGING_MAX_FILE_SIZE);
		}
		
		@Override
		public String toString()
		{
			StringBuilder s = new StringBuilder();
			
			s.append("Logging Params: disabled=").append(bDisabled);
			s.append(" level=").append(level);
			s.append(" mode=").append(mode);
			// The limits print as "max=files/size", e.g. "max=5/1024".
			s.append(" max="). append(maxFiles).append("/").append(maxFileSize);
			
			return s.toString();
		}
	}

	protected static void setLoggingLevel(int level)
	{
		settingsManager.setInt(KEY_LOGGING_LEVEL, level);
	}

	protected static void setLoggingMaxFiles(int val)
	{
		settingsManager.setInt(KEY_LOGGING_MAX_FILES, val);
	}

	protected static void setLoggingMaxFileSize(int val)
	{
		settingsManager.setInt(KEY_LOGGING_MAX_FILE_SIZE, val);
	}

	protected static void setLoggingMode(int mode)
	{
		settingsManager.setInt(KEY_LOGGING_MODE, mode);
	}

	/**
	 * Static fields initialize in textual order, so this is assigned before defaultPlugin is
	 * constructed below. Moving it under that line would leave it null while DefaultLogging is
	 * being built.
	 */
	private static final ProcessStateManager settingsManager = ProcessStateManager.getInstance();
	
	public static boolean getLoggingDisabled()
	{
		return settingsManager.getBoolean(KEY_LOGGING_DISABLED);
	}
	
	public static int getLoggingLevel()
	{
		return settingsManager.getInt(KEY_LOGGING_LEVEL);
	}
	
	public static int getLoggingMaxFileSize()
	{
		return settingsManager.getInt(KEY_LOGGING_MAX_FILE_SIZE);
	}

	public static int getLoggingMaxFiles()
	{
		return settingsManager.getInt(KEY_LOGGING_MAX_FILES);
	}

	public static int getLoggingMode()
	{
		return settingsManager.getInt(KEY_LOGGING_MODE);
	}

	/**
	 * This is the fallback instance that uninstallPlugin restores.
	 */
	private static Logging defaultPlugin = new DefaultLogging() ;
	
	/**
	 * Starts as the default plugin, so getPlugin never returns null unless a subclass assigns null
	 * here.
	 */
	private static Logging plugin = defaultPlugin;

	public static Logging getPlugin()
	{
		return plugin;
	}
	
	/*
	 * initialize
	 * 
	 * The primary purpose of this method is to initialize (setup)
	 * the logging plugin. Plugin must be configured prior to use.
	 * If there are any local resources that are associated with 
	 * the plugin then they should be initialized in this method. 
	 */
	public abstract void initialize(Context context);
	/**
	 * setLevel
	 * 
	 * The purpose of this method is to set the level at which this
	 * plugin actually logs messages.
	 * 
	 * @param	level			The level that messages added are recorded at.
	 */
	public abstract void setLevel(int level);
	/**
	 * setMode
	 * 
	 * The purpose of this method is to set the mode that the logging plugin
	 * is operating in. Is this FILE or CONSOLE. Since this is a bitwise
	 * value both FILE and CONSOLE can be exclusive or'd together to
	 * operate in both modes.
	 * 
	 * @param	mode			Mode of operation.
	 */
	public abstract void setMode(int mode);
	/**
	 * setMaxFiles
	 * 
	 * This method is only used when operating in FILE mode. When operating in
	 * FILE mode a finite number of rolling buffer files are used. This number
	 * controls that size of the rolling buffer.
	 * 
	 * @param	files			Maximum number of rolling buffers
	 */
	public abstract void setMaxFiles(final int files);
	/**
	 * setMaxFileSize
	 * 
	 * This method is only used when operating in FILE mode. This method sets the 
	 * maximum size of a single rolling buffer file. 
	 * 
	 * @param	kbytes			Size in kbytes of a single rolling buffer file.
	 */
	public abstract void setMaxFileSize(final int kbytes);
	/**
	 * getLevel
	 * 
	 * This method should be used to retrieve the current log level. 
	 * 
	 * @retval					returns current log level.
	 */
	public abstract int getLevel();
	/**
	 * getMode
	 * 
	 * The purpose of this method is to get the current mode of the 
	 * plugin.
	 * 
	 * @retval					returns current mode of plugin.
	 */
	public abstract int getMode();
	/**
	 * getMaxFiles
	 * 
	 * @retval					returns current max FILE number.
	 */
	public abstract int getMaxFiles();
	/**
	 * getMaxFileSize
	 * 
	 * The purpose of this method is to get the current max FILE size.
	 * 
	 * @retval					returns the current max FILE size in kbytes
	 */
	public abstract int getMaxFileSize();
	
	/**
	 * configure
	 * 
	 * The purpose of this method is to provide a consistent method
	 * for configuring the plugin with it's parameters. Clients of
	 * this class should use this method to configure the plugin.
	 * 
	 * @param		params			Parameters to use when configuring
	 * 								the plugin.
	 */
	public abstract void configure(LoggingParams params);
	
	/**
	 * Debug
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message to print.
	 */
	public abstract void Debug(String tag, String msg);
	
	/**
	 * Debug
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message to print.
	 * @param	e			Generic exception
	 */
	public abstract void Debug(String tag, String msg, Throwable e);
	
	
	/**
	 * Debug
	 * 
	 * This method is used to perform Debug logging.
	 *
	 * @param	level		The level of the debug message
	 * @param	tag			A one word indicator.
	 * @param	msg			The message to print.
	 */
	public abstract void Debug(int level, String tag, String msg);
	
	/**
	 * Debug
	 * 
	 * This method is used to perform Debug logging.
	 * 
	 * @param	level		The level of the debug message
	 * @param	tag			A one word indicator.
	 * @param	msg			The message to print.
	 * @param	t			Generic exception object.
	 */
	public abstract void Debug(int level, String tag, String msg, Throwable t);
	
	/**
	 * Debug at each level
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message to print.
	 */
	public abstract void Debug1(String tag, String msg);
	public abstract void Debug2(String tag, String msg);
	public abstract void Debug3(String tag, String msg);
	public abstract void Debug4(String tag, String msg);
	public abstract void Debug5(String tag, String msg);
	public abstract void Debug6(String tag, String msg);
	public abstract void Debug7(String tag, String msg);
	public abstract void Debug8(String tag, String msg);
	public abstract void Debug9(String tag, String msg);
	public abstract void Debug10(String tag, String msg);
	
	/**
	 * Debug at each level
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message to print.
	 * @param	t			Generic exception object.
	 */
	public abstract void Debug1(String tag, String msg, Throwable t);
	public abstract void Debug2(String tag, String msg, Throwable t);
	public abstract void Debug3(String tag, String msg, Throwable t);
	public abstract void Debug4(String tag, String msg, Throwable t);
	public abstract void Debug5(String tag, String msg, Throwable t);
	public abstract void Debug6(String tag, String msg, Throwable t);
	public abstract void Debug7(String tag, String msg, Throwable t);
	public abstract void Debug8(String tag, String msg, Throwable t);
	public abstract void Debug9(String tag, String msg, Throwable t);
	public abstract void Debug10(String tag, String msg, Throwable t);
	
	/**
	 * Detail - logs a record at detail level.
	 */
	public abstract void Detail(String tag, String msg);
	/**
	 * Detail - logs a record at detail level.
	 */
	public abstract void Detail(String tag, String msg, Throwable t);

	/**
	 * Info
	 * 
	 * This method is used to perform Info logging.
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message for this
	 *						log record. 
	 */
	public abstract void Info(String tag, String msg);
	
	/**
	 * Info
	 * 
	 * This method is used to perform Info logging.
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message for this
	 *						log record. 
	 * @param	t		Generic Exception object.
	 */
	public abstract void Info(String tag, String msg, Throwable t);
	
	public abstract void Warning(String tag, String msg);
	public abstract void Warning(String tag, String msg, Throwable t);
	
	/**
	 * Error
	 * 
	 * This method is used to perform Error logging.
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message for this
	 *						log record. 
	 */
	public abstract void Error(String tag, String msg);
	/**
	 * Error
	 * 
	 * This method is used to perform Error logging.
	 * 
	 * @param	tag			A one word indicator.
	 * @param	msg			The message for this
	 *						log record. 
	 * @param	t			Generic throwable object.
	 */
	public abstract void Error(String tag, String msg, Throwable t);
	
	public abstract void Critical(String tag, String msg);
	public abstract void Critical(String tag, String msg, Throwable t);

	public abstract void enable(boolean enable);
	public abstract boolean getEnable();
	
	/**
	 * addToSupportBundle
	 * 
	 * This method is used to add a file with the given data
	 * to the support bundle.
	 *
	 * @param	name	    Filename + ext of support file
	 * @param	data		Byte array containing data for new file
	 */
	public abstract void addToSupportBundle(String name, byte[] data);
	
	public abstract void clearLogs();
	public abstract void setAttribute(String name, String value);
	public abstract void resetSettings();
	public abstract void refreshSettings();
	
	/**
	 * Zip the directory that contains the log files.
	 * 
	 *
	 * @retval	returns the zipped log file
	 */
	public abstract File zipLogFiles();
	
	/**
	 * 
	 * UninstallPlugin
	 * 
	 * Restores the default logging plugin.
	 */	
	@Override
	public void uninstallPlugin()
	{
		// Resets the shared static, whatever instance this method is called on.
		plugin = defaultPlugin;
	}
	
	/**
	 * A null plugin is rejected: it returns false and the current plugin stays in place. The
	 * enabled flag is set before the plugin is published.
	 */
	public static boolean setPlugin(Logging newPlugin)
	{
		boolean ret = false;
		if (newPlugin != null)
		{
			newPlugin.enabled = true;
			plugin = newPlugin;
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Despite the parameter name, the string is a mode name. PolicyManager2 maps it to a mode
	 * value, which is then stored under KEY_LOGGING_MODE.
	 */
	protected static void setLoggingModeByName(String levelStr)
	{
		setLoggingMode(PolicyManager2.getLoggingMode(levelStr));
	}
}
