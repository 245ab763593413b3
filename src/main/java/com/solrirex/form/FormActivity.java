package com.solrirex.form;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity holding a form: subclasses add a validator per field in initializeFormFields.
 */
public abstract class FormActivity extends Activity {
	protected List<IValidator> validators = new ArrayList<IValidator>();

	public void addValidator(IValidator validator) {
		validators.add(validator);
	}

	/**
	 * Runs every validator, so each field shows its own error, and is true only when all pass.
	 */
	public boolean validateForm() {
		boolean valid = true;
		for (IValidator validator : validators) {
			valid &= validator.validate();
		}
		return valid;
	}

	protected abstract void initializeFormFields();
}
