/*
 * Reads and writes the current account's rows in t_device_info through the DatabaseHelper
 * singleton, scoping queries by the username from AccountPrefs and, for single rows, by mac. Local
 * changes set is_synch to 0 and record an operation_type: 1 from addDevice and addPendingDevice, 2
 * from updateDevice and markAllForUpdate, 3 from markDeleted and purgeDeleted. getUnsyncedDevices
 * collects those pending rows, and markSynced or syncDevice then set is_synch to 1, with
 * syncDevice removing the row outright for type 3. Deletion is soft: markDeleted sets is_deleted,
 * and getActiveDevices leaves such rows out. buildDevice turns each cursor row into a Device for
 * every read.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.Device;

import java.util.ArrayList;
import java.util.List;

import app.util.AccountPrefs;
import app.util.StringUtils;

/**
 * 设备表(t_device_info)的DAO
 */
public class DeviceDao {

	/**
	 * SQLite has no boolean type, so flags are stored as 0 and 1; trueValue also serves as
	 * operation_type 1.
	 */
	private final int falseValue = 0;
	private final int trueValue = 1;
	private final int defaultOrder = 0;
	/**
	 * Added to the current maximum order_number in addDevice, so a newly bound device sorts after
	 * the existing rows.
	 */
	private final int defaultStep = 1;

	private AccountPrefs userInfo = new AccountPrefs(MApplication.getInstance().getApplicationContext());


	public DeviceDao() {
	}

	/**
	 * Expects the cursor on a row from a SELECT * query; every column read here must exist in that
	 * result, so a renamed column must change here and in the schema together.
	 */
	private Device buildDevice(Cursor cursor) {
		Device device = new Device();
		device.setMacAddr(cursor.getString(cursor
				.getColumnIndex("mac")));
		device.setDeviceName(cursor.getString(cursor
				.getColumnIndex("name")));
		device.setIp(cursor.getString(cursor
				.getColumnIndex("ip")));
		device.setGlobalName(cursor.getString(cursor
				.getColumnIndex("global_name")));
		device.setDeviceName2(cursor.getString(cursor
				.getColumnIndex("name2")));
		device.setImageName(cursor.getString(cursor
				.getColumnIndex("image_name")));
		device.setImageName2(cursor.getString(cursor
				.getColumnIndex("image_name2")));
		device.setDeviceType(cursor.getString(cursor
				.getColumnIndex("device_type")));
		device.setCompanyCode(cursor.getString(cursor
				.getColumnIndex("company_code")));
		device.setChildType(cursor.getInt(cursor
				.getColumnIndex("child_type")));
		device.setAuthCode(cursor.getString(cursor
				.getColumnIndex("auth_code")));
		device.setOrderNumber(cursor.getInt(cursor
				.getColumnIndex("order_number")));
		device.setLongtitude(cursor.getDouble(cursor
				.getColumnIndex("longtitude")));
		device.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("latitude")));
		device.setOperationType(cursor.getInt(cursor
				.getColumnIndex("operation_type")));
		device.setIsSynch(cursor.getInt(cursor
				.getColumnIndex("is_synch")));
		device.setIsDeleted(cursor.getInt(cursor
				.getColumnIndex("is_deleted")));

		return device;
	}

	/**
	 * Updates and never inserts: if no row matches the current username and mac, nothing is
	 * written. A Device without a mac returns before any SQL runs.
	 */
	private void saveDevice(Device device,
	                        int operationType) {
		if(StringUtils.isEmpty(device.getMacAddr())) return; //没有mac的不允许存
		ContentValues updataValue = new ContentValues();
		updataValue.put("global_name", device.getGlobalName());
		updataValue.put("name",
				device.getDeviceName());

		if (!StringUtils.isEmpty(device.getIp())) {//避免覆盖有效数据
			updataValue.put("ip", device.getIp());
		}

		updataValue.put("name2",
				device.getDeviceName2());
		updataValue.put("image_name", device.getImageName());
		updataValue.put("image_name2", device.getImageName2());
		updataValue.put("device_type", device.getDeviceType());
		updataValue.put("company_code", device.getCompanyCode());
		updataValue.put("child_type", device.getChildType());
		updataValue.put("auth_code", device.getAuthCode());

		// Only type 2 overwrites order_number. For example, updateDevice with order 5 stores 5,
		// while addPendingDevice keeps the position already saved.
		if (operationType == 2)
			updataValue.put("order_number", device.getOrderNumber());
		updataValue.put("longtitude", device.getLongtitude());
		updataValue.put("latitude", device.getLatitude());
		updataValue.put("operation_type", operationType);
		updataValue.put("is_synch", falseValue);//准备等待同步

		DatabaseHelper.getInstance().updateRows("t_device_info",
				updataValue, "username=? AND mac=?",
				new String[]{userInfo.getUsername(), device.getMacAddr()});
	}

	/**
	 * 向t_device_info表中添加一条记录，同时显示在列表中。
	 *
	 * @param device
	 * @param isBind 绑定操作所有
	 */
	public void addDevice(Device device,
	                      boolean isBind) {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		// 将绑定节点信息保存到数据库
		ContentValues values = new ContentValues();
		values.put("username", userInfo.getUsername());
		values.put("mac", device.getMacAddr());
		values.put("ip", device.getIp());
		values.put("name", device.getDeviceName());
		values.put("global_name", device.getGlobalName());
		values.put("name2", device.getDeviceName2());
		values.put("image_name", device.getImageName());
		values.put("image_name2", device.getImageName2());
		values.put("device_type", device.getDeviceType());
		values.put("child_type", device.getChildType());
		values.put("auth_code", device.getAuthCode());
		values.put("company_code", device.getCompanyCode());
		values.put("longtitude", device.getLongtitude());
		values.put("latitude", device.getLatitude());

		// Non-bind inserts ignore this and use the Device's own order instead.
		int orderNumber = 0;
		if (isBind) {
			// 查询表中最大order_number值
			Cursor maxOrderCursor = databaseHelper.queryRows(
					"SELECT max(order_number) FROM t_device_info", null);
			// 将游标指针移至结果的第一行
			if (maxOrderCursor.moveToFirst()) {
				// Example: if the highest order_number in the table is 4, the new row gets 5. The
				// max is taken over every user's rows, not only the current account's.
				orderNumber = maxOrderCursor.getInt(0)
						+ defaultStep;
			}

			// 关闭游标并释放资源
			maxOrderCursor.close();
			// Written back to the caller's Device as well, so it carries the stored position
			// without reading the row again.
			device.setOrderNumber(orderNumber);
			values.put("order_number",
					orderNumber);
			values.put("is_synch", falseValue);//没同步到服务器
		} else {//同步服务器用到
			// Without binding, the given order is kept and the row is flagged synced, so
			// getUnsyncedDevices does not pick it up as pending.
			values.put("order_number", device.getOrderNumber());
			values.put("is_synch", trueValue);//已同步到服务器
		}

		values.put("operation_type", trueValue);//true绑定
		values.put("is_deleted", falseValue);
		// No existing row is checked first; the schema has no unique key on username and mac, so
		// each call adds a new row.
		databaseHelper.insertRow("t_device_info", values);
	}


	public void addPendingDevice(
			Device device) {
		// Unlike addDevice, this only updates an existing row for the mac. It marks the row
		// pending with operation_type 1 and leaves order_number untouched.
		saveDevice(device, trueValue);
	}


	/**
	 * 删除表中当前用户所有未同步的记录（local）
	 */
	public void deleteUnsyncedDevices() {
		// 获取DatabaseHelper单例，调用其中执行修改操作的函数
		DatabaseHelper.getInstance().deleteRows("t_device_info",
				"username=? AND is_synch=" + falseValue,
				new String[]{userInfo.getUsername()});
	}


	/**
	 * Returns null when no row matches; if several rows share the mac, only the first is built.
	 */
	public Device getDevice(String mac) {
		Cursor dCursor = DatabaseHelper.getInstance()
				.queryRows(
						"SELECT * FROM t_device_info "
								+ "WHERE username=? AND mac=?",
						new String[]{userInfo.getUsername(),
								mac});
		Device entity = null;

		if (dCursor.moveToFirst()) {
			entity = buildDevice(dCursor);
		}
		dCursor.close();
		return entity;
	}

	/**
	 * 从表中获取当前用户未同步的所有记录
	 */
	public List getUnsyncedDevices() {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();

		List toUpdate = new ArrayList<>();
		Cursor nodeCursor = databaseHelper.queryRows(
				"SELECT * FROM t_device_info WHERE username=? AND is_synch="
						+ falseValue, new String[]{userInfo.getUsername()});

		// moveToNext starts from before the first row, so each row is visited once; an empty
		// result gives an empty list.
		while (nodeCursor.moveToNext()) {
			toUpdate.add(buildDevice(nodeCursor));
		}
		// 关闭游标
		nodeCursor.close();
		return toUpdate;
	}



	/**
	 * 从表中选择当前用户所有未被删除的节点信息。
	 */
	public List getActiveDevices() {
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		List devices = new ArrayList<>();

		// Rows come back in ascending order_number, the position addDevice assigns.
		Cursor cursor = databaseHelper.queryRows(
				"SELECT * FROM t_device_info WHERE username=? AND is_deleted="
						+ falseValue + " ORDER BY order_number",
				new String[]{userInfo.getUsername()});

		while (cursor.moveToNext()) {
			devices.add(buildDevice(cursor));
		}

		cursor.close();
		return devices;
	}

	/**
	 * 标记某一用户的所有记录需要进行更新操作。
	 */
	public void markAllForUpdate() {
		// 获取DatabaseHelper单例，调用其中执行修改操作的函数
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		// 更改表中用户名为当前用户的记录的值
		ContentValues cv = new ContentValues();// 实例化ContenValues
		cv.put("is_synch", falseValue);// 添加要更改的字段及内容
		// Every row of the account becomes a pending type 2 operation, including rows already
		// marked deleted.
		cv.put("operation_type", 2);
		databaseHelper.updateRows("t_device_info",
				cv, "username=?", new String[]{userInfo.getUsername()});
	}

	/**
	 * 将记录标记为已删除状态
	 */
	public void markDeleted(Device device) {
		// 获取DatabaseHelper单例，调用其中执行修改操作的函数
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		// 更改表中用户名为当前用户的记录的值
		ContentValues cv = new ContentValues();// 实例化ContenValues
		// The row stays in the table with is_deleted 1, so getUnsyncedDevices can still find the
		// pending delete until syncDevice removes it.
		cv.put("operation_type", 3);
		cv.put("is_synch", falseValue);// 添加要更改的字段及内容
		cv.put("is_deleted", trueValue);// 添加要更改的字段及内容
		databaseHelper.updateRows("t_device_info",
				cv, "username=? AND mac=?", new String[]{userInfo.getUsername(),
						device.getMacAddr()});
	}

	/**
	 * 将已删除的记录标记为等待同步删除
	 */
	public void purgeDeleted() {
		// 获取DatabaseHelper单例，调用其中执行修改操作的函数
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		// 更改表中用户名为当前用户的记录的值
		ContentValues cv = new ContentValues();// 实例化ContenValues
		// Queues every soft-deleted row of the account again as an unsynced type 3 operation; rows
		// that are not deleted are untouched.
		cv.put("operation_type", 3);
		cv.put("is_synch", falseValue);// 添加要更改的字段及内容
		databaseHelper.updateRows("t_device_info",
				cv, "username=? AND is_deleted = 1", new String[]{userInfo.getUsername()});
	}

	/**
	 * 将节点标记为已经过更新（的状态）
	 */
	public void markSynced(Device device) {
		// 获取DatabaseHelper单例，调用其中执行修改操作的函数
		DatabaseHelper databaseHelper = DatabaseHelper
				.getInstance();
		// 更改表中用户名为当前用户的记录的值
		ContentValues cv = new ContentValues();// 实例化ContenValues
		// Sets operation_type to 2 whatever it was before, while syncDevice writes the Device's
		// own type.
		cv.put("is_synch", trueValue);// 添加要更改的字段及内容
		cv.put("operation_type", 2);// 添加要更改的字段及内容

		databaseHelper.updateRows("t_device_info",
				cv, "username=? AND mac=? ",
				new String[]{userInfo.getUsername(),
						device.getMacAddr()});
	}

	/**
	 * 操作同步
	 */
	public void syncDevice(Device device) {
		DatabaseHelper databaseHelperInstance = DatabaseHelper
				.getInstance();

		// Matches on mac only, across all users. "" + null yields the text "null", so a null mac
		// matches nothing real. Type 3 removes rows; any other type marks them synced and keeps
		// the device's type.
		if (device.getOperationType() == 3)
			databaseHelperInstance.deleteRows("t_device_info",
					"mac==?",
					new String[]{"" + device.getMacAddr()});
		else {
			ContentValues values = new ContentValues();

			values.put("is_synch", trueValue);// 添加要更改的字段及内容
			values.put("operation_type", device.getOperationType());
			databaseHelperInstance.updateRows(
					"t_device_info", values, "mac==?",
					new String[]{"" + device.getMacAddr()});
		}
	}



	/**
	 * 将已在服务器端更新的本地节点信息（更新后的）同步到本地数据库
	 *
	 * @param device
	 */
	public void updateDevice(Device device) {
		// Type 2 also lets saveDevice overwrite order_number, which addPendingDevice does not.
		saveDevice(device, 2);
	}


	public void updateIp(Device device) {
		if(StringUtils.isEmpty(device.getMacAddr())) return; //没有mac的不允许存
		ContentValues cv = new ContentValues();// 实例化ContenValues
		if(!StringUtils.isEmpty(device.getIp())) //不允许空的覆盖网关存好的
			cv.put("ip", device.getIp());
		// ip is the only field this method can write, so an empty ip returns without touching the
		// row.
		if (cv.size() == 0) return; //没有可更新的字段
		// 获取DatabaseHelper单例，调用其中执行修改操作的函数
		DatabaseHelper.getInstance()
				.updateRows("t_device_info",
						cv, "username=? AND mac=?",
						new String[]{userInfo.getUsername(), device.getMacAddr()});
	}




}
