/*
 * Maps DoorLockControl objects to rows of the tb_doorlock_control SQLite table and back. The Long
 * id is stored in the _id primary-key column, and six text columns hold the device id, current
 * state, enter and leave scenes, and enter and leave security zones. The static createTable and
 * dropTable manage the schema, while the greenDAO base class drives the instance methods:
 * bindValues fills insert and update statements, readKey and both readEntity methods turn cursor
 * rows into keys and objects, and updateKeyAfterInsert writes the new row id back. Column order in
 * createTable, bind indexes, cursor offsets and Properties ordinals follow one 0-to-6 layout and
 * must change together.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.smarthome.model.DoorLockControl;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DoorLockControlDao extends AbstractDao<DoorLockControl, Long> {

    /**
     * This matches the table name written literally in the SQL strings below, so renaming one
     * requires renaming the others.
     */
    public static final String TABLENAME = "tb_doorlock_control";

    /**
     * This form builds the DAO without a session; DaoSession uses the two-argument form.
     */
    public DoorLockControlDao(DaoConfig config) {
        super(config);
    }

    public DoorLockControlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY is an alias of the SQLite rowid, which is what lets
        // updateKeyAfterInsert use the insert's row id as the key.
        db.execSQL("CREATE TABLE " + constraint + "'tb_doorlock_control' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEV_ID' TEXT," + // 1: devID
                "'CURRENT_STATE' TEXT," + // 2: current_state
                "'ENTER_SCENE' TEXT," + // 3: enter_scene
                "'LEAVE_SCENE' TEXT," + // 4: leave_scene
                "'ENTER_SECURITY_ZONE' TEXT," + // 5: enter_security_zone
                "'LEAVE_SECURITY_ZONE' TEXT);"); // 6: leave_security_zone
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails with an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_doorlock_control'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DoorLockControl entity) {
        // The statement is reused across rows, so old bindings are cleared first. A null field is
        // then skipped and its parameter stays NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is the _id column. A null id leaves it NULL, so SQLite assigns the next
            // rowid on insert.
            stmt.bindLong(1, id);
        }

        String devID = entity.getDevID();
        if (devID != null) {
            // Parameters 2 to 7 follow the createTable column order, one above each Properties
            // ordinal; for example devID has ordinal 1 and parameter 2.
            stmt.bindString(2, devID);
        }

        String current_state = entity.getCurrent_state();
        if (current_state != null) {
            stmt.bindString(3, current_state);
        }

        String enter_scene = entity.getEnter_scene();
        if (enter_scene != null) {
            stmt.bindString(4, enter_scene);
        }

        String leave_scene = entity.getLeave_scene();
        if (leave_scene != null) {
            stmt.bindString(5, leave_scene);
        }

        String enter_security_zone = entity.getEnter_security_zone();
        if (enter_security_zone != null) {
            stmt.bindString(6, enter_security_zone);
        }

        String leave_security_zone = entity.getLeave_security_zone();
        if (leave_security_zone != null) {
            stmt.bindString(7, leave_security_zone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so _id sits at offset + 0, and
        // a NULL cell there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DoorLockControl readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i. With offset 0, devID comes from index 1; with offset 7,
        // as when these columns follow seven others in a joined row, it comes from index 8. NULL
        // cells become null fields.
        DoorLockControl entity = new DoorLockControl( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // devID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // current_state
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // enter_scene
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // leave_scene
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // enter_security_zone
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // leave_security_zone
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoorLockControl entity, int offset) {
        // This refills an existing object in place with the same column layout, overwriting every
        // field, including with null where a cell is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurrent_state(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnter_scene(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLeave_scene(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnter_security_zone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLeave_security_zone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));

    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DoorLockControl entity, long rowId) {
        // rowId is the value SQLite assigned. Since _id is an INTEGER PRIMARY KEY, it equals the
        // stored key, so the entity and its row now agree.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DoorLockControl entity) {
        // A null entity yields a null key rather than an exception, the same result as an entity
        // whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that existing rows of this entity may be updated.
        return true;
    }

    /**
     * Properties of entity DoorLockControl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is marked as primary key, and it maps to column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevID = new Property(1, String.class, "devID", false, "DEV_ID");
        public final static Property Current_state = new Property(2, String.class, "current_state", false, "CURRENT_STATE");
        public final static Property Enter_scene = new Property(3, String.class, "enter_scene", false, "ENTER_SCENE");
        public final static Property Leave_scene = new Property(4, String.class, "leave_scene", false, "LEAVE_SCENE");
        public final static Property Enter_security_zone = new Property(5, String.class, "enter_security_zone", false, "ENTER_SECURITY_ZONE");
        public final static Property Leave_security_zone = new Property(6, String.class, "leave_security_zone", false, "LEAVE_SECURITY_ZONE");
    }
}
