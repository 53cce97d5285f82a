/*
 * Maps SmartControlDevice objects to rows of tb_device for greenDAO's AbstractDao, covering eleven
 * columns: the key, eight text fields, and two integers, port and background. Unlike the other
 * DAOs here, it keeps the DaoSession it was built with and hands it to each entity passed through
 * attachEntity, so those entities hold a session reference. The field with ordinal n uses bind
 * index n + 1 and cursor column offset + n, matching the order in Properties and createTable.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.SmartControlDevice;

/** 
 * DAO for table "tb_device".
*/
public class SmartControlDeviceDao extends AbstractDao<SmartControlDevice, Long> {

	public static final String TABLENAME = "tb_device";

	/**
	 * Properties of entity SmartControlDevice.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
		/**
		 * A field named Property sits beside the type Property without a clash, because after new
		 * and in a declaration's type position Java reads the name as the class.
		 */
		public final static Property Property = new Property(5, String.class, "property", false, "PROPERTY");
		public final static Property Manufactor = new Property(6, String.class, "manufactor", false, "MANUFACTOR");
		public final static Property Priority = new Property(7, String.class, "priority", false, "PRIORITY");
		public final static Property Value = new Property(8, String.class, "value", false, "VALUE");
		public final static Property Port = new Property(9, Integer.class, "port", false, "PORT");
		public final static Property Background = new Property(10, Integer.class, "background", false, "BACKGROUND");
	};

	/**
	 * Kept from the constructor so that attachEntity can give it to each entity.
	 */
	private DaoSession daoSession;

	public SmartControlDeviceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The column order here must match Properties, because bind indexes and cursor offsets
		// rely on it.
		db.execSQL("CREATE TABLE " + constraint + "'tb_device' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'NUMBER' TEXT," + // 2: number
				"'TYPE' TEXT," + // 3: type
				"'CATEGORY' TEXT," + // 4: category
				"'PROPERTY' TEXT," + // 5: property
				"'MANUFACTOR' TEXT," + // 6: manufactor
				"'PRIORITY' TEXT," + // 7: priority
				"'VALUE' TEXT," + // 8: value
				"'PORT' INTEGER," + // 9: port
				"'BACKGROUND' INTEGER);"); // 10: background
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_device'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SmartControlDevice entity) {
		// The statement is reused across inserts, so clearing it makes every null field below go
		// in as NULL rather than a leftover value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 NULL, so SQLite assigns the INTEGER PRIMARY KEY, and
		// updateKeyAfterInsert copies it back.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String number = entity.getNumber();
		if (number != null) {
			stmt.bindString(3, number);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(4, type);
		}

		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(5, category);
		}

		String property = entity.getProperty();
		if (property != null) {
			stmt.bindString(6, property);
		}

		String manufactor = entity.getManufactor();
		if (manufactor != null) {
			stmt.bindString(7, manufactor);
		}

		String priority = entity.getPriority();
		if (priority != null) {
			stmt.bindString(8, priority);
		}

		String value = entity.getValue();
		if (value != null) {
			stmt.bindString(9, value);
		}

		Integer port = entity.getPort();
		if (port != null) {
			// The Integer port is widened to long for bindLong. Worked mapping: port has ordinal
			// 9, binds at index 10 and is read from cursor column offset + 9.
			stmt.bindLong(10, port);
		}

		Integer background = entity.getBackground();
		if (background != null) {
			stmt.bindLong(11, background);
		}
	}

	@Override
	protected void attachEntity(SmartControlDevice entity) {
		// Runs the base bookkeeping first and then gives the entity this DAO's session; greenDAO
		// calls this when it attaches an entity it has loaded or inserted.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SmartControlDevice readEntity(Cursor cursor, int offset) {
		// Text columns are read with getString and the last two with getInt, each guarded by
		// isNull so that NULL stays null.
		SmartControlDevice entity = new SmartControlDevice( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
			cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9),
			cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SmartControlDevice entity, int offset) {
		// Refresh path: fills an existing object in place using the same offsets as the
		// constructor call above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setProperty(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setManufactor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setPriority(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setValue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setPort(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
		entity.setBackground(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SmartControlDevice entity, long rowId) {
		// The row id returned by the insert becomes the entity's id.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SmartControlDevice entity) {
		// Returns null for a null entity or one never given an id.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True tells AbstractDao these objects can be changed in place, as this class's setters
		// do.
		return true;
	}

}
