package com.valroro.o2.api;

/**
 * 
 * Interface to be implemented by the fragment which holds the document data of an O2Activity.
 * 
 */
public interface IDataFragment {
    /**
     * See if the document is a file type which can be password protected.
     * 
     * @return true if the document can be password protected, false otherwise.
     */
    public boolean canSetPassword();

    /**
     * @return The current O2File being edited by this activity
     */
    public O2File getCurrentFile();

    /**
     * @return true if editing is allowed, false otherwise.
     */
    public boolean isEditAllowed();

    /**
     * Call when discarding the current file
     */
    public void onFileDiscarded();

    /**
     * @param fileType 
     *            The file type into which to save
     */
    public void performSaveAs(O2FileType fileType);

    /**
     * Set whether the document is being edited.
     * 
     * @param bIsEditing
     *            true to set the activity as editable.
     */
    public void setIsEditing(boolean bIsEditing);

    /**
     * Performs an action on the given file.
     * 
     * @param action
     *            The action to perform
     * @param file
     *            The file on which to perform the action
     */
    public void performAction(int action, O2File file);
}
