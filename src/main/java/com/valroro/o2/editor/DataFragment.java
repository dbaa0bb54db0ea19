/*
 * Loads, creates and saves one document for an editor activity. performAction stores the O2File
 * and either builds a blank document on a background task, or reads the file's bytes on one task
 * and parses them on another; both paths end in onLoadingComplete, which hands control to a new
 * OfficeFragment through the O2Activity or aborts editing. A parse that returns a password code
 * shows a password dialog, at once or on resume, and the entered password re-runs the parse
 * against the bytes still held. Saving is driven by SaveEvents from the event bus: saveFile runs
 * saveFileSync2 off the UI thread, which picks a writer by type, writes the bytes to the stream
 * from O2File.onSave, and posts SAVING and SAVED events around it.
 */
package com.valroro.o2.editor;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.TextString;
import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.model.CellState;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.SaveEvent;
import com.valroro.o2.colour.TextEvent;
import com.valroro.o2.formula.AnimationConverter;
import com.valroro.o2.formula.AnimationEffectTable;
import com.valroro.o2.formula.ChartAxisSettings;
import com.valroro.o2.formula.DocumentBuilder;
import com.valroro.o2.formula.DocumentConverterUtil;
import com.valroro.o2.formula.LayoutNode;
import com.valroro.o2.formula.EmptyFormatRecord;
import com.valroro.o2.formula.SheetLoader;
import com.valroro.o2.formula.SlideFlags;
import com.valroro.o2.formula.TableModel;
import com.valroro.o2.formula.TextBody4;
import com.valroro.o2.formula.XlsWorkbookHandler;
import com.valroro.o2.xml.ColorSettings;
import com.valroro.o2.xml.ValueSlot;
import com.valroro.presentation.layout.CellLookup;
import com.valroro.utils.ContextFinder;
import com.valroro.utils.LocaleTranslator;
import com.valroro.wordprocessor.WordprocessorView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataFragment extends Fragment implements Subscriber, IDataFragment, PasswordDialogFragment.PasswordListener
{
	private final static String TAG = "DataFragment";

	/**
	 * Type identifiers compared against O2FileType.getUTI() to choose a reader or writer. A type
	 * that is a DocumentViewFactory is handled before any of these strings is compared.
	 */
	private static final String UTI_PLAIN_TEXT = "public.plain-text";
	private static final String UTI_CSV = "public.comma-separated-values-text";
	private static final String UTI_DOC = "com.microsoft.word.doc";
	private static final String UTI_DOCX = "org.openxmlformats.wordprocessingml.document";
	private static final String UTI_XLS = "com.microsoft.excel.xls";
	private static final String UTI_XLSX = "org.openxmlformats.spreadsheetml.sheet";
	private static final String UTI_PPT = "com.microsoft.powerpoint.ppt";
	private static final String UTI_PPTX = "org.openxmlformats.presentationml.presentation";
	private static final String UTI_RTF = "public.rtf";

	/**
	 * These are static, so one task of each kind is tracked across every instance of the class.
	 * Starting a new task cancels an unfinished task of the same kind, even one started by another
	 * instance.
	 */
	private static AsyncTask createTask;
	private static AsyncTask loadTask;
	private static AsyncTask parseTask;
	private static AsyncTask saveTask;

	/**
	 * Set by performAction and cleared in onDestroy; task callbacks check it for null because a
	 * task can finish after the fragment is destroyed.
	 */
	private O2File currentFile;
	/**
	 * Holds the password only between the dialog and the parse; onLoadingComplete clears it
	 * whatever the outcome.
	 */
	private String password;
	/**
	 * Bytes kept after the load task so that a password retry can parse again without reading the
	 * file a second time.
	 */
	private ByteArrayData loadedData;
	/**
	 * When true, the next password dialog is preceded by an incorrect-password toast.
	 */
	private boolean passwordBad = false;
	/**
	 * Set when a dialog was requested while the fragment was not resumed; onResume shows the
	 * dialog then.
	 */
	private boolean passwordPending = false;
	/**
	 * Assigned only after a successful load or create, so save and text handlers see a document
	 * only once one exists.
	 */
	private CellState documentState;
	private boolean editAllowed;

	private final EventBus eventBus;

	/**
	 * Runs on the parse task's thread. It returns 0 on success, the slot's state when a reader
	 * reports an error, or -1 on an exception. The document and password go into out.
	 */
	private int parseFile(CellState out, O2File input, ByteArrayData data, String password)
	{
		try
		{
			// The type is detected from the content; if its UTI differs from the declared one, the
			// file's type is replaced, so later saves use the detected type.
			O2FileType sanitizedFileType = input.getFileType().getSanitizedFileType(data.getBytes());
			if (!input.getFileType().getUTI().equals(sanitizedFileType.getUTI()))
			{
				Log.e(TAG, "Incorrect file type, changing " + input.getFileType().getDefaultExtension() + " to " + sanitizedFileType.getDefaultExtension());
				input.setFileType(sanitizedFileType);
			}
			String uti = sanitizedFileType.getUTI();

			// The password travels as a TextString in out.colour and is null when none was given;
			// the writers in saveFileSync2 later read it from there.
			out.colour = (password == null) ? null : new TextString(password);
			ValueSlot slot = new ValueSlot();

			// Null bytes become an empty array, so the factory always receives a non-null array.
			if (sanitizedFileType instanceof DocumentViewFactory)
			{
				byte[] bytes = data.getBytes();
				if (bytes == null)
				{
					bytes = new byte[0];
				}
				out.style = ((DocumentViewFactory)sanitizedFileType).loadDocument(getActivity(), bytes, password, slot);
			}
			else if (uti.equals(UTI_PLAIN_TEXT))
			{
				out.style = TextFileReaderWriter.readTextFile(getActivity(), data);
			}
			else if (uti.equals(UTI_CSV))
			{
				// The first sheet's name is a resource string with "{0}" replaced by "1".
				String sheetName = getString(R.string.o2__initial_sheet_name_x).replace("{0}", "1");
				out.style = CsvReaderWriter.readCsv(getActivity(), data, sheetName);
			}
			else if (uti.equals(UTI_DOC))
			{
				EmptyFormatRecord options = new EmptyFormatRecord();
				options.setCurrent(out.colour);
				out.style = DocumentBuilder.parse(data, slot, options);
			}
			else if (uti.equals(UTI_DOCX))
			{
				EmptyFormatRecord options = new EmptyFormatRecord();
				options.setCurrent(out.colour);
				out.style = DocumentConverterUtil.readDocumentData(data, slot, options);
			}
			else if (uti.equals(UTI_XLS))
			{
				ChartAxisSettings options = new ChartAxisSettings();
				options.setCurrent(out.colour);
				out.style = XlsWorkbookHandler.readWorkbook(data, slot, options);
			}
			else if (uti.equals(UTI_XLSX))
			{
				ChartAxisSettings options = new ChartAxisSettings();
				options.setCurrent(out.colour);
				out.style = SheetLoader.readWorkbook(data, slot, options);
			}
			else if (uti.equals(UTI_PPT))
			{
				SlideFlags options = new SlideFlags();
				options.setCurrent(out.colour);
				out.style = AnimationConverter.openTimingContext(data, slot, options);
			}
			else if (uti.equals(UTI_PPTX))
			{
				SlideFlags options = new SlideFlags();
				options.setCurrent(out.colour);
				out.style = AnimationEffectTable.readPresentation(data, slot, options);
			}
			else if (uti.equals(UTI_RTF))
			{
				out.style = MarkupLoader.loadMarkup(getActivity(), data);
			}
			else
			{
				// unsupported file type
				slot.setState(-1);
				slot.setValue(new TextString("Unsupported file type"));
			}

			// A reader that returns no document yet reports no error still counts as a failure;
			// this gives the slot a value so the next block reports it.
			if (out.style == null && !slot.hasValue())
			{
				slot.setState(-1);
				slot.setValue(new TextString("Unexpected error loading file"));
			}

			// A value in the slot is the error signal, and its state becomes the result code;
			// parseExistingFile treats 32768 and 32770 as password requests.
			if (slot.hasValue())
			{
				TextString description = slot.getValue();
				if (description == null)
				{
					description = new TextString("No error description");
				}
				O2Log.e(TAG, "Error loading file: " + description);
				return slot.getState();
			}
			else
			{
				// When the file carries flag 4096, the loaded document is marked dirty right away.
				if (input.hasFlag(4096))
				{
					out.style.markDirty();
				}
				return 0;
			}
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "Exception parsing existing file", e);
		}
		// Reached only when an exception was thrown above.
		return -1;
	}

	/**
	 * Builds a blank document of the given type; returns 0 when out.style was set and -1
	 * otherwise. out.flag is set before building, even if building then fails. Types with no
	 * branch below, RTF among them, log an error and give -1.
	 */
	private int createFile(O2FileType type, CellState out)
	{
		try
		{
			if (type == null) return -1;
			String uti = type.getUTI();
			out.flag = true;

			if (type instanceof DocumentViewFactory)
			{
				out.style = ((DocumentViewFactory)type).createDocument(getActivity());
			}
			else if (uti.equals(UTI_PLAIN_TEXT))
			{
				out.style = TextFileReaderWriter.createEmptyDocument(getActivity());
			}
			else if (uti.equals(UTI_CSV))
			{
				String sheetName = getString(R.string.o2__initial_sheet_name_x).replace("{0}", "1");
				out.style = CsvReaderWriter.parseCsv(sheetName);
			}
			else if (uti.equals(UTI_DOC))
			{
				out.style = DocumentBuilder.newDocument(WordprocessorView.createDocumentSettings(WordprocessorView.getPageSetup(getActivity())));
			}
			else if (uti.equals(UTI_DOCX))
			{
				out.style = DocumentBuilder.newDocument(WordprocessorView.createDocumentSettings(WordprocessorView.getPageSetup(getActivity())));
			}
			else if (uti.equals(UTI_XLS))
			{
				String sheetName = getString(R.string.o2__initial_sheet_name_x).replace("{0}", "1");
				out.style = XlsWorkbookHandler.createWorkbook(new TextString(sheetName));
			}
			else if (uti.equals(UTI_XLSX))
			{
				String sheetName = getString(R.string.o2__initial_sheet_name_x).replace("{0}", "1");
				out.style = SheetLoader.createWorkbook(new TextString(sheetName));
			}
			else if (uti.equals(UTI_PPT))
			{
				// For presentations the item at index 0 is removed and replaced by the result of
				// CellLookup.findFirst on the same document.
				TextBody4 document = AnimationConverter.newTimingContext();
				document.removeItem(0);
				document.addItem(0, CellLookup.findFirst(document));
				out.style = document;
			}
			else if (uti.equals(UTI_PPTX))
			{
				TextBody4 document = AnimationEffectTable.createDefaultPresentation();
				document.removeItem(0);
				document.addItem(0, CellLookup.findFirst(document));
				out.style = document;
			}
			else
			{
				// unsupported file type
				O2Log.e(TAG, "Unsupported file type");
			}

			// Marking a new document dirty makes it count as unsaved, so an auto-save will write
			// it.
			if (out.style != null)
			{
				// a new document starts out dirty
				out.style.markDirty();
			}

			return (out.style != null) ? 0 : -1;
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "Exception creating new file", e);
		}
		return -1;
	}

	/**
	 * Returns null when onLoad throws, returns null, or when reading fails. The null stream is
	 * turned into an exception so it takes the same logging path. A failure to close only logs a
	 * warning.
	 */
	private ByteArrayData readFileData(O2File input)
	{
		InputStream stream = null;
		try
		{
			stream = input.onLoad();
			if (stream == null)
			{
				throw new NullPointerException("onLoad() returned null");
			}
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "O2File.onLoad() threw exception", e);
			O2Log.caughtException(e);
		}			

		ByteArrayData data = null;
		if (stream != null)
		{
			data = readStream(stream);
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Log.w(TAG, "Error closing stream", e);
			}
		}
		return data;
	}

	private static final int DATA_BUFFER_SIZE = 32*1024; // (32 KB)

	/**
	 * Reads in 32 KB chunks until read returns 0 or -1. For example, a 70000-byte file gives reads
	 * of 32768, 32768 and 4464, then -1, so three appends. Any read exception discards the partial
	 * data and returns null.
	 */
	private ByteArrayData readStream(InputStream stream)
	{
		ByteBuilder data = new ByteBuilder();
		int read = -1;
		byte[] buffer = new byte[DATA_BUFFER_SIZE];

		do
		{
			try
			{
				read = stream.read(buffer, 0, buffer.length);
			}
			catch (Exception e)
			{
				O2Log.e(TAG, "Error reading file data", e);
				O2Log.caughtException(e);
				return null;
			}
			if (read > 0)
			{
				data.appendBytes(buffer, read);
			}
		}
		while (read > 0);

		return data;
	}

	/**
	 * Runs on the UI thread at the end of every create, load or parse. The password and bytes are
	 * cleared first so that no outcome keeps them. A null currentFile forces the code to -1, which
	 * aborts editing.
	 */
	private void onLoadingComplete(int code, CellState document)
	{
		password = null;
		loadedData = null; // discard the password and any loaded data

		if (currentFile != null)
		{
			boolean ok = (code == 0);
			try
			{
				currentFile.onFileLoaded(ok);
			}
			catch (Exception e)
			{
				O2Log.e(TAG, "O2File.onFileLoaded() threw exception", e);
				O2Log.caughtException(e);
			}
		}
		else
		{
			O2Log.e(TAG, "onLoadingComplete but currentFile is null");
			code = -1;
		}

		// When the activity is gone, neither editing nor abort is started, and documentState stays
		// as it was.
		O2Activity activity = (O2Activity)getActivity();
		if (activity == null)
		{
			O2Log.e(TAG, "onLoadingComplete but activity is null");
		}
		else
		{
			if (code == 0)
			{
				Log.d(TAG, "Start editing file: " + currentFile.getId());

				// documentState is assigned only on this path, before the editor fragment is
				// handed to the activity.
				documentState = document;

				// The new OfficeFragment is given this fragment and the file id before the
				// activity starts editing with it.
				Fragment officeFragment = Fragment.instantiate(activity, OfficeFragment.class.getName());
				((OfficeFragment)officeFragment).setDataFragment(this);
				((OfficeFragment)officeFragment).setCurrentId(currentFile.getId());

				activity.onStartEditing(officeFragment);
			}
			else
			{
				Log.d(TAG, "Abort editing file: " + ((currentFile == null) ? "null" : currentFile.getId()));
				activity.onAbortEditing();
			}
		}
	}

	/**
	 * Records the engine version in O2Log, switches ColorSettings to ARGB, and sets up the locale;
	 * performAction calls this before each create or load.
	 */
	private void initEngine(Context context)
	{
		O2Log.instance.put("Engine version", ColorSettings.getVersion());
		ColorSettings.getInstance().setArgbType();
		LocaleTranslator.initializeLocale(context);
	}

	/**
	 * A dialog can be shown only while resumed; otherwise passwordPending defers it until
	 * onResume.
	 */
	private void requestPassword(O2Activity activity, boolean bad)
	{
		Log.d(TAG, "requestPassword bad=" + bad);
		passwordBad = bad;
		if (isResumed())
		{
			showPasswordDialog();
		}
		else
		{
			Log.i(TAG, "Will show password dialog when resuming...");
			passwordPending = true;
		}
	}

	/**
	 * Writes in chunks of at most DATA_BUFFER_SIZE: 70000 bytes go out as 32768, 32768 and 4464.
	 * Any exception gives false. The caller owns the stream and closes it.
	 */
	private boolean writeData(ByteArrayData data, OutputStream stream)
	{
		boolean ok = true;
		try
		{
			byte[] bytes = data.getBytes();
			int written = 0;
			int length = data.getLength();

			Log.d(TAG, String.format("Writing %d bytes", length));
			
			while (written < length)
			{
				int chunk = Math.min(length - written, DATA_BUFFER_SIZE);
				stream.write(bytes, written, chunk);
				written += chunk;
			}
			
			Log.d(TAG, String.format("Wrote %d bytes", written));
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "Error writing to stream", e);
			O2Log.caughtException(e);
			ok = false;
		}
		return ok;
	}

	/**
	 * Each run gets its own CellState. currentFile is read on the background thread when the task
	 * runs, and the result always reaches onLoadingComplete.
	 */
	private void createNewFile()
	{
		Log.d(TAG, "createNewFile");

		// Start the Create asynchronous task
		if ((createTask != null) && (createTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			createTask.cancel(true);
		}

		createTask = new AsyncTask<Void, Void, Integer>()
		{
			private CellState state = new CellState();

			@Override
			protected Integer doInBackground(Void... params)
			{
				return createFile(currentFile.getFileType(), state);
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				if (result == 0)
				{
					O2Log.analyticsEvent("Create", "Data created", null, null);
				}
				onLoadingComplete(result, state);
			}
		};
		createTask.execute(new Void[0]);
	}

	/**
	 * Reads the bytes in the background, reports the outcome to the file on the UI thread, then
	 * chains to parseExistingFile or ends the load with -1.
	 */
	private void loadExistingFile()
	{
		Log.d(TAG, "loadExistingFile");

		// Start the Load asynchronous task
		if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			loadTask.cancel(true);
		}

		loadTask = new AsyncTask<Void, Void, ByteArrayData>()
		{
			@Override
			protected ByteArrayData doInBackground(Void... params)
			{
				return readFileData(currentFile);
			}

			@Override
			protected void onPostExecute(ByteArrayData result)
			{
				// onLoaded
				if (currentFile != null)
				{
					try
					{
						// An exception from the file's callback is logged, and the load still goes
						// on.
						currentFile.onFileDataLoaded(result != null);
					}
					catch (Exception e)
					{
						O2Log.e(TAG, "onFileDataLoaded threw", e);
						O2Log.caughtException(e);
					}
				}
				else
				{
					O2Log.e(TAG, "currentFile null after load");
					// A file cleared by onDestroy turns the result into a failure.
					result = null;
				}

				// parseExistingFile
				if (result == null)
				{
					onLoadingComplete(-1, null);
				}
				else
				{
					// The parse task reads loadedData from the field, so it must be stored before
					// the task starts.
					loadedData = result;
					parseExistingFile();
				}
			}
		};
		loadTask.execute(new Void[0]);
	}

	/**
	 * Also called again from onPasswordEntered with the new password; each run parses into a fresh
	 * CellState.
	 */
	private void parseExistingFile()
	{
		Log.d(TAG, "parseExistingFile as " + currentFile.getFileType().getDefaultExtension());

		// Start the Parse asynchronous task
		if ((parseTask != null) && (parseTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			parseTask.cancel(true);
		}

		parseTask = new AsyncTask<Void, Void, Integer>()
		{
			private CellState state = new CellState();

			@Override
			protected Integer doInBackground(Void... params)
			{
				return parseFile(state, currentFile, loadedData, password);
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				// onLoaded
				O2Activity activity = (O2Activity)getActivity();
				// Codes 32768 and 32770 open the password dialog, and 32770 also flags the
				// previous password as incorrect. Without an activity, these codes reach
				// onLoadingComplete as failures.
				if (activity != null && (result == 32768 || result == 32770))
				{
					requestPassword(activity, result == 32770);
				}
				else
				{
					if (result == 0)
					{
						O2Log.analyticsEvent("Open", "Data opened", null, null);
					}
					onLoadingComplete(result, state);
				}
			}
		};
		parseTask.execute(new Void[0]);
	}

	/**
	 * The flags are reset once the dialog is shown, so a later onResume does not show a second
	 * dialog.
	 */
	private void showPasswordDialog()
	{
		if (passwordBad)
		{
			Toast.makeText(getActivity(), R.string.o2__incorrect_password, Toast.LENGTH_LONG).show();;
		}

		PasswordDialogFragment dialog = new PasswordDialogFragment();
		dialog.setListener(this);
		dialog.setMode(PasswordDialogFragment.PasswordMode.ENTER);
		dialog.show(getFragmentManager(), "PasswordDialog");

		// reset the password request state
		passwordBad = false;
		passwordPending = false;
	}

	public CellState getDocumentState()
	{
		return documentState;
	}

	/**
	 * Ends the load with a non-zero code, so the activity aborts editing.
	 */
	@Override
	public void onPasswordCancelled(DialogFragment dialog)
	{
		Log.d(TAG, "Password dialog cancelled");
		onLoadingComplete(32768, null);
	}

	/**
	 * loadedData still holds the bytes here, because onLoadingComplete has not run for a password
	 * code.
	 */
	@Override
	public void onPasswordEntered(DialogFragment dialog, String passwd)
	{
		password = passwd;
		parseExistingFile();
	}

	/**
	 * Constructor
	 */
	public DataFragment()
	{
		super();

		this.passwordBad = false;
		this.passwordPending = false;
		this.editAllowed = true;

		// initialise our event bus
		this.eventBus = EventBus.getInstance();
	}

	/**
	 * Acts on SaveEvents only while a file is set. SAVE writes in the event's type, or the file's
	 * own type when none is given. SAVE_AS hands off to O2File.onSaveAs. AUTO_SAVE saves only a
	 * dirty document.
	 */
	@Override
	public void onEvent(BusEvent<?> event)
	{
		// process action
		if (event instanceof SaveEvent && currentFile != null)
		{
			SaveEvent saveEvent = (SaveEvent)event;
			if (saveEvent.getAction() == SaveEvent.SaveAction.SAVE)
			{
				O2FileType saveType = (saveEvent.fileType == null) ? currentFile.getFileType() : saveEvent.fileType;
				saveFile(currentFile, saveType, false, null);
			}
			else if (saveEvent.getAction() == SaveEvent.SaveAction.SAVE_AS)
			{
				Log.d(TAG, "Save As selected");
				Activity activity = getActivity();
				if (activity instanceof O2Activity)
				{
					try
					{
						currentFile.onSaveAs((O2Activity)activity);
					}
					catch (Exception e)
					{
						O2Log.e(TAG, "O2File.onSaveAs() threw exception", e);
						O2Log.caughtException(e);
					}
				}
			}
			else if (saveEvent.getAction() == SaveEvent.SaveAction.AUTO_SAVE)
			{
				// Auto-save passes onSuspend as true, which saveFileSync2 treats as a save that is
				// not manual.
				boolean isDirty = documentState.style.isDirty();
				Log.d(TAG, "Auto-save triggered dirty=" + isDirty);
				if (isDirty)
				{
					saveFile(currentFile, currentFile.getFileType(), true, null);
				}
			}
		}
		else if (event instanceof TextEvent)
		{
			// The text becomes the document password that the writers receive through setCurrent.
			// The document is marked dirty so the change is saved, and CHANGED is posted on the
			// bus.
			documentState.colour = new TextString(((TextEvent)event).text);
			documentState.style.markDirty();
			eventBus.onEvent(new TextEvent(EventAction.CHANGED));

			Activity activity = ContextFinder.find(getActivity(), Activity.class);
			Toast.makeText(activity, R.string.o2__password_saved_message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts SAVING, cancels any unfinished save, and runs saveFileSync2 in the background. On the
	 * UI thread it then reports to the file and posts SAVED with the result. The analytics event
	 * is logged whether or not the save succeeded.
	 */
	public void saveFile(O2File file, O2FileType sourceType, boolean onSuspend, String passwd)
	{
		this.eventBus.onEvent(new SaveEvent(SaveEvent.SaveAction.SAVING, onSuspend, false));

		// Start the save asynchronous task
		if ((saveTask != null) && (saveTask.getStatus() != AsyncTask.Status.FINISHED))
		{
			saveTask.cancel(true);
		}

		saveTask = new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... params)
			{
				return saveFileSync2(file, sourceType, onSuspend, passwd);
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				// finished writing document
				try
				{
					file.callOnFileSaved(result, sourceType);
					O2Log.analyticsEvent("Save", "Data saved", null, null);
				}
				catch (Exception e)
				{
					O2Log.e(TAG, "O2File.onFileSaved() threw exception", e);
					O2Log.caughtException(e);
				}
				eventBus.onEvent(new SaveEvent(SaveEvent.SaveAction.SAVED, onSuspend, result.booleanValue()));
			}
		};
		saveTask.execute(new Void[0]);
	}

	/**
	 * The slot holds the first error, and each later step runs only while it is empty, except the
	 * close step, which can overwrite it. Returns true only when no error was set; an exception
	 * gives false. onSuspend true means an automatic save.
	 */
	public boolean saveFileSync2(O2File file, O2FileType sourceType, boolean onSuspend, String passwd)
	{
		try
		{
			String sourceId = file.getId();
			String sourceUTI = sourceType.getUTI();
			boolean manualSave = !onSuspend;

			Log.v(TAG, "saveFileSync() id=" + sourceId + " auto=" + onSuspend);

			ValueSlot slot = new ValueSlot();
			ByteArrayData data = null;

			if (documentState == null)
			{
				Log.e(TAG, "Unexpected error saving document id=" + sourceId);
				slot.setState(-1);
				slot.setValue(new TextString("Unexpected error saving document"));
			}

			if (!slot.hasValue() && documentState != null)
			{
				// A given password is stored in documentState.text; the writers below receive
				// documentState.colour instead.
				if (passwd != null)
				{
					documentState.text = passwd;
				}

				if (sourceType instanceof DocumentViewFactory)
				{
					String password = (documentState.colour == null) ? null : documentState.colour.toString();
					byte[] bytes = ((DocumentViewFactory)sourceType).saveDocument(getActivity(), documentState.style, password, slot);
					if (bytes != null)
					{
						data = new ByteArrayData().setBytes(bytes);

						// Only a manual save resets the document through reset(true) on this path;
						// the other writers get manualSave in their options.
						if (manualSave)
						{
							documentState.style.reset(true);
						}
					}
				}
				else if (sourceUTI.equals(UTI_PLAIN_TEXT))
				{
					// The casts expect the document's class to match the type being written:
					// LayoutNode for text, doc and docx, TableModel for csv, xls and xlsx,
					// TextBody4 for ppt and pptx. A mismatch throws, and the outer catch returns
					// false.
					EmptyFormatRecord options = new EmptyFormatRecord();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = TextFileReaderWriter.writeTextFile(getActivity(), (LayoutNode)documentState.style, options);
				}
				else if (sourceUTI.equals(UTI_CSV))
				{
					EmptyFormatRecord options = new EmptyFormatRecord();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = CsvReaderWriter.writeCsv(getActivity(), (TableModel)documentState.style, options);
				}
				else if (sourceUTI.equals(UTI_DOC))
				{
					EmptyFormatRecord options = new EmptyFormatRecord();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = DocumentBuilder.render((LayoutNode)documentState.style, slot, options);
				}
				else if (sourceUTI.equals(UTI_DOCX))
				{
					EmptyFormatRecord options = new EmptyFormatRecord();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = DocumentConverterUtil.exportDocument((LayoutNode)documentState.style, slot, options);
				}
				else if (sourceUTI.equals(UTI_XLS))
				{
					ChartAxisSettings options = new ChartAxisSettings();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = XlsWorkbookHandler.saveWorkbook((TableModel)documentState.style, slot, options);
				}
				else if (sourceUTI.equals(UTI_XLSX))
				{
					ChartAxisSettings options = new ChartAxisSettings();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = SheetLoader.saveWorkbook((TableModel)documentState.style, slot, options);
				}
				else if (sourceUTI.equals(UTI_PPT))
				{
					SlideFlags options = new SlideFlags();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = AnimationConverter.readTimingTree((TextBody4)documentState.style, slot, options);
				}
				else if (sourceUTI.equals(UTI_PPTX))
				{
					SlideFlags options = new SlideFlags();
					options.manualSave = manualSave;
					options.setCurrent(documentState.colour);
					data = AnimationEffectTable.getOrLoadDocument((TextBody4)documentState.style, slot, options);
				}
				else
				{
					// unsupported file type
					slot.setState(-1);
					slot.setValue(new TextString("Unsupported file type"));
				}
			}

			// A writer that returned no bytes without reporting an error still fails the save.
			if (!slot.hasValue() && data == null)
			{
				slot.setState(-1);
				slot.setValue(new TextString("Unexpected error preparing data"));
			}

			OutputStream stream = null;

			if (!slot.hasValue())
			{
				try
				{
					stream = file.onSave(onSuspend); // make sure to close the stream below!
					if (stream == null)
					{
						throw new NullPointerException("onSave() returned null");
					}
				}
				catch (Exception e)
				{
					O2Log.e(TAG, "O2File.onSave() threw exception", e);
					O2Log.caughtException(e);
					slot.setState(-1);
					slot.setValue(new TextString("O2File.onSave() threw exception"));
				}			
			}

			// writeData is reached only when a stream was opened and data exists.
			if (!slot.hasValue() && !writeData(data, stream))
			{
				slot.setState(-1);
				slot.setValue(new TextString("Unexpected exception while writing file"));
			}

			// The stream is closed even after a failed write; a close failure fails the save even
			// when the write succeeded.
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					Log.w(TAG, "Error closing stream", e);
					slot.setState(-1);
					slot.setValue(new TextString("Unexpected exception closing stream"));
				}
			}

			if (slot.hasValue())
			{
				O2Log.e(TAG, "saveFileSync() failed, code=" + slot.getState() + " " + slot.getValue());
			}
			else
			{
				O2Log.i(TAG, "saveFileSync() succeeded");
			}

			return !slot.hasValue();
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "Exception saving file", e);
		}
		return false;
	}

	/**
	 * True only for DOC and XLS; every other type, docx and xlsx included, returns false.
	 */
	@Override
	public boolean canSetPassword()
	{
		String sourceUTI = currentFile.getFileType().getUTI();
		return sourceUTI != null && (sourceUTI.equals(UTI_DOC) || sourceUTI.equals(UTI_XLS));
	}

	@Override
	public O2File getCurrentFile()
	{
		return currentFile;
	}

	@Override
	public boolean isEditAllowed()
	{
		return editAllowed;
	}

	@Override
	public void onAttach(Activity activity)
	{
		Log.d(TAG, "onAttach");
		super.onAttach(activity);
	}

	/**
	 * Retaining the instance keeps the tasks' outer fragment, currentFile and documentState across
	 * activity recreation. Subscriptions are made once here and removed in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setRetainInstance(true);

		// register subscriptions
		eventBus.register(this, SaveEvent.class, SaveEvent.SaveAction.SAVE);
		eventBus.register(this, SaveEvent.class, SaveEvent.SaveAction.SAVE_AS);
		eventBus.register(this, SaveEvent.class, SaveEvent.SaveAction.AUTO_SAVE);
		eventBus.register(this, TextEvent.class, EventAction.CHANGE);
	}

	/**
	 * Reports completion to the file with 0, then drops the references so that tasks finishing
	 * later see a null currentFile.
	 */
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");

		if (currentFile != null)
		{
			try
			{
				Log.d(TAG, "Calling O2File.onActivityComplete()");
				currentFile.onActivityComplete(0);
			}
			catch (Exception e)
			{
				O2Log.e(TAG, "onActivityComplete() threw exception", e);
				O2Log.caughtException(e);
			}
		}

		currentFile = null;
		loadedData = null;
		documentState = null;

		// unsubscribe
		eventBus.unregister(this);

		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		Log.d(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onFileDiscarded()
	{
		if (currentFile != null)
		{
			currentFile.onFileDiscarded();
		}
	}

	/**
	 * Shows a password dialog that was deferred while the fragment was not resumed.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (passwordPending)
		{
			showPasswordDialog();
		}
	}

	/**
	 * Action 0 creates a new document and every other action loads the file; editing is allowed
	 * only for actions 0 and 2, so action 1, for example, loads the file with editing off.
	 */
	@Override
	public void performAction(int action, O2File input)
	{
		Log.d(TAG, "performAction " + action + " file " + input.getId());

		currentFile = input;

		initEngine(getActivity());

		// editing is allowed for actions 0 (create) and 2
		setIsEditing(action == 0 || action == 2);

		if (action == 0)
		{
			createNewFile();
		}
		else
		{
			loadExistingFile();
		}
	}

	/**
	 * Posts a SAVE with the chosen type; onEvent turns it into saveFile in that type.
	 */
	@Override
	public void performSaveAs(O2FileType fileType)
	{
		EventBus.getInstance().onEvent(new SaveEvent(SaveEvent.SaveAction.SAVE, fileType));
	}

	@Override
	public void setIsEditing(boolean isEditing)
	{
		this.editAllowed = isEditing;
	}
}
