/*
 * Maps ConfigFile objects to the tb_config_file SQLite table through greenDAO's AbstractDao. The
 * static methods create and drop the table, bindValues writes an entity into a prepared statement,
 * and the readEntity and readKey methods rebuild entities from cursor columns. The Properties
 * ordinals, the CREATE TABLE column order, the statement bind indexes and the cursor offsets all
 * describe the same column positions, so all four must change together.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.ConfigFile;

/** 
 * DAO for table "tb_config_file".
*/
public class ConfigFileDao extends AbstractDao<ConfigFile, Long> {

	public static final String TABLENAME = "tb_config_file";

	/**
	 * Properties of entity ConfigFile.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Each Property gives the column position, the Java type, the property name, a primary-key
		 * flag and the column name; only Id has the flag set to true.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
	};

	public ConfigFileDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with a
		// NULL id gets a new key, which updateKeyAfterInsert copies back into the entity.
		db.execSQL("CREATE TABLE " + constraint + "'tb_config_file' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'VERSION' TEXT);"); // 2: version
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_config_file'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, ConfigFile entity) {
		// Null fields are skipped rather than bound, so clearing first makes them go in as NULL
		// instead of keeping a value bound for an earlier entity.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String version = entity.getVersion();
		if (version != null) {
			stmt.bindString(3, version);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Column positions are relative to offset, so an entity can be read from a cursor whose
		// row begins with other columns.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public ConfigFile readEntity(Cursor cursor, int offset) {
		ConfigFile entity = new ConfigFile( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ConfigFile entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(ConfigFile entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(ConfigFile entity) {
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
