package com.valroro.o2.api;

import android.content.Context;

import citrix.android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Abstract class which encapsulates an office or image file. To make your own
 * O2File, define a subclass and override the methods you need, such as {@link O2File#onLoad()}
 * and {@link O2File#onSave(boolean)}.
 */
public abstract class O2File {
    private static final boolean DEBUG = true;
    private static final String TAG = "O2File";

    /** 
     * Bit flag to allow editing of the file in its respective editor
     */
    public static final int FLAG_ALLOW_EDIT         = 1 << 0;
    /** 
     * Bit flag to allow printing
     */
    public static final int FLAG_ALLOW_PRINT        = 1 << 1;
    /** 
     * Bit flag to allow playing the file
     */
    public static final int FLAG_ALLOW_PLAY         = 1 << 2;
    /** 
     * Bit flag to allow saving to disk
     */
    public static final int FLAG_ALLOW_SAVE         = 1 << 3;
    /** 
     * Bit flag to show a "Save As" button in the title bar
     */
    public static final int FLAG_ALLOW_SAVE_AS      = 1 << 4;
    /** 
     * Bit flag to allow saving automatically.
     */
    public static final int FLAG_ALLOW_SAVE_AUTO    = 1 << 5;
    /** 
     * Bit flag to show a "Save As" button in the Overflow menu
     */
    public static final int FLAG_ALLOW_SAVE_IN_MENU = 1 << 6;
    /** 
     * Bit flag to allow clipboard copy operations when a selection exists.
     */
    public static final int FLAG_ALLOW_CLIPBOARD_COPY = 1 << 7;
    /** 
     * @hide Bit flags reserved for future use
     */
    public static final int FLAG_ALLOW_BITS_FOR_FUTURE_USE = 0xF00;
    /** 
     * Bit flag to automatically make the document dirty when loaded.
     */
    public static final int FLAG_MARK_DIRTY_ON_LOAD = 1 << 12;
    
    /** 
     * Default activity class returned by {@link O2File#getActivityToLaunch()}, which is started by
     * {@link O2File#performOperation(Context, int)} unless a subclass overrides {@link O2File#getActivityToLaunch()}.
     */
    public static Class<? extends O2Activity> defaultActivityClass = O2Activity.class;

    /**
     * Flags for this file; by default every allow flag except {@link O2File#FLAG_ALLOW_SAVE_AUTO}, plus the reserved bits
     */
    protected int                             flags                = 4063;

    /**
     * Action constant for printing the file, passed to {@link O2Activity#startActivity(Context, Class, int, O2File)}.
     */
    public static final int ACTION_PRINT        = 4;

    /**
     * Action constant for saving the file.
     */
    public static final int ACTION_SAVE         = 3;
    
    /**
     * Action constant for editing the file, passed to {@link O2Activity#startActivity(Context, Class, int, O2File)}.
     */
    public static final int ACTION_EDIT         = 2;

    /**
     * Action constant for viewing the file, passed to {@link O2Activity#startActivity(Context, Class, int, O2File)}.
     */
    public static final int ACTION_VIEW         = 1;

    /**
     * Action constant for creating the file, passed to {@link O2Activity#startActivity(Context, Class, int, O2File)}.
     */
    public static final int ACTION_CREATE       = 0;

    /**
     * Action constant for playing the file, passed to {@link O2Activity#startActivity(Context, Class, int, O2File)}.
     */
    public static final int ACTION_PLAY        = 5;

    /**
     * Lists the types supported per action; ACTION_SAVE shares the edit list, and ACTION_PRINT,
     * ACTION_PLAY or an unknown action return an empty array, never null.
     */
    public static O2FileType[] getFileTypes(int action) {
        O2FileType[] fileTypes;
        switch (action) {
            case ACTION_CREATE:
                fileTypes = new O2FileType[] { O2FileType.DOC, O2FileType.DOCX, O2FileType.XLS, O2FileType.XLSX,
                        O2FileType.PPT, O2FileType.PPTX, };
                break;
            case ACTION_VIEW:
                // Viewing additionally covers RTF and the image types that isImageFile recognises.
                fileTypes = new O2FileType[] { O2FileType.DOC, O2FileType.DOCX, O2FileType.DOCM, O2FileType.XLS,
                       O2FileType.XLSX, O2FileType.PPTM, O2FileType.PPT, O2FileType.PPTX, O2FileType.XLSM, O2FileType.TXT, 
                       O2FileType.CSV, O2FileType.RTF, O2FileType.JPEG, O2FileType.PNG, O2FileType.SVG,
                       O2FileType.BMP, O2FileType.ICO, O2FileType.WEBP,
                       O2FileType.GIF};
                break;
            case ACTION_SAVE:
            case ACTION_EDIT:
                fileTypes = new O2FileType[] { O2FileType.DOC, O2FileType.DOCX, O2FileType.DOCM, O2FileType.XLS,
                        O2FileType.XLSX, O2FileType.PPTM, O2FileType.PPT, O2FileType.PPTX, O2FileType.XLSM, O2FileType.TXT, 
                        O2FileType.CSV};
                break;
            default:
                fileTypes = new O2FileType[0];
        }

        Log.d(TAG, "getFileTypes(" + action + ") returning " + fileTypes.length + " types");
        return fileTypes;
    }

    /**
     * Unique id, used to hand this file over to the O2Activity.
     */
    protected final String   id;
    
    protected O2FileType fileType;

    public O2File(O2FileType fileType) {
        this.fileType = fileType;
        this.id = UUID.randomUUID().toString();

        if (DEBUG)
            Log.d(TAG, "O2file ." + (this.fileType == null ? "???" : this.fileType.getDefaultExtension()) + " id=" + this.id);
    }

    /** 
     * @hide Used by activities and fragments when finishing the editing of a file, to signal that the file was (potentially) updated.
     * 
     * Make sure to implement the {@link O2File#onFileSaved(boolean)} method and handle this event.
     */
    public final void callOnFileSaved(boolean success, O2FileType type) {
        // The stored type only changes on a successful save with a known type, so a failed "Save
        // As" keeps the old format.
        if (success && type != null) {
            this.fileType = type;
        }
        onFileSaved(success);
    }

    /** 
     * {@link O2File} extension method, to clear a flag in the {@link O2File#flags} bitflag variable.
     * @param flag The bit pattern for the flag you wish to disable, e.g {@link O2File#FLAG_ALLOW_EDIT}.
     */
    public final void clearFlag(int flag) {
        Log.d(TAG, "clearFlag " + flag + " id=" + this.id);
        // Clears every bit in the mask, e.g. clearFlag(FLAG_ALLOW_EDIT | FLAG_ALLOW_PRINT) removes
        // both.
        this.flags &= (~flag);
    }

    /**
     * Called when creating a fresh O2File.
     * 
     * @param context
     */
    public void create(Context context) {
        Log.d(TAG, "create file id=" + this.id);
        performOperation(context, ACTION_CREATE);
    }

    /**
     * Creates the content of an empty file. Not implemented; always throws.
     * 
     * @return The created file, as an array of bytes
     * @throws IOException
     */
    public byte[] createEmptyFile() throws IOException {
        Log.d(TAG, "createEmptyFile type=." + this.fileType.getDefaultExtension() + " id="
                + this.id);
        throw new IOException("O2File.createEmptyFile() not implemented yet");
    }

    /**
     * Called when editing an O2File
     */
    public void edit(Context context) {
        Log.d(TAG, "edit file id=" + this.id);
        performOperation(context, ACTION_EDIT);
    }

    /**
     * To support subclassing, we use this method to return the class for the activity our file will use to handle the respective action specified in {@link O2File#performOperation(Context, int)}
     * @return The activity class to launch.
     */
    public Class<? extends O2Activity> getActivityToLaunch(){
        return defaultActivityClass;
    }

    public final O2FileType getFileType() {
        return this.fileType;
    }

    /** 
     * {@link O2File} extension method, to read the {@link O2File#flags} bitflag variable.
     * @see O2File#clearFlag(int)
     * @return The current bit flags.
     */
    public final int getFlags() {
        return this.flags;
    }

    /** 
     * Get the UID of this O2File
     */
    public final String getId() {
        return this.id;
    }

    /** 
     * {@link O2File} extension method, to check if a flag is set in the {@link O2File#flags} bitflag variable.
     * @see O2File#clearFlag(int)
     * @return true if the respective flag is enabled, false otherwise.
     */
    public final boolean hasFlag(int flag) {
        // True only when every bit of the mask is set, so hasFlag(FLAG_ALLOW_EDIT |
        // FLAG_ALLOW_SAVE) needs both.
        return (getFlags() & flag) == flag;
    }

    /**
     * Must match the image types in getFileTypes(ACTION_VIEW); O2Activity routes these to the
     * image fragment instead of the data fragment.
     */
    public boolean isImageFile() {
        return (this.fileType == O2FileType.JPEG) || (this.fileType == O2FileType.PNG) 
                || (this.fileType == O2FileType.SVG) || (this.fileType == O2FileType.GIF)
                || (this.fileType == O2FileType.BMP) || (this.fileType == O2FileType.ICO)
                || (this.fileType == O2FileType.WEBP);
    }

    /**
     * Called when the respective activity has finished processing a file.
     * @param fileState either {@link O2Activity#FINISH_CLEAN}, {@link O2Activity#FINISH_DISCARD} or {@link O2Activity#FINISH_SAVED}
     */
    public void onActivityComplete(int fileState) {

    }

    /**
     * Called when the file data has been loaded.
     * @param more
     */
    public void onFileDataLoaded(boolean more) {
    }
    /**
     * Called when the file is discarded by the user
     */
    public void onFileDiscarded() {

    }

    /**
     * Called when the file has been loaded
     */
    public void onFileLoaded(boolean isMore) {
        
    }

    /**
     * Called when the file is saved by the current activity
     */
    public void onFileSaved(boolean success) {
        
    }

    /**
     * Called when loading the file, to get the input stream for the file.
     * 
     * @return An InputStream for the file's resource.
     * 
     * @throws IOException
     */
    public InputStream onLoad() throws IOException {
        return null;
    }

    /**
     * Called to get the size of the file; returns -1 by default.
     */
    public int onRequestFileSize() {
    	return -1;
    }

    /**
     * Called when saving the file, to get the output stream to write into
     * 
     * @param dual
     * @return An OutputStream to write into.
     * 
     * @throws IOException
     */
    public OutputStream onSave(boolean dual) throws IOException {
        return null;
    }

    /**
     * Called on a "Save As" request; does nothing by default.
     */
    public void onSaveAs(O2Activity activity) {
    	
    }

    /**
     * Return the path of the file; null by default.
     * 
     * @return The path of the file.
     */
    public String path() {
        return null;
    }

    /**
     * Called by methods such as {@link O2File#print(Context)} or {@link O2File#view(Context)} to start the activity with the action specified.
     * If ACTION_SAVE is used, then an IllegalArgumentException is thrown since the user is expected to call the {@link O2File#save(O2Activity, O2FileType)} method explicitly.
     * @param action
     */
    public void performOperation(Context context, int action) {
        Log.d(TAG, "performOperation action=" + action + " id=" + this.id);

        // Saving needs a running activity with a data fragment, so it goes through save() instead
        // of an activity launch.
        if (action == ACTION_SAVE)
            throw new IllegalArgumentException("For ACTION_SAVE, use performSave() instead");

        Class<? extends O2Activity> activityClass = getActivityToLaunch();
        O2Activity.startActivity(context, activityClass, action, this);
    }

    /**
     * Called when playing an O2File
     */
    public void play(Context context) {
        Log.d(TAG, "play file id=" + this.id);
        performOperation(context, ACTION_PLAY);
    }
    /**
     * Called when printing an O2File
     */
    public void print(Context context){
        Log.d(TAG, "print file id=" + this.id);
        performOperation(context,ACTION_PRINT);
    }

    /**
     * Called to save an existing file as a new file in the respective file format passed in through the fileType parameter. 
     */
    public void save(O2Activity instance, O2FileType fileType){
        // Null means save in the current file type; if that is also null, the log line throws
        // NullPointerException.
        if(fileType == null) {
            fileType = getFileType();
        }
        Log.d(TAG, "save type=." + fileType.getDefaultExtension() + " id=" + this.id);

        // Looks the fragment up by tag in the given activity; without one nothing is saved and
        // only an error is logged.
        IDataFragment dataFragment = (IDataFragment) instance.getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG);
        if (dataFragment != null) {
            dataFragment.performSaveAs(fileType);
        } else {
            Log.e(TAG, "Unable to save, data fragment missing");
        }
    }

    public void setFileType(O2FileType fileType) {
        this.fileType = fileType;
    }

    /** 
     * {@link O2File} extension method, to set a flag in the {@link O2File#flags} bitflag variable.
     * @see O2File#clearFlag(int)
     */
    public final void setFlag(int flag) {
        Log.d(TAG, "setFlag " + flag + " id=" + this.id);
        this.flags |= flag;
    }
    /** 
     * {@link O2File} extension method, to set all flags in the {@link O2File#flags} bitflag variable.
     * @see O2File#clearFlag(int)
     */
    public final void setFlags(int flags) {
        // Replaces all flags, including the reserved bits set by default.
        Log.d(TAG, "setFlags " + flags + " id=" + this.id);
        this.flags = flags;
    }
    /**
     * Called when viewing an O2File
     */
    public void view(Context context) {
        Log.d(TAG, "view file id=" + this.id);

        performOperation(context, ACTION_VIEW);
    }
    
}
