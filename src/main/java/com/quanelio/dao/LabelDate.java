/*
 * Selectable label made of an id, display text and a checked flag; the flag has a setter, so it
 * can be toggled in place.
 */
package com.quanelio.dao;

public class LabelDate {
	private String labelId;
	private String labelContent;
	private boolean checked;

	/**
	 * Leaves both strings null and checked false, ready for the setters.
	 */
	public LabelDate() {
	}

	public LabelDate(String labelId, String labelContent) {
		this.labelId = labelId;
		this.labelContent = labelContent;
	}

	/**
	 * Delegates to the two-string form, then sets the flag.
	 */
	public LabelDate(String labelId, String labelContent, boolean checked) {
		this(labelId, labelContent);
		this.checked = checked;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getLabelContent() {
		return labelContent;
	}

	public void setLabelContent(String labelContent) {
		this.labelContent = labelContent;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
