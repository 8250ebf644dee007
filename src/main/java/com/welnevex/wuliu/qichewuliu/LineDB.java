/*
 * SQLiteOpenHelper for a local database whose one table, named address, stores rows of start and
 * end names with their ids. The constructor only names the database and version. Android calls
 * onCreate on first open and onUpgrade when the stored version is below 2. The static helpers take
 * a database that is already open, so the caller owns opening and closing it.
 */
package com.welnevex.wuliu.qichewuliu;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LineDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "yuncheliu.db";   //数据库的名字
    private static final int VERSION = 2;               //数据库的版本号
    public static final String STUDENT_TABLE = "address";       //表名
    public static final String UID = "uid";                     //id
    public static final String START = "start";                 //开始
    public static final String START_ID = "start_id";                 //开始城市id
    public static final String END = "end";                 //结束
    public static final String END_ID = "end_id";                 //结束城市id


    /**
     * uid is a TEXT primary key. SQLite allows NULL in a non-integer primary key, so rows inserted
     * without a uid are still accepted.
     */
    private static final String CREATE_TABLE = "create table "      //sql语句
            + STUDENT_TABLE
            + " ( "
            + UID + " text primary key"
            + "," + START + " text"
            + "," + START_ID + " text"
            + "," + END + " text"
            + "," + END_ID + " text"
            + ")";

    public LineDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * 插入数据的方法
     *
     * @param db
     * @param start    开始城市
     * @param start_id 开始城市id
     */
    public static void setInsertVideo(SQLiteDatabase db, String start, String start_id, String end, String end_id) {
        // Builds one row from the four given values and leaves uid unset, so it is stored as NULL.
        ContentValues cv = new ContentValues();
        cv.put("start", start);
        cv.put("start_id", start_id);

        cv.put("end", end);
        cv.put("end_id", end_id);
        db.insert(LineDB.STUDENT_TABLE, null, cv);
    }

    /**
     * 删除数据方法
     *
     * @param db
     */
    public static void setDeleteAllHistory(SQLiteDatabase db) {
        // A null where clause and null arguments delete every row of the table.
        db.delete(LineDB.STUDENT_TABLE, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("CREATE_TABLE--->" + CREATE_TABLE);
        db.execSQL(CREATE_TABLE);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it, so every stored row is lost when the version
        // rises, for example from 1 to 2.
        db.execSQL("DROP TABLE IF EXISTS " + STUDENT_TABLE);
        onCreate(db);
    }


    @Override
    public synchronized void close() {
        super.close();
    }

}
