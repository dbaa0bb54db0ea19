package com.privenex.filemanager.template;

/**
 * One template of the template list: its name and the path of its file (none for the blank one).
 */
public class TemplateListItem {
	public String name;
	public String path;
}
