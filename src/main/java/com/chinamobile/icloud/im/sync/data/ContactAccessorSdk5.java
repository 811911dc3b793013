/*
 * Implements ContactAccessor over the Android contacts provider. Groups are read from Groups,
 * membership rows from Data, and raw contact ids from RawContacts under the selection built by
 * getSelectionSIM. Id lists feed loadInitContactsDatas, which loads each contact one at a time
 * through MergerContactsManager. Writes go through ContactOperations: deletions run first, then
 * all additions are batched into one BatchOperation that is executed at the end. Sync state lives
 * in the provider's DIRTY and DELETED columns, and updateStates clears DIRTY on every row that has
 * it set.
 */
package com.chinamobile.icloud.im.sync.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.chinamobile.contacts.sdk.utils.BatchOperation;
import com.chinamobile.contacts.sdk.utils.ContactOperations;
import com.chinamobile.contacts.sdk.utils.MergerContactsManager;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.sync.platform.VCardProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * ContactsContract（API 5及以上）上的联系人读写
 */
public class ContactAccessorSdk5 extends ContactAccessor {

    @Override
    public String getGroupName(ContentResolver resolver, long groupId) {
        // Only a group that is not marked deleted matches. With no match, or with a null cursor,
        // the result is null.
        Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[]{Groups.TITLE},
                Groups._ID + "=? AND " + Groups.DELETED + "=0", new String[]{String.valueOf(groupId)}, null);
        String title = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
            cursor.close();
        }
        return title;
    }

    @Override
    public List<Integer> getGroupMembers(ContentResolver resolver, int groupId) {
        List<Integer> ids = new ArrayList<Integer>();
        // Membership is stored as Data rows of the group-membership MIME type whose GROUP_ROW_ID
        // is the group. An empty list means the group has no members, which DeleteEmptyGroups
        // relies on.
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
                Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[]{GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)}, null);
        while (cursor != null && cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        return ids;
    }

    private List<Long> queryRawContactIds(ContentResolver resolver, String condition) {
        // The same args array is passed to getSelectionSIM and to query, so the placeholders in
        // the selection line up with these values. The extra condition is ANDed on and cannot
        // bring placeholders of its own.
        String[] args = getSimSelectionArgs();
        String selection = getSelectionSIM(false, args) + (condition == null ? "" : " AND " + condition);
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, selection, args, null);
        while (cursor != null && cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        return ids;
    }

    @Override
    public List<RawContact> getDirtyContacts(ContentResolver resolver) {
        // Loads every raw contact that matches the base selection and has DIRTY=1, meaning the
        // provider has seen a change since the flag was last cleared.
        return loadInitContactsDatas(resolver, toArray(queryRawContactIds(resolver, RawContacts.DIRTY + "=1")));
    }

    @Override
    public RawContact loadContact(ContentResolver resolver, long rawContactId) {
        RawContact raw = new RawContact();
        raw.setContactId(rawContactId);
        loadContact(resolver, raw);
        return raw;
    }

    @Override
    public List<RawContact> loadInitContactsDatas(ContentResolver resolver, long[] contactIds) {
        List<RawContact> list = new ArrayList<RawContact>();
        for (long id : contactIds) {
            // Makes one loadContact call per id, in the order of contactIds, so the cost grows
            // with the number of ids.
            list.add(loadContact(resolver, id));
        }
        return list;
    }

    @Override
    public void loadContact(ContentResolver resolver, RawContact raw) {
        MergerContactsManager.getInstance().loadContact(resolver, raw);
    }

    @Override
    public List<RawContact> loadContacts(ContentResolver resolver, int pageSize, Auth auth) throws Exception {
        List<Long> ids = queryRawContactIds(resolver, null);
        // A pageSize of 0 or less means no limit. For example, 500 ids with a pageSize of 200 keep
        // the first 200 in query order.
        if (pageSize > 0 && ids.size() > pageSize) {
            ids = ids.subList(0, pageSize);
        }
        return loadInitContactsDatas(resolver, toArray(ids));
    }

    @Override
    public void updateContacts(Context context, VCardProperty vcard) {
        // Deletions run before additions, so in an overwrite download the old local rows are gone
        // before the server copies are inserted.
        if (!vcard.getDeleteIds().isEmpty()) {
            ContactOperations.deleteContacts(vcard.getDeleteIds(), context);
        }
        BatchOperation batchOperation = new BatchOperation(context.getContentResolver());
        for (RawContact contact : vcard.getAddContacts()) {
            ContactOperations.addContact(contact, batchOperation);
        }
        // Nothing that was added is written until execute runs, and then all additions go in one
        // batch.
        batchOperation.execute();
    }

    @Override
    public void updateStates(ContentResolver resolver, VCardProperty vcard, Auth auth) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.DIRTY, 0);
        // CALLER_IS_SYNCADAPTER=true keeps the provider from marking these rows dirty again
        // because of this update. vcard and auth are not read, and every row with DIRTY=1 is
        // cleared.
        resolver.update(RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
                values, RawContacts.DIRTY + "=1", null);
    }

    @Override
    public void DeleteEmptyGroups(Context context, ContentResolver resolver) {
        // Ids are collected first and the groups are deleted only after the cursor closes, so no
        // rows are removed while they are still being read.
        Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID}, Groups.DELETED + "=0", null, null);
        List<Long> empty = new ArrayList<Long>();
        while (cursor != null && cursor.moveToNext()) {
            if (getGroupMembers(resolver, cursor.getInt(0)).isEmpty()) {
                empty.add(cursor.getLong(0));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        for (long id : empty) {
            resolver.delete(ContentUris.withAppendedId(Groups.CONTENT_URI, id), null, null);
        }
    }

    @Override
    public List<RawContact> loadContactIdsByState(ContentResolver resolver, Auth auth) throws Exception {
        List<RawContact> list = new ArrayList<RawContact>();
        // Lists raw contacts flagged DELETED=1, with ids only. Unlike the other raw contact
        // queries, this one does not apply the getSelectionSIM selection.
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.DELETED + "=1", null, null);
        while (cursor != null && cursor.moveToNext()) {
            RawContact raw = new RawContact();
            raw.setContactId(cursor.getLong(0));
            list.add(raw);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    @Override
    public int loadContactIdsByChangedState(ContentResolver resolver, Auth auth) throws Exception {
        // Counts the dirty rows instead of loading them, using the same selection as
        // getDirtyContacts.
        return queryRawContactIds(resolver, RawContacts.DIRTY + "=1").size();
    }

    @Override
    public long ensureSampleGroupExists(Context context, String type) {
        ContentResolver resolver = context.getContentResolver();
        // Looks the group up by title among groups that are not deleted. An id of 0 stands for not
        // found and leads to an insert.
        Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID},
                Groups.TITLE + "=? AND " + Groups.DELETED + "=0", new String[]{type}, null);
        long id = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        if (id == 0) {
            ContentValues values = new ContentValues();
            values.put(Groups.TITLE, type);
            // The new group is inserted with only a title, and parseId reads its id from the last
            // path segment of the returned Uri.
            id = ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));
        }
        return id;
    }

    @Override
    public void deleteGroupByIds(Context context, ContentResolver resolver, List<Long> rawContactIds) {
        for (long id : rawContactIds) {
            // Removes only the group-membership rows of each raw contact. The contact itself and
            // the groups stay.
            resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[]{String.valueOf(id), GroupMembership.CONTENT_ITEM_TYPE});
        }
    }

    @Override
    public RawContact getRawContact(ContentResolver resolver, long rawContactId) {
        return loadContact(resolver, rawContactId);
    }

    private static long[] toArray(List<Long> ids) {
        // Unboxes the ids into the primitive array that loadInitContactsDatas takes.
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }
}
