package com.solrirex.form;

import android.widget.TextView;

/**
 * Both password fields must hold the same text; the error shows on the second.
 */
public class PasswordFieldRule implements IValidator {
	private TextView first, second;

	public PasswordFieldRule(TextView first, TextView second) {
		this.first = first;
		this.second = second;
	}

	public boolean validate() {
		if (!first.getText().toString().equals(second.getText().toString())) {
			second.setError("The passwords do not match");
			return false;
		}
		return true;
	}
}
