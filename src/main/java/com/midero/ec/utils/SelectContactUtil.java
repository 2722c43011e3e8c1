/*
 * Picks a contact's phone number. selectContactsConstract opens the system contact picker with
 * request code 1. getContactPhone takes a cursor on the chosen contact's row, reads its _ID and
 * looks up that contact's numbers in the phone data table.
 */
package com.midero.ec.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 从通讯录选择联系人号码
 */
public class SelectContactUtil {

	/** 发起选择的页面：1会员充值，2话费充值，3流量充值，4会员卡充值 */
	public static int changeType;

	/** 打开通讯录选择联系人，结果以requestCode 1返回给activity */
	public static void selectContactsConstract(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
	}

	/** 所选联系人（cursor当前行）的第一个电话号码，没有时为null */
	public static String getContactPhone(Activity activity, Cursor cursor) {
		// The cursor must already be on a row. Null or a cursor past its end gives null.
		if (cursor == null || cursor.isAfterLast()) {
			return null;
		}
		int hasPhone = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		// If the column is missing, the index is -1 and the number lookup still runs.
		if (hasPhone >= 0 && cursor.getInt(hasPhone) == 0) {
			return null;
		}
		String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);
		if (phones == null) {
			return null;
		}
		try {
			// Only the first row is read, with no sort order, so a contact with several numbers
			// gives one of them.
			return phones.moveToFirst() ? phones.getString(0) : null;
		} finally {
			// The cursor is closed in finally, even if getString throws.
			phones.close();
		}
	}
}
