/*
 * Relationship set that adds worksheet links by asking createUniqueId for an id, passing the
 * worksheet relationship type and a numbered sheet path pattern.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class WorksheetRelationship extends PackageRelationships
{
	public WorksheetRelationship()
	{
	}



	public TextString getWorksheetRelation()
	{
		TextString pathPattern = new TextString("worksheets/sheet%d.xml");
		TextString relationType = new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
		return createUniqueId(pathPattern, relationType);
	}

	@java.lang.Override
	public void onDealloc()
	{
	}
}
