/*
 * Three EWS response classes, each holding its label text.
 */
package com.pelvaro.ews.model;

public enum ResponseClass {
	Success("Success"),
	Warning("Warning"),
	Error("Error");

	private String label;
	
	private ResponseClass(String responseClass) {
		this.label = responseClass;
	}
}
