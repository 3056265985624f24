/*
 * Holds one process-wide writable SQLite handle and routes every query, insert, update, delete,
 * raw statement and transaction call to it while holding a single shared lock. Its state is
 * static, so all instances share one handle, and openSqlHelper must run before any other method
 * because they all use that handle directly.
 */
package org.talbenor.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DataBaseHelper {

	static private DataBaseHelper mDataBaseHelper;
	static private SQLiteDatabase db;
	static private SQLiteOpenDataBaseHelper mDataBase;
	/**
	 * Zero-length array used only as a monitor, so calls from different threads run one at a time.
	 */
	static private final byte[] _writeLock = new byte[0];
	
	public static DataBaseHelper getInstance(){
		if(mDataBaseHelper == null){
			mDataBaseHelper = new DataBaseHelper();
		}
		return mDataBaseHelper;
	}
	
	/**
	 * Creates the open-helper only once and fetches a writable database only when none is held or
	 * the held one is closed, so repeated calls reuse the open handle.
	 */
	protected void openSqlHelper(Context mContext){
		synchronized (_writeLock) {
			if(mDataBase == null){
				mDataBase = new SQLiteOpenDataBaseHelper(mContext, "team.db", null, 22);
			}
			if(db == null || !db.isOpen()){
				db = mDataBase.getWritableDatabase();
			}
		}
	}
	
	protected void closeSqlHelper(){
		synchronized (_writeLock) {
			db.close();
			mDataBase.close();
			// Nulling the helper makes the next openSqlHelper build a fresh one, and the closed db
			// then fails isOpen, so it is reopened too.
			mDataBase = null;
		}
	}
	
	protected void beginTransaction(){
		synchronized (_writeLock) {
			db.beginTransaction();
		}
	}
	
	/**
	 * Marks the transaction successful before ending it, so work since beginTransaction is
	 * committed; this class has no rollback path.
	 */
	protected void endTransaction(){
		synchronized (_writeLock) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	protected void execSQL(String sqlStr){
		synchronized (_writeLock) {
			db.execSQL(sqlStr);
		}
	}
	
	protected Cursor getCursor(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy){
		synchronized (_writeLock) {
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
	}
	
	protected Cursor getCursor(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		synchronized (_writeLock) {
			return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
		}
	}
	
	protected Cursor getCursor(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		synchronized (_writeLock) {
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
	}
	protected Cursor getCursor(String sql){
		synchronized (_writeLock) {
			// No bind arguments are passed, so the SQL string must already be complete.
			return db.rawQuery(sql, null);
		}
	}
	protected long insert(String table, String nullColumnHack, ContentValues values){
		synchronized (_writeLock) {
			return db.insert(table, nullColumnHack, values);
		}
	}
	
	protected int delete(String table, String whereClause, String[] whereArgs){
		synchronized (_writeLock) {
			return db.delete(table, whereClause, whereArgs);
		}
	}
	
	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		synchronized (_writeLock) {
			return db.update(table, values, whereClause, whereArgs);
		}
	}
	
	protected SQLiteStatement compileStatement(String sql){
		synchronized (_writeLock) {
			return db.compileStatement(sql);
		}
	}
}
