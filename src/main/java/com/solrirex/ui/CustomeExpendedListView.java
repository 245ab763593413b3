package com.solrirex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Passing 0 as defStyle means no theme default style attribute is applied.
 */
public class CustomeExpendedListView extends ExpandableListView {

	public CustomeExpendedListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomeExpendedListView(Context context) {
		super(context);
	}

	public CustomeExpendedListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
