/*
 * Maps Monitor objects to the five-column SQLite table tb_monitor through greenDAO's AbstractDao,
 * using a Long _id as key and four nullable text columns. bindValues writes an object into a
 * reused statement; readKey and the two readEntity overloads read one back from a cursor. All of
 * them, together with Properties and createTable, depend on the same column order.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.Monitor;

/** 
 * DAO for table "tb_monitor".
*/
public class MonitorDao extends AbstractDao<Monitor, Long> {

	public static final String TABLENAME = "tb_monitor";

	/**
	 * Properties of entity Monitor.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinals 0 to 4 are cursor positions; the matching SQLiteStatement parameters in
		 * bindValues are 1 to 5.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property AndroidUrl = new Property(2, String.class, "androidUrl", false, "ANDROID_URL");
		public final static Property IosUrl = new Property(3, String.class, "iosUrl", false, "IOS_URL");
		public final static Property ApkPackage = new Property(4, String.class, "apkPackage", false, "APK_PACKAGE");
	};

	public MonitorDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted without an id
		// receives one automatically.
		db.execSQL("CREATE TABLE " + constraint + "'tb_monitor' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'ANDROID_URL' TEXT," + // 2: androidUrl
				"'IOS_URL' TEXT," + // 3: iosUrl
				"'APK_PACKAGE' TEXT);"); // 4: apkPackage
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_monitor'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Monitor entity) {
		// Clearing first matters because the statement is reused: a null field below is skipped,
		// so its parameter must be unbound to be stored as NULL instead of keeping an earlier
		// row's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id stays unbound, letting SQLite assign the key on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String androidUrl = entity.getAndroidUrl();
		if (androidUrl != null) {
			stmt.bindString(3, androidUrl);
		}

		String iosUrl = entity.getIosUrl();
		if (iosUrl != null) {
			stmt.bindString(4, iosUrl);
		}

		String apkPackage = entity.getApkPackage();
		if (apkPackage != null) {
			stmt.bindString(5, apkPackage);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Monitor readEntity(Cursor cursor, int offset) {
		// Column i of this table is read at offset + i, so a caller can place these columns after
		// others in one cursor. Each NULL becomes a null field.
		Monitor entity = new Monitor( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Monitor entity, int offset) {
		// Refreshes an existing instance in place, in the same column order as the constructor
		// call above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setAndroidUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setIosUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setApkPackage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Monitor entity, long rowId) {
		// Copies the SQLite row id of the inserted row into the entity and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Monitor entity) {
		// A null entity yields a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
