/*
 * Opens the local alarm.db SQLite database at schema version 1. On first open it creates the ALARM
 * table, with an autoincrement key and four text columns.
 */
package com.zalnetro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 闹钟表 ALARM. 各列按文本保存, Alarm_Dao 以文本的 TIME 查找并读回.
 */
public class MyDatabase extends SQLiteOpenHelper {
	private static final String NAME = "alarm.db";
	private static final int VERSION = 1;

	public MyDatabase(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every data column is TEXT, so numeric values such as a time in milliseconds are stored
		// as strings.
		db.execSQL("CREATE TABLE ALARM (_id INTEGER PRIMARY KEY AUTOINCREMENT, TIME TEXT, FLAG TEXT, REMARK TEXT, USAGE TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
