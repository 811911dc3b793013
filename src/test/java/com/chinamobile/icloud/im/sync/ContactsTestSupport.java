/*
 * Shared setup for the contacts tests. startServer picks a port once per JVM and starts
 * ContactsServer on it. setUpContacts resets singleton state, grants contact permissions and
 * registers Provider under the contacts authority. addContact and names write and read the phone
 * book through the content resolver, so they go through Provider. Provider keeps three tables in
 * an in-memory SQLite database made in onCreate. It maps a URI's first path segment to a table,
 * and an optional second segment to an _id filter.
 */
package com.chinamobile.icloud.im.sync;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.ServerSocket;

import standin.contacts.ContactsServer;

/**
 * Test helpers: a contacts provider on SQLite (raw_contacts, data, groups), as Robolectric has none,
 * and the contacts-sync stand-in on the port named by contacts.sync.url.
 */
public class ContactsTestSupport {

    /** Chooses the port once per JVM (the app reads contacts.sync.url when its URL classes load). */
    public static ContactsServer startServer() throws IOException {
        // each test has its own server on the same port: no kept-alive connection to the last one
        System.setProperty("http.keepAlive", "false");
        // Port 0 asks the OS for a free port. Its number is read and the socket is closed, so
        // ContactsServer can bind that port afterwards.
        if (System.getProperty("contacts.sync.url") == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("contacts.sync.url", "http://127.0.0.1:" + port + "/");
        }
        String url = System.getProperty("contacts.sync.url");
        return ContactsServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
    }

    public static Application setUpContacts() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before anything can build backup logic, so the logic built next gets this test's
        // application.
        resetLogics();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        // Registering the provider again per test calls onCreate again, which gives a new empty
        // database.
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        return app;
    }

    /** Adds a contact with a name and numbers the way the phone book does; returns its raw id. */
    public static long addContact(String name, String... numbers) {
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        // Provider.insert returns the table URI with the new id appended, so the last path segment
        // is the raw id.
        long id = Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
        // The name row gets no data2, because addData only writes positive types. Each phone row
        // gets data2 set to 2.
        addData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, 0);
        for (String number : numbers) {
            addData(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, 2);
        }
        return id;
    }

    private static void addData(long rawId, String mimetype, String value, int type) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        v.put(ContactsContract.Data.MIMETYPE, mimetype);
        v.put(ContactsContract.Data.DATA1, value);
        if (type > 0) {
            v.put(ContactsContract.Data.DATA2, type);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Display names of the contacts not deleted, sorted. */
    public static String names() {
        // Selects only rows with deleted=0, ordered by display_name and joined with commas, e.g.
        // "a,b". display_name is set only when a name row is inserted, so a contact without one
        // would append "null".
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, new String[]{"display_name"}, "deleted=0", null, "display_name");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
        }
        c.close();
        return sb.toString();
    }

    public static class Provider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, deleted INTEGER DEFAULT 0,"
                    + " dirty INTEGER DEFAULT 1, account_type TEXT, account_name TEXT, sourceid TEXT, display_name TEXT, custom_ringtone TEXT)");
            // The data table gets columns data1 to data15 with no declared type, after the fixed
            // columns.
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, data_sync1 TEXT, is_primary INTEGER, is_super_primary INTEGER");
            for (int i = 1; i <= 15; i++) {
                data.append(", data").append(i);
            }
            db.execSQL(data.append(")").toString());
            db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, deleted INTEGER DEFAULT 0,"
                    + " account_type TEXT, account_name TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        private static String where(Uri uri, String selection) {
            if (uri.getPathSegments().size() > 1) {
                // For example, raw_contacts/7 with selection "deleted=0" becomes "_id=7 AND
                // (deleted=0)". Without a selection it is just "_id=7". A non-numeric second
                // segment throws NumberFormatException.
                String byId = "_id=" + Long.parseLong(uri.getPathSegments().get(1));
                return selection == null ? byId : byId + " AND (" + selection + ")";
            }
            return selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // account_type is the nullColumnHack, so inserting empty values still creates a row.
            long id = db.insert(table(uri), "account_type", values);
            // A structured-name row copies its text into the raw contact's display_name and sets
            // contact_id to the raw contact's own id, so each raw contact forms its own aggregate.
            if ("data".equals(table(uri)) && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    .equals(values.getAsString("mimetype"))) {
                db.execSQL("UPDATE raw_contacts SET display_name=?, contact_id=_id WHERE _id=?",
                        new Object[]{values.getAsString("data1"), values.getAsLong("raw_contact_id")});
            }
            // Every insert notifies Data.CONTENT_URI, whichever table was written.
            getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int n;
            if ("raw_contacts".equals(table(uri))) {
                // Before raw contacts are deleted, their data rows go. The same filter is used as
                // a subquery, with "1" matching every row when there is none, and the same args
                // are bound to it.
                String ids = "SELECT _id FROM raw_contacts WHERE " + (where(uri, selection) == null ? "1" : where(uri, selection));
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + ids + ")", args == null ? new Object[0] : args);
            }
            n = db.delete(table(uri), where(uri, selection), args);
            getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
            return n;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Unlike insert and delete, update sends no change notification.
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The backup logics keep the context of the test that built them first: each test builds its own; the handlers
     * that logics and screens left in the message centre go with them.
     */
    public static void resetLogics() {
        // Sets LogicBuilder.sInstance to null so the next use builds new logic, then empties the
        // MessageCenter instance's mHandlers set. If either field cannot be found, setup fails
        // with IllegalStateException.
        try {
            java.lang.reflect.Field logics = com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder.class.getDeclaredField("sInstance");
            logics.setAccessible(true);
            logics.set(null, null);
            java.lang.reflect.Field handlers = com.chinamobile.mcloud.sdk.backup.util.MessageCenter.class.getDeclaredField("mHandlers");
            handlers.setAccessible(true);
            ((java.util.Set<?>) handlers.get(com.chinamobile.mcloud.sdk.backup.util.MessageCenter.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
