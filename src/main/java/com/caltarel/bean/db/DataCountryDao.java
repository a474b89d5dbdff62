/*
 * Maps DataCountry objects to rows of DATA_COUNTRY. createTable and dropTable issue the DDL.
 * bindValues copies the fields into three statement parameters, and readKey and readEntity read
 * values back from a cursor at a column offset. Properties, the DDL, the bind indexes and the
 * cursor offsets all use the same column order, and they must stay in step.
 */
package com.caltarel.bean.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DATA_COUNTRY".
*/
public class DataCountryDao extends AbstractDao<DataCountry, Long> {

    public static final String TABLENAME = "DATA_COUNTRY";

    /**
     * Properties of entity DataCountry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order in createTable and the read offsets; id is the
         * primary key and is stored in _id.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property visaCountryId = new Property(1, int.class, "visaCountryId", false, "VISA_COUNTRY_ID");
        public final static Property recordTime = new Property(2, Long.class, "recordTime", false, "RECORD_TIME");
    }


    public DataCountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this on an existing table does nothing instead of
        // throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_COUNTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VISA_COUNTRY_ID\" INTEGER NOT NULL ," + // 1: visaCountryId
                "\"RECORD_TIME\" INTEGER);"); // 2: recordTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_COUNTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataCountry entity) {
        // recordTime is bound only when it is non-null, and a cleared parameter is NULL. Clearing
        // first therefore stops the previous entity's value from carrying over.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getVisaCountryId());
 
        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(3, recordTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataCountry entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getVisaCountryId());
 
        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(3, recordTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DataCountry readEntity(Cursor cursor, int offset) {
        // Reads three columns from offset on: with offset 3, id comes from column 3, visaCountryId
        // from 4 and recordTime from 5. isNull keeps NULL as null, where getLong would give 0.
        DataCountry entity = new DataCountry( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // visaCountryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // recordTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DataCountry entity, int offset) {
        // Refills an existing entity in place, using the same offsets and NULL handling as the
        // constructing overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVisaCountryId(cursor.getInt(offset + 1));
        entity.setRecordTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DataCountry entity, long rowId) {
        // Writes the row id that SQLite assigned into the entity, so the entity holds its key
        // after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DataCountry entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(DataCountry entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
