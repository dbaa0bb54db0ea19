/*
 * Appends Relationship entries linking the numbering, footnotes, endnotes, settings and comments
 * parts. Each entry goes on the element reached through getRelationshipsPart().encodingDecl. Each
 * entry gets a fixed Id string, an Office Open XML relationship type URI and a bare target file
 * name. Callers choose which parts to link by calling the matching method.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class RelationshipsPart
extends PackageRelationships
{
	public void addNumberingRelationship() {
		// Each add method follows this same pattern of one child and three attributes; only the
		// Id, Type and Target values differ.
		XmlElement element = getRelationshipsPart().encodingDecl.addChild("Relationship", false);
		element.addAttribute("Id", new TextString("rIdNumbering"));
		element.addAttribute("Type", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering"));
		element.addAttribute("Target", new TextString("numbering.xml"));
	}
	
	public void addFootnotesRelationship() {
		XmlElement element = getRelationshipsPart().encodingDecl.addChild("Relationship", false);
		element.addAttribute("Id", new TextString("rIdFootnotes"));
		element.addAttribute("Type", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes"));
		element.addAttribute("Target", new TextString("footnotes.xml"));
	}
	
	public void addEndnotesRelationship() {
		XmlElement element = getRelationshipsPart().encodingDecl.addChild("Relationship", false);
		element.addAttribute("Id", new TextString("rIdEndnotes"));
		element.addAttribute("Type", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/endnotes"));
		element.addAttribute("Target", new TextString("endnotes.xml"));
	}
	
	public void addSettingsRelationship() {
		XmlElement element = getRelationshipsPart().encodingDecl.addChild("Relationship", false);
		element.addAttribute("Id", new TextString("rIdSettings"));
		element.addAttribute("Type", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings"));
		element.addAttribute("Target", new TextString("settings.xml"));
	}
	
	public void addCommentsRelationship() {
		XmlElement element = getRelationshipsPart().encodingDecl.addChild("Relationship", false);
		element.addAttribute("Id", new TextString("rIdComments"));
		element.addAttribute("Type", new TextString("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments"));
		element.addAttribute("Target", new TextString("comments.xml"));
	}
	
	public RelationshipsPart() {
	}
	
	@Override
	public void onDealloc() {
	}
}
