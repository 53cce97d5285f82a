/*
 * Maps Timer objects to rows of tb_timer for greenDAO's AbstractDao, which calls these overrides
 * to insert, load, refresh and key them. Apart from the key, all seven fields, including date,
 * time, repeat and state, are stored and read back as plain text, so no conversion happens in
 * either direction and this class never parses them. The field with ordinal n uses bind index n +
 * 1 and cursor column offset + n.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.Timer;

/** 
 * DAO for table "tb_timer".
*/
public class TimerDao extends AbstractDao<Timer, Long> {

	public static final String TABLENAME = "tb_timer";

	/**
	 * Properties of entity Timer.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property DeviceName = new Property(3, String.class, "deviceName", false, "DEVICE_NAME");
		/**
		 * Date and Time are String properties with TEXT columns, so whatever format is stored
		 * comes back unchanged.
		 */
		public final static Property Date = new Property(4, String.class, "date", false, "DATE");
		public final static Property Time = new Property(5, String.class, "time", false, "TIME");
		public final static Property Repeat = new Property(6, String.class, "repeat", false, "REPEAT");
		public final static Property State = new Property(7, String.class, "state", false, "STATE");
	};

	public TimerDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The column order here must stay the same as in Properties, because binding and reading
		// are both positional.
		db.execSQL("CREATE TABLE " + constraint + "'tb_timer' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NUMBER' TEXT," + // 1: number
				"'NAME' TEXT," + // 2: name
				"'DEVICE_NAME' TEXT," + // 3: deviceName
				"'DATE' TEXT," + // 4: date
				"'TIME' TEXT," + // 5: time
				"'REPEAT' TEXT," + // 6: repeat
				"'STATE' TEXT);"); // 7: state
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, execSQL throws when the table is missing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_timer'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Timer entity) {
		// The statement is reused, so clearing it makes each field skipped below go in as NULL
		// instead of a previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 NULL, so SQLite assigns the INTEGER PRIMARY KEY, and
		// updateKeyAfterInsert stores it on the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String number = entity.getNumber();
		if (number != null) {
			stmt.bindString(2, number);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		String deviceName = entity.getDeviceName();
		if (deviceName != null) {
			stmt.bindString(4, deviceName);
		}

		String date = entity.getDate();
		if (date != null) {
			stmt.bindString(5, date);
		}

		String time = entity.getTime();
		if (time != null) {
			stmt.bindString(6, time);
		}

		String repeat = entity.getRepeat();
		if (repeat != null) {
			stmt.bindString(7, repeat);
		}

		String state = entity.getState();
		if (state != null) {
			// Unlike the Boolean state in the zone table, STATE here is text and is written
			// exactly as given; null leaves slot 8 NULL.
			stmt.bindString(8, state);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first of this table's columns, which start at offset in the cursor row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Timer readEntity(Cursor cursor, int offset) {
		// Each column is guarded by isNull, so SQL NULL becomes a null field. Worked mapping:
		// repeat has ordinal 6 and is read from offset + 6.
		Timer entity = new Timer( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Timer entity, int offset) {
		// Refresh path: overwrites each field of an existing object in place, in constructor
		// order.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDeviceName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setRepeat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Timer entity, long rowId) {
		// The row id from the insert becomes the entity's id, so later updates and deletes can
		// find the row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Timer entity) {
		// Returns null for a null entity or one whose id has not been set.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True lets AbstractDao change these objects in place, through the setters used above.
		return true;
	}

}
