/*
 * Checks the form rules CharacterField, NormalField and PasswordFieldRule. Each validate() returns
 * a verdict and, on failure, sets an error message on the EditText it wraps, which the tests read
 * back through getError().
 */
package com.solrirex.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {

	/**
	 * Builds a real EditText in the test application holding the given text, so the rules work on
	 * the same widget type the forms use.
	 */
	private EditText field(String text) {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.setText(text);
		return field;
	}

	@Test
	public void characterFieldIsRequiredAndAlphanumeric() {
		// Spaces only count as empty for the required check, while "ab c" is not empty but fails
		// the character check because of its space.
		EditText blank = field("  "), spaced = field("ab c"), good = field("abc1");
		assertFalse(new CharacterField(blank).validate());
		assertEquals("This is a required field", blank.getError().toString());
		assertFalse(new CharacterField(spaced).validate());
		assertEquals("Field only accept a-z, A-Z, 0-9", spaced.getError().toString());
		assertTrue(new CharacterField(good).validate());
		// Passing false as the second argument turns off the required check, so empty text passes.
		assertTrue(new CharacterField(field(""), false).validate());
	}

	@Test
	public void normalFieldIsRequiredButTakesAnyCharacters() {
		EditText blank = field("");
		assertFalse(new NormalField(blank).validate());
		assertEquals("This is a required field", blank.getError().toString());
		assertTrue(new NormalField(field("a b@c.d")).validate());
	}

	@Test
	public void passwordRuleWantsTheSameTextAndMarksTheSecond() {
		EditText first = field("secret"), second = field("secreT");
		// The comparison is case-sensitive ("secret" against "secreT"), and only the second field
		// receives the error.
		assertFalse(new PasswordFieldRule(first, second).validate());
		assertNull(first.getError());
		assertTrue(second.getError() != null);
		second.setText("secret");
		assertTrue(new PasswordFieldRule(first, second).validate());
	}
}
