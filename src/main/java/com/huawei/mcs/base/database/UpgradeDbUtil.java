package com.huawei.mcs.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 按 XML 描述（database/table/field：name、type、obligatory）建表和升级：
 * 缺少的表新建，已有的表补上缺少的列，并在 dbVer 表记下版本
 */
public class UpgradeDbUtil {

    private static final String TAG = "UpgradeDbUtil";
    private static UpgradeDbUtil sInstance;

    private UpgradeDbUtil() {
    }

    /**
     * Lazily creates the single instance, which holds no state; the context is not used.
     */
    public static synchronized UpgradeDbUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpgradeDbUtil();
        }
        return sInstance;
    }

    public void createTableFromXml(String xml, SQLiteDatabase database) throws Exception {
        NodeList tables = parse(xml).getElementsByTagName("table");
        for (int i = 0; i < tables.getLength(); i++) {
            database.execSQL(createSql((Element) tables.item(i)));
        }
    }

    public void upgradeTableFromXml(String xml, SQLiteDatabase database, String version) {
        try {
            NodeList tables = parse(xml).getElementsByTagName("table");
            for (int i = 0; i < tables.getLength(); i++) {
                Element table = (Element) tables.item(i);
                String name = table.getAttribute("name");
                Set<String> columns = columns(database, name);
                // An empty column set means the table does not exist yet, so it is created in full
                // from the XML instead of altered.
                if (columns.isEmpty()) {
                    database.execSQL(createSql(table));
                    continue;
                }
                NodeList fields = table.getElementsByTagName("field");
                for (int j = 0; j < fields.getLength(); j++) {
                    Element field = (Element) fields.item(j);
                    // Both sides are compared in lower case, matching SQLite's case-insensitive
                    // identifiers, so a field UserID matches an existing column userid.
                    if (!columns.contains(field.getAttribute("name").toLowerCase())) {
                        // ADD COLUMN uses only the name and type, so obligatory text from the XML
                        // is not applied to added columns.
                        database.execSQL("ALTER TABLE " + name + " ADD COLUMN \"" + field.getAttribute("name") + "\" "
                                + field.getAttribute("type"));
                    }
                }
            }
            // Runs only after every table succeeded, since any exception skips to the catch. dbVer
            // must already exist, or this insert fails and is logged.
            database.execSQL("INSERT INTO dbVer (dbVer, \"desc\") VALUES (?, ?)", new Object[]{version, "upgrade"});
        } catch (Exception e) {
            Logger.e(TAG, "upgradeTableFromXml encounter Exception : ", e);
        }
    }

    private static Document parse(String xml) throws Exception {
        // Parses an in-memory string; getElementsByTagName on the result searches the whole tree,
        // so table elements are found at any depth.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String createSql(Element table) {
        // A table t with field id INTEGER (obligatory PRIMARY KEY) and field name TEXT (obligatory
        // empty) yields CREATE TABLE IF NOT EXISTS t ("id" INTEGER PRIMARY KEY, "name" TEXT ), and
        // only the first field has no leading comma.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getAttribute("name")).append(" (");
        NodeList fields = table.getElementsByTagName("field");
        for (int j = 0; j < fields.getLength(); j++) {
            Element field = (Element) fields.item(j);
            sql.append(j == 0 ? "" : ", ").append('"').append(field.getAttribute("name")).append("\" ")
                    .append(field.getAttribute("type")).append(' ').append(field.getAttribute("obligatory").trim());
        }
        return sql.append(')').toString();
    }

    private static Set<String> columns(SQLiteDatabase database, String table) {
        Set<String> columns = new HashSet<String>();
        // A missing table returns no rows, which is how upgradeTableFromXml detects it.
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return columns;
    }
}
