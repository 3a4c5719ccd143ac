/*
 * Stores image-name entries for the current account in t_device_image, one row per add call
 * stamped with the current time, and lists them back oldest first. addImageName and addImageName2
 * each fill only one of the two name columns and leave the other NULL. deleteImage removes a row
 * by its _id.
 */
package app.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.DeviceImage;

import java.util.ArrayList;
import java.util.List;

import app.util.AccountPrefs;

public class DeviceImageDao {

	/**
	 * Set once in the constructor; every insert and query is keyed by its username.
	 */
	private AccountPrefs userInfo;

	public DeviceImageDao() {
		userInfo = new AccountPrefs(MApplication.getInstance().getApplicationContext());
	}

	/**
	 * 向t_device_image表中添加一条记录。
	 */
	public void addImageName(DeviceImage image) {
		ContentValues values = new ContentValues();
		values.put("username", userInfo.getUsername());
		values.put("image_name", image.getImageName());
		// Milliseconds since the epoch, the value getImages sorts on.
		values.put("operation_time", System.currentTimeMillis());
		DatabaseHelper.getInstance().insertRow("t_device_image",
				values);
	}

	public void addImageName2(DeviceImage image) {
		ContentValues values = new ContentValues();
		values.put("username", userInfo.getUsername());
		values.put("image_name2", image.getImageName2());
		values.put("operation_time", System.currentTimeMillis());
		DatabaseHelper.getInstance().insertRow("t_device_image",
				values);
	}


	/**
	 * 从t_device_image表中删除一条记录。
	 */
	public void deleteImage(int id) {

		// The id is bound as text; SQLite converts it to a number to compare against the INTEGER
		// primary key.
		DatabaseHelper.getInstance().deleteRows("t_device_image",
				"_id=?", new String[]{id + ""});
	}

	/**
	 * 从表中选取t_device_image中的所有信息。
	 */
	public List getImages() {
		Cursor dCursor = DatabaseHelper.getInstance()
				.queryRows(
						"SELECT * FROM t_device_image WHERE username=? ORDER BY operation_time",
						new String[]{userInfo.getUsername()});

		List arrayList = new ArrayList<>();

		while (dCursor.moveToNext()) {
			DeviceImage image = new DeviceImage();
			// getString returns null for whichever name column the row's add call left unset.
			image.setId(dCursor.getInt(dCursor.getColumnIndex("_id")));
			image.setImageName(dCursor.getString(dCursor.getColumnIndex("image_name")));
			image.setImageName2(dCursor.getString(dCursor.getColumnIndex("image_name2")));
			image.setOperationTime(dCursor
					.getLong(dCursor.getColumnIndex("operation_time")));
			arrayList.add(image);
		}
		dCursor.close();
		return arrayList;
	}

}
