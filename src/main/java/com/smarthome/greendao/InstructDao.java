/*
 * Maps Instruct objects to rows of the SQLite table tb_instruct through greenDAO's AbstractDao,
 * keyed by a Long stored in _id. Writes go through bindValues, and after an insert
 * updateKeyAfterInsert copies the new row id back into the object. Reads go through readKey and
 * the two readEntity overloads. Properties, the CREATE TABLE text, bindValues and readEntity all
 * rely on the same column order, so adding or moving a column means changing all four together. A
 * lazily built query returns every Instruct row with a given DEVICE_ID.
 */
package com.smarthome.greendao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import com.smarthome.model.Instruct;

/** 
 * DAO for table "tb_instruct".
*/
public class InstructDao extends AbstractDao<Instruct, Long> {

	public static final String TABLENAME = "tb_instruct";

	/**
	 * Properties of entity Instruct.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Each ordinal is the column's position in a row read from the cursor, as in createTable.
		 * Binding indexes in bindValues are one higher because SQLiteStatement parameters count
		 * from 1.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
		public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
		public final static Property Src = new Property(4, Integer.class, "src", false, "SRC");
		public final static Property Delay = new Property(5, String.class, "delay", false, "DELAY");
		public final static Property Query = new Property(6, String.class, "query", false, "QUERY");
		public final static Property Back = new Property(7, String.class, "back", false, "BACK");
		public final static Property Priority = new Property(8, String.class, "priority", false, "PRIORITY");
		/**
		 * Unlike the other columns this one is declared with primitive long, matching DEVICE_ID
		 * INTEGER NOT NULL, so bindValues and readEntity handle it without any null check.
		 */
		public final static Property Device_id = new Property(9, long.class, "device_id", false, "DEVICE_ID");
	};

	/**
	 * Built on the first call to _querySmartControlDevice_Instructs and reused for every later
	 * call.
	 */
	private Query<Instruct> smartControlDevice_InstructsQuery;

	public InstructDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// With ifNotExists true the text begins CREATE TABLE IF NOT EXISTS 'tb_instruct', so an
		// existing table is left untouched; with false execSQL throws if the table exists.
		// Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias.
		db.execSQL("CREATE TABLE " + constraint + "'tb_instruct' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'VALUE' TEXT," + // 2: value
				"'TYPE' INTEGER," + // 3: type
				"'SRC' INTEGER," + // 4: src
				"'DELAY' TEXT," + // 5: delay
				"'QUERY' TEXT," + // 6: query
				"'BACK' TEXT," + // 7: back
				"'PRIORITY' TEXT," + // 8: priority
				"'DEVICE_ID' INTEGER NOT NULL );"); // 9: device_id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_instruct'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Instruct entity) {
		// The statement is reused row after row, so the old bindings are cleared first; any
		// parameter skipped below is then written as NULL rather than as the previous row's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 unbound, so SQLite picks a new rowid on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String value = entity.getValue();
		if (value != null) {
			stmt.bindString(3, value);
		}

		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(4, type);
		}

		Integer src = entity.getSrc();
		if (src != null) {
			stmt.bindLong(5, src);
		}

		String delay = entity.getDelay();
		if (delay != null) {
			stmt.bindString(6, delay);
		}

		String query = entity.getQuery();
		if (query != null) {
			stmt.bindString(7, query);
		}

		String back = entity.getBack();
		if (back != null) {
			stmt.bindString(8, back);
		}

		String priority = entity.getPriority();
		if (priority != null) {
			stmt.bindString(9, priority);
		}
		stmt.bindLong(10, entity.getDevice_id());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Instruct readEntity(Cursor cursor, int offset) {
		// offset is the cursor index of this table's first column, which lets the same code read
		// these columns when they follow others in a joined row. A NULL column becomes a null
		// wrapper value.
		Instruct entity = new Instruct( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
			cursor.getLong(offset + 9) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Instruct entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setSrc(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setDelay(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setQuery(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setBack(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setPriority(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setDevice_id(cursor.getLong(offset + 9));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Instruct entity, long rowId) {
		// After an Instruct with a null id is inserted, this writes the generated row id into it,
		// so getId returns that value.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Instruct entity) {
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

	/** Internal query to resolve the "instructs" to-many relationship of SmartControlDevice. */
	public List<Instruct> _querySmartControlDevice_Instructs(long device_id) {
		// The lock keeps two threads from both building the query on the first call.
		synchronized (this) {
			if (smartControlDevice_InstructsQuery == null) {
				QueryBuilder<Instruct> queryBuilder = queryBuilder();
				// eq(null) only reserves parameter 0, which every call fills before listing.
				queryBuilder.where(Properties.Device_id.eq(null));
				smartControlDevice_InstructsQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives each thread its own copy, so setting the parameter here does not
		// disturb a call running on another thread. For device_id 7 the list holds all rows whose
		// DEVICE_ID is 7, or is empty when none match.
		Query<Instruct> query = smartControlDevice_InstructsQuery.forCurrentThread();
		query.setParameter(0, device_id);
		return query.list();
	}

}
