package com.solrirex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Inflated from XML, it takes the theme's expandable list style, as ExpandableListView does.
 */
public class CustomeExpendedListView extends ExpandableListView {

	public CustomeExpendedListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	public CustomeExpendedListView(Context context) {
		super(context);
	}

	public CustomeExpendedListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
