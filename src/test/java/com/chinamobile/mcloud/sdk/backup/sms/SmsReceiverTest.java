/*
 * Robolectric tests for the SMS receiving path. Each test sends an SMS_RECEIVED broadcast carrying
 * raw PDUs and finds the SmsReceiveService start that the broadcast causes. It then runs that
 * service by hand and polls the "sms" content provider until a row appears. SmsProvider is an
 * in-memory SQLite table that backs Telephony.Sms.CONTENT_URI here. One test sends a single PDU,
 * the other sends two parts built by part(), and both check the stored address and body.
 */
package com.chinamobile.mcloud.sdk.backup.sms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    /** A GSM deliver PDU from +31641600986: "How are you?" */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    /** The SMS store (Robolectric has none): one table. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so stored rows last only as long as this
            // provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER, read INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored. Every query reads the one sms table, with projection, selection
            // and sort passed straight through.
            return db.query("sms", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the given uri. SQLiteDatabase.insert returns -1 on
            // failure, which would then appear as the last path segment.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update change nothing and report zero rows affected.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Receiving side: an SMS that arrives is kept in the SMS store for the next backup. */
    @Test
    public void receivedSmsIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulls both fields of the CloudSdkApplication singleton and then calls init with this
        // test's Application. The singleton outlives the Application that Robolectric creates for
        // each test.
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        CloudSdkApplication.getInstance().init(app);
        // "sms" is the authority of Telephony.Sms.CONTENT_URI, so the resolver queries below reach
        // this provider.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // Each pair of hex digits becomes one byte, so the array is half the string's length. A
        // pair such as FF parses to 255 and is cast to the byte −1.
        byte[] pdu = new byte[PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // An Object[] of byte[] under "pdus" plus "format" are the extras that
        // Telephony.Sms.Intents.getMessagesFromIntent reads from a received-SMS intent.
        sms.putExtra("pdus", new Object[]{pdu});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Delivers the broadcast to the receiver, whose work is queued on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records started services and does not run them. This loop skips other
        // recorded starts until the SmsReceiveService intent comes up.
        Intent save = Shadows.shadowOf(app).getNextStartedService();
        while (!SmsReceiveService.class.getName().equals(save.getComponent().getClassName())) {
            save = Shadows.shadowOf(app).getNextStartedService();
        }
        // Creates the service and calls onStartCommand with flags 0 and startId 1, using the
        // recorded intent.
        Robolectric.buildService(SmsReceiveService.class, save).create().startCommand(0, 1);
        Cursor c = null;
        // Polls up to 100 times at 50 ms, about 5 s, in case saving finishes later. Empty cursors
        // are closed, and the first non-empty one is kept open for the asserts.
        for (int i = 0; i < 100; i++) {
            c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"address", "body", "type"}, null, null, null);
            if (c.getCount() > 0) {
                break;
            }
            c.close();
            Thread.sleep(50);
        }
        c.moveToFirst();
        assertEquals("+31641600986", c.getString(0));
        assertEquals("How are you?", c.getString(1));
        // The row must be typed as an inbox message, not only hold the text.
        assertEquals(Telephony.Sms.MESSAGE_TYPE_INBOX, c.getInt(2));
        c.close();
    }

    /** One part of a two-part message from +31641600986 (UCS2, concatenation header, reference 42). */
    private static byte[] part(int seq, String text) {
        // The fixed hex prefix is the same for both parts. Only the length byte, the sequence byte
        // and the text differ.
        StringBuilder hex = new StringBuilder("07911326040000F0440B911346610089F6000820806291731408");
        // The length byte counts the five bytes of the fixed header string, one sequence byte and
        // two bytes per character. "How are " has 8 characters, so 6 + 16 = 22, written "16".
        hex.append(String.format("%02X", 6 + 2 * text.length())).append("0500032A02").append(String.format("%02X", seq));
        for (char ch : text.toCharArray()) {
            // Each character becomes four hex digits, for example 'y' (0x79) becomes "0079".
            hex.append(String.format("%04X", (int) ch));
        }
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }

    /** Receiving side: a long SMS that comes in two parts is kept as one message. */
    @Test
    public void longSmsIsSavedWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        CloudSdkApplication.getInstance().init(app);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Both parts travel in one intent, in sequence order 1 then 2.
        sms.putExtra("pdus", new Object[]{part(1, "How are "), part(2, "you?")});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent save = Shadows.shadowOf(app).getNextStartedService();
        while (!SmsReceiveService.class.getName().equals(save.getComponent().getClassName())) {
            save = Shadows.shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SmsReceiveService.class, save).create().startCommand(0, 1);
        Cursor c = null;
        for (int i = 0; i < 100; i++) {
            c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"address", "body"}, null, null, null);
            if (c.getCount() > 0) {
                break;
            }
            c.close();
            Thread.sleep(50);
        }
        // Exactly one row is expected, holding both parts' text joined.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("+31641600986", c.getString(0));
        assertEquals("How are you?", c.getString(1));
        c.close();
    }
}
