/*
 * Hosts an open office document inside a fragment. It builds a view suited to the file type and
 * wires the toolbar, ruler and action bar to it, then forwards lifecycle, menu, back-key and
 * keyboard calls to that view. It talks to the rest of the editor over a shared event bus: it
 * registers for tool-mode, save, image and dialog events in onStart, drops them in onStop, and
 * posts its own save and password events. setDataFragment must be called before onCreateView, and
 * setCurrentId decides whether any document view is built. Picked images come back through
 * onActivityResult and wait in a queue until onResume posts them, and each pause empties that
 * queue.
 */
package com.valroro.o2.editor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.layout.ResourceManager;
import com.valroro.o2.colour.SaveEvent;
import com.valroro.o2.colour.ToolModeEvent;
import com.valroro.o2.colour.ImageEvent;
import com.valroro.o2.colour.ImageEvent.ImageAction;
import com.valroro.o2.colour.TextEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.event.DialogEvent;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.IOfficeFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.R;
import com.valroro.o2.editor.PasswordDialogFragment.PasswordListener;
import com.valroro.o2.editor.PasswordDialogFragment.PasswordMode;
import com.valroro.o2.toolbar.Toolbar;
import com.valroro.o2.toolbar.ToolbarPagerAdapter;
import com.valroro.o2.search.SearchCallback;
import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.infopopover.ColorPickerPopover;
import com.valroro.infopopover.InfoPopover;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.utils.ContextFinder;
import com.valroro.wordprocessor.DocumentRuler;
import com.valroro.wordprocessor.WordprocessorView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Kept across configuration changes (see onCreate), so fields such as currentId, selectionMode and
 * password survive rotation. The view references are dropped in onDestroyView and rebuilt in
 * onCreateView.
 */
public class OfficeFragment extends Fragment implements 
		PasswordListener, Subscriber, IOfficeFragment {

	private static final String TAG = "OfficeFragment";

	/**
	 * First entry from the password dialog in ENTER mode, kept until the CONFIRM entry is compared
	 * against it.
	 */
	private String password;

	/**
	 * Source of the current file, its flags and its edit permissions. onCreateView, hasFileFlag
	 * and onPrepareOptionsMenu all need it to be set.
	 */
	private IDataFragment dataFragment;
	
	/**
	 * Process-wide bus instance that this fragment both subscribes to and posts save and text
	 * events onto.
	 */
	private final EventBus eventBus = EventBus.getInstance();

	// If we receive an event before onResume, we need to buffer it and post it
	// later. This queue is cleared every time onPause is called.
	private Queue<BusEvent<?>> pendingEvents = new LinkedList<BusEvent<?>>();

	private Toolbar toolbar = null;

	private DocumentRuler ruler = null;

	/**
	 * Callbacks of the view built in onCreateView, which receive forwarded lifecycle, menu, back
	 * and keyboard calls. The field is null before the view exists and again after onDestroyView.
	 */
	private DocumentViewCallbacks documentView = null;

	/**
	 * Save item looked up in onCreateOptionsMenu. It is disabled during a SAVING event and
	 * re-enabled on SAVED.
	 */
	private MenuItem saveMenuItem = null;

	private ClipboardActionCallback pendingInsert = null;

	/**
	 * Set when the user picks Save in the back-key prompt, so that the next successful SAVED event
	 * finishes editing. Every SAVED event clears it.
	 */
	private boolean saveRequested = false;

	/**
	 * Identifier of the open document. While it is null, onCreateView builds no document view and
	 * returns null.
	 */
	private String currentId = null;
	/**
	 * Latest tool mode received from the bus, saved by ordinal in onSaveInstanceState and restored
	 * in onCreateView.
	 */
	private ToolModeEvent.ToolMode selectionMode = null;

	/**
	 * Search action mode started from the menu, finished by the view's back-key listener.
	 */
	private ActionMode actionMode = null;
	

	/**
	 * InfoPopover to show
	 */
	private InfoPopover popover = null;

	/**
	 * Last measured keyboard height, in pixels.
	 */
	private int lastKeyboardHeight = 0;

	/**
	 * Chooses the built-in layout for file types that don't supply their own view, and returns -1
	 * when the type is none of document, spreadsheet or presentation.
	 */
	private int getLayoutResource(O2FileType format) {
		if (format.IsDocument()) return R.layout.o2__document_content;
		else if (format.IsSpreadsheet()) return R.layout.o2__document_spreadsheet;
		else if (format.IsPresentation()) return R.layout.o2__document_presentation;
		else return -1;
	}

	/**
	 * Returns the toolbar's current adapter when it already has the requested class and no reload
	 * is forced. Otherwise it reloads the old adapter, builds a new one by reflection and installs
	 * it. The result is null when there is no toolbar or construction fails, and in that case the
	 * old adapter stays installed.
	 */
	private ToolbarPagerAdapter ensurePagerAdapter(Class<?> pagerAdapterClass,
			boolean forceReload) {
		ToolbarPagerAdapter pagerAdapter = null;
		if (toolbar != null) {
			pagerAdapter = toolbar.getPagerAdapter();

			if (!forceReload && pagerAdapterClass.isInstance(pagerAdapter)) {
				return pagerAdapter;
			}

			if (pagerAdapter != null) {
				pagerAdapter.reload();
			}

			// The adapter class needs a public constructor taking only a Context, since
			// getConstructor finds only public ones. Any failure is logged, not thrown.
			try {
				Constructor<?> c = pagerAdapterClass
						.getConstructor(Context.class);
				c.setAccessible(true);
				pagerAdapter = (ToolbarPagerAdapter) c.newInstance(getActivity());
			} catch (Exception e) {
				Log.e(TAG,
						"Unable to instantiate ToolbarPagerAdapter of type: "
								+ pagerAdapterClass.getCanonicalName(), e);
				pagerAdapter = null;
			}

			if (pagerAdapter != null) {
				toolbar.setPagerAdapter(pagerAdapter);
			}
		}
		return pagerAdapter;
	}

	/**
	 * Displays a dialog asking for a password. If set, any incorrect password
	 * will display an error to the user.
	 *
	 * @param activity
	 *            Activity to use for the dialog.
	 * @param wrongPassword
	 *            True to show error, false otherwise.
	 * @param passwordMode
	 *            PasswordMode enum value.  ENTER for the first time password
	 *            CONFIRM for confirming a password.
	 *
	 */
	private void showPasswordDialog(Activity activity, boolean wrongPassword,
			PasswordMode passwordMode) {
		Log.d(TAG, "requestPassword bad=" + wrongPassword);
		// The error toast goes with the re-shown CONFIRM dialog after two entries did not match.
		if (wrongPassword) {
			Toast.makeText(activity, R.string.o2__password_not_matched,
					Toast.LENGTH_LONG).show();
		}
		PasswordDialogFragment passwordFragmentDialog = new PasswordDialogFragment();
		passwordFragmentDialog.setListener(this);
		passwordFragmentDialog.setMode(passwordMode);
		// Each call shows a new dialog with this fragment as listener, so the result comes back
		// through onPasswordEntered or onPasswordCancelled.
		passwordFragmentDialog.show(getFragmentManager(), "PasswordDialog");
	}  

	private void onToolbarAutohide(boolean direction) {
	}

	/**
	 * Tests one bit flag of the current file, so dataFragment and its current file must both be
	 * non-null.
	 */
	private boolean hasFileFlag(int flag) {
		return dataFragment.getCurrentFile().hasFlag(flag);
	}

	/**
	 * Colours the action bar background by file type. A null type, a type matching none of the
	 * three, or a fully transparent colour leaves the action bar as it was.
	 */
	private void applyActionBarColor(O2FileType type) {
		if (type != null) {
			int titleColor = -1;
			if (type.IsDocument()) { 
				titleColor = R.color.o2__actionbar_title_color_wordprocessor;
			} else if (type.IsSpreadsheet()) {
				titleColor = R.color.o2__actionbar_title_color_spreadsheet;
			} else if (type.IsPresentation()) {
				titleColor = R.color.o2__actionbar_title_color_presentation;
			}

			if (titleColor != -1) {
				final ActionBar actionBar = getActivity().getActionBar();
				int color = getResources().getColor(titleColor);
		
				// Replace actionbar color for the detail fragment if it isn't transparent.
				boolean transparent = color == Color.TRANSPARENT
						|| Color.alpha(color) == 0;
				if (actionBar != null && !transparent) {
					actionBar.setBackgroundDrawable(new ColorDrawable(color));
				}
			}
		}
	}

	/**
	 * Sets up the internal viewTreeObserver for use in detecting keyboard size.
	 */
	public final void registerKeyboardListener() {
		// Attaches a global-layout listener to the first child of the activity's content frame. If
		// that setup fails, the error is logged and no keyboard tracking happens.
		try {
			ViewGroup frame = (ViewGroup) getActivity().findViewById(
					android.R.id.content);
			
			// Find a view to get ViewTreeObserver
			final View contentView = citrix.android.view.ViewGroup.getChildAt(frame, 0);
			ViewTreeObserver vto = contentView.getViewTreeObserver();

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				private boolean keyboardShown;
				private final Rect visibleFrame = new Rect();

				@Override
				public void onGlobalLayout() {
					try {
						// Get the visible height of the content area, in screen
						// co-ordinates
						contentView.getWindowVisibleDisplayFrame(visibleFrame);
						// The keyboard height is the part of the root view below the visible
						// window frame. For example, a root 1920 px tall with a visible bottom of
						// 1200 gives a height of 720.
						int height = contentView.getRootView().getHeight()
								- visibleFrame.bottom;
						// A height over 100 px counts as a shown keyboard. The view is told only
						// when the shown state flips or the height moves more than 200 px from the
						// last measure. So going from 720 to 800 (a change of 80) sends nothing,
						// while going from 720 to 0 reports hidden.
						boolean isShown = height > 100;
						if (isShown != keyboardShown
								|| Math.abs(height - lastKeyboardHeight) > 200) {
							// A keyboard state/size change has occurred.
							documentView.onLayoutChanged(isShown, height);
						}
						// Both values update on every layout pass, even when nothing was reported.
						// The 200 px test therefore compares against the latest height, not the
						// last reported one.
						keyboardShown = isShown;
						lastKeyboardHeight = height;
					} catch (Exception ex) {
						Log.e(TAG, 
								"Failed to detect layout keyboard change", ex);	
					}
				}
			});
		} catch (Exception ex) {
			Log.e(TAG, 
					"Failed to setup layout listener for keyboard changes", ex);
		}

	}

	/**
	 * Dispatches on the event's class. Only the classes and actions registered in onStart arrive
	 * here, and only while the fragment is started.
	 */
	@Override
	public void onEvent(final BusEvent<?> event) {
		Log.d(TAG, "consume event: " + event);
		if (event instanceof ToolModeEvent) {
			// Stores the mode so that refreshToolbar can end a pending insert and so that it
			// survives instance-state saves.
			this.selectionMode = ((ToolModeEvent) event).getAction();
			this.refreshToolbar();
		} else if (event instanceof SaveEvent) {
			SaveEvent saveEvent = (SaveEvent) event;
			switch (saveEvent.getAction()) {
			// The activity hears about the start of a save, with the autosave flag, and Save is
			// disabled, but only once the options menu has been created.
			case SAVING:
				if (this.saveMenuItem != null) {
					O2Activity currentActivity = (O2Activity) getActivity();
					if (currentActivity != null) {
						currentActivity.onStartedSave(saveEvent.autoSave);
					}
					this.saveMenuItem.setEnabled(false);
				}
				break;
			// Re-enables Save, shows a toast if the save failed and rebuilds the menu. If the save
			// came from the back-key Save option and succeeded, editing finishes with code 1.
			case SAVED:
				O2Activity currentActivity = (O2Activity) getActivity();
				if (!saveEvent.succeeded && currentActivity != null) {
					Toast.makeText(currentActivity,
							R.string.o2__toast_save_error, Toast.LENGTH_LONG)
							.show();
				}
				if (this.saveMenuItem != null) {
					this.saveMenuItem.setEnabled(true);
				}
				if (currentActivity != null) {
					currentActivity.invalidateOptionsMenu(); 
				}
				if (this.saveRequested && saveEvent.succeeded
						&& currentActivity != null) {
					Log.d(TAG, "Calling onFinishEditing()");
					currentActivity.onFinishEditing(1);
				}
				this.saveRequested = false;
				break;
			default:
				break;
			}
		} else if (event instanceof ImageEvent) {
			ImageEvent imageEvent = (ImageEvent) event;
	        if (imageEvent.getAction() == ImageAction.SELECT_IMAGE) {
	            // Opens a picker on external image media, filtered to image MIME types. The result
	            // returns to onActivityResult under ACTION_CHOOSE_IMAGE.
	            Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            citrix.android.content.Intent.setType(intent, "image/*");
	            try {
	                startActivityForResult(intent, ACTION_CHOOSE_IMAGE);
	            } catch (ActivityNotFoundException e) {
	                Toast.makeText(getActivity(), R.string.o2__toast_unable_to_select_picture, Toast.LENGTH_LONG).show();
	            }
	        } else if (imageEvent.getAction() == ImageAction.SELECT_BACKGROUND) {
	            // The background pick uses the same picker without a type filter and returns under
	            // ACTION_CHOOSE_BACKGROUND.
	            Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            try {
	                startActivityForResult(intent, ACTION_CHOOSE_BACKGROUND);
	            } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.o2__toast_unable_to_select_picture, Toast.LENGTH_LONG).show();
	            }
	        }
		} else if (event instanceof DialogEvent) {
			DialogEvent dialogEvent = (DialogEvent) event;
			if (dialogEvent.getAction() == DialogEvent.DialogAction.SHOW) {
				if (popover != null) {
	                popover = null;
				}

				// A new colour picker is built for every SHOW, taking the event type and
				// transparency option from the event. Its transaction is added to the back stack,
				// so Back pops it.
				popover = new ColorPickerPopover();
				((ColorPickerPopover) popover).setEventType(dialogEvent.getEventType());
				((ColorPickerPopover) popover).setUseTransparency(dialogEvent.isUseTransparency());

		        FragmentTransaction ft = getFragmentManager().beginTransaction();
		        ft.addToBackStack(null);
		        popover.show(ft, "ColorPickerPopover");
			} else if (dialogEvent.getAction() == DialogEvent.DialogAction.DISMISS) {
				// DISMISS acts only on a popover that is currently visible; it removes that
				// popover in a new transaction and drops the reference.
				if (popover != null && popover.isVisible()) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.remove(popover);
					ft.commit();
					popover = null;
				}
			}
		}
	}

	/**
	 * Must be called before the view is created, or onCreateView throws.
	 */
	void setDataFragment(DataFragment dataFragment) {
		this.dataFragment = dataFragment;
	}

	/**
	 * Must be set before onCreateView for a document view to be built.
	 */
	void setCurrentId(String currentId) {
		this.currentId = currentId;
	}
	
	/**
	 * Finishes and clears a pending clipboard insert when the tool mode is IMAGE or TEXT_INSERT.
	 * Other modes or no mode leave it as it is, and the method does nothing without a toolbar.
	 */
	public void refreshToolbar() {
		if (toolbar != null) {
			boolean wasVisible = toolbar.getVisibility() == View.VISIBLE;

			if (selectionMode != null) {
				switch (selectionMode) {
				case IMAGE:
					if (pendingInsert != null) {
						pendingInsert.finishMode();
						pendingInsert = null;
					}
					break;
				case TEXT_INSERT:
					if (pendingInsert != null) {
						pendingInsert.finishMode();
						pendingInsert = null;
					}
					break;
				default:
					break;
				}
			}

			if (wasVisible && toolbar.getAutohide()) {
				onToolbarAutohide(false);
			}
		}
	}

	/**
	 * Request codes for the two pickers, mapped in onActivityResult to SELECTED_IMAGE and
	 * SELECTED_BACKGROUND.
	 */
	public static final int ACTION_CHOOSE_IMAGE = 2000001;
	public static final int ACTION_CHOOSE_BACKGROUND = 2000002;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: requestCode=" + requestCode + " " + data);
	        
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful pick that returns data becomes an event. Cancellations and other
		// request codes just pass on to the document view.
		if ((requestCode == ACTION_CHOOSE_IMAGE || requestCode == ACTION_CHOOSE_BACKGROUND) && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				ImageAction imageAction = (requestCode == ACTION_CHOOSE_IMAGE) ? ImageAction.SELECTED_IMAGE : ImageAction.SELECTED_BACKGROUND;

	        	ImageEvent imageEvent = new ImageEvent(imageAction, citrix.android.content.Intent.getData(data));
	        	// Queued rather than posted, because results arrive before onResume, and onResume
	        	// hands the queue to the bus.
	        	pendingEvents.add(imageEvent);
			}
		}

		// Every result, the picker ones included, is also forwarded to the document view.
		if (documentView != null) {
			documentView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onBackPressed() {
		Log.i(TAG, "onBackPressed: Close and save");
		if (documentView != null) {
			if (documentView.onBackPressed()) {
				return true;
			}

			final O2Activity currentActivity = (O2Activity)getActivity();
			if (currentActivity == null) {
				return false;
			}
			// The activity may show its own close dialog for the current dirty state, and if it
			// does, this method stops here.
			if (currentActivity.onCloseDialog(documentView.isDirty())) {
				return true;
			}

			// Flags 8 and 16 decide which save choices appear in the prompt.
			final boolean saveFlag = hasFileFlag(8);
			final boolean saveAsFlag = hasFileFlag(16);

			// A clean document, or a file allowing neither save choice, skips the prompt and
			// finishes with code 0.
			if (documentView.isDirty() && (saveFlag || saveAsFlag)) {
				// Prompt to save or discard changes.
				final List<Integer> options = new ArrayList<Integer>();
				if (saveFlag) {
					options.add(R.string.o2__saveButton);
				}
				if (saveAsFlag) {
					options.add(R.string.o2__saveAsButton);
				}
				options.add(R.string.o2__discardButton);
				options.add(R.string.o2__cancelButton);

				final String[] localizedOptions = new String[options.size()];
				for (int i = 0; i < localizedOptions.length; i++) {
					localizedOptions[i] = getString(options.get(i));
				}
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.o2__savePrompt)
						.setItems(localizedOptions,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel has no branch and just closes the dialog. Save
										// sets saveRequested so that the later successful SAVED
										// event finishes editing. Save As posts its event without
										// that flag, so editing goes on afterwards.
										int selectedOption = options.get(which);
										if (selectedOption == R.string.o2__saveButton) {
											saveRequested = true;
											eventBus.onEvent(new SaveEvent(SaveEvent.SaveAction.SAVE));
										} else if (selectedOption == R.string.o2__saveAsButton) {
											eventBus.onEvent(new SaveEvent(SaveEvent.SaveAction.SAVE_AS));
										} else if (selectedOption == R.string.o2__discardButton) {
											O2Activity currentActivity = (O2Activity) getActivity();
											if (currentActivity != null) {
												Log.d(TAG,
														"Calling onFinishEditing()");
												// Discard finishes editing with code -1 and does not
												// save.
												currentActivity
														.onFinishEditing(-1);
											}
										}
									}
								}).create().show();
				return true;
			} else {
				Log.d(TAG, "Calling onFinishEditing()");
				currentActivity.onFinishEditing(0);
			}
		}

		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged: " + newConfig);

		documentView.onConfigurationChanged(newConfig);
		documentView.onOrientationChanged(newConfig.orientation);

		if (toolbar != null && toolbar.getPagerAdapter() != null) {
			// If our config changed (such as being rotated), the existing
			// adapter views should be refreshed.
			ensurePagerAdapter(toolbar.getPagerAdapter().getClass(), true);
		}

		refreshToolbar();
		Log.d(TAG, "onConfigurationChanged end");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// The instance outlives activity recreation and keeps fields such as currentId and
		// password, while the views are rebuilt each time.
		setRetainInstance(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The document view adds its items first, so Save and set-password can be found
		// afterwards. Set-password is shown only when editing is allowed and a password can be
		// set.
		documentView.onCreateOptionsMenu(menu, inflater);

		this.saveMenuItem = menu.findItem(R.id.o2__menu_save);

		final MenuItem setPasswordMenuItem = menu.findItem(R.id.o2__menu_set_password);
		if (setPasswordMenuItem != null && dataFragment != null) {
			boolean isEditing = dataFragment.isEditAllowed();
			boolean canSetPassword = dataFragment.canSetPassword();

			setPasswordMenuItem.setVisible(canSetPassword && isEditing);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Precondition: setDataFragment has been called; without it this method throws.
		if (dataFragment == null) {
			Log.e(TAG,
					"You must call setDataFragment() before the view is created");
			throw new RuntimeException(
					"You must call setDataFragment() before the view is created");
		}

		// Restores the id and the tool mode. The mode is stored as an enum ordinal, so reordering
		// the ToolMode constants would change which mode a saved state maps to.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("CURRENT_ID")) {
				this.currentId = savedInstanceState.getString("CURRENT_ID");
			}

			if (savedInstanceState.containsKey("CURRENT_SELECTION_MODE")) {
				this.selectionMode = ToolModeEvent.ToolMode.values()[savedInstanceState.getInt("CURRENT_SELECTION_MODE")];
			}
		}

		final String id = this.currentId;
		O2FileType format = null;
		if (id != null) {
			format = dataFragment.getCurrentFile().getFileType();
		}

		View view = null;
		if (format != null) {
			// File types that implement DocumentViewFactory build their own view and holder. Any
			// other type inflates a fixed layout and finds the document view inside it by id.
			if (format instanceof DocumentViewFactory) {
				DocumentViewFactory factory = (DocumentViewFactory)format;
				view = factory.createView(getActivity(), inflater, container, savedInstanceState);
				documentView = factory.createViewHolder(view);
			} else {
				final int layoutResId = getLayoutResource(format);
				view = inflater.inflate(layoutResId, container, false);
				documentView = (DocumentViewCallbacks)citrix.android.view.View.findViewById(view, R.id.o2__document_view);
			}

			applyActionBarColor(format);

			toolbar = (Toolbar)citrix.android.view.View.findViewById(view, R.id.o2__document_toolbar);
			if (documentView != null) {
				ActionBar actionBar = getActivity().getActionBar();
				if (actionBar != null) {
					actionBar.addOnMenuVisibilityListener(documentView);
				}
			}

			// A toolbar that autohides starts out hidden.
			if (toolbar != null) {
				if (toolbar.getAutohide()) {
					toolbar.setVisibility(View.GONE);
				}
			}

			ruler = (DocumentRuler)citrix.android.view.View.findViewById(view, R.id.o2__document_ruler);
			// The ruler is linked only when the ruler, the toolbar and a ruler-aware document view
			// all exist.
			if (ruler != null && toolbar != null && documentView instanceof RulerAwareView) {
				toolbar.setDocumentView((RulerAwareView) documentView);
				((RulerAwareView) documentView).setDocumentRuler(ruler);
			}

			documentView.setDataFragment(dataFragment, this.currentId);

			setHasOptionsMenu(true);
		}

		if (view != null) {
			// Back goes to the document view first. If the view doesn't consume it, any search
			// action mode is finished, yet false is returned so the key keeps propagating.
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (documentView.onBackPressed()) {
							return true;
						}
					}
					
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (actionMode != null) {
							actionMode.finish();
							actionMode = null;
						}
					}
					return false;
				}
			});

			// Keyboard tracking is set up only when a view was built.
			registerKeyboardListener();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Releases shared resources and resets activation policy state. For a kept instance this
		// runs on final teardown, not on rotation.
		ResourceManager.release();
		ActivationPolicyHandler.reset();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		
    	// Detaches the menu-visibility listener before the view reference goes. All view-bound
    	// fields are cleared so the kept instance holds no views of a destroyed activity.
    	ActionBar actionBar = getActivity().getActionBar();
    	if (actionBar != null) {
    		actionBar.removeOnMenuVisibilityListener(documentView);
    	}
    	
		this.toolbar = null;
		this.ruler = null;
		this.popover = null;
		this.saveMenuItem = null;
		this.documentView = null;

		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The document view gets the first chance at every item. After that, Home acts as Back,
		// Save and Save As post save events, Search starts an action mode, set-password opens the
		// ENTER dialog, and Edit switches the data fragment and the view into editing and rebuilds
		// the menu.
		boolean handled = documentView.onOptionsItemSelected(item);
		if (!handled) {
			if (item.getItemId() == android.R.id.home) {
				handled = onBackPressed();
			} else if (item.getItemId() == R.id.o2__menu_save) {
				handled = true;
				eventBus.onEvent(new SaveEvent(SaveEvent.SaveAction.SAVE));
			} else if (item.getItemId() == R.id.o2__menu_save_as) {
				handled = true;
				eventBus.onEvent(new SaveEvent(SaveEvent.SaveAction.SAVE_AS));			
			} else if (item.getItemId() == R.id.o2__menu_search) {
				handled = true;
                Activity activity = ContextFinder.find(getActivity(), Activity.class);
                if (activity != null) {
	                // Only a word processor view is put into search mode, but the search action
	                // mode starts either way.
	                if (documentView instanceof WordprocessorView) {
	                    ((WordprocessorView)documentView).setSearchMode(true);
	                }

                	actionMode = activity.startActionMode(new SearchCallback());
                }
			} else if (item.getItemId() == R.id.o2__menu_set_password) {
				handled = true;
				Activity activity = ContextFinder.find(getActivity(), Activity.class);
	            showPasswordDialog(activity, false, PasswordMode.ENTER);
			} else if (item.getItemId() == R.id.o2__menu_edit) {
				handled = true;
                dataFragment.setIsEditing(true);
                documentView.setIsEditing(true);
				getActivity().invalidateOptionsMenu();
			}
		}
		return (handled) ? handled : super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
        Log.d(TAG, "onPause");
        if (documentView != null) {
            documentView.onPause();	
        }
		// Queued picker results not yet posted are dropped here, so a result reaches the bus only
		// if onResume follows with no pause in between.
		pendingEvents.clear();
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Save and Save As each need their own flag (8 or 16) plus flag 64. Edit is shown when
		// flag 1 is set and the data fragment does not yet allow editing.
		boolean canPreview = hasFileFlag(64);
		boolean canSave = hasFileFlag(8);
		boolean canSaveAs = hasFileFlag(16);
		boolean isEditing = hasFileFlag(1);
		boolean isConverted = dataFragment.isEditAllowed();

		MenuItem saveItem = menu.findItem(R.id.o2__menu_save);
		if (saveItem != null) {
			saveItem.setVisible(canSave && canPreview);
		}
		MenuItem saveAsItem = menu.findItem(R.id.o2__menu_save_as);
		if (saveAsItem != null) {
			saveAsItem.setVisible(canSaveAs && canPreview);
		}
		MenuItem editItem = menu.findItem(R.id.o2__menu_edit);
		if (editItem != null) {
			boolean show = (isEditing && (!isConverted));
			editItem.setVisible(show);
		}
		documentView.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPasswordCancelled(DialogFragment dialog) {
		Log.d(TAG, "Password dialog cancelled");
	}

	/**
	 * Two-step entry. ENTER stores the password and asks for confirmation. CONFIRM compares the
	 * new entry with the stored one: a mismatch asks again with an error, and a match posts a
	 * CHANGE text event carrying the password.
	 */
	@Override
	public void onPasswordEntered(DialogFragment dialog, String password) {
		PasswordDialogFragment fragment = (PasswordDialogFragment)dialog;
		PasswordMode mode = fragment.mode;
		
		Activity activity = ContextFinder.find(getActivity(), Activity.class);

		if (mode == PasswordMode.ENTER) {
			this.password = password;
			showPasswordDialog(activity, false, PasswordMode.CONFIRM);
		} else if (mode == PasswordMode.CONFIRM) {
			// Relies on an ENTER step having stored this.password before any CONFIRM dialog.
			if (!this.password.equals(password)) {
				showPasswordDialog(activity, true, PasswordMode.CONFIRM);
			} else {
				eventBus.onEvent(new TextEvent(EventAction.CHANGE, password));
			}
		}
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
	    super.onResume();

		if (documentView != null) {
            documentView.onResume();	
        }

	    // The onEvent event may have been called before onResume. If there are pending
		// events, fire them off now.
		eventBus.postQueue(pendingEvents);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("CURRENT_ID", this.currentId);
			// The mode is saved only when set, which matches the containsKey check in
			// onCreateView.
			if (this.selectionMode != null) {
				outState.putInt("CURRENT_SELECTION_MODE", this.selectionMode.ordinal());	
			}
		}
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		// Registrations last from onStart to onStop, so events posted while the fragment is
		// stopped never reach it. This first call lists the tool modes whose events are delivered.
		eventBus.register(this, ToolModeEvent.class, 
				ToolModeEvent.ToolMode.HIDE, ToolModeEvent.ToolMode.CHART, ToolModeEvent.ToolMode.IMAGE,
				ToolModeEvent.ToolMode.SHAPE, ToolModeEvent.ToolMode.TABLE, ToolModeEvent.ToolMode.TEXT_SELECTION, 
				ToolModeEvent.ToolMode.TEXT_INSERT);
		eventBus.register(this, SaveEvent.class, SaveEvent.SaveAction.SAVING);
		eventBus.register(this, SaveEvent.class, SaveEvent.SaveAction.SAVED);
		eventBus.register(this, ImageEvent.class, ImageEvent.ImageAction.SELECT_IMAGE, ImageEvent.ImageAction.SELECT_BACKGROUND);
		eventBus.register(this, DialogEvent.class, DialogEvent.DialogAction.SHOW);
		eventBus.register(this, DialogEvent.class, DialogEvent.DialogAction.DISMISS);
		eventBus.register(this, TextEvent.class, EventAction.CHANGED);

		if (documentView != null) {
            documentView.onStart();
        }
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop start");
		if (documentView != null) {
			documentView.onStop();
        }

		// One unregister call removes every registration made in onStart.
		eventBus.unregister(this);
		super.onStop();
		Log.d(TAG, "onStop stop");
	}
}
