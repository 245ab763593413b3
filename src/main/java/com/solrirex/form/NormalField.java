/*
 * Checks that a TextView holds non-blank text. When StringUtils.invalidString rejects the text,
 * validate puts an error on the view and returns false.
 */
package com.solrirex.form;

import android.widget.TextView;

import com.solrirex.provider.StringUtils;

/**
 * A required field that takes any characters.
 */
public class NormalField implements IValidator {
	private TextView control;

	public NormalField(TextView control) {
		this.control = control;
	}

	public boolean validate() {
		if (StringUtils.invalidString(control.getText().toString())) {
			control.setError("This is a required field");
			return false;
		}
		return true;
	}
}
