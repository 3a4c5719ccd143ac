/*
 * Keeps one process-wide SQLite connection that every DAO in this package reaches through
 * getInstance, so init must run before any DAO call. The insert, query, update and delete wrappers
 * pass their arguments straight to that connection. onCreate builds the device info, device image
 * and push record tables, and onUpgrade drops and rebuilds all three, so a version change discards
 * stored rows.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallador.recpro.MApplication;

/**
 * 数据库操作类。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Null until init runs, and null again after closeDatabase.
	 */
	private static DatabaseHelper instance;
	private SQLiteDatabase database;

	private DatabaseHelper(Context context) {
		// 107 is the schema version; raising it makes SQLiteOpenHelper run onUpgrade the next time
		// the database is opened.
		super(context, MApplication.getInstance().getAppName(),
				null, 107);
		// Opening here means onCreate or onUpgrade run inside init rather than on a later DAO
		// call.
		database = getWritableDatabase();
	}

	/**
	 * 初始化 instance
	 *
	 * @param context
	 */
	public static void init(Context context) {
		instance = new DatabaseHelper(context);
	}

	/**
	 * 获取对象
	 */
	public static DatabaseHelper getInstance() {
		return instance;
	}

	public void insertRow(String table, ContentValues values) {
		database.insert(table, null, values);
	}

	/**
	 * The returned Cursor stays open; each caller in this package closes it after reading.
	 */
	public Cursor queryRows(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	public void updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
		database.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 关闭并释放数据库资源。
	 */
	public void closeDatabase() {
		// The null check makes a repeated call harmless; afterwards getInstance returns null until
		// init runs again.
		if (database != null) {
			database.close();
			database = null;
		}
		instance = null;
	}

	/**
	 * 执行删除操作,删除table中指定where参数相应的数据
	 *
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 */
	public void deleteRows(String table, String whereClause, String[] whereArgs) {
		database.delete(table, whereClause, whereArgs);
	}

	/**
	 * 创建数据库表
	 *
	 * @param sqLiteDatabase
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Runs only when the database file does not exist yet; schema changes reach existing
		// installs only through onUpgrade.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE t_device_info (");
		builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("username TEXT NOT NULL,");
		builder.append("mac TEXT NOT NULL,");
		builder.append("name TEXT,");
		builder.append("ip TEXT,");
		builder.append("name2 TEXT,");
		builder.append("global_name TEXT,");
		builder.append("image_name TEXT,");
		builder.append("image_name2 TEXT,");
		builder.append("child_type INTEGER,");
		builder.append("device_type TEXT,");
		builder.append("company_code TEXT,");
		builder.append("auth_code TEXT,");//授权码
		// The column name is spelled longtitude here and in DeviceDao, so both must change
		// together.
		builder.append("longtitude DOUBLE DEFAULT 0,");
		builder.append("latitude DOUBLE DEFAULT 0,");
		builder.append("order_number INTEGER DEFAULT 0,");
		builder.append("operation_type INTEGER DEFAULT 0,");
		builder.append("is_synch INTEGER DEFAULT 0,");
		builder.append("is_deleted INTEGER DEFAULT 0");

		builder.append(");");
		sqLiteDatabase.execSQL(builder.toString());

		builder = new StringBuilder();

		builder.append("CREATE TABLE t_device_image (");

		builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("username TEXT NOT NULL,");
		builder.append("image_name TEXT,");
		builder.append("image_name2 TEXT,");
		builder.append("operation_time BIGINT");
		builder.append(");");

		sqLiteDatabase.execSQL(builder.toString());

		builder = new StringBuilder();

		builder.append("CREATE TABLE t_push_record (");
		builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		builder.append("mac TEXT NOT NULL,");
		builder.append("push_id INTEGER DEFAULT 0,");
		builder.append("position INTEGER DEFAULT 0,");
		builder.append("cmd INTEGER DEFAULT 0,");
		builder.append("push_content TEXT,");
		builder.append("is_read INTEGER DEFAULT 0,");
		builder.append("push_time BIGINT DEFAULT 0");
		builder.append(");");
		sqLiteDatabase.execSQL(builder.toString());

	}

	/**
	 * Both version numbers are ignored; every upgrade empties all three tables and recreates them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
	                      int newVersion) {
		sqLiteDatabase.execSQL("drop table if exists t_device_info");
		sqLiteDatabase.execSQL("drop table if exists t_device_image");
		sqLiteDatabase.execSQL("drop table if exists t_push_record");
		onCreate(sqLiteDatabase);
	}
}
