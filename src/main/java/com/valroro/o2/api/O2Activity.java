/*
 * Hosts the fragments that show an O2File: a caller registers the file in a static id map and
 * starts the activity with only an action and that id in the intent, and onCreateInner takes the
 * file back out of the map and routes it. Image files get an ImageFragment in the main container;
 * other files go to a headless DataFragment, which later hands an editor or viewer fragment to
 * onStartEditing. That fragment is committed at once while the activity is resumed, otherwise kept
 * in pendingOfficeFragment until ctx_onResume. Back presses go first to the office fragment, then
 * to the image fragment's handleFinish, then to the default handling.
 */
package com.valroro.o2.api;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import citrix.android.util.Log;

import draleVel.android.app.Activity;

import com.valroro.o2.editor.DataFragment;
import com.valroro.o2.fragment.FinishHandler;
import com.valroro.o2.fragment.ImageFragment;
import com.valroro.o2.xml.ColorSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity which hosts the fragments that display and edit an O2File.
 * 
 */
public class O2Activity extends Activity {
    private static final boolean DEBUG = true;
    private static final String TAG = "O2Activity";

    /**
     * Static map from O2File id to file, shared by every instance in the process; it stays null
     * until the first setFileForId call.
     */
    private static Map<String, O2File> fileHolder;

    /**
     * Static, so it outlives one activity instance: null means no instance has yet run the full
     * setup in onCreateInner, and any non-null value lets a recreated activity keep the fragments
     * it finds.
     */
    private static Boolean intializedBefore = null;

    public static final String EXTRA_ACTION = "com.valroro.o2.api.intent.ACTION";

    public static final String OFFICE_FRAGMENT_TAG = "OfficeFragment";
    public static final String DATA_FRAGMENT_TAG = "DataFragment";
    public static final String IMAGE_FRAGMENT_TAG = "ImageFragment";
    private static final String DATA_FRAGMENT_CLASS = "com.valroro.o2.document.DataFragment";

    private ClassLoader replacementLoader;

    /**
     * The id for file finished editing successfully
     */
    public static final int FINISH_CLEAN = 0;
    /**
     * The id for file finished editing, with modifications saved
     */
    public static final int FINISH_SAVED = 1;
    /**
     * The id for file finished editing, saved as a new file
     */
    public static final int FINISH_SAVE_AS = 2;
    /**
     * The id for file finished editing without saving
     */
    public static final int FINISH_DISCARD = -1;

    /**
     * Starts true so that onStartEditing, if called before the first onResume, queues the fragment
     * instead of committing it.
     */
    private boolean isDestroyed = false;
    private boolean isPaused = true;

    public static String getApiVersion() {
        return "6.16-16-3a69992a9";
    }

    public static String getEngineVersion() {
        return ColorSettings.getVersion().toString();
    }

    /**
     * Clear fragments, including the predecessor of this one
     */
    private void cleanupFragments() {
        // All three tags are looked up so that fragments left by an earlier instance are removed
        // before new ones are added under the same tags.
        Fragment dataFragment = getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
        Fragment editor = getFragmentManager().findFragmentByTag(OFFICE_FRAGMENT_TAG);
        Fragment imageFrag = getFragmentManager().findFragmentByTag(IMAGE_FRAGMENT_TAG);

        if (dataFragment != null || editor != null || imageFrag != null) {
            FragmentTransaction removeTrans = getFragmentManager().beginTransaction();
            if (dataFragment != null)
                removeTrans.remove(dataFragment);
            if (editor != null)
                removeTrans.remove(editor);
            if (imageFrag != null)
                removeTrans.remove(imageFrag);
            removeTrans.commit();
            // Runs the removal now rather than later, so the fragments added next by performAction
            // cannot be found or replaced by stale ones.
            getFragmentManager().executePendingTransactions();
        }
    }

    public static O2File getFileForId(String id) {
        // Returns null both when nothing was ever registered and when the id is missing or was
        // already taken out.
        return fileHolder != null ? fileHolder.get(id) : null;
    }

    public static synchronized void setFileForId(String id, O2File file) {
        if (fileHolder == null) {
            fileHolder = new HashMap<String, O2File>();
        }

        // Passing a null file removes the entry, which lets onCreateInner drop a file once it has
        // been handed on.
        if (file == null)
            fileHolder.remove(id);
        else
            fileHolder.put(id, file);
    }

    public static void startActivity(Context context, Class<? extends O2Activity> activityClass, int action, O2File file) {
        // The file object is kept in the static map; the intent carries only its id, plus the
        // action.
        setFileForId(file.getId(), file);

        Intent intent = citrix.android.content.Intent.createObject(context, activityClass);
        citrix.android.content.Intent.putExtra(intent, EXTRA_ACTION, action);
        citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_UID, file.getId());
        // NEW_TASK lets the activity be started from a context that is not itself an activity.
        citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        citrix.android.content.Context.startActivity(context, intent);
    }

    public void configureActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
    
    IOfficeFragment findOfficeFragment(){
    	return (IOfficeFragment) getFragmentManager().findFragmentByTag(OFFICE_FRAGMENT_TAG);
    }
    
    FinishHandler findImageFragment(){
    	return (FinishHandler) getFragmentManager().findFragmentByTag(IMAGE_FRAGMENT_TAG);
    }

    @Override
    public void ctx_onBackPressed() {
    	Log.d(TAG,"onBackPressed");

    	IOfficeFragment officeFrag = findOfficeFragment();    	
    	// A true result from the office fragment ends handling, so the image fragment and the
    	// default close are skipped.
    	if (officeFrag != null && officeFrag.onBackPressed())
    		return;

    	FinishHandler imageFrag = findImageFragment();
    	if (imageFrag != null && imageFrag.handleFinish()) return;

        super.ctx_onBackPressed();
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreate()");

        // Stored before super.ctx_onCreate so the key/value pair is on record for any logs
        // uploaded during creation.
        O2Log.instance.put("O2API Version", "6.16-16-3a69992a9");
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);

        super.ctx_onCreate(savedInstanceState);

        onCreateInner(savedInstanceState);
    }

    protected void onCreateInner(Bundle savedInstanceState){
        // Sets the document layout, whose main container and progress bar are used by every path
        // below.
        showLoadingSpinner();

        dataFragment = (IDataFragment) getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
        imageFragment = (FinishHandler) getFragmentManager().findFragmentByTag(IMAGE_FRAGMENT_TAG);
        // A data fragment found here survived a recreation; it is kept and the intent is not acted
        // on again.
        if (dataFragment != null && intializedBefore != null) {
            if (DEBUG) Log.d(TAG, "onCreateInner found dataFragment");
            // Still loading: onStartEditing hides the spinner once the document is ready.
            if (getFragmentManager().findFragmentByTag(OFFICE_FRAGMENT_TAG) != null)
                hideLoadingSpinner();
            return;
        }
        // Same reuse rule for a surviving image fragment, whose content is already shown, so the
        // spinner is hidden at once.
        if (imageFragment != null && intializedBefore != null) {
            if (DEBUG) Log.d(TAG, "onCreateInner found ImageFragment");
            hideLoadingSpinner();
            return;
        }
        cleanupFragments();
        intializedBefore = true;

        // With no action extra (-1) nothing is loaded and the spinner stays visible.
        int action = citrix.android.content.Intent.getIntExtra(getIntent(), EXTRA_ACTION, -1);
        if (action != -1) {
            String id = citrix.android.content.Intent.getStringExtra(getIntent(), Intent.EXTRA_UID);
            O2File file = getFileForId(id);
            if (file == null) {
                Log.e(TAG, "Unable to find matching file for id: " + id);
                Toast.makeText(this, R.string.o2__toast_render_error, Toast.LENGTH_SHORT).show();
                // Without a registered file there is nothing to show, so the activity closes after
                // the toast.
                finish();
                return;
            }
            // After removal a later recreation cannot look the file up again; it relies on the
            // fragments already holding it.
            setFileForId(id, null); // Free memory

            performAction(action, file);
        }
    }

    @Override
    protected void ctx_onDestroy() {
        isDestroyed = true;
        // Cleared so that onFinishEditing after destruction does not call onFileDiscarded on a
        // fragment of a dead activity.
        dataFragment = null;
        super.ctx_onDestroy();
    }

    @Override
    protected void ctx_onPause() {
    	isPaused = true;

        super.ctx_onPause();
    }

    private void commitOfficeFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replace swaps out whatever sits in the main container under the office tag, which is the
        // tag findOfficeFragment and onCreateInner look for.
        ft.replace(R.id.o2__document_main, fragment, OFFICE_FRAGMENT_TAG);
        ft.commit();
        // Cleared so that ctx_onResume does not commit the same fragment a second time.
        pendingOfficeFragment = null;
        hideLoadingSpinner();
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        configureActionBar();

        isPaused = false;
        // Commits an office fragment that arrived while the activity was paused or its state was
        // being saved.
        if (pendingOfficeFragment != null) {
            commitOfficeFragment(pendingOfficeFragment);
        }
    }

    @Override
    protected void ctx_onSaveInstanceState(Bundle outState) {
        super.ctx_onSaveInstanceState(outState);

        // Committing a fragment transaction after the state has been saved makes Android throw
        // IllegalStateException, so later onStartEditing calls are queued until ctx_onResume.
        isPaused = true;
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Uses replacementLoader when it is set, otherwise the activity's normal loader.
        return replacementLoader == null ? super.getClassLoader() : replacementLoader;
    }

    public void onAbortEditing() {
        Log.d(TAG, "O2Activity.onAbortEditing()");
        finish();
    }

    /**
     * Called when a document dialog is closed. The default implementation only logs the call.
     * 
     * @param bIsSaved
     *						true if the calling dialog is the 'Save' dialog. 
     * 
     * @return false in this implementation.
     */
    public boolean onCloseDialog(boolean bIsSaved) {
        Log.d(TAG, "O2Activity.onCloseDialog(" + bIsSaved + ")");
        return false;
    }

    public void onFinishEditing(int fileState) {
        Log.d(TAG, "O2Activity.onFinishEditing(" + fileState + ")");

        // Only a discard is reported to the data fragment; every state, discard or not, finishes
        // the activity.
        if (fileState == FINISH_DISCARD) {
            if (dataFragment != null) {
                dataFragment.onFileDiscarded();
            }
        }
        finish();
    }

    protected IDataFragment dataFragment = null;
    protected FinishHandler imageFragment = null;
    public Fragment pendingOfficeFragment = null;

    public void onStartEditing(Fragment frag) {
        Log.d(TAG, "O2Activity.onStartEditing()");
        // When paused, a second call before resuming overwrites the queued fragment, so only the
        // latest one is committed.
        if (!isPaused) {
            commitOfficeFragment(frag);
        } else {
            pendingOfficeFragment = frag;
            Log.i(TAG, "Unable to start editing, postponing till when the activity resumes.");
        }
    }

    public void onStartedSave(boolean isSavingForSDCard) {
    }

    /**
     * Shows the given file in the image fragment or hands it to the data fragment.
     * 
     * @param action
     *            The action to perform
     * @param file
     *            The file on which to perform the action
     */
    protected void performAction(int action, O2File file) {
        Log.d(TAG, "performAction: action=" + action + " " + file.getId());

		// The branch is chosen by isImageFile; for example a PNG file takes the ImageFragment
		// path, while a DOCX file goes to the DataFragment.
		if (file.isImageFile()) { // Display an image O2File
			imageFragment = (FinishHandler) getFragmentManager().findFragmentByTag(IMAGE_FRAGMENT_TAG);
			if (imageFragment == null) {
				Log.d(TAG, "performAction no Image fragment");
				// An image needs no loading step, so the spinner is hidden before the fragment is
				// placed.
				hideLoadingSpinner();
				ImageFragment imageFrag = new ImageFragment(file);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.o2__document_main, imageFrag, IMAGE_FRAGMENT_TAG);
				ft.commit();
				// Runs the transaction at once so the fragment is attached before imageFragment
				// points at it.
				getFragmentManager().executePendingTransactions();
				imageFragment = imageFrag;
			} else {
				Log.d(TAG, "performAction found Image fragment");
			}
		}
		else { // Display an O2File
			dataFragment = (IDataFragment)getFragmentManager().findFragmentByTag(DATA_FRAGMENT_TAG);
			if (dataFragment == null) {
				Log.d(TAG, "performAction no data fragment");
				DataFragment dataFrag = new DataFragment();
				// Added without a container, so this fragment holds the document data but shows no
				// view of its own.
				getFragmentManager().beginTransaction().add(dataFrag, DATA_FRAGMENT_TAG).commit();
				getFragmentManager().executePendingTransactions();
				dataFragment = dataFrag;
				// Called only after the fragment is attached; when a data fragment already exists,
				// the file is not passed to it again.
				dataFrag.performAction(action, file);
			} else {
				Log.d(TAG, "performAction found fragment");
			}
		}
	}

    public void showLoadingSpinner() {
        // Replaces the whole content view; the spinner is whatever the layout shows under
        // o2__progressBar until hideLoadingSpinner runs.
        setContentView(R.layout.o2__document_main);
    }

    public void hideLoadingSpinner() {
        View spinner = findViewById(R.id.o2__progressBar);
        // The null check covers a content view that holds no progress bar.
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }
    
}
