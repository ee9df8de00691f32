/*
 * Stores one row per app in a SQLite table VERSION, keyed by APP_ID, with the app key and three
 * version codes. getInstance gives a shared helper. Every operation opens the connection through
 * the overridden getWritableDatabase, which counts opens, and then calls closeDatabase. The shared
 * connection is closed only when that count drops back to zero. Query results are mapped to
 * AppVersion by column position 0 to 4, so they depend on the column order in onCreate.
 */
package io.rong.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.rong.imlib.model.AppVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DB_NAME = "rong_version.db";
	private static final String TABLE_NAME = "VERSION";
	public DBHelper(Context context) {
		this(context, DB_NAME, VERSION);
		// Only this constructor sets mContext; the other constructors leave it null.
		this.mContext = context;
	}
	
	/**
	 * Counts getWritableDatabase calls not yet matched by closeDatabase; the shared mDatabase
	 * stays open while this is above zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static DBHelper sharedInstance;
	private SQLiteDatabase mDatabase;
	private Context mContext;
	
	/**
	 * Creates the helper on first use; later calls return the same instance and ignore their
	 * context argument.
	 */
	public static DBHelper getInstance(Context context){
		synchronized (DBHelper.class) {
			if (sharedInstance == null){
				sharedInstance = new DBHelper(context);
			}
			return sharedInstance;
			}
	}
	 
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public DBHelper(Context context, String name,CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	
	/**
	 * Must follow each open that returned a database. Example: two overlapping opens raise the
	 * count to 2; the first close leaves 1 and the connection open; the second reaches 0 and
	 * closes it.
	 */
	public void closeDatabase(){
		synchronized(this){
			if(mOpenCounter.decrementAndGet() == 0){
				mDatabase.close();
			}
		}
	}
	
	/**
	 * delete data
	 * @param version
	 */
	public void delete(AppVersion version){
		synchronized(this){
			SQLiteDatabase db = getWritableDatabase();
			if(db !=null){
				db.delete(TABLE_NAME, "APP_ID=?", new String[]{version.getAppId()});
				closeDatabase();
			}
		}
	}
	
	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized(this){
			// Only the open that moves the count from 0 to 1 asks the framework for a connection;
			// later callers reuse mDatabase. If opening fails, the count is rolled back and null
			// is returned, so the next call tries again.
			if(mOpenCounter.incrementAndGet() == 1){
				//open
				try {
					mDatabase = super.getWritableDatabase();
				} catch (SQLiteException e) {
					//cannot open database
					mOpenCounter.decrementAndGet();
					mDatabase = null;
					e.printStackTrace();
				}
				
			}
			return mDatabase;
		}
	}
	
	/**
	 * insert data
	 * @param values
	 */
	public void insert(ContentValues values){
		// Takes no lock on this instance itself; it relies on the locking inside
		// getWritableDatabase and closeDatabase.
		SQLiteDatabase db = getWritableDatabase();
		if(db !=null){
			db.insert(TABLE_NAME, null, values);
			closeDatabase();
		}
	}
	
	
	public void insertOrReplace(AppVersion version){
		synchronized(this){
			ContentValues values = new ContentValues();
			SQLiteDatabase db = getWritableDatabase();
			if(db !=null){
				//update
				values.put("APP_ID", version.getAppId());
				values.put("APP_KEY", version.getAppKey());
				values.put("APP_VERSION_CODE", version.getAppVersionCode());
				values.put("SDKVERSION_CODE", version.getSDKVersionCode());
				values.put("PUSH_VERSION_CODE", version.getPushVersionCode());
				// An existing row takes the new key and codes; a row is inserted only when none
				// matched.
				int num = db.update(TABLE_NAME, values, "APP_ID=?", new String[]{version.getAppId()});
				Log.i("DBHelper", "insertOrReplace====== num = "+num);
				// Zero updated rows means no row has this APP_ID yet.
				if(num == 0){
					//insert
					db.insert(TABLE_NAME, null, values);
				}
					
				closeDatabase();
			}
			
		}
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Runs inside the framework open call, and getWritableDatabase assigns mDatabase again
    	// when that call returns.
    	mDatabase = db;
    	Log.i("DBHelper", "onCreate======");
        // The column order here is what the query methods read by index: 0 APP_ID, 1 APP_KEY, 2
        // APP_VERSION_CODE, 3 SDKVERSION_CODE, 4 PUSH_VERSION_CODE.
        db.execSQL("CREATE TABLE 'VERSION' ('APP_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," +
        		"'APP_KEY' TEXT NOT NULL ," +
        		"'APP_VERSION_CODE' INTEGER NOT NULL ," +
        		"'SDKVERSION_CODE' INTEGER NOT NULL ," +
        		"'PUSH_VERSION_CODE' INTEGER NOT NULL );");
        db.execSQL("CREATE INDEX IDX_VERSION_APP_ID ON VERSION (APP_ID);");
        db.execSQL("CREATE INDEX IDX_VERSION_APP_KEY ON VERSION (APP_KEY);");
    }
    
    
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is left unchanged when the schema version rises.
		System.out.println("update Database");
		Log.i("DBHelper", "onUpgrade======");
	}

	/**
	 * Returns every row, sorted by the given columns, each with the same condition. For example,
	 * {"APP_VERSION_CODE","SDKVERSION_CODE"} with "DESC" gives "APP_VERSION_CODE
	 * DESC,SDKVERSION_CODE DESC". Returns null if the database cannot open, and an empty list when
	 * there are no rows.
	 */
	public List<AppVersion> order(String[] columns,String condition)
    { 
			synchronized(this){
					List<AppVersion> versionList = new ArrayList<AppVersion>();
					SQLiteDatabase db = getWritableDatabase();
					StringBuilder sb = new StringBuilder();
					if(db == null)
						return null;
					for(int i=0;i < columns.length;i++){
						sb.append(columns[i]).append(" ").append(condition);
						if(i != columns.length -1)
							sb.append(",");
					}
					Log.i("DBHelper", "order command is:"+sb.toString());
					
					// No selection is passed, so the built string only orders the rows.
					Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, sb.toString());
					if(cursor.moveToFirst()){
						do{
							AppVersion appVersion = new AppVersion();
							appVersion.setAppId(cursor.getString(0));
							appVersion.setAppKey(cursor.getString(1));
							appVersion.setAppVersionCode(cursor.getInt(2));
							appVersion.setSDKVersionCode(cursor.getInt(3));
							appVersion.setPushVersionCode(cursor.getInt(4));
							versionList.add(appVersion);
						}while(cursor.moveToNext());
						
					}
					Log.i("DBHelper", "versionList size is:"+versionList.size());
					cursor.close();
					closeDatabase();
					return versionList;
			}
    }
	
	/**
	 * query data by column
	 * @param column
	 * @param arg
	 * @return
	 */
	
	public  AppVersion query(String column,String arg){
		synchronized(this){
				SQLiteDatabase db = getWritableDatabase();
				if(db == null)
					return null;
				Log.i("DBHelper", "arg is:"+arg);
				StringBuilder sb = new StringBuilder();
				// The column name is placed into the clause as text, while arg is bound as a
				// parameter. Only the first matching row is returned, and null when none match.
				sb.append(column).append("=?");
				Cursor cursor = db.query(TABLE_NAME, null, sb.toString(), new String[]{arg}, null, null, null, null);
				AppVersion appVersion = null;
				if(cursor.moveToFirst()){
					appVersion =  new AppVersion();
					appVersion.setAppId(cursor.getString(0));
					appVersion.setAppKey(cursor.getString(1));
					appVersion.setAppVersionCode(cursor.getInt(2));
					appVersion.setSDKVersionCode(cursor.getInt(3));
					appVersion.setPushVersionCode(cursor.getInt(4));
				}
				cursor.close();
				closeDatabase();
				return appVersion;
		}
	}
	
	/**
	 * query all data
	 * @return
	 */
	public List<AppVersion> queryAll(){
		synchronized(this){
			List<AppVersion> versionList = new ArrayList<AppVersion>();
			// Returns null only when the database cannot open; otherwise it returns a list that
			// may be empty.
			SQLiteDatabase db = getWritableDatabase();
			if(db == null)
				return null;
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
			 try {
				if(cursor.moveToFirst()){
					     do{
					             AppVersion appVersion = new AppVersion();
					             appVersion.setAppId(cursor.getString(0));
					             appVersion.setAppKey(cursor.getString(1));
					             appVersion.setAppVersionCode(cursor.getInt(2));
					             appVersion.setSDKVersionCode(cursor.getInt(3));
					             appVersion.setPushVersionCode(cursor.getInt(4));
					             versionList.add(appVersion);
					     }while(cursor.moveToNext());
					 }
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			
			Log.i("DBHelper", "all versionList size is:" + versionList.size());
			cursor.close();
			closeDatabase();
			return versionList;
		}
	}
	
	/**
	 * update
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 */
	public void update(ContentValues cv,String whereClause,String[] whereArgs){
		synchronized(this){
			SQLiteDatabase db = getWritableDatabase();
			if(db !=null){
				// The number of affected rows is discarded, so callers cannot tell whether any row
				// matched.
				db.update(TABLE_NAME, cv, whereClause, whereArgs);
				closeDatabase();
			}
		}
	}
  
}
