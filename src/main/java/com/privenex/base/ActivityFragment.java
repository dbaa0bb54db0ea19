/*
 * Lets Activity-style code run inside a fragment: window, view lookup, receivers, results,
 * intents, services, preferences, files and the application context all go to the host activity.
 * finish() closes the host unless the fragment model flag is on, in which case it goes to the
 * FragmentTransactionInterface set by setFragmentTransactionInterface. Dialogs live in a
 * SparseArray keyed by caller-chosen id. showDialog builds each id once with onCreateDialog and
 * runs onPrepareDialog on every show. onSaveInstanceState writes each dialog's state and args to
 * the bundle. onCreate rebuilds them from a saved bundle, and onDestroy dismisses any still
 * showing and drops the map.
 */
package com.privenex.base;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import citrix.android.app.Activity;

import com.privenex.define.CMModelDefine;
import com.privenex.document.docinterface.FragmentTransactionInterface;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFragment;

/**
 * Fragment that forwards Activity-style calls to its host activity
 * and manages dialogs the way Activity#showDialog does.
 */
public class ActivityFragment extends PLFragment {

	/**
	 * Keys for the saved dialog bundle. The two prefixes get the dialog id appended, so id 7 is
	 * stored under the dialog prefix plus "7" and its args under the args prefix plus "7".
	 */
	private static final String SAVED_DIALOGS_TAG = "android:savedDialogs";
	private static final String SAVED_DIALOG_KEY_PREFIX = "android:dialog_";
	private static final String SAVED_DIALOG_ARGS_KEY_PREFIX = "android:dialog_args_";
	private static final String SAVED_DIALOG_IDS_KEY = "android:savedDialogIds";	
	
	/**
	 * Null until the first showDialog or a restore, and set back to null in onDestroy, so every
	 * reader checks for null first.
	 */
	private SparseArray<ManagedDialog> mManagedDialogs;
	
	/**
	 * Pairs a created dialog with the args from its latest showDialog, so the args can be saved
	 * and passed to onPrepareDialog again after a restore.
	 */
	private static class ManagedDialog {
	    Dialog mDialog;
	    Bundle mArgs;
	}
	
	/**
	 * Only used by finish() while the fragment model flag is on; if it is null then, finish() does
	 * nothing.
	 */
	protected FragmentTransactionInterface fragmentTransactionInterface;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, so dialogs saved by
        // onSaveInstanceState are rebuilt here, before the view exists.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }
    
    /**
     * This and the other plain forwarders dereference getActivity(), so they must be called only
     * while the fragment is attached.
     */
    public Window getWindow() {
        return this.getActivity().getWindow();
    }
    
    public View findViewById(int id) {
    	return this.getActivity().findViewById(id);
    }
    
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    	return Activity.registerReceiver(this.getActivity(), receiver, filter);
    }
    
    public void unregisterReceiver(BroadcastReceiver receiver) {
    	Activity.unregisterReceiver(this.getActivity(), receiver);
    }
    
    public final void setResult(int resultCode, Intent data) {
    	this.getActivity().setResult(resultCode, data);
    }
    
    @Override
    public void finish() {
    	// With the flag off, the whole host activity finishes. With it on, closing is left to the
    	// transaction interface, which can swap this fragment out without ending the host.
    	if(CMModelDefine.B.USE_FRAGMENT() == false) {
    		this.getActivity().finish();
    	}
    	else {
    		if(fragmentTransactionInterface != null) {
    			fragmentTransactionInterface.finish();	
    		}
    	}
    }
    
    public Intent getIntent() {
        return this.getActivity().getIntent();
    }
    
	public Object getSystemService(String name) {
		return Activity.getSystemService(this.getActivity(), name);
    }
	
    public boolean isFinishing() {
        // Returns false while detached, so it can be polled safely from callbacks that run after
        // detach.
        return this.getActivity() != null && this.getActivity().isFinishing();
    }	
    
    public void sendBroadcast(Intent intent) {
    	Activity.sendBroadcast(this.getActivity(), intent);
    }
    
    public View getCurrentFocus() {
        return this.getActivity().getCurrentFocus();
    }
    
	public final Application getApplication() {
		return Activity.getApplication(this.getActivity());
    }
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return Activity.getSharedPreferences(this.getActivity(), name, mode);
	}
	
	public PLFile getFilesDir() {
		// The host's files directory is wrapped by absolute path, so the caller gets a PLFile and
		// not a java.io.File.
		return new PLFile(Activity.getFilesDir(this.getActivity()).getAbsolutePath());
	}
	
	public Context getApplicationContext() {
		return Activity.getApplicationContext(this.getActivity());
	}
	
	public WindowManager getWindowManager() {
		return this.getActivity().getWindowManager(); 
	}
	
    private void restoreManagedDialogs(Bundle savedInstanceState) {
        Bundle b = savedInstanceState.getBundle(SAVED_DIALOGS_TAG);
        if (b == null) {
            return;
        }

        // The ids array says which per-id keys exist; saveManagedDialogs always writes it next to
        // the per-id bundles.
        final int[] ids = b.getIntArray(SAVED_DIALOG_IDS_KEY);
        final int numDialogs = ids.length;
        mManagedDialogs = new SparseArray<ManagedDialog>(numDialogs);
        for (int i = 0; i < numDialogs; i++) {
            final Integer dialogId = ids[i];
            Bundle dialogState = b.getBundle(savedDialogKeyFor(dialogId));
            // Ids with no saved dialog state are skipped. A dialog for which onCreateDialog
            // returns null is also left out of the map, so a later showDialog for that id tries to
            // create it again.
            if (dialogState != null) {
                ManagedDialog md = new ManagedDialog();
                md.mArgs = b.getBundle(savedDialogArgsKeyFor(dialogId));
                md.mDialog = createDialog(dialogId, dialogState, md.mArgs);
                if (md.mDialog != null) {
                    mManagedDialogs.put(dialogId, md);
                    // Preparing first and restoring the saved state second lets the saved state
                    // override whatever onPrepareDialog sets up.
                    onPrepareDialog(dialogId, md.mDialog, md.mArgs);
                    md.mDialog.onRestoreInstanceState(dialogState);
                }
            }
        }
    }
	
    private static String savedDialogKeyFor(int key) {
        return SAVED_DIALOG_KEY_PREFIX + key;
    }

    private static String savedDialogArgsKeyFor(int key) {
        return SAVED_DIALOG_ARGS_KEY_PREFIX + key;
    }
	
    /**
     * The state bundle is not used here; the dialog's saved state is applied later by
     * restoreManagedDialogs.
     */
    private Dialog createDialog(Integer dialogId, Bundle state, Bundle args) {
        final Dialog dialog = onCreateDialog(dialogId, args);
        if (dialog == null) {
            return null;
        }
        return dialog;
    }
	
    /**
     * The default returns null, so showDialog returns false for every id unless a subclass
     * overrides one of the two onCreateDialog forms.
     */
    protected Dialog onCreateDialog(int id) {
        return null;
    }
    
    protected Dialog onCreateDialog(int id, Bundle args) {
        return onCreateDialog(id);
    }
    
    /**
     * The default ties the dialog to the host activity; overrides should call super to keep that
     * binding.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        dialog.setOwnerActivity(getActivity());
    }
    
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        onPrepareDialog(id, dialog);
    }
    
    public final void showDialog(int id) {
        showDialog(id, null);
    }
    
    /**
     * Creates the dialog only on the first call for an id and reuses it after that; args are
     * replaced and onPrepareDialog runs on every call. Returns false, storing nothing, when no
     * dialog could be created.
     */
    public final boolean showDialog(int id, Bundle args) {
        if (mManagedDialogs == null) {
            mManagedDialogs = new SparseArray<ManagedDialog>();
        }
        ManagedDialog md = mManagedDialogs.get(id);
        if (md == null) {
            md = new ManagedDialog();
            md.mDialog = createDialog(id, null, args);
            if (md.mDialog == null) {
                return false;
            }
            mManagedDialogs.put(id, md);
        }

        // Args are stored before show(), so a save that happens while the dialog is up keeps the
        // args from this call.
        md.mArgs = args;
        onPrepareDialog(id, md.mDialog, args);
        md.mDialog.show();
        return true;
    }
    
    /**
     * Dismisses the dialog and forgets it, so the next showDialog for this id builds a new one; an
     * unknown id is ignored without error.
     */
    public final void removeDialog(int id) {
        if (mManagedDialogs != null) {
            final ManagedDialog md = mManagedDialogs.get(id);
            if (md != null) {
                md.mDialog.dismiss();
                mManagedDialogs.remove(id);
            }
        }
    }
    
    /**
     * Unlike removeDialog, this keeps the dialog in the map for reuse, and throws for an id that
     * was never shown.
     */
    public final void dismissDialog(int id) {
        if (mManagedDialogs == null) {
            throw missingDialog(id);
        }
        final ManagedDialog md = mManagedDialogs.get(id);
        if (md == null) {
            throw missingDialog(id);
        }
        md.mDialog.dismiss();
    }

    private IllegalArgumentException missingDialog(int id) {
        return new IllegalArgumentException("no dialog with id " + id + " was ever "
                + "shown via Activity#showDialog");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	saveManagedDialogs( outState );
    }
    
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreManagedDialogs(savedInstanceState);
    }
    
    private void saveManagedDialogs(Bundle outState) {
        if (mManagedDialogs == null) {
            return;
        }

        // Writes nothing when no dialogs exist, which matches restoreManagedDialogs returning
        // early when the tag bundle is absent.
        final int numDialogs = mManagedDialogs.size();
        if (numDialogs == 0) {
            return;
        }

        Bundle dialogState = new Bundle();

        int[] managedDialogIds = new int[mManagedDialogs.size()];
        for (int i = 0; i < numDialogs; i++) {
            final int key = mManagedDialogs.keyAt(i);
            managedDialogIds[i] = key;
            final ManagedDialog md = mManagedDialogs.valueAt(i);
            // Every managed dialog's state is saved, showing or not. Args are saved only when
            // non-null, so a restore reads null for the others.
            dialogState.putBundle(savedDialogKeyFor(key), md.mDialog.onSaveInstanceState());
            if (md.mArgs != null) {
                dialogState.putBundle(savedDialogArgsKeyFor(key), md.mArgs);
            }
        }

        dialogState.putIntArray(SAVED_DIALOG_IDS_KEY, managedDialogIds);
        outState.putBundle(SAVED_DIALOGS_TAG, dialogState);
    }
    
    @Override
    public void onDestroy() {
        // dismiss any dialogs we are managing.
        if (mManagedDialogs != null) {
            final int numDialogs = mManagedDialogs.size();
            // Only dialogs that are showing are dismissed; the whole map is then dropped, so
            // nothing is restored from it afterwards.
            for (int i = 0; i < numDialogs; i++) {
                final ManagedDialog md = mManagedDialogs.valueAt(i);
                if (md.mDialog.isShowing()) {
                    md.mDialog.dismiss();
                }
            }
            mManagedDialogs = null;
        }

        super.onDestroy();
    }
    
    public void setFragmentTransactionInterface(FragmentTransactionInterface fragmentTransactionInterface) {
    	this.fragmentTransactionInterface = fragmentTransactionInterface;
    }
}
