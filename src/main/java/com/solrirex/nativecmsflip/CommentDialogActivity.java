/*
 * Shows a full-screen list of comments for one item and lets a logged-in user post a new comment.
 * onCreate calls initial() to bind views and read the intent extras, then execution() to attach
 * the adapter, load comments when the list is empty, and enable posting only for a logged-in user.
 * A successful post appends a locally built comment to the shared list and refreshes the adapter.
 * A second button opens a browser on a URL built from configured parts plus the item's post URL.
 */
package com.solrirex.nativecmsflip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrirex.adapter.CommentAdapter;
import com.solrirex.dataprovider.DataProvider;
import com.solrirex.dataprovider.DataType;
import com.solrirex.dataprovider.DataUtil;
import com.solrirex.model.CommentModel;
import com.solrirex.model.GeneralModel;
import com.solrirex.parser.GeneralParser;
import com.solrirex.provider.ContentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import vn.welralor.app.R;

public class CommentDialogActivity extends Activity {
	// data
	protected CommentModel tempComment;
	/**
	 * Backing list shared by reference with the adapter; the handlers mutate it in place and then
	 * call notifyDataSetChanged.
	 */
	protected List<GeneralModel> listCommentData;
	// view
	protected ListView listComment;
	protected CommentAdapter adapter;
	protected TextView promt_login;
	protected ImageView post, postFB;
	protected EditText textArea;
	// controller
	protected GeneralParser parser;
	protected DataProvider dataprovider;
	protected ContentManager contentManager;
	protected TextView titleView;
	protected String iD;
	protected String urlpost;
	public SharedPreferences sharedpreferences;
	public static final String MYPREFERENCES = "LoginRef";
	public static final String LOG_STATE = "login_state";
	protected ProgressBar comment_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_dialog);
		initial();
		execution();
	}

	private void initial() {
		titleView = (TextView) findViewById(R.id.title_comment);
		dataprovider = new DataProvider(this);
		parser = GeneralParser.createInstance(DataType.Type.Comment);
		// The launching intent must carry extras: "id" selects which comments are fetched and
		// posted to, and "urlpost" ends the browser URL.
		iD = getIntent().getExtras().getString("id");
		urlpost = getIntent().getExtras().getString("urlpost");

		if (listCommentData == null) {
			listCommentData = new ArrayList<GeneralModel>();
		}
		listComment = (ListView) findViewById(R.id.comment_list);
		// The adapter receives the same list instance, so replacing the field later would detach
		// it from the view.
		adapter = new CommentAdapter(this, listCommentData);
		promt_login = (TextView) findViewById(R.id.promt_login);
		contentManager = ContentManager.getInstance();
		post = (ImageView) findViewById(R.id.comment_post);
		postFB = (ImageView) findViewById(R.id.commen_post_fb);
		textArea = (EditText) findViewById(R.id.textArea);
		tempComment = new CommentModel();
		comment_indicator = (ProgressBar) findViewById(R.id.comment_indicator);
		sharedpreferences = getSharedPreferences(MYPREFERENCES,
				Context.MODE_PRIVATE);
	}

	private void execution() {
		// Stretches the activity window to fill the screen in both dimensions.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		listComment.setAdapter(adapter);
		// Fetches only when nothing is loaded yet.
		if (listCommentData.size() == 0) {
			getComment();
		}
		// Both checks must pass; a stored login flag with no current user still disables input, so
		// postComment never reads a null user.
		if (!sharedpreferences.getBoolean(LOG_STATE, false)
				|| contentManager.currentUser == null) {
			promt_login.setText(getString(R.string.promt_login));
			textArea.setEnabled(false);
			post.setEnabled(false);
		} else {
			// fromHtml renders the user name underlined after the localized prefix.
			promt_login
					.setText(Html.fromHtml(getString(R.string.login_as)
							+ " <u>"
							+ contentManager.currentUser.getUserName()
							+ "</u>"));
			textArea.setEnabled(true);
			post.setEnabled(true);
		}
		// event listener
		post.setOnClickListener(postComment);
		postFB.setOnClickListener(postCommentFB);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	View.OnClickListener postComment = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the exact empty string is rejected; whitespace-only text is posted.
			if (textArea.getText().toString().equals("")) {
				Toast.makeText(CommentDialogActivity.this,
						getString(R.string.comment_empty), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Kept in a field so handlerPostcomment can append it once the server answers; a
				// second click before then replaces it.
				tempComment = new CommentModel();
				tempComment.setAuthorEmail(contentManager.currentUser.getEmail());
				tempComment.setAuthorName(contentManager.currentUser
						.getUserName());
				tempComment.setContent(textArea.getText().toString());
				Time t = new Time(Time.getCurrentTimezone());
				t.setToNow();
				// Gives year-month-day, two spaces, then 24-hour time with seconds.
				String date = t.format("%Y-%m-%d  %H:%M:%S");
				tempComment.setDate(date);
				// The local id is the current list size, so with 5 comments shown it becomes "5".
				tempComment.setId(listCommentData.size() + "");
				dataprovider.postComment(iD,
						contentManager.currentUser.getUserName(),
						contentManager.currentUser.getEmail(), textArea
								.getText().toString(), handlerPostcomment);

			}
		}
	};
	View.OnClickListener postCommentFB = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Plain concatenation of the domain, the service path and urlpost, with no separators
			// added.
			DataUtil dataUtil = new DataUtil(getApplicationContext());
			String url = dataUtil.Domain + dataUtil.servicefb
					+ urlpost;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	};

	private void getComment() {
		comment_indicator.setVisibility(View.VISIBLE);
		// The indicator is hidden again in handlerGetcomment.onFinish.
		dataprovider.getComment(iD, handlerGetcomment);

	}

	AsyncHttpResponseHandler handlerGetcomment = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {
			String result = new String(response);
			// Clear and addAll replace the contents while keeping the list reference the adapter
			// holds.
			listCommentData.clear();
			listCommentData.addAll(parser.parseData(result));
			adapter.notifyDataSetChanged();
			// The title shows the count, for example with 3 comments it ends in " (3)".
			titleView.setText(getString(R.string.title_activity_comment_dialog)
					+ " (" + listCommentData.size() + ")");
		}

		// On failure the list and title stay unchanged; onFinish still hides the indicator.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

		}

		@Override
		public void onFinish() {
			// Runs after either success or failure.
			comment_indicator.setVisibility(View.GONE);
		}
	};
	AsyncHttpResponseHandler handlerPostcomment = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] response) {
			Toast.makeText(CommentDialogActivity.this, "Success",
					Toast.LENGTH_SHORT).show();
			// The text is cleared only after success, so a failed post keeps the draft.
			textArea.setText("");
			// Appends the local copy without refetching from the server.
			listCommentData.add(tempComment);
			adapter.notifyDataSetChanged();
		}

		// On failure nothing is shown and the typed text stays.
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {

		}
	};
}
