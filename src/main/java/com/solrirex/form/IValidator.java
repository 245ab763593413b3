/*
 * Contract for a form field that checks itself and reports pass or fail.
 */
package com.solrirex.form;

public interface IValidator {
	boolean validate();
}
