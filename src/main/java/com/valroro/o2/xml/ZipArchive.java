package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

/*!	ZIP archive: a list of entries.
*/
public class ZipArchive
		extends RefCounted
{	public com.valroro.collect.ObjectVector entries = null;
@Override
public void onDealloc()
{	BinaryIo.clearAll(entries);
	if (entries != null)
	{	entries.release();
		entries = null;
	}
}
public ZipArchive()
{	entries = BinaryIo.newVector();
	return;
}
//! Look up entry by name; returns null if not found.
public static ZipEntry findEntry(com.valroro.collect.TextString name, com.valroro.collect.ObjectList entries )
{	ZipEntry entry = null;
	if (name != null)
	{	// normalize lookup without leading '/'
		com.valroro.collect.TextString lookupName = ZipReader.toEntryName(name);

		// Entries are scanned in order, so with duplicate names the first match wins; an empty or
		// null list yields null.
		final int count = BinaryIo.countOf(entries);
		for (int index = 0; index < count; index++)
		{	final ZipEntry candidate = (ZipEntry)BinaryIo.itemAt(entries, index);
			// Stored names get the same leading-'/' stripping as the lookup name, so "/a.xml" and
			// "a.xml" match each other.
			final com.valroro.collect.TextString candidateName = ZipReader.toEntryName(candidate.getName());
			boolean match = BinaryIo.equalsValue(candidateName, lookupName);
			// The normalized names are new references owned here, so each is released once
			// compared.
			if (candidateName != null)
			{	candidateName.release();
			}
			if (match)
			{	entry = candidate;
				break;
			}
		}
		if (lookupName != null)
		{	lookupName.release();
		}
	}

	return entry;
}
/*!
	Resolves path against docPath; each leading "../" of path cuts the
	last segment off docPath. A path starting with '/' is returned as is.
*/
public static com.valroro.collect.TextString resolvePath(com.valroro.collect.TextString docPath, com.valroro.collect.TextString path)
{	com.valroro.collect.TextString resolved = null;
	// A leading '/' keeps the path unchanged; anything else is appended to docPath after consuming
	// each leading "../".
	if (BinaryIo.charAt(path, 0) != '/')
	{	com.valroro.collect.EditableString pathBuffer = BinaryIo.wrapObjectOrNull(docPath, false);
		resolved = pathBuffer;
		com.valroro.collect.EditableString dotDot = BinaryIo.wrapObjectOrNull(path, false);

		// check if path has ../
		while (BinaryIo.lastIndexOf(dotDot, new com.valroro.collect.TextString("../")) == 0)
		{	final int separator = BinaryIo.lastIndexOfChar(resolved, '/');

			// truncate name, step up in path
			BinaryIo.appendSpan(pathBuffer, separator, BinaryIo.lengthOf(resolved) - separator);
			// Drops the three characters of the consumed "../" so the loop can test the next one.
			BinaryIo.appendSpan(dotDot, 0, 3);
		}

		// A null docPath still yields a result, so "x" resolves to "/x".
		if (resolved == null)
		{	pathBuffer = new com.valroro.collect.EditableString();
			resolved = pathBuffer;
		}
		BinaryIo.appendChar(pathBuffer, '/');
		if (resolved == null)
		{	pathBuffer = new com.valroro.collect.EditableString();
			resolved = pathBuffer;
		}
		BinaryIo.appendText(pathBuffer, dotDot);
		if (dotDot != null)
		{	dotDot.release();
		}
	}
	else
	{	resolved = BinaryIo.toOperand(path, false, FormatConstants.TriState._invalid_bool);
	}

	return resolved;
}
//! Look up entry by name, or null if not found.
public ZipEntry getEntry(com.valroro.collect.TextString name)
{	return ZipArchive.findEntry(name, entries);
}
//! Look up entry by name, using relative path for evaluation, or null if not found.
public ZipEntry getEntryRelativeTo(com.valroro.collect.TextString relativePath, com.valroro.collect.TextString path)
{	ZipEntry entry = null;

	// A null base means path is looked up as given, with no resolution.
	if (relativePath == null)
	{	// absolute path
		entry = getEntry(path);
	}
	else
	{	// resolve relative path
		// The resolved path is owned here and released once the lookup is done.
		final com.valroro.collect.TextString resolvedPath = ZipArchive.resolvePath(relativePath, path);
		entry = getEntry(resolvedPath);
		if (resolvedPath != null)
		{	resolvedPath.release();
		}
	}

	return entry;
}
//! Remove entry from archive, if present.
public void removeEntry(com.valroro.collect.TextString entryPath)
{	ZipEntry entry = getEntry(entryPath);
	if (entry != null)
	{	final int index = BinaryIo.indexOfItem(entries, entry);
		// The index comes from the lookup just made, so it is always a valid position.
		BinaryIo.removeAt(entries, index, true);
	}
	return;
}
}
