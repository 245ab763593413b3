/*
 * Stores FeedModel objects as JSON text in a single SQLite table. The table's integer primary key
 * is taken from each model's id. Gson serialises on addModel and updateModel and deserialises on
 * getModel and getAllModel. The schema is version 1, and onUpgrade drops and recreates the table,
 * discarding all stored rows.
 */
package com.solrirex.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrirex.model.FeedModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	private Gson gson;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "FeedManager.db";
	private static final String TABLE_NAME = "Feed";
	private static final String KEY_ID = "id";
	private static final String KEY_DATA = "data";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		gson = new Gson();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_FEED_TABLE = "CREATE TABLE " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_DATA + " TEXT" + ")";
		db.execSQL(CREATE_FEED_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Add Model To Database
	 * 
	 * @param model
	 * @return if (lastInsertid == -1) return false
	 */
	public Boolean addModel(FeedModel model) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// getId() must be a numeric string or parseInt throws; because the id is the primary key,
		// adding an id that already exists makes insert fail.
		values.put(KEY_ID, Integer.parseInt(model.getId())); // Item Id
		values.put(KEY_DATA, gson.toJson(model)); // Item Value

		// Inserting Row
		long lastInsertRow = db.insert(TABLE_NAME, null, values);
        
		// Insert returns -1 on failure, such as a duplicate id, and the method then reports false.
		if (lastInsertRow == -1)
			return false;
		
		db.close(); // Closing database connection
		return true;
	}

	/**
	 * Get Model From Database
	 * 
	 * @param id
	 * @return
	 */
	public FeedModel getModel(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ID, KEY_DATA },
				KEY_ID + "=?", new String[] { String.valueOf(id) }, null, null,
				null, null);
		FeedModel model = null;
		// When no row matches, model stays null and null is returned.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			// Column index 1 is KEY_DATA, because the projection lists KEY_ID first.
			model = gson.fromJson(cursor.getString(1), FeedModel.class);
			cursor.close();
			return model;
		}
		cursor.close();
		return model;
	}

	/**
	 * Get All Model
	 * 
	 * @return
	 */
	public List<FeedModel> getAllModel() {
		List<FeedModel> modelList = new ArrayList<FeedModel>();
        // Any exception, such as a row whose JSON fails to parse, ends the loop and returns the
        // models collected so far, or an empty list.
        try {
			// Select All Query
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Column 1 is the data column, because the table was created with id first and
					// data second.
					FeedModel model = gson.fromJson(cursor.getString(1), FeedModel.class);
					// Adding model to list
					modelList.add(model);
				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (Exception e) {

		}
		// return model list
		return modelList;
	}

	/**
	 * Update Model
	 * @param model
	 * @return
	 */
	public int updateModel(FeedModel model) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATA, gson.toJson(model)); // Item Value

		// updating row
		return db.update(TABLE_NAME, values, KEY_ID + " = ?",
				new String[] { model.getId() });
	}

	/**
	 * Delete Model
	 */
	public void deleteModel(FeedModel model) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, KEY_ID + " = ?", new String[] { model.getId() });
		db.close();
	}

	/**
	 * Get Count
	 * 
	 * @return
	 */
	public int getModelCount() {
		// Counts rows by fetching every row and reading the cursor's count.
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

}
