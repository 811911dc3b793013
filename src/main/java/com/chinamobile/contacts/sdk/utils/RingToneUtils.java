/*
 * Looks up a raw contact's custom ringtone in the contacts provider and returns it as a Uri.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * 联系人铃声工具
 */
public class RingToneUtils {

    /**
     * @return raw contact所属联系人的自定义铃声，没有时返回null
     */
    public static Uri getRingtoneUri(Context context, int rawContactId) {
        // Reads only the CUSTOM_RINGTONE column of the row whose _ID equals rawContactId, passed
        // as a bound selection argument.
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.CUSTOM_RINGTONE},
                ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(rawContactId)}, null);
        String ringtone = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ringtone = cursor.getString(0);
            }
            cursor.close();
        }
        // No row, a null column or an empty string all give null; any other stored text is parsed
        // as a Uri.
        return TextUtils.isEmpty(ringtone) ? null : Uri.parse(ringtone);
    }
}
