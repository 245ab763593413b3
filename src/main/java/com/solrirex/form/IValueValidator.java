/*
 * One rule on a field's string value, plus the message shown when it fails.
 */
package com.solrirex.form;

public interface IValueValidator {
	boolean validateValue(String value);

	String getErrorMessage();
}
