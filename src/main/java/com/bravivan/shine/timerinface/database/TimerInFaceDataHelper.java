/*
 * Keeps one row per tracked day in a single SQLite table, pairing a text key with a count of
 * seconds. Callers reach it through a shared instance that is created lazily. Each query method
 * opens the database itself and closes it before returning, and it holds the handle in dbMain only
 * for the length of that call. Rows are created by addItemTimer and overwritten by
 * updateTimerItem. They are read back either by key suffix or by an explicit list of keys, and
 * each read turns rows into TimerInFaceItem objects.
 */
package com.bravivan.shine.timerinface.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class TimerInFaceDataHelper extends SQLiteOpenHelper {

    /**
     * Shared instance created by the first getInstance call; later calls ignore their context
     * argument and return this one.
     */
    private static TimerInFaceDataHelper timerHelper = null;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "datadb";
    private static final String TABLE_TIMEINFACE = "tblTimerInFace";
    private SQLiteDatabase dbMain;

    private TimerInFaceDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static TimerInFaceDataHelper getInstance(Context context) {
        if (timerHelper == null) {
            timerHelper = new TimerInFaceDataHelper(context);
        }

        return timerHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_time is the primary key, so a second insert with the same key is rejected.
        String createTableSql = "CREATE TABLE " + TABLE_TIMEINFACE
                + "(id_time text not null PRIMARY KEY, time_second integer)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored day and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMEINFACE);
        onCreate(db);
    }

    /**
     * Returns each row whose id_time ends with id, since the pattern has only a leading wildcard.
     * Any % or _ inside id also acts as a wildcard.
     */
    public ArrayList<TimerInFaceItem> getListTimerlikeId(String id) {
        ArrayList<TimerInFaceItem> listDayTimer = new ArrayList<TimerInFaceItem>();
        String selectQuery = "SELECT  * FROM " + TABLE_TIMEINFACE + " WHERE id_time LIKE ?";
        dbMain = this.getWritableDatabase();
        Cursor cursor = dbMain.rawQuery(selectQuery, new String[]{"%" + id});

        if (cursor.moveToFirst()) {
            do {
                String id_time = cursor.getString(0);
                int time_second = cursor.getInt(1);

                TimerInFaceItem faceItem = new TimerInFaceItem();
                faceItem.setId_time(id_time);
                faceItem.setTime_second(time_second);
                faceItem.convertIdToDay();
                listDayTimer.add(faceItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        dbMain.close();
        return listDayTimer;
    }

    public int addItemTimer(TimerInFaceItem faceItem){
        dbMain = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_time", faceItem.getId_time());
        values.put("time_second", faceItem.getTime_second());
        // insert returns -1 instead of throwing when the row cannot be written, for example on a
        // duplicate id_time. The row id is narrowed to int.
        int rowId = (int) dbMain.insert(TABLE_TIMEINFACE, null, values);
        dbMain.close();
        return rowId;
    }

    public void updateTimerItem(String id_time, int valueSecond){
        dbMain = this.getWritableDatabase();
        String update = "update " + TABLE_TIMEINFACE + " set time_second = ?" +
                " where id_time = ?";
        // Values are bound as arguments. If no row has this key, nothing changes and no row is
        // added.
        dbMain.execSQL(update, new Object[]{valueSecond, id_time});
        dbMain.close();
    }

    /**
     * Yields one item per input key, in input order, so the result size equals listWeek.size().
     * Keys with no stored row come back with zero seconds. The database stays open across the loop
     * and is closed once at the end.
     */
    public ArrayList<TimerInFaceItem> getListTimerbyWeek(ArrayList<String> listWeek) {
        ArrayList<TimerInFaceItem> listDayTimerW = new ArrayList<TimerInFaceItem>();
        dbMain = this.getWritableDatabase();

        for(int i = 0; i < listWeek.size(); i++){
            String id = listWeek.get(i);
            TimerInFaceItem faceItem = new TimerInFaceItem();
            faceItem.setId_time(id);
            faceItem.convertIdToDay();
            String selectQuery = "SELECT time_second FROM " + TABLE_TIMEINFACE + " WHERE id_time = ?";
            Cursor cursor = dbMain.rawQuery(selectQuery, new String[]{id});
            if (cursor.moveToFirst()) {
                int time_second = cursor.getInt(0);
                faceItem.setTime_second(time_second);
            }else {
                faceItem.setTime_second(0);
            }
            cursor.close();
            listDayTimerW.add(faceItem);
        }

        dbMain.close();
        return listDayTimerW;
    }
}
