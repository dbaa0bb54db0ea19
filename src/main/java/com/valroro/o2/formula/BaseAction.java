package com.valroro.o2.formula;

import com.valroro.collect.TextString;

/**
 * Base class of the document edit actions.
 */
class BaseAction extends ActiveTarget
{
	/**
	 * Document that every action edits; its undo switch is toggled around each call.
	 */
	public TextDocument host = null;

	public BaseAction(TextDocument document, TextString name)
	{
		super(name);
		
		this.host = document;
	}

	/**
	 * Runs prepare() with undo enabled and then restores the document's previous setting.
	 */
	public @Override void reset()
	{
		boolean undo = host.setLocked(true);

		prepare();
		
		host.setLocked(undo);
	}

	/**
	* Overridden by subclasses; the base implementation does nothing and returns false.
	*/
	public boolean execute(ObjectFormatHolder fill)
	{
		return false;
	}

	/**
	 * Runs execute with the parent queue disabled and undo enabled, then restores both settings.
	 */
	public @Override boolean canHandle(BaseTarget target)
	{
		// With no target, a fresh holder is created; either way it is released at the end.
		ObjectFormatHolder fill = target != null ? (ObjectFormatHolder)target.retain() : new ObjectFormatHolder();
		boolean undo = host.setLocked(true);
		ShapeRunQueue undoCommand = this.parent;
		
		// Disabled while the action runs, then restored.
		boolean enabled = undoCommand != null ? undoCommand.setEnabled(false) : false;
		boolean result = execute(fill); 
		
		if (undoCommand != null)
			undoCommand.setEnabled(enabled);
		
		// Moves both ends of any range that fill received to their starts.
		if (fill != null && fill.fillFormat != null)
		{
			fill.fillFormat.start.moveToStart();
			fill.fillFormat.end.moveToStart();
		}

		host.setLocked(undo);

		if (fill != null)
			fill.release();
		
		return result;
	}

	public void prepare()
	{
	}

	/**
	* Overridden by subclasses; the base implementation does nothing and returns false.
	*/
	public boolean undo(ObjectFormatHolder fill)
	{
		return false;
	}

	/**
	 * Runs undo with the same disabling and restoring as canHandle; here parent must not be null
	 * and target is not retained.
	 */
	public @Override boolean canRelease(BaseTarget target)
	{
		ObjectFormatHolder fill = (ObjectFormatHolder)target;
		boolean undo = host.setLocked(true);
		boolean enabled = this.parent.setEnabled(false);
		boolean result = undo(fill);
		
		this.parent.setEnabled(enabled);
		
		if (fill != null && fill.fillFormat != null)
		{
			fill.fillFormat.start.moveToStart();
			fill.fillFormat.end.moveToStart();
		}

		host.setLocked(undo);

		return result;
	}
	
	/**
	 * Returns null when the document's owner is not a text document.
	 */
	public TextDocument getDocument()
	{
		TextBodyShape textBody = host.getOwner();
		
		return textBody instanceof TextDocument ? (TextDocument)textBody : null;
	}

	public @Override void onDealloc()
	{
	}
}
