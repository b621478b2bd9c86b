package com.syvoria.chengdu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database file that InitData copies. The tables come with that file, so nothing is
 * created or upgraded here.
 */
public class DaoHelper extends SQLiteOpenHelper {

	public DaoHelper(Context context) {
		// Version 1 with empty onCreate and onUpgrade, so the copied file's tables are used
		// exactly as shipped.
		super(context, InitData.CITYNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
