/*
 * Keeps, per msisdn, a list of content IDs grouped by parent catalog ID in the newContents table
 * of the database supplied by DBStoreHelper. getInstance hands out one shared instance and
 * replaces it when a different msisdn is requested. Each instance method opens the database
 * through dbHelper and runs a single query, insert, update or delete. addNewContent stores or
 * refreshes one ID, getNewContents and hasNewContents read by parent catalog, and the delete
 * methods remove rows by content ID, by parent catalog, by an ID list, or all at once. Every
 * public instance method except clearAll is synchronized, so their check-then-write steps do not
 * interleave.
 */
package com.chinamobile.mcloud.sdk.backup.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.cloud.trans.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewContentsDao implements INewContentsDao
{
    /**
     * 记录当前的msisdn和曾经获取过的mNewContentsDao对象
     */
    private static NewContentsDao mNewContentsDao = null;

    /**
     * Helper bound to mMsisdn; every database access below goes through it.
     */
    private DBStoreHelper dbHelper;
    /**
     * Account number this instance serves; getInstance compares it to decide whether to build a
     * new instance.
     */
    private String mMsisdn;

    private NewContentsDao(Context context, String msisdn)
    {
        mMsisdn = msisdn;
        dbHelper = DBStoreHelper.getInstance(context, msisdn);
    }

    /**
     * Returns true when at least one newContents row has this contentID. The query is limited to
     * one row because only existence matters, and the cursor is closed on both return paths. The
     * caller passes in the open database, so addNewContent checks and writes through the same
     * handle.
     */
    private boolean contains(SQLiteDatabase db, String contentID)
    {
        String where = "contentID" + "=?";
        String[] whereValue = {contentID};
        Cursor cursor = db.query("newContents", new String[] {"contentID"}, where, whereValue, null, null,
                null, "1");
        if (cursor != null && cursor.moveToFirst())
        {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * msisdn must not be null, since equals is called on it. Switching msisdn replaces the shared
     * instance, so a caller still holding the old one keeps working through the old account's
     * helper.
     */
    public static synchronized INewContentsDao getInstance(Context context, String msisdn)
    {
        // 如果还没有生成新的
        // 或者保存newContents的msisdn和当前的不同时
        if (mNewContentsDao == null || !msisdn.equals(mNewContentsDao.mMsisdn))
        {
            mNewContentsDao = new NewContentsDao(context, msisdn);
        }
        return mNewContentsDao;
    }

    private ContentValues toContentValues(String contentID, String parentCatalogID)
    {
        ContentValues values = new ContentValues();
        values.put("contentID", contentID);
        values.put("parentCatalogID", parentCatalogID);
        return values;
    }

    /**
     * Upsert keyed on contentID: an existing row gets its parentCatalogID overwritten, otherwise a
     * row is inserted, so one ID maps to at most one catalog through this method. Exceptions from
     * the check or the write are printed and swallowed, so callers get no signal of failure.
     */
    public synchronized void addNewContent(String contentID, String parentCatalogID)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try
        {
            String whereArgs[] = {contentID};
            String where = "contentID= ? ";
            ContentValues values = toContentValues(contentID, parentCatalogID);
            if (contains(db, contentID))
            {
                db.update("newContents", values, where, whereArgs);
            }
            else
            {
                db.insert("newContents", null, values);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void addNewContents(String contentIDs[], String parentCatalogID)
    {
    }

    /**
     * Removes every row in the table regardless of catalog; only SQLException is caught.
     */
    public void clearAll()
    {
        try
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "delete from " + "newContents";
            db.execSQL(sql);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows with this contentID; unlike in addNewContent, exceptions reach the caller.
     */
    public synchronized void deleteContent(String contentID)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereArgs[] = {contentID};
        String where = "contentID= ? ";
        db.delete("newContents", where, whereArgs);
    }

    /**
     * If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
     * delete back; the exception is printed, not rethrown.
     */
    public synchronized void deleteContents(String parentCatalogID)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereArgs[] = {parentCatalogID};
        String where = "parentCatalogID= ? ";
        db.beginTransaction();
        try
        {
            db.delete("newContents", where, whereArgs);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Returns the non-empty content IDs stored under parentCatalogID, in cursor order, or an empty
     * list when none match. If the query throws, the error is printed and whatever was collected
     * so far is returned.
     */
    public synchronized List<String> getNewContents(String parentCatalogID)
    {
        List<String> newContents = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereArgs[] = {parentCatalogID};
        String where = "parentCatalogID= ? ";
        Cursor cursor = null;
        db.beginTransaction();
        try
        {
            cursor = db
                    .query("newContents", new String[] {"contentID"}, where, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                String contentID;
                do
                {
                    contentID = cursor.getString(cursor.getColumnIndex("contentID"));
                    // Null or empty IDs are dropped, so callers never receive blank entries.
                    if (StringUtils.isNotEmpty(contentID))
                    {
                        newContents.add(contentID);
                    }
                }
                while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
        return newContents;
    }

    /**
     * Uses the same one-row existence probe as contains, but on parentCatalogID. It returns true
     * when any row matches, even one whose contentID is blank, which getNewContents would then
     * filter out.
     */
    public synchronized boolean hasNewContents(String parentCatalogID)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String whereArgs[] = {parentCatalogID};
        String where = "parentCatalogID= ? ";
        Cursor cursor = db.query("newContents", new String[] {"parentCatalogID"}, where, whereArgs, null, null,
                null, "1");
        if (cursor != null && cursor.moveToFirst())
        {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * A null or empty list does nothing; otherwise all listed IDs are deleted in one statement,
     * each bound to its own placeholder.
     */
    public synchronized void deleteContents(List<String> contentIds)
    {
        if (contentIds != null && contentIds.size() > 0)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            StringBuffer sb = new StringBuffer();
            sb.append("delete from ");
            sb.append("newContents");
            sb.append(" where ");
            sb.append("contentID");
            sb.append(" in ");
            sb.append("(").append(" ");
            // 每个contentID使用占位符绑定
            for (String s : contentIds)
            {
                sb.append("?").append(", ");
            }
            // Closes the IN list with an empty double-quoted term so that the comma after the last
            // placeholder is followed by a value; for two IDs the statement becomes delete from
            // newContents where contentID in ( ?, ?, "" ).
            sb.append("\"" + "\"").append(" ").append(")").append(" ");
            String sql = sb.toString();
            // The array length equals the number of ? marks, so each ID binds in list order.
            db.execSQL(sql, contentIds.toArray());
        }
    }
}
