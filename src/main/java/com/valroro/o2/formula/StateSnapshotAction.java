/*
 * Saves and restores the widths of the table child: saveState records each width, restore writes
 * them back, and undo restores without swapping.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class StateSnapshotAction extends ChildReplaceAction {
	public int index;
	public int count;
	public int[] savedValues;
	public ObjectVector selection;
	
	public StateSnapshotAction(TextDocument theDocument, Table targetShape, int theIndex,
			TextString name)
	{
		super(theDocument, targetShape, name);
		index = 0;
		count = 0;
		savedValues = null;
		selection = null;

		this.index = theIndex;
		count = 0;
		savedValues = null;
		selection = null;
	}
	
	public void restore(boolean swap)
	{
		int real_cont;
		
		for (int i = 0; i < count; ++i) {
			real_cont = child.getWidthOf(i);
			child.setWidthAt(i, savedValues[i], swap);
			// With swap the overwritten width is kept, so a second restore(true) reverts; for
			// example saved [10,20] and current [15,20] give widths [10,20] and saved [15,20].
			if (swap)
				savedValues[i] = real_cont;
		}
	}
	
	public void undo() {
		restore(false);
	}

	@Override
	public void onDealloc() {
		savedValues = null;
		BinaryIo.clearAll(selection);
		if (selection != null) {
			selection.release();
			selection = null;
		}
	}
	

	public void saveState()
	{
		int i;
		int real_cont;
		
		savedValues = null;
		
		// A count of zero leaves savedValues null, and restore then loops zero times.
		count = child.getWidthCount();
		if (count > 0) {
			savedValues = new int[count];
			for (i = 0; i < count; ++i) {
				real_cont = child.getWidthOf(i);
				savedValues[i] = real_cont;
			}
		}
	}
}
