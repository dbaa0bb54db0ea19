package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.intercept.OpenInAppChooser;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * CtxProvider hooks ContentProvider calls. It checks whether callers are
 * allowed and hands out decrypted copies of encrypted files opened through
 * openFile().
 */
public class CtxProvider extends PluginInvocationHandler {

	/**
	 * Query parameter name that marks a request as a test-mode request.
	 */
	public static final String URI_QUERY_TESTMODE = "testMode";
	/**
	 * Directory under getFilesDir() that holds decrypted temp copies; copyToDecryptedTempFile
	 * writes here and cleanupTempFiles empties it.
	 */
	public static final String DECRYPTED_DIR = "ctx_decrypted";

	private static boolean isPfdEncrypted(final ParcelFileDescriptor pfd) {
		// A file is considered to be encrypted if the encryption plugin
		// believes it
		return Encryption.getPlugin().isPFdEncrypted(pfd);
	}

	/**
	 * Each entry is tried first as an exact package name and then as a full-match regular
	 * expression, so "com\.x\..*" admits every package under com.x. An entry that is not a valid
	 * regex throws PatternSyntaxException.
	 */
	private static boolean matchesCameraPackage(final String pkg,
			final String[] cameraPackages) {
		for (final String pattern : cameraPackages) {
			Logging.getPlugin().Info("MDX-ContentProvider",
					"Checking camera pkg=" + pattern + " vs " + pkg);
			if (pkg.equals(pattern)) {
				Logging.getPlugin().Info("MDX-ContentProvider",
						"Known Camera app allowed = " + pattern);
				return true;
			}
			if (Pattern.compile(pattern).matcher(pkg).matches()) {
				Logging.getPlugin().Info("MDX-ContentProvider",
						"Matching Camera app allowed = " + pattern);
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes every file left in the decrypted directory, for example copies from a previous run.
	 * Subdirectories are not descended into, and delete failures are ignored.
	 */
	public static void cleanupTempFiles(final Context serviceContext) {
		// Only do cleanup in the main process (no ':' suffix in the
		// process name)
		if (!HookSettings.processName.contains(":")) {
			final String dirName = CtxProvider.DECRYPTED_DIR;
			final File filesDir = serviceContext.getFilesDir();
			final File tempDir = new File(filesDir, dirName);
			if (tempDir.exists()) {
				final String[] tmpFiles = tempDir.list();
				if (tmpFiles != null) {
					for (final String f : tmpFiles) {
						final File tmpFile = new File(tempDir, f);
						Logging.getPlugin().Warning("MDX-ContentProvider",
								"Deleting orphaned file = " + dirName + "/"
										+ tmpFile.getName());
						tmpFile.delete();
					}
				}
			}
		}
	}

	/**
	 * Runs after the real openFile. The order of checks matters: rejected callers get /dev/null
	 * before any encryption test. Decryption is skipped when encryption is off, EDP is active, in
	 * workspace mode, or when the file is not encrypted. In all of those cases the original
	 * descriptor is returned unchanged.
	 */
	public static PluginHook.HookResult handleOpenFileResult(
			final Context context, final Object[] args, final Object result) {
		final PluginHook.HookResult hookResult = (PluginHook.HookResult) result;
		if (hookResult == null || context == null) {
			Logging.getPlugin().Warning("MDX-ContentProvider",
					"handleOpenFileResult passed null result or context");
			return hookResult;
		}

		// hookResult.value holds the descriptor returned by the hooked openFile.
		final ParcelFileDescriptor origPfd = (ParcelFileDescriptor) hookResult.value;
		if (origPfd == null) {
			Logging.getPlugin().Warning("MDX-ContentProvider",
					"handleOpenFileResult: pfd is null");
		} else if (!CtxProvider.isCallerAllowed(context, "openFile", true, true)) {
			CtxProvider.openDevNull(hookResult);
		} else if (!Encryption.getIsEncryptionEnabled()) {
			Logging.getPlugin().Info("MDX-ContentProvider",
					"Encryption is disabled, no decryption necessary");
		} else if (Encryption.getPlugin().edpGetIsCurrentlyActive(context)) {
			// Edp is currently protecting the files and hence
			// no need to do any decryption here
			Logging.getPlugin().Info("MDX-ContentProvider",
					"EDP active, no decryption necessary");
		} else if (CtxProxyAppHelper.isWorkspaceMode(context)) {
			// No decryption is done in workspace mode
			Logging.getPlugin().Info("MDX-ContentProvider",
					"Workspace mode, no decryption necessary");
		} else if (!isPfdEncrypted(origPfd)) {
			// Not encrypted so no need to copy. Just give back the direct
			// pfd to the requester.
			Logging.getPlugin().Info("MDX-ContentProvider",
					"handleOpenFileResult: pfd is not encrypted");
		} else if (args != null && args.length > 1) {
			// The file is encrypted, so the caller gets an unencrypted
			// copy instead.
			final String mode = (String) args[1];

			// args[1] is the openFile mode string, for example "r" or "rw".
			final ParcelFileDescriptor newPfd = copyToDecryptedTempFile(
					context, origPfd, mode);

			// A null result means either that the mode requested writing or that the copy failed.
			// In that case the caller keeps the original descriptor.
			if (newPfd != null && newPfd != origPfd) {
				Logging.getPlugin().Warning("MDX-ContentProvider",
						"Replacing PFD with unencrypted copy");

				// Replace the encrypted file descriptor with the unencrypted
				// file descriptor that is the
				// plain text copy.
				hookResult.handled = false;
				hookResult.value = newPfd;
				try {
					origPfd.close();
				} catch (final IOException e) {
					Logging.getPlugin().Warning("MDX-ContentProvider",
							"Unable to close original PFD", e);
				}
			} else {
				Logging.getPlugin().Debug5("MDX-ContentProvider",
						"handleOpenFileResult: Did not copy to new pfd");
			}
		} else {
			Logging.getPlugin().Warning(
					"MDX-ContentProvider",
					"handleOpenFileResult: called with invalid arguments, cnt = "
							+ ((args == null) ? "null" : args.length));
		}
		return hookResult;
	}

	/**
	 * Returns false when the package or policy is null, when the DisableCamera policy is set, or
	 * when KnownCameraApps yields no list.
	 */
	public static boolean isAllowedCameraApp(final String pkg,
			final PolicyParser policy) {
		if (pkg != null && policy != null) {
			if (!policy.getBoolean("DisableCamera")) {

				Logging.getPlugin().Info(
						"MDX-ContentProvider",
						"KnownCameraApps policy = "
								+ policy.getString("KnownCameraApps"));

				final String[] cameraPackages = policy.getList(
						"KnownCameraApps", ";");
				if (cameraPackages != null) {
					// At least 1 known camera app is defined.
					// Allow the caller if it matches.
					return CtxProvider.matchesCameraPackage(pkg,
							cameraPackages);
				}
			}
		}
		return false;
	}

	/**
	 * Resolves the calling package from the Binder caller UID, so it must run inside a binder
	 * call. The external-app policy check is evaluated first and is called even when
	 * allowExternalApps is false.
	 */
	public static boolean isCallerAllowed(final Context context,
			final String operation, final boolean allowCameraAccess,
			final boolean allowExternalApps) {
		final int callingPid = Binder.getCallingPid();
		final int callingUid = Binder.getCallingUid();
		final String pkg = context.getPackageManager().getNameForUid(
				callingUid);

		boolean allow = false;

		// Check if an external application is allowed
		if ((Boolean) Management.getPlugin().onExternalAppCall(context)
				&& allowExternalApps) {
			allow = true;
		}

		// Special allowance for applications known to be authorized
		// to access the camera.
		else if (allowCameraAccess
				&& isAllowedCameraApp(pkg, PolicyManager.getPolicyParser())) {
			allow = true;
		}

		if (!allow) {
			Logging.getPlugin().Warning("MDX-ContentProvider",
					"Rejected " + operation + " from " + pkg + " (UID="
							+ callingUid + ", PID=" + callingPid + ")");
		}
		return allow;
	}

	/**
	 * The mode is a ParcelFileDescriptor MODE_* bit set.
	 */
	public static ParcelFileDescriptor openDevNull(final int mode)
			throws IOException {
		return ParcelFileDescriptor.open(new File("/dev/null"), mode);
	}

	@Override
	public Object invoke(final Enum<?> phase, final Object self,
			final Method method, final Object[] args, final Object returnValue) {
		Context context = null;
		// By default the call is handled; handlers below may clear this to veto or replace the
		// result.
		PluginHook.HookResult hookResult = new PluginHook.HookResult(true, null, null);

		final String methodName = (method != null) ? method.getName() : null;
		String contextName = "";

		// Resolve access to our share Context object to provide to
		// plugins. In some cases we receive a regular Context object
		// and in other cases it's a ContentProvider.
		if (self instanceof ContentProvider) {
			final ContentProvider provider = (ContentProvider) self;
			context = provider.getContext();
			contextName = provider.getClass().getName();
		} else if (self instanceof Context) {
			context = (Context) self;
			// Unit tests pass the current application Context object
			contextName = "testMethod";
		}

		if (phase == PluginInvocationHandler.InvocationPhase.BEFORE) {
			// attachInfo is handled before the null-context check, because the provider may not
			// have a context yet at this point.
			if ("attachInfo".equals(methodName)) {
				CtxProxyApp.attachInfo((ContentProvider) self,
						(ProviderInfo) args[1]);
			} else if (context == null) {
				Logging.getPlugin().Critical(
						"MDX-ContentProvider",
						"NULL Context passed to CtxProvider");
			} else if ("openOrCreateDatabase".equals(methodName)) {
				// Wait for initialization of the parent Context
				// Before we allow databases to be opened
				Encryption.getPlugin().waitForInitialization(context,
						contextName, methodName, args);
			} else if ("openFile".equals(methodName)) {
				// Wait for initialization of the parent Context
				// Before we allow files to be opened
				Encryption.getPlugin().waitForInitialization(context,
						contextName, methodName, args);
				// openFile proceeds to the real provider. Caller checks and decryption are done
				// after the call, in handleOpenFileResult.
				hookResult.handled = true;
				hookResult.bypassed = true;
			} else {
				// Every other provider method is permitted only if the caller passes the
				// external-app check. Camera access does not count here.
				hookResult.handled = isCallerAllowed(context, methodName,
						false, true);
			}
		}
		// After the call, the openFile result may be replaced by a
		// decrypted copy
		else {
			if ("openFile".equals(methodName) && context != null) {
				hookResult = handleOpenFileResult(context, args,
						returnValue);
			}
		}

		return hookResult;
	}

	/**
	 * Returns true if any package sharing the UID is in the same security group. getPackagesForUid
	 * can return null, which this loop does not guard against.
	 */
	private static boolean isAnyPackageKnown(final Context context, int uid) {
		boolean isCallerKnown = false;

		final PackageManager pm = context.getPackageManager();
		final String pkgs[] = pm.getPackagesForUid(uid);

		for (final String pkg : pkgs) {
			if (OpenInAppChooser.isInSameSecurityGroup(pkg)) {
				isCallerKnown = true;
				break;
			}
		}
		return isCallerKnown;
	}

	/**
	 * Makes the hooked call return a /dev/null descriptor instead of the real file. If /dev/null
	 * cannot be opened, the value is set to null.
	 */
	public static void openDevNull(final PluginHook.HookResult hookResult) {
		try {
			hookResult.handled = false;
			hookResult.value = CtxProvider
					.openDevNull(ParcelFileDescriptor.MODE_READ_WRITE);
		} catch (final Exception e) {
			Logging.getPlugin().Warning("MDX-ContentProvider",
					"Exception opening /dev/null", e);
			hookResult.value = null;
		}
	}

	/**
	 * Copies the whole encrypted stream into a new temp file and reopens it with the caller's
	 * mode. The returned descriptor exists only on API 19 and later; otherwise the result is null.
	 */
	@TargetApi(19)
	private static ParcelFileDescriptor copyToDecryptedTempFile(
			final Context context, final ParcelFileDescriptor origPfd,
			final String mode) {

		FileInputStream fis = null;
		FileOutputStream fos = null;

		ParcelFileDescriptor newPfd = null;
		long total = 0;

		try {
			final File filesDir = context.getFilesDir();
			final File tempDir = new File(filesDir, DECRYPTED_DIR);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}

			final File tmpFile;
			final byte[] buf;

			final int imode = ParcelFileDescriptor.parseMode(mode);
			// Any create, truncate or write-only request skips copying, since writes must reach
			// the real encrypted file.
			if ((imode & ParcelFileDescriptor.MODE_CREATE) != 0
					|| (imode & ParcelFileDescriptor.MODE_TRUNCATE) != 0
					|| (imode & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0) {
				// Writes get no decrypted copy. The original descriptor is
				// rewound unless the caller is in the same security group.
				Logging.getPlugin().Debug5(
						"MDX-ContentProvider",
						String.format(
								"Not creating decrypted temp file due to imode = %x",
								imode));
				if (!CtxProvider
						.isAnyPackageKnown(context, Binder.getCallingUid())) {
					// Rewinds the original descriptor to offset 0 for unknown callers.
					Encryption.getPlugin().lseek(origPfd.getFd(), 0, 0);
				}
			} else {
				// The temp name has the form ctxNNN.dec. deleteOnExit rarely runs on Android,
				// which is why cleanupTempFiles also exists.
				tmpFile = File.createTempFile("ctx", "dec", tempDir);
				tmpFile.deleteOnExit();

				Logging.getPlugin().Debug5(
						"MDX-ContentProvider",
						String.format(
								"Copying encrypted file to decrypted copy, imode = %x",
								imode));
				buf = new byte[8192];

				fis = new FileInputStream(origPfd.getFileDescriptor());

				fos = new FileOutputStream(tmpFile);
				int len;
				// Reading through the descriptor is expected to yield plaintext; a read of 0 or -1
				// ends the copy.
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
					total += len;
				}
				Logging.getPlugin().Info(
						"MDX-ContentProvider",
						"Copied encrypted file to decrypted temp file = "
								+ DECRYPTED_DIR + "/" + tmpFile.getName()
								+ ", length=" + total);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					newPfd = ParcelFileDescriptor.open(tmpFile, imode);
				}
			}
		} catch (IOException e) {
			Logging.getPlugin().Error("MDX-ContentProvider",
					"IOException processing encrypted file");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logging.getPlugin().Error(
							"MDX-ContentProvider",
							"Unable to close IO stream " + e.getMessage());
				}
			}

			if (fis != null) {
				try {
					if (newPfd == null) {
						// The caller keeps the original descriptor, so rewind it.
						Encryption.getPlugin().lseek(origPfd.getFd(), 0, 0);
					}
					fis.close();
				} catch (IOException e) {
					Logging.getPlugin().Error(
							"MDX-ContentProvider",
							"Unable to close IO stream " + e.getMessage());
				}
			}
		}
		return newPfd;
	}

}
