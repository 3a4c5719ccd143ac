/*
 * Stores and reads push records in t_push_record through the DatabaseHelper singleton. Unlike the
 * device DAOs, nothing here filters by account: rows are selected by device mac, a position
 * number, push_time or _id. New records start unread, markRead and updateRecord change is_read
 * later, and every list query returns rows newest first by push_time, each one built by
 * buildRecord.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.PushRecord;

import java.util.ArrayList;
import java.util.List;

public class PushRecordDao {

	public PushRecordDao() {
	}

	/**
	 * Reads every column of a SELECT * row, including _id, which deleteRecord, markRead and
	 * updateRecord use to target a single row.
	 */
	private PushRecord buildRecord(Cursor cursor) {
		PushRecord record = new PushRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		record.setPushId(cursor.getInt(cursor.getColumnIndex("push_id")));
		record.setMac(cursor.getString(cursor.getColumnIndex("mac")));
		record.setPosition(cursor.getInt(cursor
				.getColumnIndex("position")));
		record.setCmd(cursor.getInt(cursor.getColumnIndex("cmd")));
		record.setPushContent(cursor.getString(cursor
				.getColumnIndex("push_content")));
		record.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
		record.setPushTime(cursor
				.getLong(cursor.getColumnIndex("push_time")));
		return record;
	}

	/**
	 * 向表中添加一条记录。
	 */
	public void addRecord(PushRecord record) {

		ContentValues values = new ContentValues();
		values.put("mac", record.getMac());
		values.put("push_id", record.getPushId());
		values.put("position", record.getPosition());
		values.put("cmd", record.getCmd());
		values.put("push_content", record.getPushContent());
		values.put("push_time", record.getPushTime());
		// Any is_read value on the passed record is ignored; new rows always start unread.
		values.put("is_read", 0);
		DatabaseHelper.getInstance().insertRow("t_push_record",
				values);
	}

	/**
	 * 从t_push_record表中删除一条记录。
	 */
	public void deleteRecord(int id) {

		DatabaseHelper.getInstance()
				.deleteRows("t_push_record", "_id=?",
						new String[]{id + ""});
	}

	/**
	 * 从t_push_record表中删除与节点相关的所有记录。
	 */
	public void deleteRecordsByDevice(Device device) {

		// Removes only this device's push records; its t_device_info row is handled by DeviceDao.
		DatabaseHelper.getInstance()
				.deleteRows("t_push_record", "mac=?",
						new String[]{device.getMacAddr()});
	}

	/**
	 * 从表中取某一节点表征字段的消息列表。
	 */
	public List getRecordsByPosition(
			String mac, int positionByCmd) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		List recordList = new ArrayList<>();
		String sql;

		// 查看该终端设备
		sql = "SELECT * FROM t_push_record WHERE "
				+ " mac=? AND position=" + positionByCmd
				+ " ORDER BY push_time DESC";
		// position is an int joined into the SQL text, while mac is passed as a bound argument.
		Cursor dataCursor = databaseHelper
				.queryRows(sql,
						new String[]{mac});

		while (dataCursor.moveToNext()) {
			recordList.add(buildRecord(dataCursor));
		}
		dataCursor.close();
		return recordList;
	}

	/**
	 * 从表中取 mac 节点 字段 record。
	 */
	public PushRecord getRecord(String mac, int position,
	                            long pushTime) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();

		// pushTime is joined into the SQL as a long, so a match needs the exact millisecond value
		// addRecord stored. If several rows match, only the first is returned; if none match, the
		// result is null.
		String sql = "SELECT * FROM t_push_record WHERE mac=? AND position="
				+ position + " AND" + " push_time=" + pushTime;

		PushRecord report = null;
		Cursor dataCursor = databaseHelper
				.queryRows(sql, new String[]{mac});
		if (dataCursor.moveToFirst()) {
			report = buildRecord(dataCursor);
		}
		dataCursor.close();
		return report;
	}

	/**
	 * 从表中取全部未读的消息列表。
	 */
	public List getUnreadRecords() {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		List seqList = new ArrayList<>();
		// No mac filter, so this returns unread records of every device.
		Cursor dataCursor = databaseHelper
				.queryRows("SELECT * FROM t_push_record WHERE is_read=0"
								+ " ORDER BY push_time DESC",
						null);

		while (dataCursor.moveToNext()) {
			seqList.add(buildRecord(dataCursor));
		}
		dataCursor.close();
		return seqList;
	}

	/**
	 * 从表中取全部消息列表。
	 */
	public List findAll() {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		List recordList = new ArrayList<>();
		// Read and unread records of all devices, newest first.
		Cursor dataCursor = databaseHelper
				.queryRows("SELECT * FROM t_push_record ORDER BY push_time DESC",
						null);
		while (dataCursor.moveToNext()) {
			recordList.add(buildRecord(dataCursor));
		}
		dataCursor.close();
		return recordList;
	}

	/**
	 * 从表中取 mac 节点的全部消息列表。
	 */
	public List findByMac(String mac) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		List recordList = new ArrayList<>();
		// Read and unread records of one device, with no position filter.
		Cursor dataCursor = databaseHelper
				.queryRows("SELECT * FROM t_push_record WHERE mac=?"
								+ " ORDER BY push_time DESC",
						new String[]{mac});
		while (dataCursor.moveToNext()) {
			recordList.add(buildRecord(dataCursor));
		}
		dataCursor.close();
		return recordList;
	}

	/**
	 * 从表中取 mac 节点的未读消息列表。
	 */
	public List getUnreadRecordsByMac(
			String mac) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		List itemList = new ArrayList<>();
		Cursor dataCursor = databaseHelper
				.queryRows("SELECT * FROM t_push_record WHERE  mac=? "
								+ " AND is_read=0 ORDER BY push_time DESC",
						new String[]{mac});
		while (dataCursor.moveToNext()) {
			itemList.add(buildRecord(dataCursor));
		}
		dataCursor.close();
		return itemList;
	}

	/**
	 * 从表中取 mac 节点 position 的未读消息列表。
	 */
	public List getUnreadRecordsByPosition(
			String mac, int positionByCmd) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();

		List itemList = new ArrayList<>();
		String sql;
		sql = "SELECT * FROM t_push_record WHERE  mac=? AND position="
				+ positionByCmd + " AND is_read=0 ORDER BY push_time DESC";

		Cursor dataCursor = databaseHelper
				.queryRows(sql,
						new String[]{mac});
		while (dataCursor.moveToNext()) {
			itemList.add(buildRecord(dataCursor));
		}
		dataCursor.close();
		return itemList;
	}

	/**
	 * 标记单条为已读
	 */
	public void markRead(int id) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		ContentValues cv = new ContentValues();
		// Only the row with this _id changes; an id with no row leaves the table unchanged.
		cv.put("is_read", 1);
		String whereClause = "_id=?";
		String[] whereArgs = {id + ""};
		databaseHelper.updateRows("t_push_record", cv,
				whereClause, whereArgs);
	}

	public void updateRecord(PushRecord record,
	                         boolean markUnread) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		ContentValues cv = new ContentValues();
		// When markUnread is false nothing is put, so the size check below returns without any
		// SQL. When it is true, the row becomes unread again and takes the record's new cmd and
		// push_id.
		if (markUnread) {
			cv.put("is_read", 0);
			cv.put("cmd", record.getCmd());
			cv.put("push_id", record.getPushId());
		}
		if (cv.size() == 0) return; //没有可更新的字段
		String whereClause = "_id=?";
		// Matches by the record's _id, so the record must carry the id of an existing row, such as
		// one returned by getRecord.
		String[] whereArgs = {record.getId() + ""};
		databaseHelper.updateRows("t_push_record", cv,
				whereClause, whereArgs);
	}

}
