package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;

/*!	Directory Node
*/
public class DirectoryNode
		extends RefCounted
{	public WrapperEntry segment = null;
	public TextString nodeName = null;
	public DirectoryNode child = null;
	public DirectoryNode sibling = null;
	public StringRecord target = null;
	public boolean isRoot = false;
	public boolean isDirectory = false;
	/**
	 * Root node: always a directory, with the given name copied.
	 */
	public DirectoryNode(TextString rootName)
	{	segment = null;
		nodeName = BinaryIo.toOperand(rootName, false, FormatConstants.TriState._invalid_bool);
		child = null;
		sibling = null;
		target = null;
		isRoot = true;
		isDirectory = true;
		return;
	}
	public DirectoryNode(TextString name, boolean directory)
	{	segment = null;
		nodeName = BinaryIo.toOperand(name, false, FormatConstants.TriState._invalid_bool);
		child = null;
		sibling = null;
		target = null;
		isRoot = false;
		isDirectory = directory;
		return;
	}
	@Override
	public void onDealloc()
	{
		if (nodeName != null)
		{	nodeName.release();
			nodeName = null;
		}
	}
	/*!	Set path segment
		
		Propagates setSegment to subtrees
	*/
	public void setSegment(WrapperEntry entry)
	{
		// The equality check stops the recursion for subtrees that already hold this entry.
		if (segment != entry)
		{	segment = entry;

			// propagate to subtrees
			if (child != null)
			{	child.setSegment(entry);
			}
			if (sibling != null)
			{	sibling.setSegment(entry);
			}
		}

		return;
	}
	/*!	@return <code>true</code> if the specified <i>path</i> equals the node name
		followed by the names of its segment chain, each ended by '\\'.
	*/
	public boolean matchesPath(TextString path)
	{	boolean matches = false;

		// append node name and accumulate entry.path with directory items
		EditableString pathBuffer = BinaryIo.wrapObjectOrNull(nodeName, false);
		if (pathBuffer == null) pathBuffer = new EditableString();
		BinaryIo.addChar(pathBuffer, '\\');

		for (WrapperEntry i = segment; i != null; i = i.segment)
		{	if (pathBuffer == null) pathBuffer = new EditableString();
			BinaryIo.prependValue(pathBuffer, i.nodeName);
			if (pathBuffer == null) pathBuffer = new EditableString();
			BinaryIo.addChar(pathBuffer, '\\');
		}

		// The built path is compared to the given one as a whole value, so it must match exactly.
		matches = BinaryIo.equalsValue(path, pathBuffer);
		if (pathBuffer != null) pathBuffer.release();
		return matches;
	}
}
