/*
 * Stores bookmarks, each with a name, a URL and a timestamp, in one SQLite table managed by a
 * nested open helper. A caller constructs it, calls open to load the writable database into mDb,
 * runs the bookmark methods, and then calls close. Each statement is built by string concatenation
 * after doubling any single quote in the name or URL, so the quote stays inside the SQL string
 * literal; for example, it's becomes it''s. Lookups, renames and deletes all match on the exact
 * URL.
 */
package sydaNor.digitalLocker.dataProvider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sydaNor.digitalLocker.app.MyApplication;

public class ApplicationDatabase {

	public final String BOOKMARK_ID = "_id";

	public final String BOOKMARK_NAME = "bookmarkname";

	public final String URL = "url";

	public final String DATABASE_NAME = "edigitallocker";

	public final String DATABASE_TABLE_BOOKMARK = "bookmarks";

	public final int DATABASE_VERSION = 1;

	public final String CREATE_TABLE_BOOKMARKS = "create table bookmarks(_id integer primary key autoincrement,bookmarkname text not null,url text not null,DateTimeStamp text not null);";

	/**
	 * mDb stays null until open runs, so every query method needs open to have been called first.
	 */
	public DatabaseHelper mDBHelper;
	public SQLiteDatabase mDb;

	private Context context;

	public ApplicationDatabase(Context ctx) {
		Log.d(getClass().getName(), "constructor called");
		context = ctx;
		mDBHelper = new DatabaseHelper(context);
	}

	public ApplicationDatabase open() throws SQLException {
		Log.d(getClass().getName(), "open called");
		mDb = mDBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		Log.d(getClass().getName(), "close called");
		mDBHelper.close();
	}

	public int insertIntoBookmarks(String bookmarkName, String url,
			long dateTimeStamp) {
		Log.d(getClass().getName(), "insertIntoBookmarks called");
		String bookmarkNameUpdated = bookmarkName;
		String urlUpdated = url;
		if (bookmarkNameUpdated.contains("'")) {
			bookmarkNameUpdated = bookmarkNameUpdated.replace("'", "''");
		}
		if (urlUpdated.contains("'")) {
			urlUpdated = urlUpdated.replace("'", "''");
		}
		Cursor insertBookmarks = mDb.rawQuery(
				"insert into bookmarks(bookmarkname,url,DateTimeStamp) values('"
						+ bookmarkNameUpdated + "','" + urlUpdated + "',"
						+ dateTimeStamp + ")", null);
		int rows = insertBookmarks.getCount();
		insertBookmarks.close();
		return rows;

	}

	/**
	 * The returned cursor stays open; the caller owns it and must close it.
	 */
	public Cursor retriveBookmarks() {
		Log.d(getClass().getName(), "retriveBookmarks called");
		Cursor dataRetriveCr = mDb.rawQuery("select * from bookmarks", null);
		return dataRetriveCr;

	}

	public Cursor isBookmarkAddedorNot(String url) {

		Log.d(getClass().getName(), "getUrl called");
		String urlUpdated = url;
		if (urlUpdated.contains("'")) {
			urlUpdated = urlUpdated.replace("'", "''");
		}

		Cursor getUrlCr = mDb.rawQuery("select * from bookmarks where url='"
				+ urlUpdated + "'", null);
		return getUrlCr;

	}

	public Cursor deleteBookmark(String url) {
		Log.d(getClass().getName(), "deleteBookmark called");

		String urlUpdated = url;
		if (urlUpdated.contains("'")) {
			urlUpdated = urlUpdated.replace("'", "''");
		}

		// Gives each matching bookmark its 1-based position in id order by counting the rows whose
		// id is at or below its own. With ids 1, 4 and 7 and the URL on id 4, row_Num is 2. This
		// cursor is returned open to the caller.
		Cursor crGetRow = mDb
				.rawQuery(
						"SELECT (SELECT COUNT(*) FROM bookmarks AS t2 WHERE t2._id <= t1._id) AS row_Num FROM bookmarks AS t1 where url='"
								+ urlUpdated + "'", null);

		// getCount makes the cursor fill now, so the positions are read before the delete below
		// removes the row.
		crGetRow.getCount();
		Cursor deleteBookmarkCr = mDb.rawQuery(
				"delete from bookmarks where url='" + urlUpdated + "'", null);

		// A statement run through rawQuery only executes when its cursor is stepped, which
		// getCount does here.
		deleteBookmarkCr.getCount();
		deleteBookmarkCr.close();

		return crGetRow;
	}

	public int renameBookmark(String bookmarkName, String url) {
		Log.d(getClass().getName(), "renameBookmark called");

		String bookmarkNameUpdated = bookmarkName;
		String urlUpdated = url;

		if (bookmarkNameUpdated.contains("'")) {
			bookmarkNameUpdated = bookmarkNameUpdated.replace("'", "''");
		}
		if (urlUpdated.contains("'")) {
			urlUpdated = urlUpdated.replace("'", "''");
		}

		Cursor crRaname = mDb.rawQuery("Update bookmarks set bookmarkname='"
				+ bookmarkNameUpdated + "' where url='" + urlUpdated + "'",
				null);

		int rows = crRaname.getCount();
		crRaname.close();
		return rows;
	}

	public int bookmarkAddedOrNot(String currentUrl) {
		Log.d(getClass().getName(), "bookmarkAddedOrNot called");

		String urlUpdated = currentUrl;
		if (urlUpdated.contains("'")) {
			urlUpdated = urlUpdated.replace("'", "''");
		}

		Cursor crGetBookmark = mDb.rawQuery(
				"select * from bookmarks where url='" + urlUpdated + "'", null);

		// Counts the rows stored under this URL. 0 means the URL is not bookmarked, and more than
		// one means duplicates exist.
		int rows = crGetBookmark.getCount();
		crGetBookmark.close();
		return rows;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			Log.d(getClass().getName(), "constructor called");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(getClass().getName(), "db created");
			// A failure to create the table is logged and reported through the application's
			// exception tracking instead of being thrown.
			try {
				db.execSQL(CREATE_TABLE_BOOKMARKS);
			} catch (Exception e) {
				Log.e("error", "" + e.getMessage());
				MyApplication.getInstance().trackException(e);
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(getClass().getName(), "upgrading database from version"
					+ oldVersion + "to" + newVersion + "which will destroy all data");
			// Drops the table and recreates it, so an upgrade loses every stored bookmark.
			db.execSQL("Drop table if exists bookmarks");
			onCreate(db);
		}
	}
}
