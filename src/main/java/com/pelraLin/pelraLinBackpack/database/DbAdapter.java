/*
 * Wraps one SQLite database that caches links, TV videos, contacts and a subject/grade filter
 * list. open builds a DatabaseHelper. On first use, its onCreate creates four tables and seeds the
 * filter table with 17 subject rows and 5 grade rows, all marked selected, and a higher
 * DATABASE_VERSION makes onUpgrade drop and rebuild everything. After open returns, the insert,
 * update, fetch and delete methods all work on the shared mDb, and close releases it through the
 * helper. Every fetch method returns a Cursor already moved to its first row, or holding no rows.
 */
package com.pelraLin.pelraLinBackpack.database;

import static com.pelraLin.pelraLinBackpack.utils.Constants.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {
	/**
	 * mDbHelper and mDb stay null until open runs, so open must come before close and before every
	 * query or update.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE_TABLE_LINK = "create table "
			+ TABLE_LINK + " (" + ROW_ID
			+ " integer primary key autoincrement," + COLUMN_LINK_ID
			+ " varchar," + COLUMN_NAME + " varchar," + COLUMN_DESCRIPTION
			+ " varchar," + COLUMN_URL + " varchar," + COLUMN_IMAGE
			+ " varchar," + COLUMN_PUBLISH_DATE + " varchar," + COLUMN_TV
			+ " varchar," + COLUMN_VIDEO_LINK + " varchar)";

	/**
	 * Every column except the autoincrement _id is declared varchar, so ids, display order and
	 * dates in this table are stored and compared by SQLite as text.
	 */
	private static final String DATABASE_CREATE_TABLE_TV_VIDEO = "create table "
			+ TABLE_PELRALIN_TV
			+ " ("
			+ ROW_ID
			+ " integer primary key autoincrement,"
			+ COLUMN_TV_VIDEO_ID
			+ " varchar,"
			+ COLUMN_TITLE
			+ " varchar,"
			+ COLUMN_VIDEO_FILE
			+ " varchar,"
			+ COLUMN_VIDEO_IMAGE
			+ " varchar,"
			+ COLUMN_DISPLAY_ORDER
			+ " varchar,"
			+ COLUMN_STATUS
			+ " varchar,"
			+ COLUMN_ADDED_DATE
			+ " varchar,"
			+ COLUMN_DESCRIPTION
			+ " varchar)";

	// Table for Subjects Taught & Grades
	
	
	private static final String DATABASE_CREATE_TABLE_LINK_SUBJECT = "create table "
			+ TABLE_LINK_SUBJECT
			+ " ("
			+ ROW_ID
			+ " integer primary key autoincrement,"
			+ COLUMN_SUBJECT_LEVEL_NAME
			+ " varchar,"
			+ COLUMN_SUBJECT_LEVEL_ID
			+ " integer,"
			+ COLUMN_SUBJECT_LEVEL_SELECTED
			+ " integer," + COLUMN_CATEGORY + " varchar)";

	/**
	 * Kept only so open can hand it to a new DatabaseHelper; every call to open builds a fresh
	 * helper from it.
	 */
	private final Context mCtx;

	/**
	 * Database creation sql statement
	 */
	private static final String DATABASE_CREATE_CONTACTS =

	"create table " + TABLE_CONTACTS + " (" + ROW_ID
			+ " integer primary key autoincrement," + COLUMN_CONTACT_ID
			+ " varchar," + COLUMN_FIRST_NAME + " varchar," + COLUMN_LAST_NAME
			+ " varchar," + COLUMN_NAME + " varchar," + COLUMN_USERNAME
			+ " varchar," + COLUMN_EMAIL + " varchar," + COLUMN_BLOG_URL
			+ " varchar," + COLUMN_CITY + " varchar," + COLUMN_TWITTER_ID
			+ " varchar," + COLUMN_PROFILE_IMAGE + " varchar," + COLUMN_BIO
			+ " varchar," + COLUMN_AFFILIATION + " varchar,"
			+ COLUMN_CURRENT_JOB + " varchar," + COLUMN_SCHOOL + " varchar,"
			+ COLUMN_SUBJECT + " varchar," + COLUMN_ACTIVITY + " varchar,"
			+ COLUMN_FACEBOOK_ID + " varchar," + COLUMN_DISPLAY_EMAIL
			+ " varchar," + COLUMN_STATUS + " varchar," + COLUMN_ADDED_DATE
			+ " varchar," + COLUMN_INVITATION + " varchar)";

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DbAdapter open() throws SQLException {
		// The first getWritableDatabase call runs onCreate on a new file, or onUpgrade when the
		// stored version is below DATABASE_VERSION, and throws an SQLException subclass if the
		// file cannot be opened.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		// Returning this allows new DbAdapter(ctx).open() to be written as one expression.
		return this;
	}

	public void close() {
		// Closes the database opened through this helper; open must run again before any further
		// query.
		mDbHelper.close();
	}

	public long insertQuery(ContentValues values, String table) {

		// The null column hack means an empty ContentValues makes the insert fail;
		// SQLiteDatabase.insert returns the new row id, or -1 on error, and the table name is
		// passed through unchecked.
		return mDb.insert(table, null, values);
	}

	// update all data for subject_ids

	public boolean updateAllSubjectId() {
		ContentValues args = new ContentValues();
		// The integer affinity of the selected column stores this "1" as the number 1, which is
		// the value fetchLinkSubjectGrade later matches.
		args.put(COLUMN_SUBJECT_LEVEL_SELECTED, "1");
		// Touches only subject_ids rows, so grade selections stay as they are; returns true when
		// at least one row matched, which after onCreate means all 17 subject rows including
		// 'All'.
		return mDb.update(TABLE_LINK_SUBJECT, args, COLUMN_CATEGORY + "=?",
				new String[] { SUBJECT_IDS }) > 0;
	}

	/**
	 * Update Subject Levels
	 */
	public boolean updateIds(String name, String value) {
		ContentValues args = new ContentValues();
		// The value is written as given; fetchLinkSubjectGrade only treats a row as selected when
		// it equals 1, so passing "0" deselects it.
		args.put(COLUMN_SUBJECT_LEVEL_SELECTED, value);
		// Matches on name across both categories; the seeded names are all distinct, so
		// updateIds("Math", "0") changes exactly one row, while an unknown name changes none and
		// returns false.
		return mDb.update(TABLE_LINK_SUBJECT, args, COLUMN_SUBJECT_LEVEL_NAME
				+ "=?", new String[] { name }) > 0;
	}

	public Cursor fetchLink() {
		// Returns every column of every link row with no ORDER BY, so row order is whatever SQLite
		// yields.
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_LINK, null);
		if (mCursor != null) {
			// moveToFirst puts the cursor on the first row so callers can read at once; on an
			// empty result it returns false and getCount is 0, so callers must check before
			// reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch contacts with pending invitations
	public Cursor fetchContactInvitation() {
		// Keeps only contacts whose invitation value is 1 and sorts on lower(name), so "alice"
		// comes before "Bob" even though uppercase sorts first in a plain comparison.
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_CONTACTS +" where "+COLUMN_INVITATION +" =1"+" order by lower(" + COLUMN_NAME + ")", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}

	public Cursor fetchContacts() {
		// Same query with invitation 0, so a contact holding any other invitation value is
		// returned by neither this method nor fetchContactInvitation.
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_CONTACTS +" where "+COLUMN_INVITATION +" =0"+" order by lower(" + COLUMN_NAME + ")", null);
		// Logs the same SQL text at error level on every call.
		Log.e("*****Query", "select * from " + TABLE_CONTACTS +" where "+COLUMN_INVITATION +" =0"+" order by lower(" + COLUMN_NAME + ")");
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch unique contact
	public Cursor fetchContact(int contactid) {
		// The int is joined straight into the SQL, e.g. fetchContact(42) runs "... where
		// contactId=42"; because contactId is varchar, SQLite gives the literal text affinity and
		// compares it with "42".
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_CONTACTS + " where "+COLUMN_CONTACT_ID +
				"="+ contactid, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch tv videos
	public Cursor fetchPelralinTv() {
		// Returns all TV rows with no ordering; display_order is not applied here.
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_PELRALIN_TV , null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch unique video
	public Cursor fetchPelralinTvData(int videoId) {
		// Builds the SQL the same way as fetchContact, keyed on tvVideoId, e.g.
		// fetchPelralinTvData(7) compares tvVideoId with "7".
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_PELRALIN_TV + " where "+COLUMN_TV_VIDEO_ID+ " =" + videoId , null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchLinkSubjectGrade(String category) {
		// Both values are bound as arguments: "1" keeps only selected rows, and category should be
		// SUBJECT_IDS or GRADE_IDS, since any other value gives an empty cursor.
		Cursor mCursor = mDb.rawQuery("select * from " + TABLE_LINK_SUBJECT + " where "+COLUMN_SUBJECT_LEVEL_SELECTED+ " =?" + " and "+COLUMN_CATEGORY+"=?",new String[] { "1", category } );
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
		

	}

	// for deleting data
	public boolean deleteData(String table) {
		// A null where clause deletes every row and returns how many were removed, so clearing an
		// already empty table returns false.
		return mDb.delete(table, null, null) > 0;
	}

	/**
	 * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file on the first
	 * getWritableDatabase call and then calls onCreate or onUpgrade.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All four tables must exist before the seed inserts below, which write into
			// LinksSubjectLevel.
			db.execSQL(DATABASE_CREATE_TABLE_LINK);
			db.execSQL(DATABASE_CREATE_TABLE_TV_VIDEO);
			// The subject table is the only one with integer columns, id and selected; rows are
			// told apart by name and by category.
			db.execSQL(DATABASE_CREATE_TABLE_LINK_SUBJECT);
			db.execSQL(DATABASE_CREATE_CONTACTS);
			// for SUBJECT_IDS
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('All',0,1,'subject_ids')");
			// Seeds use COLUMN_NAME, which has the same value "name" as COLUMN_SUBJECT_LEVEL_NAME,
			// so they fill the column updateIds matches on; the category literal equals
			// SUBJECT_IDS.
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Apps',17,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Arts',9,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('ESL',14,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Foreign Language',11,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Language Arts',9,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Math',6,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Music',10,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Products',4,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Prof. Dev.',12,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Science',7,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Search Engines',16,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Social Studies',8,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Software',3,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Special Education',15,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Teacher Tools',1,1,'subject_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Technology',13,1,'subject_ids')");

			// FOR Grade_ids
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Pre-K',1,1,'grade_ids')");
			// Grade rows use the literal 'grade_ids', equal to GRADE_IDS, and start selected just
			// like the subject rows.
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Elementary',2,1,'grade_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('High School',3,1,'grade_ids')");
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('Middle School',4,1,'grade_ids')");
			// After this insert the table holds 22 rows: 17 under subject_ids and 5 under
			// grade_ids.
			db.execSQL("Insert Into " + TABLE_LINK_SUBJECT + "(" + COLUMN_NAME
					+ "," + COLUMN_SUBJECT_LEVEL_ID + ","
					+ COLUMN_SUBJECT_LEVEL_SELECTED + "," + COLUMN_CATEGORY
					+ ") Values ('College',5,1,'grade_ids')");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all four tables whatever oldVersion is, so any upgrade discards cached links,
			// videos, contacts and the user's selections, and onCreate then reseeds every filter
			// row as selected.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LINK);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LINK_SUBJECT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PELRALIN_TV);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
			onCreate(db);
		}
	}

}
