/*
 * Runs raw SQL against the database opened through DaoHelper, and keeps the last opened database
 * and cursor in fields so that close() can release both. On a SQLiteException, update and both
 * query methods delete the database file through InitData.reState. The query methods then return
 * an empty cursor, so a caller's read loop just sees no rows. A caller must finish reading a
 * cursor before calling close, because close shuts the cursor that was returned most recently.
 */
package com.syvoria.chengdu.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class Dao {
	
	private DaoHelper helper = null;
	private SQLiteDatabase db = null;
	/**
	 * Only the cursor from the latest query is kept here, and close releases just that one.
	 */
	private Cursor cursor = null;
	private Context context = null;
	
	public Dao(Context context){
		helper = new DaoHelper(context);
		this.context=context;
	}
	
	/**
	 * Opens the writable database ahead of time; update and query fetch the database again anyway.
	 */
	public void init(){
		db = helper.getWritableDatabase();
	}
	
	public void update( String sql){
 
		try {
			db = helper.getWritableDatabase();
			db.execSQL(sql);
		} catch (SQLiteException e) {
			e.printStackTrace();
			InitData.reState(context);
		}
 
	}
	
	/**
	 * On SQLiteException the database file is deleted through InitData.reState, so the next
	 * InitData.init copies it again, and an empty cursor comes back.
	 */
	public Cursor query( String sql){

		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[]{});
		} catch (SQLiteException e) {
			e.printStackTrace();
			InitData.reState(context);
			// This cursor has no columns and no rows, so moveToNext is false at once and the
			// caller's loop never calls getColumnIndex.
			cursor = new MatrixCursor(new String[]{});
		}
		
		return cursor;
	}
	
	/**
	 * The entries of array bind to the ? placeholders in sql, in order.
	 */
	public Cursor query( String sql,String[] array){

		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery(sql, array);
		} catch (SQLiteException e) {
			e.printStackTrace();
			InitData.reState(context);
			cursor = new MatrixCursor(new String[]{});
		}
		
		return cursor;
	}
	
	public void close(){
		
		if(cursor != null){
			cursor.close();
			cursor = null;
		}
		if(db != null){
			db.close();
			db = null;
		}
	}
}
