/*
 * Wraps the caller's adapter in HeaderAdapter, which puts one full row of cells for each header
 * before the data. A header row is its FrameLayout wrapper in the first cell, sized to the grid's
 * inner width, followed by blank views that copy its height. headerCells() is the offset between
 * grid positions and data positions; item lookups, enabling and the click listener all subtract
 * it. Adding a header after setAdapter wraps the data adapter again, so the grid recounts.
 */
package com.solrirex.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows header views full width above its items. Each header takes a whole row of
 * cells; item click positions stay those of the adapter's data.
 */
public class HeadGridView extends GridView {
	/**
	 * The grid shows each header's FrameLayout wrapper, not the header view itself.
	 */
	private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
	private ListAdapter dataAdapter;
	/**
	 * 0 until setNumColumns is called; the grid's own count is used in that case.
	 */
	private int requestedColumns;

	public HeadGridView(Context context) {
		super(context);
	}

	public HeadGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthSpec, int heightSpec) {
				// The grid's width minus its padding, so the wrapper spans every column instead of
				// a single cell. Before the grid's first layout this width is 0, and the given
				// spec is used instead.
				int width = HeadGridView.this.getWidth() - HeadGridView.this.getPaddingLeft()
						- HeadGridView.this.getPaddingRight();
				super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY) : widthSpec, heightSpec);
			}
		};
		row.addView(view);
		headers.add(row);
		if (dataAdapter != null) {
			// A fresh wrapper makes the grid reread the count, now including the new header row.
			super.setAdapter(new HeaderAdapter(dataAdapter));
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		dataAdapter = adapter;
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	private int columns() {
		// Falls back to the grid's count and then to 1, so the division and modulo in getView
		// never see 0 or AUTO_FIT's negative value.
		int columns = requestedColumns > 0 ? requestedColumns : getNumColumns();
		return columns > 0 ? columns : 1;
	}

	private int headerCells() {
		// For example, 2 headers in a 3-column grid take 6 cells, so data position 0 is grid
		// position 6.
		return headers.size() * columns();
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A negative result means a header or filler cell; it is dropped, and the listener
				// sees only data indexes.
				int dataPosition = position - headerCells();
				if (dataPosition >= 0) {
					listener.onItemClick(parent, view, dataPosition, id);
				}
			}
		});
	}

	/**
	 * The header rows first, then the data's cells. A header row is its view in the first cell,
	 * measured across the whole row, and empty cells of the same height after it.
	 */
	private class HeaderAdapter implements ListAdapter {
		private final ListAdapter data;

		HeaderAdapter(ListAdapter data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return headerCells() + data.getCount();
		}

		@Override
		public Object getItem(int position) {
			int index = position - headerCells();
			return index >= 0 ? data.getItem(index) : null;
		}

		@Override
		public long getItemId(int position) {
			int index = position - headerCells();
			return index >= 0 ? data.getItemId(index) : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = position - headerCells();
			if (index >= 0) {
				return data.getView(index, convertView, parent);
			}
			// Header rows come in order, columns() cells each: with 3 columns, positions 0 to 2
			// belong to header 0 and positions 3 to 5 to header 1.
			final FrameLayout row = headers.get(position / columns());
			// Only the first cell of a row returns the real wrapper; the other cells are blank
			// fillers.
			if (position % columns() == 0) {
				// A view can have only one parent, so the wrapper is detached from any other
				// parent before this grid uses it.
				if (row.getParent() != null && row.getParent() != parent) {
					((ViewGroup) row.getParent()).removeView(row);
				}
				return row;
			}
			// A new filler is made on each call. It takes the width the grid gives it and the
			// height the wrapper had at its last measure, so the row lines up.
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthSpec, int heightSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthSpec),
							row.getMeasuredHeight());
				}
			};
		}

		@Override
		public int getItemViewType(int position) {
			// ITEM_VIEW_TYPE_IGNORE keeps header and filler cells out of the grid's recycling, so
			// a wrapper is never handed back as the convertView for a data row.
			return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : data
					.getItemViewType(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return data.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && data.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because header cells are disabled, which makes the grid check isEnabled for
			// each position.
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return data.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the data adapter, so changes to the data reach the grid. A header
			// change goes through the rewrap in addHeaderView instead.
			data.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			data.unregisterDataSetObserver(observer);
		}
	}
}
