/*
 * Validates the text of one TextView and reports the result through IValidator.validate(). When
 * the field is required, the value must first pass the two StringUtils checks, and then each
 * IValueValidator in the list in order. Every failure is shown through the view's own error
 * indicator, each with its own message.
 */
package com.solrirex.form;

import android.widget.TextView;

import com.solrirex.provider.StringUtils;

import java.util.ArrayList;

public class CharacterField implements IValidator {

	private boolean required = true;
	private TextView control;
	private ArrayList<IValueValidator> valueValidatorList = new ArrayList<IValueValidator>();

	public CharacterField(TextView control, boolean required) {
		this.control = control;
		this.required = required;
	}

	public CharacterField(TextView control) {
		this.control = control;
	}

	public boolean validate() {
		boolean valid = false;

		String value = getValue();
		// When required is false, both StringUtils checks are skipped and the value goes straight
		// to the value validators, even if it fails those checks.
		if (StringUtils.invalidString(value) && required) {
			warnRequiredField();
		} else if (!StringUtils.acceptString(value) && required) {
			warnAcceptField();
		} else {
			// Stops at the first validator that rejects the value and shows its message, so later
			// validators are not called.
			for (IValueValidator validator : valueValidatorList) {
				boolean result = validator.validateValue(getValue());
				if (!result) {
					String errorMessage = validator.getErrorMessage();
					setErrorMessage(errorMessage);
					return valid;
				}
			}

			valid = true;
		}

		return valid;
	}

	private void warnAcceptField() {
		setErrorMessage("Field only accept a-z, A-Z, 0-9");
	}

	private void warnRequiredField() {
		setErrorMessage("This is a required field");
	}

	/**
	 * Shows the message through the TextView's error indicator rather than returning it.
	 */
	public void setErrorMessage(String message) {
		control.setError(message);
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return control.getText().toString();
	}

}
