/*
 * Reads and writes the ALARM table of MyDatabase and maps each row to an Alarm_Info. Rows are
 * found by their TIME column, so an update, delete or lookup acts on every row holding that
 * millisecond value. Each instance opens a writable database in its constructor and uses it for
 * all later calls.
 */
package com.zalnetro.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetro.database.MyDatabase;
import com.zalnetro.entity.Alarm_Info;

import java.util.ArrayList;
import java.util.List;

public class Alarm_Dao{
	private String TABLE_NAME = "ALARM";
	private MyDatabase db;
	private SQLiteDatabase database;
	public Alarm_Dao(Context context){
		// db is a new instance field and is still null at this point, so each Alarm_Dao creates
		// its own MyDatabase.
		if(db==null){
			db = new MyDatabase(context);
		}
		database = db.getWritableDatabase();
	}
	/**
	 * 添加
	 */
	public long AddTime(Alarm_Info ae){
		ContentValues values = new ContentValues();
		values.put("TIME", ae.getTime());
		values.put("FLAG", ae.getFlag());
		values.put("REMARK", ae.getRemark());
		values.put("USAGE", ae.getUsage());
	long rowId =	database.insert(TABLE_NAME, null, values);
		return rowId;
	}
	/**
	 * 根据时间修改
	 */
	public int updateTime(Long time,String fieldName,String newValue){
		ContentValues values = new ContentValues();
		values.put(fieldName, newValue);
	// The time is turned into a string for the TIME=? selection. The return value is the number of
	// rows changed, which is 0 when no row has that time.
	int update =	database.update(TABLE_NAME, values, "TIME=?", new String[]{time+""});
	return update;
	}
	/**
	 * Overwrites TIME, REMARK and USAGE on the rows that match the old time and leaves FLAG as it
	 * was.
	 */
	public void updateTimeA(Alarm_Info ae,long time){
		ContentValues values = new ContentValues();
		values.put("TIME", ae.getTime());
		values.put("REMARK", ae.getRemark());
		values.put("USAGE", ae.getUsage());
		database.update(TABLE_NAME, values, "TIME=?", new String[]{time+""});
	}
	/**
	 * 删除
	 */
	public void deleteAlarm(Long time){
		database.delete(TABLE_NAME, "TIME=?", new String[]{time+""});
	}
	/**
	 * 根据时间查询
	 */
	public Alarm_Info selectAlarms(Long time){
		// If no row matches, an empty Alarm_Info is returned. If several rows match, the fields
		// come from the last row read.
		Cursor cursor = database.query(TABLE_NAME, new String[]{"TIME","FLAG","REMARK","USAGE"}, "TIME=?", new String[]{time+""}, null, null, null);
		 Alarm_Info ae= new Alarm_Info();
		while (cursor.moveToNext()) {
			String ctime = cursor.getString(cursor.getColumnIndex("TIME"));
			String cflag = cursor.getString(cursor.getColumnIndex("FLAG"));
			String cremarks = cursor.getString(cursor.getColumnIndex("REMARK"));
			String cUsage = cursor.getString(cursor.getColumnIndex("USAGE"));

			// TIME and FLAG are read as text and parsed, so a non-numeric value throws
			// NumberFormatException.
			ae.setTime(Long.parseLong(ctime));
			ae.setRemark(cremarks);
			ae.setFlag(Integer.parseInt(cflag));
			ae.setUsage(cUsage);
			
		}
		cursor.close();
		return ae;
	}
	/**
	 * 查询全部
	 */
	public List<Alarm_Info> seleteAll(){
		// No ordering is given, so rows come back in whatever order SQLite returns them.
		Cursor cursor = database.query(TABLE_NAME, new String[]{"TIME","FLAG","REMARK","USAGE"}, null, null, null, null, null);
		List<Alarm_Info> list = new ArrayList<Alarm_Info>();
		while(cursor.moveToNext()){
			Alarm_Info aEntity = new Alarm_Info();
			aEntity.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("TIME"))));
			aEntity.setFlag(Integer.parseInt(cursor.getString(cursor.getColumnIndex("FLAG"))));
			aEntity.setRemark(cursor.getString(cursor.getColumnIndex("REMARK")));
			aEntity.setUsage(cursor.getString(cursor.getColumnIndex("USAGE")));
			list.add(aEntity);
		}
		cursor.close();
		return list;
	}
}
