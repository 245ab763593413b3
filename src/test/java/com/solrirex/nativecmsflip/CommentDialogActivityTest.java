/*
 * Drives CommentDialogActivity for post 112 against the stub server. The activity lists the post's
 * comments, lets a logged-in user add more, and opens a web comment page. Posting is enabled only
 * when both the "login_state" flag in the "LoginRef" preferences and ContentManager's current user
 * are set, so logIn controls the two separately. The current user is a field on a shared singleton
 * and is cleared after each test so it cannot leak into the next one.
 */
package com.solrirex.nativecmsflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirex.AppHarness;
import com.solrirex.model.CommentModel;
import com.solrirex.model.UserModel;
import com.solrirex.provider.ContentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import vn.welralor.app.R;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogActivityTest {
	/**
	 * Passed as the "urlpost" extra and expected word for word at the end of the comment page
	 * link.
	 */
	private static final String URLPOST = "http://localhost/?p=112";

	@After
	public void logOut() {
		ContentManager.getInstance().currentUser = null;
	}

	/**
	 * state sets the stored flag and user decides whether ContentManager holds a user. Because
	 * they are set independently, each can be missing on its own.
	 */
	private static void logIn(boolean state, boolean user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginRef", Context.MODE_PRIVATE)
				.edit().putBoolean("login_state", state).commit();
		UserModel reader = new UserModel();
		reader.setUserName("reader");
		reader.setEmail("reader@example.com");
		ContentManager.getInstance().currentUser = user ? reader : null;
	}

	private static CommentDialogActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDialogActivity.class);
		intent.putExtra("id", "112");
		intent.putExtra("urlpost", URLPOST);
		final CommentDialogActivity dialog = Robolectric.buildActivity(CommentDialogActivity.class, intent)
				.setup().get();
		// Post 112 starts with two comments on the stub server, so a count of two means the list
		// has finished loading.
		AppHarness.waitFor(() -> ((ListView) dialog.findViewById(R.id.comment_list)).getCount() == 2);
		return dialog;
	}

	private static String content(ListView list, int position) {
		return ((CommentModel) list.getItemAtPosition(position)).getContent();
	}

	@Test
	public void listsPostsTwiceAndOpensFacebookComments() throws Exception {
		final StubServer server = AppHarness.server();
		logIn(true, true);
		CommentDialogActivity dialog = open();
		final ListView list = dialog.findViewById(R.id.comment_list);
		TextView title = dialog.findViewById(R.id.title_comment);
		assertEquals("Comments (2)", title.getText().toString());
		assertEquals("Twice as fast, impressive!", content(list, 0));
		assertEquals("Logged in as reader", ((TextView) dialog.findViewById(R.id.promt_login)).getText().toString());

		EditText text = dialog.findViewById(R.id.textArea);
		text.setText("First from the app");
		dialog.findViewById(R.id.comment_post).performClick();
		// Each post is awaited by list length, so the second comment is sent only after the first
		// has appeared. On the server they follow the two seeded comments at positions 2 and 3,
		// carrying the logged-in user's email.
		AppHarness.waitFor(() -> list.getCount() == 3);
		text.setText("Second from the app");
		dialog.findViewById(R.id.comment_post).performClick();
		AppHarness.waitFor(() -> list.getCount() == 4);
		assertEquals("First from the app", content(list, 2));
		assertEquals("Second from the app", content(list, 3));
		assertEquals("Second from the app", server.comments(112).get(3).get("content"));
		assertEquals("reader@example.com", server.comments(112).get(3).get("email"));

		// The expected link appends the post URL unencoded after the urlpost parameter.
		dialog.findViewById(R.id.commen_post_fb).performClick();
		Intent fb = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fb.getAction());
		assertEquals("http://localhost/wp-content/plugins/sapp/commentfb.php?appid=YOUR_FACEBOOK_APP_ID&urlpost="
				+ URLPOST, fb.getDataString());

		// Clicking the title closes the dialog.
		title.performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void postingNeedsLoginFlagUserAndText() throws Exception {
		AppHarness.server();
		// First the flag without a user, then a user without the flag. Either one alone leaves the
		// prompt asking to log in and both the text box and the post button disabled.
		boolean[][] logins = { { false, true }, { true, false } };
		for (boolean[] login : logins) {
			logIn(login[0], login[1]);
			CommentDialogActivity dialog = open();
			assertEquals("Log in to post a comment",
					((TextView) dialog.findViewById(R.id.promt_login)).getText().toString());
			assertFalse(dialog.findViewById(R.id.textArea).isEnabled());
			assertFalse(dialog.findViewById(R.id.comment_post).isEnabled());
		}
		logIn(true, true);
		CommentDialogActivity dialog = open();
		// With posting allowed but the text box empty, the click shows a toast instead of sending
		// anything.
		dialog.findViewById(R.id.comment_post).performClick();
		assertEquals("Write a comment first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentWithAmpersandHashAndAccentsIsStoredWhole() throws Exception {
		final StubServer server = AppHarness.server();
		logIn(true, true);
		CommentDialogActivity dialog = open();
		// Ampersand, hash, percent sign, accented letters and a newline all have special meanings
		// in URL or form encoding, yet the server must receive this text unchanged.
		String text = "Cà phê & trà #2\n100% agree";
		((EditText) dialog.findViewById(R.id.textArea)).setText(text);
		dialog.findViewById(R.id.comment_post).performClick();
		// The new comment is the third one stored, after the two seeded comments.
		AppHarness.waitFor(() -> server.comments(112).size() == 3);
		assertEquals(text, server.comments(112).get(2).get("content"));
	}
}
