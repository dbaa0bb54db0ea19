/*
 * Connects the Android input method to the document engine. BaseInputConnection runs over an
 * Editable supplied by InputIMEProc, and each composing or commit step is mirrored to that proc
 * along with the length of the text it replaces. Deletions that reach past either end of the local
 * Editable pass the remainder to the engine through EvInterface.ICharInsert. Batch edits are
 * handed to the proc, and a disable flag makes composing and commit calls return true while doing
 * nothing.
 */
package com.privenex.office.docview.input;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;

public class EvInputConnection extends BaseInputConnection
{
	/**
	 * A constant true, so every DEBUG-guarded log call below runs.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "EvInputConnection";
	
	/**
	 * These re-export the TextUtils caps flags so that getCursorCapsMode can test and build its
	 * bitmask from them.
	 */
	public static final int CAP_MODE_CHARACTERS =
            TextUtils.CAP_MODE_CHARACTERS;
	public static final int CAP_MODE_SENTENCES =
            TextUtils.CAP_MODE_SENTENCES;
	public static final int CAP_MODE_WORDS =
            TextUtils.CAP_MODE_WORDS;
	
	
	private final View mTextView;
	private final InputIMEProc mInputProc;
	/**
	 * When true, setComposingText and commitText drop IME text: they report success without
	 * updating the proc or the Editable.
	 */
	private boolean mDisableInputTextMode;
	
	public EvInputConnection(View targetView, InputIMEProc inputProc)
	{
		super(targetView, true);
		mDisableInputTextMode = false;
		mTextView = targetView;
		mInputProc = inputProc;
	}
	@Override
	public Editable getEditable()
	{
		// With no proc there is no Editable, and setComposingRegion, deleteSurroundingText,
		// calcComposingLen and clearMetaKeyStates all check for null before using it.
		if(mInputProc != null)
			return mInputProc.getEditableText();
		return null;
	}
	
	@Override
	public boolean performEditorAction(int actionCode)
	{
		return super.performEditorAction(actionCode);
	}
	
	@Override
	public boolean reportFullscreenMode(boolean enabled)
	{
		return super.reportFullscreenMode(enabled);
	}
	
	@Override
	public boolean setComposingRegion(int start, int end)
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "setComposingRegion " + start + " / " + end);
		}

		Editable content = getEditable();
		if (content != null) 
		{
	        int a, b;
	        
	        // The IME may send the ends in either order; they are sorted and then clamped to [0,
	        // length] so subSequence cannot throw. Example: start 7, end 3 on five characters
	        // gives a=3, b=5.
	        if (start > end) 
	        {
	            a = end;
	            b = start;
	        } 
	        else 
	        {
	            a = start;
	            b = end;
	        }
	
            int len = content.length();
            if (a < 0) 
            	a = 0;
            if (b < 0) 
            	b = 0;

            if (a > len) 
            	a = len;
            if (b > len) 
            	b = len;
            
            CharSequence cs = content.subSequence(a, b);
            
            if(DEBUG)
    			CMLog.v(TAG, "setPrevText " + cs);
    		
            // The proc receives the text under the new region before super turns that region into
            // the composing span.
            mInputProc.setPrevText(cs);
		}
		return super.setComposingRegion(start, end);
	}
	
	@Override
	public boolean deleteSurroundingText(int leftLength, int rightLength)
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "deleteSurroundingText " + leftLength + " / " + rightLength);
		}

		beginBatchEdit();
		
		Editable content = getEditable();
		if (content == null) 
			return false;

		// The working range is the sorted selection, widened to cover the composing span when one
		// exists. Example: caret at 5 with composing text at 2..5 gives selStart 2, selEnd 5.
		int selStart, selEnd;
        int composingSpanStart = -1;
        int composingSpanEnd = -1;

        {
            int a = Selection.getSelectionStart(content);
            int b = Selection.getSelectionEnd(content);
            if (a > b) {
                int tmp = a;
                a = b;
                b = tmp;
            }
            selStart = a;
            selEnd = b;
            composingSpanStart = getComposingSpanStart(content);
            composingSpanEnd = getComposingSpanEnd(content);
            if (composingSpanEnd < composingSpanStart) {
                int tmp = composingSpanEnd;
                composingSpanEnd = composingSpanStart;
                composingSpanStart = tmp;
            }
            if (composingSpanStart != -1 && composingSpanEnd != -1) {
                if (composingSpanStart < selStart) selStart = composingSpanStart;
                if (composingSpanEnd > selEnd) selEnd = composingSpanEnd;
            }
        }

        String compStr = "";
        // When only a left delete is requested and composing text exists, that text is committed
        // first (this class's commitText, so the proc is told). The left delete then removes it
        // together with the preceding characters, and it is re-set as composing at the end.
        // Example: "abcde" composing "de" at 3..5, leftLength 1: delete [2,5) leaves "ab", then
        // "de" is recomposed.
        if(rightLength == 0 && composingSpanStart != -1 && composingSpanEnd != -1)
        {
        	compStr = content.subSequence(composingSpanStart, composingSpanEnd).toString();
        	commitText(compStr, 1);
        }

        int removedLenLeft = 0;

        if (leftLength > 0) 
        {
        	EvInterface ei = EvInterface.getInterface();
            if (content.length() > 0) 
            {
            	int tmpRemoveLenLeft = selStart - leftLength;
            	int removeStart = tmpRemoveLenLeft;

            	// A negative start means the request reaches before the Editable's first
            	// character; locally it is cut at 0 and the overshoot goes to the engine below.
            	// Example: selStart 3, leftLength 5 deletes [0,3) here and 2 characters in the
            	// engine.
            	if (removeStart < 0)
            		removeStart = 0;
                
                if(compStr.length() > 0)
                {
	                content.delete(removeStart, selEnd);
	                // Zero because the composing text is reinserted, so the right-hand offsets
	                // below do not move.
	                removedLenLeft = 0;
                }
                else
                {
                	content.delete(removeStart, selStart);
                	removedLenLeft = selStart - removeStart;
                }
                
                // the part before the editable text is deleted in the engine
                if(tmpRemoveLenLeft < 0)
                	ei.ICharInsert(2, 8, Math.abs(tmpRemoveLenLeft), 0);

                if(compStr.length() > 0)
                {
                	if (DEBUG)
                		CMLog.v(TAG, "length = " + compStr.length() + " text = " + compStr);
                	setComposingText(compStr, 1);
                }
            } 
            else 
            {
            	// An empty Editable sends the whole left count to the engine and deletes nothing
            	// locally.
            	ei.ICharInsert(2, 8, leftLength, 0);
            	removedLenLeft = 0;
            }
        }
        if (rightLength > 0) 
        {
        	EvInterface ei = EvInterface.getInterface();
            if (content.length() > 0) 
            {
            	// The end of the right delete is the old selEnd, moved left by removedLenLeft
            	// characters already removed, plus rightLength. Anything past the content's length
            	// goes to the engine. Example: length 10, selEnd 8, removedLenLeft 0, rightLength
            	// 4 gives end 12, so [8,10) is deleted here and 2 characters in the engine.
            	int AdjRightLen = selEnd;
            	
            	AdjRightLen-=removedLenLeft;
                AdjRightLen+=rightLength;

                int ExtraRightLen = 0;

                if(AdjRightLen>content.length())
                {
                	ExtraRightLen = AdjRightLen - content.length();
                	AdjRightLen = content.length();
                }
                
                content.delete(selEnd - removedLenLeft, AdjRightLen);
                
                if(ExtraRightLen > 0) ei.ICharInsert(2, 46, ExtraRightLen, 0);
            }
            else
            {
            	ei.ICharInsert(2, 46, rightLength, 0);
            }
        }
        
        endBatchEdit();
        
		return true;
	}
	
	/**
	 * Batch edits go to the proc instead of the base class, and the proc's result is passed back
	 * to the IME.
	 */
	@Override
	public boolean beginBatchEdit() 
	{
		return mInputProc.beginBatchEdit();
	}
	
	@Override
	public boolean endBatchEdit() 
	{
		return mInputProc.endBatchEdit();
	}
	
	/**
	 * The request and flags are ignored: the whole Editable is returned from offset 0, with
	 * partial offsets of -1, which marks the text as complete rather than a partial update. Empty
	 * content yields "" with the selection at 0,0.
	 */
	@Override
	public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) 
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "getExtractedText flags = " + flags);
		}

		if (mTextView != null) 
		{
			final ExtractedText et = new ExtractedText();
			et.flags = 0;
			et.partialStartOffset = -1;
			et.partialEndOffset = -1;
			et.startOffset = 0;
			et.text = "";
			et.selectionStart = 0;
			et.selectionEnd = 0;
			final Editable editable = mInputProc.getEditableText();
			final String contents = editable.toString();
			if(contents.length() != 0)
			{
				et.text = contents;
				et.selectionStart = Selection.getSelectionStart(editable);
				et.selectionEnd = Selection.getSelectionEnd(editable);
			}
			
			if(DEBUG)
				CMLog.v(TAG, "getExtractedText length = " + contents.length() + " text = " + contents);
			
        	return et;
		}
		return null;
	}
	
	@Override
	public boolean setSelection(int start, int end) 
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.v(TAG, "setSelection " + start + ", " + end);
		}
		
		// Returns true without moving the selection if either position is negative.
		if(start < 0 || end < 0)
		{
			// negative positions are ignored
			return true;
		}
		
		return super.setSelection(start, end);
	}
	
	@Override
	public int getCursorCapsMode(int reqModes)
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.v(TAG, "getCursorCapsMode");
		}
		
		int mode = 0;
		
		// Character caps is echoed back whenever it is requested. The engine is queried only when
		// sentence or word caps is requested.
		if ((reqModes & EvInputConnection.CAP_MODE_CHARACTERS) != 0) 
		{
            mode |= EvInputConnection.CAP_MODE_CHARACTERS;
            
            if(DEBUG)
    			CMLog.v(TAG, "getCursorCapsMode set mode " + mode);
        }
		
		if ((reqModes & (EvInputConnection.CAP_MODE_SENTENCES |
                EvInputConnection.CAP_MODE_WORDS)) == 0) 
		{
			if(DEBUG)
				CMLog.v(TAG, "getCursorCapsMode reutn mode " + mode);
			
			return mode;
		}

		
		EvInterface ei = EvInterface.getInterface();
		
		if(DEBUG)
			CMLog.v(TAG, "getCursorCapsMode " + ei.IsStartOfSentence_Editor());
		
		// A start of sentence adds CAP_MODE_WORDS, even when only CAP_MODE_SENTENCES was asked
		// for. Example: reqModes SENTENCES with the engine returning 1 yields CAP_MODE_WORDS.
		if(ei.IsStartOfSentence_Editor() == 1)
		{
			mode |= EvInputConnection.CAP_MODE_WORDS;
			
			if(DEBUG)
    			CMLog.v(TAG, "getCursorCapsMode return mode " + mode);
			
			return mode;
		}
		
		if(DEBUG)
			CMLog.v(TAG, "getCursorCapsMode reutn mode " + mode);
		
		return mode;
	}
	
	@Override
	public boolean finishComposingText() 
	{
		if(DEBUG)
		{
			CMLog.v(TAG, "finishComposingText");
		}
		// super runs first, so its composing span is cleared before the proc finishes its own
		// composition.
		boolean bRet = super.finishComposingText();
		
		mInputProc.finishComposingText();
		return bRet;
	}
	
	@Override
	public boolean commitCompletion(CompletionInfo text) 
	{
		if(DEBUG)
		{
			CMLog.v(TAG, "commitCompletion");
		}
		// Completions are never applied: false is returned and nothing changes.
		return false;
	}
	
	@Override
	public CharSequence getTextBeforeCursor(int n, int flags) 
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "getTextBeforeCursor " + n);
		}
		return super.getTextBeforeCursor(n, flags);
	}
	
	@Override
	public CharSequence getTextAfterCursor(int n, int flags) 
	{
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			CMLog.e(TAG, "getTextAfterCursor " + n);
		}
		return super.getTextAfterCursor(n, flags);
	}
	
	/**
	 * Gives the length of text that an incoming composing or commit string replaces: the composing
	 * span if one exists, otherwise the current selection. A bare caret gives 0, and a missing
	 * selection (-1, -1) is clamped to 0 as well. Example: selection 4..1 is swapped to 1..4,
	 * giving 3.
	 */
	public int calcComposingLen()
	{
		Editable content = getEditable();
		if (content == null) 
			return 0;

		int composingSpanStart;
		int composingSpanEnd;
		int a;
		int b;

		composingSpanStart = getComposingSpanStart(content);
		composingSpanEnd = getComposingSpanEnd(content);
		
		if(DEBUG)
			CMLog.v(TAG, "Composing span: " + composingSpanStart + " to " + composingSpanEnd);
		
		if (composingSpanEnd < composingSpanStart) 
		{
			final int tmp = composingSpanEnd;
            composingSpanEnd = composingSpanStart;
            composingSpanStart = tmp;
        }

        if (composingSpanStart == -1 || composingSpanEnd == -1) 
        {
            a = Selection.getSelectionStart(content);
            b = Selection.getSelectionEnd(content);
            if (a < 0) a = 0;
            if (b < 0) b = 0;
            if (b < a) 
            {
                final int tmp = a;
                a = b;
                b = tmp;
            }
        } 
        else
        {
        		a = composingSpanStart;
        		b = composingSpanEnd;
        }
		
		return b-a;
	}
	
	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) 
	{
		if(mDisableInputTextMode)
			return true;
		
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			String content = mInputProc.getEditableText().toString();
			CMLog.e(TAG, "setComposingText newCursorPosition " + newCursorPosition + " text: " + EvUtil.stringToHexa(text.toString()) + " content: " + content);
		}
		// Measured before super replaces the span, so the proc gets the length of the old text,
		// not the new text.
		int composingLen = calcComposingLen();
		mInputProc.setComposingText(text, composingLen);
		
		return super.setComposingText(text, newCursorPosition);
	}
	
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) 
	{
		if(mDisableInputTextMode)
			return true;
		
		if(DEBUG)
		{
			CMLog.i(TAG, "=============================================");
			String content = mInputProc.getEditableText().toString();
			CMLog.e(TAG, "commitText newCursorPosition " + newCursorPosition + " text: " + EvUtil.stringToHexa(text.toString()) + " content: " + content);
		}
		
		// The same ordering as setComposingText: the replaced length is read before the base class
		// commits.
		int composingLen = calcComposingLen();
		mInputProc.commitText(text, composingLen);
		
		return super.commitText(text, newCursorPosition);
	}
	
	@Override
    public boolean clearMetaKeyStates(int states) 
	{
        // Returns true whenever an Editable exists, even if there is no key listener or the
        // listener cannot clear its meta state.
        final Editable content = getEditable();
        if (content == null) return false;
        KeyListener kl = mInputProc.getKeyListener();
        if (kl != null) 
	        {
	            try 
	            {
	                kl.clearMetaKeyState(mTextView, content, states);
	            } 
	            catch (AbstractMethodError e) 
	            {
	                // This is an old listener that doesn't implement the
	                // new method.
	            }
	        }
        
        return true;
    }
	
	@Override
	public boolean performContextMenuAction(int id) 
	{
		CMLog.v(TAG, "performContextMenuAction " + id);
		// The menu id goes to the proc if one exists, and true is returned either way.
		if(mInputProc != null)
			mInputProc.onTextContextMenuItem(id);
		
		return true;
	}
	
	/**
	 * Toggles the drop mode checked by setComposingText and commitText.
	 */
	public void setDisableTextInput(boolean disable)	{ mDisableInputTextMode = disable; }
	public boolean getDisableTextInput()	{ return mDisableInputTextMode; }
}
