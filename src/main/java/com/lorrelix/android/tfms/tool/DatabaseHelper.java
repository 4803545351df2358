package com.lorrelix.android.tfms.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The trouble-ticket screens' local store of the reply reasons (TICKET_RESON) and results
 * (TICKET_DESC) each account has typed. Opening with any version keeps the saved rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DEFAULT_VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		this(context, name, DEFAULT_VERSION);
	}

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS TICKET_RESON (ACCOUNT TEXT, RESON TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS TICKET_DESC (ACCOUNT TEXT, DEC TEXT)");
	}
}
