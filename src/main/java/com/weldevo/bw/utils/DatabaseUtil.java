/*
 * Keeps camera entries (name, uid, user, pwd) in the "camera" table of ipcamera.db, which the
 * nested helper creates on first open. open() must run first because every query goes through the
 * database handle it sets. Reads come back in insertion order, and updates and deletes select rows
 * by uid.
 */
package com.weldevo.bw.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldevo.bw.IPCamera;

import java.util.ArrayList;

/**
 * The cameras' own table; call open() before and close() after the other methods.
 */
public class DatabaseUtil {
	private static final String DB_NAME = "ipcamera.db";
	private static final String TABLE = "camera";

	private DbHelper mHelper;
	private SQLiteDatabase mDb;

	public DatabaseUtil(Context context) {
		mHelper = new DbHelper(context);
	}

	public void open() {
		// Until this runs mDb is null, and every other method throws NullPointerException.
		mDb = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();
	}

	public ArrayList<IPCamera> fetchAllCameras() {
		ArrayList<IPCamera> list = new ArrayList<IPCamera>();
		// Sorting on the autoincrement _id returns cameras in the order they were added; an empty
		// table gives an empty list.
		Cursor c = mDb.query(TABLE, new String[] {"name", "uid", "user", "pwd"}, null, null, null, null, "_id");
		while (c.moveToNext()) {
			// Indexes 0 to 3 follow the projection order above: name, uid, user, pwd.
			list.add(new IPCamera(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
		}
		c.close();
		return list;
	}

	public boolean addCamera(String name, String uid, String user, String pwd) {
		// SQLiteDatabase.insert returns -1 on failure. The table has no unique constraint on uid,
		// so adding one uid twice stores two rows.
		return mDb.insert(TABLE, null, values(name, uid, user, pwd)) != -1;
	}

	public boolean updateCamera(String name, String uid, String user, String pwd) {
		// Every row with this uid is rewritten, duplicates included; false means no row matched.
		return mDb.update(TABLE, values(name, uid, user, pwd), "uid=?", new String[] {uid}) > 0;
	}

	public boolean deleteCamera(String uid) {
		return mDb.delete(TABLE, "uid=?", new String[] {uid}) > 0;
	}

	private ContentValues values(String name, String uid, String user, String pwd) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("uid", uid);
		cv.put("user", user);
		cv.put("pwd", pwd);
		return cv;
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, uid TEXT, user TEXT, pwd TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
