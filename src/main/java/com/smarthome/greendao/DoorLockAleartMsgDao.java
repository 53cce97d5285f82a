/*
 * Persists DoorLockAleartMsg records in tb_doorlock_aleart_msg: six text columns behind an integer
 * key, plus an IS_NEW flag that is a Boolean in Java and 1 or 0 in SQLite. Writes go through
 * bindValues into a prepared statement. Reads go through readEntity, which either builds a new
 * object or refills an existing one from cursor columns at a given offset. Keys come from the
 * table's rowid and are written back into the entity after insert.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.DoorLockAleartMsg;

/** 
 * DAO for table "tb_doorlock_aleart_msg".
*/
public class DoorLockAleartMsgDao extends AbstractDao<DoorLockAleartMsg, Long> {

	public static final String TABLENAME = "tb_doorlock_aleart_msg";

	/**
	 * Properties of entity DoorLockAleartMsg.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinals 0 to 7 follow the CREATE TABLE column order; bindValues binds at the ordinal
		 * plus one, because statement parameters count from 1.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property AlarmTime = new Property(1, String.class, "alarmTime", false, "ALARM_TIME");
		public final static Property DevID = new Property(2, String.class, "devID", false, "DEV_ID");
		public final static Property OperateNum = new Property(3, String.class, "operateNum", false, "OPERATE_NUM");
		public final static Property PartNum = new Property(4, String.class, "partNum", false, "PART_NUM");
		public final static Property PowerMsg = new Property(5, String.class, "powerMsg", false, "POWER_MSG");
		public final static Property AlarmMsg = new Property(6, String.class, "alarmMsg", false, "ALARM_MSG");
		public final static Property IsNew = new Property(7, Boolean.class, "isNew", false, "IS_NEW");
	};

	public DoorLockAleartMsgDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// With ifNotExists true, the statement succeeds when the table already exists; with false,
		// execSQL fails in that case.
		db.execSQL("CREATE TABLE " + constraint + "'tb_doorlock_aleart_msg' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'ALARM_TIME' TEXT," + // 1: alarmTime
				"'DEV_ID' TEXT," + // 2: devID
				"'OPERATE_NUM' TEXT," + // 3: operateNum
				"'PART_NUM' TEXT," + // 4: partNum
				"'POWER_MSG' TEXT," + // 5: powerMsg
				"'ALARM_MSG' TEXT," + // 6: alarmMsg
				"'IS_NEW' INTEGER);"); // 7: isNew
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists chooses whether dropping a missing table is accepted silently or raises an
		// error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_doorlock_aleart_msg'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, DoorLockAleartMsg entity) {
		// Clearing is needed because the null fields below are skipped; without it, a reused
		// statement would keep the previous row's value for those fields.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String alarmTime = entity.getAlarmTime();
		if (alarmTime != null) {
			stmt.bindString(2, alarmTime);
		}

		String devID = entity.getDevID();
		if (devID != null) {
			stmt.bindString(3, devID);
		}

		String operateNum = entity.getOperateNum();
		if (operateNum != null) {
			stmt.bindString(4, operateNum);
		}

		String partNum = entity.getPartNum();
		if (partNum != null) {
			stmt.bindString(5, partNum);
		}

		String powerMsg = entity.getPowerMsg();
		if (powerMsg != null) {
			stmt.bindString(6, powerMsg);
		}

		String alarmMsg = entity.getAlarmMsg();
		if (alarmMsg != null) {
			stmt.bindString(7, alarmMsg);
		}

		Boolean isNew = entity.getIsNew();
		if (isNew != null) {
			// The Boolean is stored as 1 for true and 0 for false; a null flag stays NULL.
			stmt.bindLong(8, isNew ? 1L: 0L);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public DoorLockAleartMsg readEntity(Cursor cursor, int offset) {
		// Arguments follow the constructor's order, which matches the column ordinals; each NULL
		// column becomes a null field.
		DoorLockAleartMsg entity = new DoorLockAleartMsg( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, DoorLockAleartMsg entity, int offset) {
		// Refills an existing object in place, using the same column mapping as the constructor
		// form.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setAlarmTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setDevID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setOperateNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setPartNum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setPowerMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setAlarmMsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		// Any nonzero stored value reads back as true, so 1 gives true and 0 gives false; NULL
		// stays null.
		entity.setIsNew(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(DoorLockAleartMsg entity, long rowId) {
		// rowId is the key SQLite assigned, so an entity inserted without an id gets one here.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(DoorLockAleartMsg entity) {
		// A null entity gives a null key rather than an exception; so does an entity that has not
		// been inserted and has no id.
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
