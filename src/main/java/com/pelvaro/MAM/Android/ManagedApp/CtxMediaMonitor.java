/*
 * Intercepts MediaPlayer setDataSource and create calls, and any other method routed through
 * invoke, so that encrypted media is only played from a decrypted temporary copy. When a source
 * resolves to an encrypted file, a replacement setDataSource call is queued in methodQueue and the
 * app is locked until decryption happens. While isSetDataSourceRunning is set, other player calls
 * are queued too. completeMediaPlayerStack later replays the queue in order. If tempFileMapping
 * already holds an existing temporary file for the source name, that file is set on the player
 * directly and the queue is discarded.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CtxMediaMonitor extends PluginInvocationHandler
{
    /**
     * Length passed on when the real length is unknown: the whole-file cases and asset descriptors
     * with a negative declared length; Long.MAX_VALUE / 16 is 576460752303423487.
     */
    private static long MAX_LENGTH = Long.MAX_VALUE / 16;
    private static final String TAG = "MDX-MediaMonitor";
    /**
     * One FIFO list shared by every player: resolveFileDescriptor and create add calls, invoke
     * adds calls while the flag is set, completeMediaPlayerStack drains it, and applying a
     * temporary copy clears it.
     */
    public static ArrayList<QueuedCall> methodQueue = new ArrayList<QueuedCall>();
    /**
     * Maps the source name returned by the resolve methods to its decrypted temporary file; this
     * class only reads and removes entries, removing each one once it is used or fails.
     */
    public static Map<String, File> tempFileMapping = Collections.synchronizedMap(new HashMap<String, File>());
    /**
     * Set when the app is locked for decryption and cleared only by completeMediaPlayerStack;
     * while true, invoke queues every call other than setDataSource and create.
     */
    public static boolean isSetDataSourceRunning = false;

    /**
     * Returns true only when the app was locked to decrypt the file. Returns false for a null
     * name, and also when a temporary copy already existed and was applied. If setDataSource on
     * that copy fails, the app is locked to decrypt the file again.
     */
    private boolean lockIfMediaEncrypted(MediaPlayer player, String originalFile)
    {
        Logging.getPlugin().Debug5(TAG, "Determining if file:" + originalFile + " is in temporary folder.");
        File decryptedFile = null;
        if (originalFile != null)
        {
            decryptedFile = tempFileMapping.get(originalFile);
            Logging.getPlugin().Debug5(TAG, "File Mapping Original:" + originalFile + " Temporary File:" + decryptedFile);
            // A mapping to a file that has since been deleted is treated like no mapping, so
            // decryption is requested again.
            if ((decryptedFile == null) || (!decryptedFile.exists()))
            {
                Logging.getPlugin().Info(TAG, "Need to lock app to decrypt media file.");
                isSetDataSourceRunning = true;
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_MEDIA_FILE_DECRYPT_REQUIRED);
                CtxAppLocked.lockAppIfUnlocked((Context)HookSettings.appContext);
                AppStateContentProvider.saveGlobalState((Context)HookSettings.appContext);
                return true;

            } else 
            {
                Logging.getPlugin().Info(TAG, "File has already been decrypted. Proceeding on temporary file.");
                try
                {
                    player.setDataSource(decryptedFile.getAbsolutePath());
                    // The player now has decrypted data, so the queue is dropped, including the
                    // replacement setDataSource that resolveFileDescriptor just queued for this
                    // source.
                    methodQueue.clear();
                    boolean deleteSuccess = decryptedFile.delete();
                    Logging.getPlugin().Debug5(TAG, "Deleting temporary media file + " + decryptedFile.getAbsolutePath() + " Success:" + deleteSuccess);
                    tempFileMapping.remove(originalFile);
                } catch (IOException e)
                {
                    Logging.getPlugin().Error(TAG, "Failed to set MediaPlayer data source with temporary file, " + decryptedFile.getAbsolutePath(), e);
                    tempFileMapping.remove(originalFile);
                    // The entry was removed just above, so the recursive call finds no mapping and
                    // locks the app; recursion goes at most one level deep.
                    return lockIfMediaEncrypted(player, originalFile);
                }
            }
        }
        return false;
    }

    /**
     * Replays queued calls in insertion order, taking each from index 0. The flag is cleared
     * before the loop, so if a replayed call reaches invoke again it is not put back in the queue.
     */
    public static void completeMediaPlayerStack()
    {
        isSetDataSourceRunning = false;
        Logging.getPlugin().Debug5(TAG, "Remaining Queue:" + methodQueue.toString());
        while (!methodQueue.isEmpty())
        {
            QueuedCall qCall =  methodQueue.remove(0);
            qCall.execute();
            Logging.getPlugin().Info(TAG, "Completing queued up method: " + qCall.getMethodName() + " args: " + Arrays.toString(qCall.getArgs()));
        }
    }

    /**
     * Reads the player from args[0] and chooses a resolver by the type of args[1]: String, Context
     * with a Uri, or FileDescriptor. Returns a source name only when the media is encrypted and a
     * replacement call has been queued; otherwise it returns null, including when args[0] cannot
     * be cast.
     */
    public String determineDataSource(Object proxy, Method method, Object[] args)
    {
        String fileName = null;
        MediaPlayer mplayer = null;
        try
        {
            mplayer = (MediaPlayer) args[0];
        } catch (Exception e)
        {
            Logging.getPlugin().Critical(TAG, "Cannot determine data source without MediaPlayer", e);
            return null;
        }

        if (args[1] instanceof String)
        {
            fileName = resolveStringSource(proxy, method, mplayer, (String)args[1]);
        }
        else if (args[1] instanceof Context)
        {
            //This calls the context + URI method
            Context context = (Context)args[1];
            Uri dataSourceUri = null;

            // If several Uri arguments are present, the last one wins.
            for (int i = 2; i < args.length; i++)
            {
                if (args[i] instanceof Uri)
                {
                    dataSourceUri = (Uri) args[i];
                }
            }
            fileName = resolveContentUri(proxy, method, mplayer, context, dataSourceUri);
        }
        else if (args[1] instanceof FileDescriptor)
        {
            //Handles the FD method, for AssetFileDescriptor - we need the MediaPlayer because we will queue the setDataSource call after decryption and track the FileName.
            FileDescriptor fd = (FileDescriptor)args[1];
            long startOffset = 0;
            long length = MAX_LENGTH;
            // With more than two arguments, args[2] and args[3] are unboxed as offset and length;
            // otherwise the descriptor is read from offset 0 with MAX_LENGTH.
            if (args.length > 2)
            {
                startOffset = (long)args[2];
                length = (long)args[3];
            }
            fileName = resolveFileDescriptor(proxy, method, mplayer, null, fd, startOffset, length);
        }

        return fileName;
    }

    @Override
    public Object invoke(Enum<?> whichPhase, Object proxy, Method method, Object[] args, Object result)
    {
        // Stays handled=true unless a call is queued for later replay below.
        PluginHook.HookResult hook = new PluginHook.HookResult(true, null);

        // Despite its name, this holds the intercepted method's name, or "" when method is null.
        String className = "";
        if (method != null)
        {
            className = method.getName();
        }

        switch ((InvocationPhase) whichPhase)
        {

            // The AFTER phase needs no work and returns TRUE without inspecting the call.
            case AFTER:
                return Boolean.TRUE;

            default:
                if (method != null)
                {
                    Logging.getPlugin().Detail(TAG, "invoke:" + className + " method params:" + Arrays.toString(method.getParameterTypes()));
                }
                else
                {
                    Logging.getPlugin().Detail(TAG, "invoke:" + className + " on null method");
                }
                if (className.equals("setDataSource"))
                {
                    String fileName = determineDataSource(proxy, method, args);
                    lockIfMediaEncrypted((MediaPlayer) args[0], fileName);
                    // handled becomes false exactly when a source name was found, which is also
                    // when a replacement setDataSource was queued.
                    hook.handled = (fileName == null);
                    break;
                }
                else
                {
                    // Only create(Context, Uri, ...) is handled; any other second argument breaks
                    // out, so that form of create proceeds unchanged.
                    if (className.equals("create"))
                    {
                        Context context = (Context)args[0];
                        Uri dataSourceUri;

                        if (args[1] instanceof Uri)
                        {
                            dataSourceUri = (Uri) args[1];
                        }
                        else
                        {
                            break;
                        }
                        
                        SurfaceHolder holder = null;
                        AudioAttributes attributes = null;
                        int audioSession = 0;

                        // Remaining arguments are matched by type; audioSession stays 0 and
                        // attributes stay null when absent.
                        for (int i = 2; i < args.length; i++)
                        {
                            if (args[i] instanceof SurfaceHolder)
                            {
                                holder = (SurfaceHolder)args[i];
                            }
                            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (args[i] instanceof AudioAttributes))
                            {
                                attributes = (AudioAttributes)args[i];
                            }
                            else if (args[i] instanceof Integer)
                            {
                                audioSession = (Integer)args[i];
                            }
                        }

                        try
                        {
                            // A player is built here so the decrypted source, or the queued calls,
                            // can be attached to it before it is returned as create's result.
                            MediaPlayer mplayer = new MediaPlayer();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                mplayer.setAudioAttributes(attributes != null ? attributes : new AudioAttributes.Builder().build());
                            mplayer.setAudioSessionId(audioSession);
                            String fileName = resolveContentUri(proxy, method, mplayer, context, dataSourceUri);
                            Logging.getPlugin().Info(TAG, "create: Filename: " + fileName);

                            if (fileName != null)
                            {
                                //File was encrypted
                                if (lockIfMediaEncrypted(mplayer, fileName))
                                {
                                    Logging.getPlugin().Debug5(TAG, "create: UI shown, queue up subsequent messages");
                                    Class<?> clazz = Class.forName("android.media.MediaPlayer");

                                    if (holder != null)
                                    {
                                        Method setDisplay = clazz.getDeclaredMethod("setDisplay", android.view.SurfaceHolder.class);
                                        methodQueue.add(new QueuedCall(mplayer, setDisplay, new Object[] { holder }));
                                    }

                                    Method prep = clazz.getDeclaredMethod("prepare");
                                    methodQueue.add(new QueuedCall(mplayer, prep, new Object[0]));
                                }
                                else //app was not locked: the decrypted temporary file is already set on the player
                                {
                                    // The temporary copy was already set on mplayer by
                                    // lockIfMediaEncrypted, so the player can be prepared
                                    // immediately.
                                    Logging.getPlugin().Debug5(TAG, "create: UI not shown, continue as normal.");
                                    if (holder != null)
                                    {
                                        mplayer.setDisplay(holder);
                                    }
                                    mplayer.prepare();
                                }
                                //let's return our already created mediaplayer as the return                                
                                return mplayer;
                            } //else file was not encrypted .. continue as normal.


                        } catch (Exception e)
                        {
                            Logging.getPlugin().Warning(TAG, "mediaplayer:create failed. Proceeding on original.", e);
                            // Any failure while building the player returns Boolean.TRUE rather
                            // than a HookResult.
                            return Boolean.TRUE;
                        }

                        // A null file name means the source is not encrypted, so the original
                        // create runs with the default hook result.
                        break;
                    }
                    // While the app is locked for decryption, other calls are held in the queue
                    // and replayed once decryption is complete.
                    if (isSetDataSourceRunning)
                    {
                        Logging.getPlugin().Info(TAG, "Method added to Queue: " + className + " args: " + Arrays.toString(args));
                        methodQueue.add(new QueuedCall(proxy, method, args));
                        hook.handled = false;
                    }
                    else
                    {
                        Logging.getPlugin().Detail(TAG, "Method proceeding: " + className + " args: " + Arrays.toString(args));
                    }
                    break;
                }

        }

        return hook;
    }
    
    private String resolveStringSource(Object proxy, Method method, MediaPlayer mplayer, String originalStringUri)
    {
        Uri dataSourceUri = Uri.parse(originalStringUri);
        String scheme = dataSourceUri.getScheme();
        if ("file".equals(scheme) || scheme == null)
        {
            // Handle as file URI
            return resolveFileUri(proxy, method, mplayer, dataSourceUri);
        }
        //Not a format we handle, treat it just like any other.
        Logging.getPlugin().Info(TAG, "Media source not a file, continuing as normal");
        return null;
    }

    /**
     * File URIs, and URIs with no scheme, go to resolveFileUri. Ringtone URIs are skipped. Any
     * other URI is opened through the ContentResolver and checked through its descriptor. The
     * result is null whenever the media is not encrypted or the URI cannot be opened.
     */
    private String resolveContentUri(Object proxy, Method method, MediaPlayer mplayer, Context context, Uri dataSourceUri)
    {
        String fileName = null;
        String scheme = dataSourceUri.getScheme();

        if ("file".equals(scheme) || scheme == null)
        {
            // Handle as file URI
            return resolveFileUri(proxy, method, mplayer, dataSourceUri);

        }
        else
        {
            // "content" URIs whose authority is "settings" are not checked and return null.
            if ("content".equals(scheme) && "settings".equals(dataSourceUri.getAuthority()))
            {
                // This is the ringtone URI - consider this as a special case and ignore it
                Logging.getPlugin().Info(TAG, "Media Content is Ringtone. Will default to original URI.");
            }
            else
            {
                // Handle other URI as file descriptor
                // first, open the resource to get the file descriptor
                AssetFileDescriptor afd = null;
                try
                {
                    afd = context.getContentResolver().openAssetFileDescriptor(dataSourceUri, "r");
                    if (afd != null)
                    {
                        // A negative declared length means the length is unknown, so the whole
                        // descriptor is checked from offset 0 with MAX_LENGTH.
                        if (afd.getDeclaredLength() < 0)
                        {
                            fileName = resolveFileDescriptor(proxy, method, mplayer, null, afd.getFileDescriptor(), 0, MAX_LENGTH);
                        }
                        else
                        {
                            fileName = resolveFileDescriptor(proxy, method, mplayer, null, afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                        }
                    }
                    else
                    {
                        Logging.getPlugin().Info(TAG, "Could not obtain AssetFileDescriptor. Defaulting to original file.");
                    }
                } catch (Exception e)
                {
                    Logging.getPlugin().Info(TAG, "Not a local file URI. Will default to original URI.", e);
                } finally
                {
                    // The descriptor is closed on every path once the check is done, whether or
                    // not a call was queued.
                    if (afd != null)
                    {
                        try
                        {
                            afd.close();
                        } catch (IOException e)
                        {
                            Logging.getPlugin().Warning(TAG, "Failure to close AssetFileDescriptor.", e);
                        }
                    }
                }

            }
        }
        return fileName;
    }

    /**
     * Opens the URI's path as a stream to get a descriptor and checks it, passing the path as the
     * file name for the queued call. If the file cannot be opened, the exception is logged and
     * null is returned.
     */
    private String resolveFileUri(Object proxy, Method method, MediaPlayer mplayer, Uri dataSourceUri)
    {
        String deFile = null;
        FileInputStream fis = null;
        String fd = null;
        try
        {
            fd = dataSourceUri.getPath();
            File file = new File(fd);
            fis = new FileInputStream(file);
            deFile = resolveFileDescriptor(proxy, method, mplayer, fd, fis.getFD(), 0, MAX_LENGTH);
            // The returned name is replaced by the URI path, so tempFileMapping is looked up by
            // the path the app passed rather than the name the Encryption plugin reports.
            if (deFile != null)
            {
                deFile = fd;
            }
        }
        catch (Exception e)
        {
            Logging.getPlugin().Warning(TAG, "Unable to load temp media file. Will default to original file.", e);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (IOException e)
                {
                    Logging.getPlugin().Warning(TAG, "Failure to close FileInputStream on path:" + fd, e);
                }
            }
        }

        return deFile;
    }

    /**
     * Asks the Encryption plugin whether fd is encrypted. If it is and a name can be resolved, a
     * five-argument call (player, name, fd, offset, length) is queued for replay after unlock, and
     * that name is returned. Unencrypted descriptors return null.
     */
    private String resolveFileDescriptor(Object proxy, Method method, MediaPlayer mplayer, String fileName, FileDescriptor fd, long offset, long length)
    {
        if (Encryption.getPlugin().isFdEncrypted(fd))
        {
            String resolvedPath = Encryption.getPlugin().getFileName(fd);
            // An encrypted descriptor whose name cannot be resolved queues nothing and returns
            // null, so callers treat it like an unencrypted one.
            if (resolvedPath != null)
            {
                Object[] modifiedArgs = new Object[5];
                modifiedArgs[0] = mplayer;
                if (fileName != null)
                {
                    // A caller-supplied path, from resolveFileUri, takes precedence over the
                    // plugin's resolved name in the queued call.
                    modifiedArgs[1] = fileName;
                }
                else
                {
                    modifiedArgs[1] = resolvedPath;
                }

                modifiedArgs[2] = fd;
                modifiedArgs[3] = offset;
                modifiedArgs[4] = length;
                // current invocation is blocked, but we queue a call to the next object to handle after the UI shows
                methodQueue.add(new QueuedCall(proxy, method, modifiedArgs));
            }
            Logging.getPlugin().Info(TAG, "File: " + resolvedPath + "is encrypted.");
            return resolvedPath;
        }
        else
        {
            // current unmodified call proceeds
            Logging.getPlugin().Info(TAG, "File is not encrypted, defaulting to original file.");
        }
        return null;
    }
}
