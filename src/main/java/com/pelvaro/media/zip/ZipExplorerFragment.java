/*
 * Shows one folder of a zip archive at a time and opens chosen entries in other apps. The archive
 * and its ZipEntryTree come from a ZipSource set with setZipProvider. Tapping a folder row
 * switches the adapter's current folder and swaps in a fresh ListView with slide animations.
 * Tapping a file row starts a ZipSaveTask that extracts it into a cache directory, and each
 * success is remembered per archive path so a later tap reopens the cached copy. Failures delete
 * partial output, show a toast or ask for the password again.
 */
package com.pelvaro.media.zip;

import com.pelvaro.mail.droid.cigna.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ShareFileComponents;
import com.pelvaro.common.intents.AttachmentActivityView;
import com.pelvaro.media.proxy.ProxyConfig;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the entries of a zip archive, lets the user navigate its folders and
 * opens extracted entries with external apps.
 */
public class ZipExplorerFragment extends MAMFragment implements AdapterView.OnItemClickListener, ZipCallbacks.ZipListener {

    static final String logTag = "com.pelvaro.media.zip.c";
    /**
     * Extraction failure messages are matched by substring against this text to decide whether to
     * ask for the password again.
     */
    public static String wrongPasswordText = "Wrong Password";
    /**
     * Set by newInstance and shared by all instances; openWithExternalApp reads the proxy
     * configuration through it.
     */
    private  static Context appContext;
    private static final CharSequence unsupportedCompressionText  = "compression type not supported";
    private ZipEntryAdapter adapter;
    private TextView titleView;
    private String fileName;
    private ListView listView;
    private Animation slideOutRight;
    private Animation slideOutLeft;
    private Animation slideInRight;
    private Animation slideInLeft;
    private ViewGroup listContainer;
    private int listIndex;
    private String extractDir;
    protected boolean hideTitleBar = false;

    /**
     * Keyed by the entry's path inside the archive. Each value holds the extracted file path and
     * the second value reported on success, and is dropped once the extracted file has
     * disappeared.
     */
    private HashMap<String, CachedCredentials> cachedCredentials = new HashMap<String, CachedCredentials>();

    private static class CachedCredentials {
        String path;
        String password;

        public CachedCredentials (String path, String password) {
            this.path = path;
            this.password = password;
        }
    }

    public static interface ZipSource {
        net.lingala.zip4j.ZipFile getZipFile ();

        ZipEntryTree getEntryTree ();
    };

    /**
     * The default source returns no archive and no tree, so no list is shown until setZipProvider
     * supplies a real one.
     */
    ZipSource zipProvider = new ZipSource() {
        public net.lingala.zip4j.ZipFile getZipFile () {
            return null;
        }

        public ZipEntryTree getEntryTree () {
            return null;
        }
    };

    public static ZipExplorerFragment newInstance(String zipFile, Context context) {
    	appContext = context;
        Bundle args = new Bundle();
        args.putString ("filename", zipFile);
        ZipExplorerFragment fragment = new ZipExplorerFragment();
        fragment.setArguments (args);
        return fragment;
    }

    /**
     * Reads the argument once and keeps it; later calls return the stored value.
     */
    private void loadFileName () {
        if (fileName != null)
            return;
        Bundle args = getArguments ();
        fileName = args.getString ("filename");
    }

    public String getFileName () {
        loadFileName ();
        return fileName;
    }

    /**
     * A null source is ignored so the current provider stays in place.
     */
    public void setZipProvider (ZipSource source) {
        if (source != null)
            zipProvider = source;
    }

    public void onMAMAttach(Activity activity) {
    	super.onMAMAttach(activity);

        slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.wv_slide_right_out);
        slideOutLeft = AnimationUtils.loadAnimation (activity, R.anim.wv_slide_left_out);
        slideInRight = AnimationUtils.loadAnimation (activity, R.anim.wv_slide_right_in);
        slideInLeft = AnimationUtils.loadAnimation (activity, R.anim.wv_slide_left_in);
        // Extracted entries go into a cache folder under the app's files directory; extraction
        // uses this path, so attach must have run first.
        extractDir = citrix.android.app.Activity.getFilesDir(getActivity ()) + File.separator + ZipViewer.ZIP_CACHE_DIR;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
	 

        View view = inflater.inflate (R.layout.wv_file_explorer, container, false);
        listView = (ListView) citrix.android.view.View.findViewById (view, R.id.explorer_list_view);
        titleView = (TextView) citrix.android.view.View.findViewById (view, R.id.zip_title);
        ImageButton backButton = (ImageButton) citrix.android.view.View.findViewById (view, R.id.image_back);
        ImageButton shareButton = (ImageButton) citrix.android.view.View.findViewById (view, R.id.image_share);
        listContainer = (ViewGroup) listView.getParent ();
        // The list's slot in its parent is saved so enterDirectory can put each replacement
        // ListView back at the same place.
        listIndex = citrix.android.view.ViewGroup.indexOfChild(listContainer, listView);

        backButton.setOnClickListener (new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		    getActivity ().onBackPressed ();
    		}
        }); 
        
        shareButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {          
            }
         }); 
        
        
        // The adapter is created only when the provider already has a tree here, so setZipProvider
        // must be called before the view is created.
        ZipEntryTree tree = zipProvider.getEntryTree ();
        if (tree != null) {
            adapter = new ZipEntryAdapter(citrix.android.app.Activity.getApplicationContext(getActivity ()), R.layout.wv_zip_row_layout, tree);
            bindAdapter ();
        }

        if (hideTitleBar)
            citrix.android.view.View.findViewById(view, R.id.title_bar).setVisibility (View.GONE);
        titleView.setText(getFileName ());
        
        return view;
	}

    /**
     * Called again for every new ListView made when changing folders, because the click listener
     * and adapter belong to the view instance.
     */
    private void bindAdapter() {
        listView.setOnItemClickListener (this);

        listView.setAdapter (adapter);
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {

        // Back entries (folders) change the folder. Encrypted rows go through the password prompt
        // with an unflagged dialog. Anything else is extracted or reopened from the cache.
        final ZipEntry entry = adapter.getEntryAt (position);
        if (entry.isBackEntry ())
            enterDirectory (entry);
        else if (entry.isDirectory ())
        	promptPassword (zipProvider.getZipFile (), entry.getFileHeader (),false);
        else {
            String entryPath = entry.getFileHeader ().getFileName ();

            CachedCredentials credentials = cachedCredentials.get (entryPath);
            // A cached result is reused only when both stored values are non-empty and the file
            // still exists on disk; otherwise the entry is extracted again.
            if (credentials != null && !TextUtils.isEmpty (credentials.path) && !TextUtils.isEmpty (credentials.password)) {

                File file = new File (credentials.path);
                if (file.exists ()) {
                    openWithExternalApp (credentials.path, credentials.password);
                    return;
                }
                else {
                    // The stale cache entry is dropped before re-extracting, so a success stores a
                    // fresh one.
                    cachedCredentials.remove (entryPath);
                    extractEntry (entry.getFileHeader ()); // Cached file doesn't exist anymore, force re-extraction
                }
            }
            else {
                extractEntry (entry.getFileHeader ());
            }
        }
    }

    /**
     * passwordProtected is false for the first prompt from a row tap and true when
     * handleExtractError asks again after a wrong-password failure.
     */
    public void promptPassword (final net.lingala.zip4j.ZipFile  zipFile, final net.lingala.zip4j.model.FileHeader  header, boolean passwordProtected) {
        LogHelper.debug (logTag,"File is password protected");
        
        ZipPasswordDialog.showPasswordDialog (getActivity (), ZipUtils.lastPathSegment (header.getFileName ()), passwordProtected).setListener (new ZipPasswordDialog.PasswordListener () {
            @Override
            public void onPasswordEntered (String password) {
                if (!TextUtils.isEmpty (password)) {
                    ZipCallbacks.ZipListener listener = new ZipCallbacks.ZipListener () {

                        @Override
                        public void onZipSuccess (String path, String password) {
                            LogHelper.debug (logTag,"Password is correct: " + password);

                            String entryPath = header.getFileName ();
                            cachedCredentials.put (entryPath, new CachedCredentials (path, password));
                            openWithExternalApp (path, password);
                            adapter.notifyDataSetChanged ();
                        }

                        @Override
                        public void onZipFailure (String message, String path) {
                            LogHelper.debug (logTag,message);
                            handleExtractError (message, path, zipFile, header);
                        }
                    };

                    // The dialog is closed before the task starts; an empty password only closes
                    // it and leaves the entry unextracted.
                    ZipPasswordDialog.dismissPasswordDialog (getActivity ());
                    extractWithPassword (zipFile, header, listener, password);
                }
                else
                    ZipPasswordDialog.dismissPasswordDialog (getActivity ());
            }

            private void extractWithPassword (net.lingala.zip4j.ZipFile  zipFile, net.lingala.zip4j.model.FileHeader header, ZipCallbacks.ZipListener listener, String password) {
                // The password is set on the shared ZipFile object, so it stays there for later
                // extractions from the same archive.
                zipFile.setPassword (password.toCharArray ());
                ZipSaveTask task = new ZipSaveTask(getActivity(), zipFile, extractDir, listener, header);
                task.execute ();
            }
        });
    }

    private void handleExtractError(String message, String path, net.lingala.zip4j.ZipFile  zipFile, net.lingala.zip4j.model.FileHeader header) {
        // Any partial output is removed on a background thread before the message is examined.
        if (!TextUtils.isEmpty (path)) {
            ZipUtils.deleteRecursively (new File (path));
        }
        // Both checks run independently, so a message containing both texts would show the toast
        // and also reprompt; any other message leads only to the caller's log line.
        if (!TextUtils.isEmpty (message) && message.contains (unsupportedCompressionText))
            Toast.makeText(getActivity (), getString(R.string.wv_unsupported_compression), Toast.LENGTH_SHORT).show ();
        if (!TextUtils.isEmpty (message) && message.contains (wrongPasswordText))
            promptPassword (zipFile, header, true);
    }

    private boolean enterDirectory (ZipEntry entry) {
        // The previous folder id decides the animation direction. If the adapter refuses the
        // folder, nothing changes and false is returned.
        int prevId = adapter.getCurrentFolder ().getEntryId ();
        if (!adapter.setCurrentFolder (entry))
            return false;

        // Ids grow in creation order and a folder is created before its contents, so moving to a
        // smaller id counts as going up. For example, going from folder 5 to its parent 2 slides
        // out to the right.
        boolean backward = entry.getEntryId () < prevId;
        listView.startAnimation (backward ? slideOutRight : slideOutLeft);
        citrix.android.view.ViewGroup.removeView (listContainer , listView);
        // The old view is removed and a freshly inflated list takes its slot at listIndex. It is
        // bound and refreshed before the incoming animation starts.
        listView = (ListView) getActivity ().getLayoutInflater ().inflate (R.layout.wv_zip_list_view, listContainer, false);
        bindAdapter ();
        adapter.notifyDataSetChanged ();
        citrix.android.view.ViewGroup.addView(listContainer , listView, listIndex);
        listView.startAnimation (backward ? slideInLeft : slideInRight);
        updateTitle ();
        return true;
    }

    private void updateTitle () {
        final ZipEntry currentFolder = adapter.getCurrentFolder ();
        if (currentFolder != null) {
            // The support action bar is preferred, and the fragment's own title view is updated
            // only when there is none. The cast requires the host to be an AppCompatActivity.
            ActionBar ab = ((AppCompatActivity) getActivity ()).getSupportActionBar ();
            if (ab != null)
                ab.setTitle (currentFolder.getName ());
            else
                titleView.setText (currentFolder.getName ());
        }
    }

    @Override
    public void onZipSuccess (String path, String password) {
        // As a listener itself, the fragment opens the extracted file directly without caching it,
        // unlike the listeners built in extractEntry and promptPassword.
        openWithExternalApp (path, password);
    }

    public void openWithExternalApp (String path, String password) {

        // path is the extracted file on disk, while the second argument is used only as a name:
        // for the MIME type, the display name and the file name given to the proxy callback.
        // Nothing opens when this authority is empty.
        String authority = ProxyConfig.getInstance(appContext).getTicketString();
    
    	if(!TextUtils.isEmpty(authority)){
	        Intent intent = citrix.android.content.Intent.createObject (Intent.ACTION_VIEW);
	        Uri uri = FileProvider.getUriForFile (getActivity (), authority, new File (path));
	        String mimeType = ZipUtils.getMimeType (password);
	        ProxyConfig.ProxyCallback pc = ProxyConfig.getInstance(appContext).getListener();
	        
	        // For nested zip files, the viewer also receives the file path and a false delete
	        // flag.
	        if ("application/zip".equalsIgnoreCase (mimeType) || "application/x-zip-compressed".equalsIgnoreCase (mimeType)) {
	
	        	citrix.android.content.Intent.putExtra(intent, ZipViewer.EXTRA_FILE_PATH, path);
	        	citrix.android.content.Intent.putExtra(intent, "delete", false);
	        }
	
	        citrix.android.content.Intent.putExtra(intent, ZipViewer.EXTRA_FILE_NAME, ZipUtils.lastPathSegment(password));
	        citrix.android.content.Intent.setDataAndType(intent, uri, mimeType);
	        citrix.android.content.Intent.setFlags(intent, Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        
	        // Resolved targets are consulted only in the last fallback, after the share-file
	        // chooser and the proxy callback have been ruled out.
	        final List<ResolveInfo> activities = AttachmentActivityView.queryTargets(getActivity(), intent);
	        Intent shareFileIntent = ShareFileComponents.createShareFileIntent (getActivity (), intent, ZipUtils.lastPathSegment (password));
	
	        // Choices are tried in this order. First, a chooser that adds the share-file intent as
	        // an extra option when one can be built. Then the proxy callback, if it accepts the
	        // URI and type. Then a direct start, if any target resolved or the intent names a
	        // component. Otherwise an error toast is shown.
	        if (shareFileIntent != null) {
	            final Intent chooser = citrix.android.content.Intent.createObject(Intent.ACTION_CHOOSER);
	            citrix.android.content.Intent.putExtra(chooser, Intent.EXTRA_INTENT, intent);
	            final Intent[] initialIntents = new Intent[1];
	            initialIntents[0] = new LabeledIntent (shareFileIntent, citrix.android.content.Intent.getPackage(shareFileIntent),
	                    getString (R.string.wv_message_view_attachment_upload_to_sharefile_action), 0);
	            
	           
	            citrix.android.content.Intent.putExtra(chooser, Intent.EXTRA_INITIAL_INTENTS,initialIntents);
	            citrix.android.app.Activity.startActivityForResult(getActivity (),chooser, 1);
	        }
	        else
	            if (pc != null && mimeType!=null && pc.shouldHandle(appContext,uri.toString(), password, mimeType))
	            {
	                try{
	                    // Takes the text after the last slash, or the whole string if there is
	                    // none; for example, docs/report.pdf gives report.pdf.
	                    String fileName = password.substring (password.lastIndexOf ("/") + 1);
	                    ProxyConfig.getInstance(appContext).getListener().onHandled(appContext, path,fileName, mimeType);
	
	                       }
	                catch (IllegalArgumentException e){
	                	 Toast.makeText(getActivity (),R.string.wv_activity_not_found, Toast.LENGTH_SHORT).show ();
	
	                }
	            }
	                else {
	            if (activities != null && activities.size() > 0) {
	                try {
	                    // Request code 1 is used for every launch, and onMAMActivityResult runs
	                    // the closing transition whatever the result.
	                    citrix.android.app.Activity.startActivityForResult(getActivity (),intent, 1);
	                    getActivity ().overridePendingTransition (R.anim.wv_slide_right_in, android.R.anim.fade_in);
	                }
	                catch (ActivityNotFoundException e) {
	                    LogHelper.error (logTag,"Activity not found " + citrix.android.content.Intent.toUri(intent, 0) + e.getLocalizedMessage());
	                    Toast.makeText(getActivity (), R.string.wv_activity_not_found, Toast.LENGTH_SHORT).show();
	                }
	            }
	            else if (citrix.android.content.Intent.getComponent(intent) != null)
	                citrix.android.app.Activity.startActivityForResult(getActivity (), intent, 1);
	            else {
	                LogHelper.error (logTag,"Activity not found " + citrix.android.content.Intent.toUri(intent, 0));
	                Toast.makeText(getActivity (), R.string.wv_activity_not_found, Toast.LENGTH_SHORT).show();
	            }
	        }
    	}else{
    		LogHelper.error(logTag,"Authority for file provider is null");
    	}
    }
    
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult (requestCode, resultCode, data);
 
        getActivity ().overridePendingTransition (android.R.anim.fade_in, R.anim.wv_slide_right_out);
    }

    @Override
    public void onZipFailure (String message, String path) {
        LogHelper.error (logTag, message);
        Toast.makeText(getActivity (), R.string.wv_unzip_failed, Toast.LENGTH_SHORT).show ();
    }

    /**
     * Moves to the parent of the current folder. Returns false when there is no tree, or when the
     * current folder sits directly under the root and findPosition finds no parent.
     */
    public boolean navigateUp () {
        ZipEntryTree tree = zipProvider.getEntryTree ();
        if (tree != null) {
            ZipEntry.Position pos = tree.findPosition (adapter.getCurrentFolder ());
            if (pos != null)
                return enterDirectory (tree.getEntryAt (pos));
        }
        return false;
    }

    /**
     * Extracts with whatever password is already set on the provider's ZipFile. On success the
     * result is cached, so the next tap reopens it instead of extracting again.
     */
    private void extractEntry (final net.lingala.zip4j.model.FileHeader header) {
        ZipCallbacks.ZipListener listener = new ZipCallbacks.ZipListener () {

            @Override
            public void onZipSuccess(String path, String fileName) {

                String entryPath = header.getFileName ();
                // The second success value is stored in the cache and passed on as the name for
                // openWithExternalApp.
                cachedCredentials.put (entryPath, new CachedCredentials (path, fileName));
                openWithExternalApp (path, fileName);
            }

            @Override
            public void onZipFailure(String message, String path) {

                LogHelper.debug (logTag,message);
                handleExtractError (message, path, zipProvider.getZipFile (), header);
            }
        };

        ZipSaveTask task = new ZipSaveTask(getActivity(), zipProvider.getZipFile (), extractDir, listener, header);
        task.execute ();
    }
}
