/*
 * Scans the device's contacts provider for duplicate and incomplete local contacts, and merges or
 * deletes the duplicates. processDuplicateContacts reads the data rows of raw contacts that pass
 * the getSelectionSIM filter into one CapacityContact per raw contact. It then groups them by
 * display name, with spaces ignored, and by the last 11 digits of each phone number, and hands the
 * groups and the incomplete contacts to OnProcessCompletedListener. The merge methods load each
 * raw contact's full data with loadContact, combine the results with mergerRawContact, insert the
 * merged contact in one batch and then delete the originals. A singleton created by init holds the
 * Context, and the volatile isDoing and isCancel flags are shared between a running scan and
 * cancel.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.contacts.sdk.model.AccountInfo;
import com.chinamobile.contacts.sdk.model.CapacityContact;
import com.chinamobile.contacts.sdk.model.EmailKind;
import com.chinamobile.contacts.sdk.model.EventKind;
import com.chinamobile.contacts.sdk.model.GroupMembershipKind;
import com.chinamobile.contacts.sdk.model.IdentityKind;
import com.chinamobile.contacts.sdk.model.ImKind;
import com.chinamobile.contacts.sdk.model.NoteKind;
import com.chinamobile.contacts.sdk.model.OrganizationKind;
import com.chinamobile.contacts.sdk.model.PhoneKind;
import com.chinamobile.contacts.sdk.model.RawContact;
import com.chinamobile.contacts.sdk.model.RelationKind;
import com.chinamobile.contacts.sdk.model.SimpleRawContact;
import com.chinamobile.contacts.sdk.model.SipAddressKind;
import com.chinamobile.contacts.sdk.model.StructuredPostalKind;
import com.chinamobile.contacts.sdk.model.WebsiteKind;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MergerContactsManager {
    public static final String TAG = "MergerContactsManager";
    /**
     * Prefixes that getExsitsPrefixPhoneLength strips from numbers before they are stored or
     * compared; the first is three characters long, the other two five.
     */
    public static final String PHONE_PREFIX1 = "+86";
    public static final String PHONE_PREFIX2 = "12593";
    public static final String PHONE_PREFIX3 = "17951";

    /**
     * Created once by init; getInstance fails until then.
     */
    private static MergerContactsManager mInstance;
    private OnProcessCompletedListener mListener;
    private Context mContext;
    /**
     * True only while processDuplicateContacts is running; volatile so that a write made on one
     * thread is seen by another, for example by cancel called while a scan runs elsewhere.
     */
    private volatile boolean isDoing;
    /**
     * Set by cancel and polled by the scan at each loop step; on seeing it the scan calls
     * mCancelListener, clears both flags and returns without calling mListener.
     */
    private volatile boolean isCancel = false;
    /**
     * Stored only when cancel is called during a scan, and invoked by the scan when it stops.
     */
    OnCancelListener mCancelListener;

    /**
     * 初始化单例，使用前需要先调用
     * @param context
     */
    public static void init(Context context) {
        // Only the first call creates the instance; later calls, even with another Context, are
        // ignored.
        if (mInstance == null) {
            mInstance = new MergerContactsManager(context);
        }
    }

    /**
     * 获取MergerContactsManager实例。
     * @return MergerContactsManager实例
     */
    public static MergerContactsManager getInstance() {
        // Throws NullPointerException with this message when init was never called.
        Objects.requireNonNull(mInstance, "are you ready call init?");
        return mInstance;
    }

    private MergerContactsManager(Context context) {
        // The same Context is used for PinyinUtils and for every provider query and batch made
        // later.
        this.mContext = Objects.requireNonNull(context, "context is null");
        PinyinUtils.init(mContext);
    }

    /**
     * 取消处理
     * @param listener
     */
    public void cancel(OnCancelListener listener) {
        // When no scan is running nothing is stored and the flag stays false, so the listener is
        // never called; otherwise the scan stops at its next check.
        if (isDoing) {
            this.mCancelListener = listener;
            isCancel = true;
        }
    }

    /**
     * 生成查询条件：未删除，且account_type为空或不属于给定的账户类型
     */
    public static String getSelectionSIM(boolean isSim, String[] simAccountType) {
        // Builds "deleted=0 AND (account_type IS NULL  OR (account_type<>? and account_type<>?))"
        // for two account types, with one placeholder per element, so callers must pass the same
        // array as selection args. With a null or empty array only "deleted=0 AND (account_type IS
        // NULL )" is produced.
        StringBuffer sb = new StringBuffer();
        StringBuffer or = new StringBuffer();
        sb.append(RawContacts.DELETED + "=0");
        sb.append(" AND (");
        sb.append(RawContacts.ACCOUNT_TYPE + " IS NULL ");
        if (simAccountType != null && simAccountType.length > 0) {
            sb.append(" OR (");
            for (int i = 0; i < simAccountType.length; i++) {
                // Every placeholder but the last is followed by " and ", so a row passes the inner
                // group only when its type differs from all the listed types.
                if (i != simAccountType.length - 1) {
                    or.append(RawContacts.ACCOUNT_TYPE + "<>? and ");
                } else {
                    or.append(RawContacts.ACCOUNT_TYPE + "<>?");
                }
            }
            sb.append(or.toString() + ")");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 将手机本地联系人中的重复联系人数据过滤出来
     */
    public void processDuplicateContacts() {
        // A second call during a scan is refused through OnProcessException with a null exception,
        // and the running scan is left untouched.
        if (isDoing) {
            if (mListener != null) {
                mListener.OnProcessException("is doing...", null);
            }
            return;
        }
        // Clears any cancel request left over from an earlier scan before this one is marked as
        // running.
        isCancel = false;
        isDoing = true;
        // Key is the last up to 11 digits of a phone number; value is the contacts that share it,
        // kept only for groups of two to ten.
        HashMap<String, List<SimpleRawContact>> contactsByNumber = new HashMap<String, List<SimpleRawContact>>();
        // Per display name, one entry for each group of contacts that are equal under
        // CapacityContact.equals.
        HashMap<String, List<SimpleRawContact>> contactsByName = new HashMap<String, List<SimpleRawContact>>();
        // Every contact under a display name, kept only for names that have at least one equal
        // pair.
        HashMap<String, List<CapacityContact>> contactsMoreName = new HashMap<String, List<CapacityContact>>();
        // Per display name, the raw contact ids of the equal copies that are to be deleted.
        HashMap<String, List<Long>> contactsMoreId = new HashMap<String, List<Long>>();
        HashMap<Long, CapacityContact> contacts = new HashMap<Long, CapacityContact>();
        HashMap<Long, CapacityContact> incompleteContacts = new HashMap<Long, CapacityContact>();
        // Contacts grouped by their canonical display name, as chosen through displaynames.
        HashMap<String, List<CapacityContact>> displaycontacts = new HashMap<String, List<CapacityContact>>();
        // Maps a name with its spaces removed to its canonical spelling. A spelling without spaces
        // always takes the key, and among spaced spellings the first one seen wins. Example: "Li
        // Lei" stores LiLei→"Li Lei", and a later "LiLei" overrides it to LiLei→"LiLei".
        HashMap<String, String> displaynames = new HashMap<String, String>();

        Uri uri = Data.CONTENT_URI;
        String[] projection = new String[] {Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
                Data.DATA15, Data.SYNC1};
        String[] simAccountKey = ContactAccessor.getSimSelectionArgs();
        // The display_name subquery lists every distinct name, so it keeps any raw contact whose
        // display name is not null; the actual duplicates are found later in memory.
        String selectionDatas = Data.RAW_CONTACT_ID
                + " in(SELECT _id  FROM raw_contacts WHERE (" + MergerContactsManager.getSelectionSIM(false, simAccountKey)
                + " AND display_name in "
                + "(SELECT display_name from  raw_contacts GROUP BY display_name)))";

        ContentResolver localContentResolver = mContext.getContentResolver();
        Cursor idsR = null;
        Cursor tempCursor = null;
        try {
            // On API level 20 and below a single data query with the raw-contact subquery is made.
            // Later levels first collect the raw contact ids and then query the data rows by an
            // inline id list.
            if (Build.VERSION.SDK_INT <= 20) {
                tempCursor = localContentResolver.query(uri, projection, selectionDatas, simAccountKey, null);
            } else {
                //查找出重名的联系人
                String selectionsR = MergerContactsManager.getSelectionSIM(false, simAccountKey) + " AND "
                        + "display_name in (SELECT display_name from  raw_contacts GROUP BY display_name)";
                String msgR = "SELECTION:" + selectionsR;
                // Selects the raw contact ids that pass the same filter, with simAccountKey
                // filling its placeholders.
                idsR = localContentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, selectionsR, simAccountKey, null);
                StringBuilder sb = new StringBuilder();
                if (idsR != null && idsR.moveToFirst()) {
                    do {
                        long id = idsR.getLong(0);
                        sb.append(id + ",");
                    } while (idsR.moveToNext());
                    // Drops the trailing comma, so ids 3 and 7 give "3,7"; at least one id was
                    // appended because moveToFirst succeeded. When there are no ids, tempCursor
                    // stays null and the scan reports empty results.
                    String ids = sb.substring(0, sb.length() - 1);//raw_contact_id
                    idsR.close();
                    if (!TextUtils.isEmpty(ids)) {
                        // The ids are longs read from the provider and joined inline, so this
                        // query needs no selection args.
                        tempCursor = localContentResolver.query(uri, projection, Data.RAW_CONTACT_ID + " in (" + ids + " )", null, null);
                    }
                }
            }

            if (tempCursor != null && tempCursor.moveToFirst()) {
                do {
                    // On cancel the finally block still closes both cursors, and mListener hears
                    // nothing.
                    if (isCancel) {
                        if (mCancelListener != null) {
                            mCancelListener.onCancelFinish();
                        }
                        isCancel = false;
                        isDoing = false;
                        return;
                    }
                    long rid = tempCursor.getLong(tempCursor.getColumnIndex(Data.RAW_CONTACT_ID));
                    CapacityContact contact;
                    // Data rows of the same raw contact add to one CapacityContact, whatever their
                    // order in the cursor.
                    if (contacts.containsKey(rid)) {
                        contact = contacts.get(rid);
                    } else {
                        contact = new CapacityContact();
                        HashSet<String> mobiles = new HashSet<String>();
                        HashSet<String> emails = new HashSet<String>();
                        HashSet<String> groups = new HashSet<String>();
                        contact.getMobile().addAll(mobiles);
                        contact.getEmail().addAll(emails);
                        contact.getGroups().addAll(groups);
                        contacts.put(rid, contact);
                    }
                    contact.setRawContactId(rid);
                    int data1Index = tempCursor.getColumnIndex(Data.DATA1);
                    int mimeTypeId;
                    // Phone.MIMETYPE names the same mimetype column of the Data table, so this
                    // reads the mimetype of every row kind.
                    String mimetypeString = tempCursor.getString(tempCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.MIMETYPE));
                    // Maps the five mimetypes the scan uses to the codes 0 to 4; every other kind
                    // becomes -1 and is ignored.
                    switch (mimetypeString) {
                        case StructuredName.CONTENT_ITEM_TYPE:
                            mimeTypeId = 0;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                            mimeTypeId = 1;
                            break;
                        case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                            mimeTypeId = 2;
                            break;
                        case ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE:
                            mimeTypeId = 3;
                            break;
                        case ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE:
                            mimeTypeId = 4;
                            break;
                        default:
                            mimeTypeId = -1;
                            break;
                    }
                    switch (mimeTypeId) {
                        case 0:
                            if (tempCursor.getString(data1Index) != null) {
                                // DATA1 of a structured-name row is its display name. The branches
                                // here keep displaynames as described at its declaration, and a
                                // spaced name never replaces a key that already exists.
                                if (!tempCursor.getString(data1Index).contains(" ") &&
                                        (displaynames.get(tempCursor.getString(data1Index)) == null ||
                                                !displaynames.get(tempCursor.getString(data1Index)).equals(tempCursor.getString(data1Index)))) {
                                    displaynames.put(tempCursor.getString(data1Index), tempCursor.getString(data1Index));
                                } else if (tempCursor.getString(data1Index).contains(" ") &&
                                        displaynames.get(tempCursor.getString(data1Index).replace(" ", "")) == null) {
                                    displaynames.put(tempCursor.getString(data1Index).replace(" ", ""),
                                            tempCursor.getString(data1Index));
                                }
                                contact.setDisplayName(tempCursor.getString(data1Index));
                            }
                            // The name is overwritten even when DATA1 is null, while the display
                            // name is set only for non-null values.
                            contact.setName(tempCursor.getString(data1Index));
                            break;
                        case 1:
                            if (tempCursor.getString(data1Index) != null) {
                                // Removes dashes and spaces, then at most one known prefix; "+86
                                // 123-4567" becomes "+861234567" and then "1234567".
                                String number = tempCursor.getString(data1Index).replace("-", "").replace(" ", "");
                                int length = getExsitsPrefixPhoneLength(number);
                                String phoneNumber = number.substring(length, number.length());
                                contact.getMobile().add(phoneNumber);
                            }
                            break;
                        case 2:
                            if (tempCursor.getString(data1Index) != null) {
                                // Stored in a set, so repeated addresses on one contact collapse.
                                contact.getEmail().add(tempCursor.getString(data1Index));
                            }
                            break;
                        case 3:
                            if (tempCursor.getString(data1Index) != null) {
                                // DATA1 of a group-membership row is the group's row id, kept as a
                                // string.
                                contact.getGroups().add(tempCursor.getString(data1Index));
                            }
                            break;
                        case 4:
                            // DATA15 is the photo blob column; a non-null blob later decides which
                            // equal copy is kept.
                            contact.setHasPhoto(1);
                            byte[] photo = tempCursor.getBlob(tempCursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
                            contact.setData(photo);
                            break;
                        default:
                            break;
                    }
                } while (tempCursor.moveToNext());
            }
        } catch (Exception e) {
            // A read failure clears isDoing and reports through OnProcessException, while the
            // finally block still closes the cursors; isCancel is not reset here.
            e.printStackTrace();
            isDoing = false;
            if (mListener != null) {
                mListener.OnProcessException("Read Duplicate Contact Error.", e);
            }
            return;
        } finally {
            if (idsR != null) {
                idsR.close();
            }
            if (tempCursor != null) {
                tempCursor.close();
            }
        }
        // May stop on cancel, in which case it has already cleared isDoing and called the cancel
        // listener, and the check below returns without further callbacks.
        filterIncompleteContactData(contacts, incompleteContacts);
        if (!isDoing) {
            return;
        }
        Set<Long> keys = contacts.keySet();
        for (Long key : keys) {
            if (isCancel) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelFinish();
                }
                isCancel = false;
                isDoing = false;
                return;
            }
            CapacityContact contact = contacts.get(key);
            // Contacts without a display name join no name or number group, though they may still
            // be listed as incomplete.
            if (TextUtils.isEmpty(contact.getDisplayName())) {
                continue;
            }
            boolean first = false;
            String displayNameR = contact.getDisplayName();
            // Renames the contact to its canonical spelling. A contact that already has that
            // spelling is put at the front of its group, so in a group from "Li Lei" and "LiLei"
            // the "LiLei" one comes first. The renamed name is what the later merge methods use as
            // the key into contactsMoreId.
            if (displaynames.get(displayNameR.replace(" ", "")) != null) {
                if (!displayNameR.equals(displaynames.get(displayNameR.replace(" ", "")))) {
                    displayNameR = displaynames.get(displayNameR.replace(" ", ""));
                } else {
                    first = true;
                }
                contact.setDisplayName(displayNameR);
                contact.setName(displayNameR);
            }
            if (displaycontacts.containsKey(displayNameR)) {
                List<CapacityContact> conlist = displaycontacts.get(displayNameR);
                if (first) {
                    conlist.add(0, contact);
                } else {
                    conlist.add(contact);
                }
            } else {
                List<CapacityContact> conlist = new ArrayList<CapacityContact>();
                conlist.add(contact);
                displaycontacts.put(displayNameR, conlist);
            }
            HashSet<String> mobileKeys = contact.getMobile();
            if (mobileKeys != null) {
                // A contact is added once for each distinct number key, so two numbers that reduce
                // to the same key add it twice to one list.
                for (String mobileKey : mobileKeys) {
                    if (!TextUtils.isEmpty(mobileKey)) {
                        // Keeps the last up to 11 digits, so "0086-12345678901" and "12345678901"
                        // share the key "12345678901".
                        String mobileKey2 = onlyKeepDigits(mobileKey, true);
                        List<SimpleRawContact> keyList;
                        if (contactsByNumber.containsKey(mobileKey2)) {
                            keyList = contactsByNumber.get(mobileKey2);
                        } else {
                            keyList = new ArrayList<SimpleRawContact>();
                            contactsByNumber.put(mobileKey2, keyList);
                        }
                        keyList.add(contact);
                    }
                }
            }
        }
        // Shared by all number groups, so a raw contact stays in the first group visited, in
        // HashMap order, and is removed from every later one.
        Set<Long> keySet = new HashSet<Long>();
        // Iterates over a copy of the keys so that groups can be removed from the map inside the
        // loop.
        for (String key : new ArrayList<>(contactsByNumber.keySet())) {
            if (isCancel) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelFinish();
                }
                isCancel = false;
                isDoing = false;
                return;
            }
            List<SimpleRawContact> list = contactsByNumber.get(key);
            if(list != null) {
                // Only groups of two to ten contacts are examined; larger or single-entry groups
                // are dropped outright.
                if (list.size() <= 10 && list.size() > 1) {
                    // process on filter repeat data.
                    for (int i = 0; i < list.size(); i++) {
                        boolean add = keySet.add(list.get(i).getRawContactId());
                        if (!add) {
                            // Stepping i back re-checks the element that shifts into slot i after
                            // the removal.
                            list.remove(i);
                            i--;
                        }
                    }
                    if (list.size() <= 1) {
                        contactsByNumber.remove(key);
                    }
                } else {
                    contactsByNumber.remove(key);
                }
            }
        }
        Set<String> dispalynamekeys = displaycontacts.keySet();
        for (String dispalynamekey : dispalynamekeys) {
            if (isCancel) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelFinish();
                }
                isCancel = false;
                isDoing = false;
                return;
            }

            // Maps each contact to the raw id of the first member equal to it; put only when no
            // equal key exists yet, so later equal members never overwrite it.
            HashMap<CapacityContact, Long> hashLong = new HashMap<CapacityContact, Long>();
            List<CapacityContact> capacityConList = new ArrayList<CapacityContact>();
            HashSet<CapacityContact> rawContactIds = new HashSet<CapacityContact>();
            List<SimpleRawContact> list = new ArrayList<SimpleRawContact>();
            List<Long> ids = new ArrayList<Long>();
            List<CapacityContact> tmpContacts = displaycontacts.get(dispalynamekey);
            // A name with only one contact has nothing to merge and appears in none of the name
            // maps.
            if (tmpContacts.size() < 2) {
                continue;
            }
            final int size = tmpContacts.size();
            CapacityContact repeatcontacts = null;
            CapacityContact repeatcapa = null;
            for (int i = 0; i < size; i++) {
                CapacityContact capa = tmpContacts.get(i);
                capacityConList.add(capa);
                // When several contacts have a photo, the last one in the list is remembered.
                if (capa.getData() != null) {
                    // 当前保存的有图片
                    repeatcontacts = capa;
                }
                if (!rawContactIds.contains(capa)) {
                    hashLong.put(capa, capa.getRawContactId());
                }
                // Equality comes from CapacityContact.equals. The first member of each equal set
                // goes to list and every later one to ids for deletion; for A, B, C with A equal
                // to C, list is [A, B] and ids holds C's raw id.
                if (!rawContactIds.add(capa)) {
                    ids.add(capa.getRawContactId());
                    repeatcapa = capa;
                } else {
                    list.add(capa);

                }
            }
            // Stored before the duplicates are known and removed again below when ids stays empty,
            // so contactsMoreName and contactsMoreId end with the same keys.
            contactsMoreName.put(dispalynamekey, capacityConList);
            // When the photo contact is itself a repeat, the photo contact is kept and the
            // first member equal to it is deleted instead. Example: A (id 1, first)
            // and B (id 2, equal to A, with photo) give ids [2]; adding hashLong.get(B) gives [2,
            // 1]; removing 2 leaves [1], so A is deleted and B is kept.
            if (repeatcontacts != null && ids.size() > 0 && ids.contains(Long.valueOf(repeatcontacts.getRawContactId()))) {
                ids.add(hashLong.get(repeatcontacts));//放入重复id
                ids.remove(Long.valueOf(repeatcontacts.getRawContactId()));//并删除有图片的联系人的id
            }
            // Holds one entry per equal set; names left with a single entry are removed
            // afterwards.
            if (!list.isEmpty()) {
                contactsByName.put(dispalynamekey, list);
            }
            if (!ids.isEmpty()) {
                contactsMoreId.put(dispalynamekey, ids);
            } else {
                // 假如没有重复的，将它过滤
                try {
                    if (contactsMoreName.containsKey(dispalynamekey)) {
                        contactsMoreName.remove(dispalynamekey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 移除只有一个联系人的姓名
        List<String> rawnames = new ArrayList<String>();
        // Names are collected first and removed in a separate loop, because removing entries while
        // iterating entrySet would throw ConcurrentModificationException.
        Set<Map.Entry<String, List<SimpleRawContact>>> name = contactsByName.entrySet();
        for (Map.Entry<String, List<SimpleRawContact>> names : name) {
            if (isCancel) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelFinish();
                }
                isCancel = false;
                isDoing = false;
                return;
            }
            // A name with only one distinct contact has only exact copies, which contactsMoreId
            // already covers, so it is removed from contactsByName.
            if (names.getValue().size() <= 1) {
                rawnames.add(names.getKey());
            }

        }
        final int size = rawnames.size();
        for (int i = 0; i < size; i++) {
            if (isCancel) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelFinish();
                }
                isCancel = false;
                isDoing = false;
                return;
            }
            contactsByName.remove(rawnames.get(i));
        }
        // A final cancel check, so a request that arrives after the loops still stops the result
        // from being delivered.
        if (isCancel) {
            if (mCancelListener != null) {
                mCancelListener.onCancelFinish();
            }
            isCancel = false;
            isDoing = false;
            return;
        }
        if (mListener != null) {
            // The maps are cleared right after this call returns, so a listener has to copy
            // anything it keeps.
            mListener.OnProcessCompleted(contactsMoreName, contactsMoreId, contactsByName, contactsByNumber, incompleteContacts);
        }
        // Cleared only after the callback returns, so calling processDuplicateContacts from inside
        // the callback is refused as already running.
        isDoing = false;
        contactsMoreName.clear();
        contactsMoreId.clear();
        contactsByName.clear();
        contactsByNumber.clear();
        incompleteContacts.clear();
        return;

    }

    /**
     * 将手机本地联系人中数据不完整的联系人过滤出来
     *
     * @param contacts
     * @param incompleteContacts
     */
    private void filterIncompleteContactData(HashMap<Long, CapacityContact> contacts,
                                             HashMap<Long, CapacityContact> incompleteContacts) {
        // Iterates over a copy of the values, leaving the caller's map untouched until the results
        // are added.
        List<CapacityContact> list = new ArrayList<CapacityContact>();
        list.addAll(contacts.values());
        for (int i = 0; i < list.size(); i++) {
            // Handles cancel by itself and clears isDoing; the caller relies on that flag to stop.
            if (isCancel) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelFinish();
                }
                isCancel = false;
                isDoing = false;
                return;
            }
            CapacityContact contact = list.get(i);
            if (isIncompleteData(contact)) {
                // Keyed by raw contact id; the contact stays in contacts too, so it can also be
                // listed as a duplicate.
                incompleteContacts.put(contact.getRawContactId(), contact);
            }

        }
    }

    /**
     * Keeps the first contact of a contactsMoreName list and deletes the raw ids stored under its
     * name. That first contact's name matches the key only because the scan renamed contacts to
     * the canonical spelling. Returns null for a null or empty list or on any exception.
     */
    public CapacityContact mergerCompletedDuplicateContactReturnResult(final List<CapacityContact> contacts,
                                                HashMap<String, List<Long>> ids) {
        try {
            if (null != contacts && !contacts.isEmpty()) {
                final CapacityContact capa = contacts.get(0);
                ContactOperations.deleteContacts(ids.get(capa.getName())
                        , mContext);
                return capa;
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Deletes the ids recorded under the contact's name; false only when the deletion throws.
     */
    public boolean mergerCompletedDuplicateContact(final CapacityContact capa,
                                                   HashMap<String, List<Long>> ids) {
        try {
            ContactOperations.deleteContacts(ids.get(capa.getName()), mContext);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Merges the given raw contacts into one new raw contact and deletes them; false on an empty
     * batch result or any exception.
     */
    public boolean mergerDuplicateContact(List<SimpleRawContact> contacts) {
        try {
            List<RawContact> rawContactList = null;

            // 先生成RawContact的信息
            for (SimpleRawContact simpleRawContact : contacts) {

                if (rawContactList == null) {
                    rawContactList = new ArrayList<RawContact>();
                }

                // loadContact fills the display name but not the structured-name value, so the
                // value is set here from the SimpleRawContact's name; mergerRawContact takes the
                // first contact's value as the merged name.
                RawContact loadContact = loadContact(simpleRawContact.getRawContactId());
                loadContact.getStructuredName().setValue(simpleRawContact.getName());
                rawContactList.add(loadContact);
            }

            List<Long> rawContactIdList = new ArrayList<Long>();

            for (SimpleRawContact rawContact : contacts) {
                rawContactIdList.add(rawContact.getRawContactId());
            }

            // Data is loaded before the originals are deleted, because the merge reads them from
            // the provider. The originals are deleted only once the merged contact is in.
            // With an empty list, rawContactList stays null, and mergerRawContact returns an empty
            // RawContact that is still added.
            RawContact rawContact = mergerRawContact(rawContactList);

            BatchOperation batchOperation = new BatchOperation(mContext.getContentResolver());
            ContactOperations.addContact(rawContact, batchOperation);
            // An empty batch result counts as failure and the originals are left in place.
            if (batchOperation.execute().isEmpty()) {
                return false;
            }
            // If this deletion throws, the method returns false even though the merged contact has
            // already been inserted.
            ContactOperations.deleteContacts(rawContactIdList, mContext);
        } catch (Exception e) {
            String e1 = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Same merge as mergerDuplicateContact, but returns the first URI from the batch results, or
     * null when nothing was inserted or anything threw.
     */
    public Uri mergerDuplicateContactReturnUri(List<SimpleRawContact> contacts) {
        List<Uri> result = null;
        Uri uri = null;

        try {
            List<RawContact> rawContactList = null;

            // 先生成RawContact的信息
            for (SimpleRawContact simpleRawContact : contacts) {

                if (rawContactList == null) {
                    rawContactList = new ArrayList<RawContact>();
                }

                RawContact loadContact = loadContact(simpleRawContact.getRawContactId());
                loadContact.getStructuredName().setValue(simpleRawContact.getName());
                rawContactList.add(loadContact);
            }

            List<Long> rawContactIdList = new ArrayList<Long>();

            for (SimpleRawContact rawContact : contacts) {
                rawContactIdList.add(rawContact.getRawContactId());
            }

            RawContact rawContact = mergerRawContact(rawContactList);

            BatchOperation batchOperation = new BatchOperation(mContext.getContentResolver());
            ContactOperations.addContact(rawContact, batchOperation);
            // The originals are deleted only when the batch produced at least one result.
            result = batchOperation.execute();
            if (!result.isEmpty()) {
                ContactOperations.deleteContacts(rawContactIdList, mContext);
            }
            if (result != null && result.size() > 0) {
                uri = result.get(0);
            }
        } catch (Exception e) {
        }
        return uri;

    }

    /**
     * Same merge again, but returns the merged RawContact with the new raw contact's id stored
     * through setContactId, or null on an empty result or any exception.
     */
    public RawContact mergerDuplicateContactReturnResult(List<SimpleRawContact> contacts) {
        List<Uri> result = null;
        try {
            List<RawContact> rawContactList = null;

            // 先生成RawContact的信息
            for (SimpleRawContact simpleRawContact : contacts) {

                if (rawContactList == null) {
                    rawContactList = new ArrayList<RawContact>();
                }

                RawContact loadContact = loadContact(simpleRawContact.getRawContactId());
                loadContact.getStructuredName().setValue(simpleRawContact.getName());
                rawContactList.add(loadContact);
            }

            List<Long> rawContactIdList = new ArrayList<Long>();

            for (SimpleRawContact rawContact : contacts) {
                rawContactIdList.add(rawContact.getRawContactId());
            }

            RawContact rawContact = mergerRawContact(rawContactList);

            BatchOperation batchOperation = new BatchOperation(mContext.getContentResolver());
            ContactOperations.addContact(rawContact, batchOperation);
            result = batchOperation.execute();
            if (!result.isEmpty()) {
                ContactOperations.deleteContacts(rawContactIdList, mContext);
            }

            if (result == null || result.size() <= 0) {
                rawContact = null;
            } else {
                // Code 0 matches URIs of the form raw_contacts/<number>; when several results
                // match the last one wins, and when none match the id stays 0.
                UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
                matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);
                long id = 0;
                for (Uri uri : result) {
                    if (matcher.match(uri) == 0) {
                        id = ContentUris.parseId(uri);
                    }
                }
                // Assigns the account to the new raw contact before its id is stored on the
                // returned object.
                updateAccountInfo(mContext, id);
                rawContact.setContactId(id);
            }
            return rawContact;
        } catch (Exception e) {
            String e1 = e.getMessage();
            return null;
        }
    }

    /**
     * Sets the account type and name of one raw contact from a new AccountInfo, and skips the
     * update when that name is the empty string. Failures are printed and ignored.
     */
    private static void updateAccountInfo(Context context, long id) {
        AccountInfo accountInfo = new AccountInfo();

        if ("".equals(accountInfo.getName())) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_TYPE, accountInfo.getType());
        values.put(RawContacts.ACCOUNT_NAME, accountInfo.getName());

        try {
            context.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values,
                    RawContacts._ID + " =? ",
                    new String[]{String.valueOf(id)});
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按拼音排序
     */
    private static class NameSortComparator1 implements Comparator<CapacityContact> {
        @Override
        public int compare(CapacityContact lhs, CapacityContact rhs) {
            int ret = 0;
            if (null != lhs && null != rhs) {
                String name1 = lhs.getPinyin();
                String name2 = rhs.getPinyin();
                if (!TextUtils.isEmpty(name1)
                        && !TextUtils.isEmpty(name2)) {
                    try {
                        ret = Collator.getInstance(Locale.CHINESE).compare(name1,
                                name2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return ret;

        }
    }

    /**
     * 按每组第一个联系人的拼音排序
     */
    private static class NameSortComparator2 implements Comparator<List<SimpleRawContact>> {
        @Override
        public int compare(List<SimpleRawContact> lhs, List<SimpleRawContact> rhs) {
            int ret = 0;
            if (null != lhs && null != rhs) {
                SimpleRawContact lhs1 = lhs.get(0);
                SimpleRawContact rhs1 = rhs.get(0);
                if (null != lhs1 && null != rhs1) {
                    String name1 = lhs1.getPinyin();
                    String name2 = rhs1.getPinyin();
                    if (!TextUtils.isEmpty(name1)
                            && !TextUtils.isEmpty(name2)) {
                        try {
                            ret = Collator.getInstance(Locale.CHINESE).compare(name1,
                                    name2);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            return ret;
        }

    }

    /**
     * M:按拼音排序
     *
     * @param list
     */
    public void sort1(List<CapacityContact> list) {
        // Sorts in place; Collections.sort is stable, so contacts counted as equal keep their
        // order.
        Collections.sort(list, new MergerContactsManager.NameSortComparator1());
    }

    /**
     * M:按拼音排序
     *
     * @param list
     */
    public void sort2(List<List<SimpleRawContact>> list) {
        Collections.sort(list, new MergerContactsManager.NameSortComparator2());
    }

    /**
     * M:合并重复的联系人
     *
     * @param contacts
     *            重复的联系人
     * @return 合并后的联系人
     */
    public RawContact mergerRawContact(List<RawContact> contacts) {

        // A null or empty input gives a blank RawContact.
        RawContact mContact = new RawContact();
        if (contacts == null || contacts.isEmpty()) {
            return mContact;
        }

        // 过滤重复的
        HashSet<String> emailFilters = new HashSet<String>();
        HashSet<String> eventFilters = new HashSet<String>();
        HashSet<String> groupFilters = new HashSet<String>();
        HashSet<String> identitysFilters = new HashSet<String>();
        HashSet<String> imFilters = new HashSet<String>();
        HashSet<String> noteFilters = new HashSet<String>();
        HashSet<String> orgFilters = new HashSet<String>();
        HashSet<String> phoneFilters = new HashSet<String>();
        HashSet<String> ralationFilters = new HashSet<String>();
        HashSet<String> sipAddressFilters = new HashSet<String>();
        HashSet<String> postalFilters = new HashSet<String>();
        HashSet<String> webFilters = new HashSet<String>();

        // 默认的raw_conatct_id
        mContact.setContactId(contacts.get(0).getContactId());

        // 默认名字
        mContact.getStructuredName().setValue(contacts.get(0).getStructuredName().getValue());

        // 默认情况，第一个的name是作为姓名
        boolean isfirst = true;

        for (RawContact contact : contacts) {
            // Ringtone, nickname and photo are overwritten by each later contact that has them, so
            // the last non-empty value wins.
            if (!TextUtils.isEmpty(contact.getRingTone())) {
                mContact.setRingTone(contact.getRingTone());
            }
            if (!TextUtils.isEmpty(contact.getStructuredName().getNickName())) {
                mContact.getStructuredName().setNickName(contact.getStructuredName().getNickName());
            }
            if (contact.isHasPhoto()) {
                mContact.setPhotoData(contact.getPhotoData());
            }
            // Each kind keeps the first item seen for each getValue() key, counted across all
            // contacts, so equal items from later contacts are dropped.
            if (!contact.getEmails().isEmpty()) {
                for (EmailKind email : contact.getEmails()) {
                    if (emailFilters.add(email.getValue())) {
                        mContact.getEmails().add(email);
                    }
                }
            }
            if (!contact.getEvents().isEmpty()) {
                for (EventKind event : contact.getEvents()) {
                    if (eventFilters.add(event.getValue())) {
                        mContact.getEvents().add(event);
                    }
                }
            }
            if (!contact.getGroups().isEmpty()) {
                for (GroupMembershipKind group : contact.getGroups()) {
                    if (groupFilters.add(group.getValue())) {
                        mContact.getGroups().add(group);
                    }
                }
            }
            if (!contact.getIdentitys().isEmpty()) {
                for (IdentityKind identitys : contact.getIdentitys()) {
                    if (identitysFilters.add(identitys.getValue())) {
                        mContact.getIdentitys().add(identitys);
                    }
                }
            }

            if (!contact.getIms().isEmpty()) {
                for (ImKind im : contact.getIms()) {
                    if (imFilters.add(im.getValue())) {
                        mContact.getIms().add(im);
                    }
                }
            }
            if (!contact.getNotes().isEmpty()) {
                for (NoteKind note : contact.getNotes()) {
                    if (noteFilters.add(note.getValue())) {
                        mContact.getNotes().add(note);
                    }
                }
            }
            if (!contact.getOrganizations().isEmpty()) {
                for (OrganizationKind org : contact.getOrganizations()) {
                    if (orgFilters.add(org.getValue())) {
                        mContact.getOrganizations().add(org);
                    }
                }
            }
            if (!contact.getPhones().isEmpty()) {
                PhoneKind phone;
                for (PhoneKind phoneTemp : contact.getPhones()) {
                    //去除符号，并去掉号码前面的+86、12593或17951
                    String strPhone = phoneTemp.getNumber().replace("-", "");
                    strPhone = strPhone.replace(" ", "");
                    strPhone = strPhone.substring(getExsitsPrefixPhoneLength(strPhone));
                    // The shortened number is written back into the loaded PhoneKind before its
                    // getValue key is checked, so the original item is changed in place.
                    phoneTemp.setNumber(strPhone);
                    phone = phoneTemp;
                    if (phoneFilters.add(phone.getValue())) {
                        mContact.getPhones().add(phone);
                    }
                }
            }
            if (!contact.getRelations().isEmpty()) {
                for (RelationKind ralation : contact.getRelations()) {
                    if (ralationFilters.add(ralation.getValue())) {
                        mContact.getRelations().add(ralation);
                    }
                }
            }
            if (!contact.getSipAddress().isEmpty()) {
                for (SipAddressKind sp : contact.getSipAddress()) {
                    if (sipAddressFilters.add(sp.getValue())) {
                        mContact.getSipAddress().add(sp);
                    }
                }
            }

            if (!contact.getStructuredPostals().isEmpty()) {
                for (StructuredPostalKind postal : contact.getStructuredPostals()) {
                    if (postalFilters.add(postal.getValue())) {
                        mContact.getStructuredPostals().add(postal);
                    }
                }
            }
            if (!contact.getWebsites().isEmpty()) {
                for (WebsiteKind web : contact.getWebsites()) {
                    if (webFilters.add(web.getValue())) {
                        mContact.getWebsites().add(web);
                    }
                }
            }

            // 如果名字不相同
            if (!TextUtils.isEmpty(contact.getStructuredName().getValue())) {

                // The first contact with a non-empty name is skipped, and each later name that
                // differs from the merged name is kept as a note. With names "A", "B", "A" only
                // "B" is added. That skipped contact is index 0 only when index 0 has a name.
                if (isfirst) {
                    isfirst = false;
                    continue;
                }

                // The note goes through noteFilters too, so a name that is already a note, or
                // repeats, is added once.
                if (!contact.getStructuredName().getValue().equals(mContact.getStructuredName().getValue())) {
                    NoteKind name = new NoteKind();
                    name.setValue(contact.getStructuredName().getValue());

                    if (noteFilters.add(name.getValue())) {
                        mContact.getNotes().add(name);
                    }
                }
            }
        }

        return mContact;

    }


    /**
     * The raw contact id is stored as the RawContact's contactId, which
     * loadContact(ContentResolver, RawContact) reads as Data.RAW_CONTACT_ID.
     */
    private RawContact loadContact(final long rawContactId) {
        RawContact rawContact = new RawContact();
        rawContact.setContactId(rawContactId);
        loadContact(mContext.getContentResolver(), rawContact);
        return rawContact;
    }

    /**
     * M:加载联系人数据
     *
     * @param resolver    contentResolver
     * @param mContact rawcontact
     */
    public void loadContact(ContentResolver resolver, RawContact mContact) {

        // A null projection returns all Data columns, so the DATA4 to DATA10 and NAMESPACE lookups
        // below can succeed.
        Cursor cursor = resolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(mContact.getContactId())}, null);
        if (cursor != null && cursor.moveToFirst()) {

            int mimeTypeColIndex = cursor.getColumnIndex(Data.MIMETYPE);
            int data1ColIndex = cursor.getColumnIndex(Data.DATA1);
            int data2ColIndex = cursor.getColumnIndex(Data.DATA2);
            do {
                String mimeType = cursor.getString(mimeTypeColIndex);
                switch (mimeType) {
                    // DATA1 to DATA9 follow the platform's StructuredName columns: display name,
                    // given, family, prefix, middle, suffix and the three phonetic parts. The
                    // structured-name value is not set here.
                    case StructuredName.CONTENT_ITEM_TYPE:
                        String displayName = cursor.getString(data1ColIndex);
                        mContact.getStructuredName().setDisplayName(displayName);
                        mContact.getStructuredName().setGivenName(cursor.getString(data2ColIndex));
                        mContact.getStructuredName().setFamilyName(cursor.getString(cursor.getColumnIndex(Data.DATA3)));
                        mContact.getStructuredName().setPrefix(cursor.getString(cursor.getColumnIndex(Data.DATA4)));
                        mContact.getStructuredName().setMiddleName(cursor.getString(cursor.getColumnIndex(Data.DATA5)));
                        mContact.getStructuredName().setSuffix(cursor.getString(cursor.getColumnIndex(Data.DATA6)));
                        mContact.getStructuredName().setPhoneticGivenName(cursor.getString(cursor.getColumnIndex(Data.DATA7)));
                        mContact.getStructuredName().setPhoneticMiddleName(cursor.getString(cursor.getColumnIndex(Data.DATA8)));
                        mContact.getStructuredName().setPhoneticFamilyName(cursor.getString(cursor.getColumnIndex(Data.DATA9)));
                        break;
                    case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                        NoteKind note = new NoteKind();
                        note.setNote(cursor.getString(data1ColIndex));
                        mContact.getNotes().add(note);
                        break;
                    // Only the nickname text is kept, so when there are several nickname rows the
                    // last one read wins.
                    case Nickname.CONTENT_ITEM_TYPE:
                        int type = cursor.getInt(data2ColIndex);
                        String nickName = cursor.getString(data1ColIndex);
                        mContact.getStructuredName().setNickName(nickName);
                        break;
                    // DATA1 is the company and DATA2 the type; DATA4 to DATA9 are title,
                    // department, job description, symbol, phonetic name and office location.
                    case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        OrganizationKind org = new OrganizationKind();
                        int type2 = cursor.getInt(data2ColIndex);
                        org.setCompany(cursor.getString(data1ColIndex));
                        org.setType(type2);
                        org.setTitle(cursor.getString(cursor.getColumnIndex(Data.DATA4)));
                        org.setDepartment(cursor.getString(cursor.getColumnIndex(Data.DATA5)));
                        org.setJobDescription(cursor.getString(cursor.getColumnIndex(Data.DATA6)));
                        org.setSymbol(cursor.getString(cursor.getColumnIndex(Data.DATA7)));
                        org.setPhoneticName(cursor.getString(cursor.getColumnIndex(Data.DATA8)));
                        org.setOfficeLocation(cursor.getString(cursor.getColumnIndex(Data.DATA9)));

                        mContact.getOrganizations().add(org);
                        break;
                    // The number is stored as the provider returned it; mergerRawContact shortens
                    // it later.
                    case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                        PhoneKind phone = new PhoneKind();
                        int type3 = cursor.getInt(data2ColIndex);
                        phone.setNumber(cursor.getString(data1ColIndex));
                        phone.setType(type3);
                        mContact.getPhones().add(phone);

                        break;
                    case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                        int type4 = cursor.getInt(data2ColIndex);
                        String email = cursor.getString(data1ColIndex);

                        EmailKind emailKind = new EmailKind();
                        emailKind.setAddress(email);
                        emailKind.setType(type4);
                        mContact.getEmails().add(emailKind);

                        break;
                    // DATA1 is the formatted address and DATA4 to DATA10 are street, PO box,
                    // neighborhood, city, region, postcode and country.
                    case StructuredPostal.CONTENT_ITEM_TYPE:
                        StructuredPostalKind postal = new StructuredPostalKind();
                        int type5 = cursor.getInt(data2ColIndex);
                        postal.setFormatted_address(cursor.getString(data1ColIndex));
                        postal.setType(type5);
                        postal.setStreet(cursor.getString(cursor.getColumnIndex(Data.DATA4)));
                        postal.setPobox(cursor.getString(cursor.getColumnIndex(Data.DATA5)));
                        postal.setNeighborhood(cursor.getString(cursor.getColumnIndex(Data.DATA6)));
                        postal.setCity(cursor.getString(cursor.getColumnIndex(Data.DATA7)));
                        postal.setRegion(cursor.getString(cursor.getColumnIndex(Data.DATA8)));
                        postal.setPostcode(cursor.getString(cursor.getColumnIndex(Data.DATA9)));
                        postal.setCountry(cursor.getString(cursor.getColumnIndex(Data.DATA10)));
                        mContact.getStructuredPostals().add(postal);
                        break;
                    case Website.CONTENT_ITEM_TYPE:
                        WebsiteKind website = new WebsiteKind();
                        int type6 = cursor.getInt(data2ColIndex);
                        website.setUrl(cursor.getString(data1ColIndex));
                        website.setType(type6);
                        mContact.getWebsites().add(website);

                        break;
                    case Photo.CONTENT_ITEM_TYPE:
                        mContact.setHasPhoto(true);
                        byte[] photo = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
                        mContact.setPhotoData(photo);
                        break;
                    // DATA5 holds the IM protocol code.
                    case CommonDataKinds.Im.CONTENT_ITEM_TYPE:
                        ImKind im = new ImKind();
                        int type9 = cursor.getInt(data2ColIndex);
                        im.setValue(cursor.getString(data1ColIndex));
                        im.setType(type9);
                        im.setProtocol(cursor.getInt(cursor.getColumnIndex(Data.DATA5)));
                        mContact.getIms().add(im);
                        break;
                    case CommonDataKinds.Relation.CONTENT_ITEM_TYPE:
                        RelationKind rel = new RelationKind();
                        int type10 = cursor.getInt(data2ColIndex);
                        rel.setName(cursor.getString(data1ColIndex));
                        rel.setType(type10);
                        mContact.getRelations().add(rel);
                        break;
                    case CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                        EventKind event = new EventKind();
                        int type11 = cursor.getInt(data2ColIndex);
                        event.setStartDate(cursor.getString(data1ColIndex));
                        event.setType(type11);
                        mContact.getEvents().add(event);
                        break;
                    // DATA1 is the group row id. The membership is kept only when getGroupName
                    // finds a non-empty title, so rows for missing, deleted or untitled groups are
                    // dropped from the merged contact.
                    case CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE:
                        GroupMembershipKind group = new GroupMembershipKind();
                        group.setGroupId(cursor.getInt(data1ColIndex));
                        String groupSource = getGroupName(resolver, group.getGroupId());
                        if (!TextUtils.isEmpty(groupSource)) {
                            group.setGroupSource(groupSource);
                            mContact.getGroups().add(group);
                        }
                        break;
                    case CommonDataKinds.Identity.CONTENT_ITEM_TYPE:
                        IdentityKind identity = new IdentityKind();
                        String identityspring = cursor.getString(data1ColIndex);
                        String namespace = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Identity.NAMESPACE));
                        identity.setIdentity(identityspring);
                        identity.setNamespace(namespace);
                        mContact.getIdentitys().add(identity);
                        break;
                    case CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
                        SipAddressKind sipAddress = new SipAddressKind();
                        int type12 = cursor.getInt(data2ColIndex);
                        sipAddress.setAddress(cursor.getString(data1ColIndex));
                        sipAddress.setType(type12);
                        mContact.getSipAddress().add(sipAddress);

                        break;
                }
            } while (cursor.moveToNext());
            // Looked up only when the raw contact has at least one data row, and the id passed is
            // the raw contact id narrowed to int.
            Uri ringtoneuri = RingToneUtils.getRingtoneUri(mContext, (int) mContact.getContactId());
            if (ringtoneuri != null) {
                String ringtone = ringtoneuri.toString();
                mContact.setRingTone(ringtone);
            }

        }
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Returns the group's title, or null when no group with that id exists or the group is marked
     * deleted.
     */
    private String getGroupName(ContentResolver resolver, long groupId) {
        String groupTitle = null;
        Cursor groupCursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups.TITLE},
                ContactsContract.Groups._ID + "=? AND " + ContactsContract.Groups.DELETED + "=?",
                new String[]{String.valueOf(groupId), String.valueOf(0)}, null);
        try {
            if (null != groupCursor && groupCursor.moveToFirst()) {
                int nameColumn = groupCursor.getColumnIndex(ContactsContract.Groups.TITLE);
                groupTitle = groupCursor.getString(nameColumn);
            }
        } finally {
            if (null != groupCursor) {
                groupCursor.close();
            }
        }
        return groupTitle;
    }

    private boolean isISODigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Scans from the end and prepends each digit, so the digits keep their order. With isfilter it
     * stops once 11 are collected: "0086-12345678901" gives "12345678901". A string without digits
     * gives "", and null gives null.
     */
    private String onlyKeepDigits(String source, boolean isfilter) {
        if (source == null) {
            return null;
        } else {
            int len = source.length();
            StringBuilder sbr = new StringBuilder(len);

            for (int i = len - 1; i >= 0; --i) {
                char c = source.charAt(i);
                if (this.isISODigit(c)) {
                    sbr.insert(0, c);
                    if (isfilter) {
                        if (sbr.length() >= 11) {
                            break;
                        }
                    }
                }
            }

            return sbr.toString();
        }
    }

    /**
     * 判断是否数据不完整
     *
     * @param capa
     * @return 如果是返回true,否则返回false
     */
    private boolean isIncompleteData(CapacityContact capa) {
        // A contact with no numbers counts as incomplete. So does one where, for some number, the
        // name reduced by getMinMatchNumber is empty or equals that number reduced the same way,
        // as when a contact is named after its own number.
        boolean number = capa.getMobile().isEmpty();
        if (number) {
            return true;
        }
        for (String num : capa.getMobile()) {
            num = PhoneNumUtilsEx.getMinMatchNumber(num);
            String name = PhoneNumUtilsEx.getMinMatchNumber(capa.getName());
            if (TextUtils.isEmpty(name) || name.equals(num)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断给定字符串前缀是否有+86、12593或17951，若有给出前缀长度
     *
     * @param Number
     * @return 存在前缀，输出长度
     */

    private int getExsitsPrefixPhoneLength(String Number) {
        // Returns 3 for "+86" and 5 for "12593" or "17951", otherwise 0, and only one prefix is
        // checked: "+8612593…" loses only the "+86".
        int length = 0;
        if (Number.startsWith(PHONE_PREFIX1)) {
            length = 3;
        } else if (Number.startsWith(PHONE_PREFIX2) || Number.startsWith(PHONE_PREFIX3)) {
            length = 5;
        }
        return length;
    }

    /**
     * Called on the thread running processDuplicateContacts, once, when a scan stops because of
     * cancel.
     */
    public interface OnCancelListener {
        void onCancelFinish();
    }

    /**
     * May be null; every call site checks before using it.
     */
    public void setOnProcessCompletedListener(OnProcessCompletedListener listener) {
        this.mListener = listener;
    }

    /**
     * 回调方法，第1个参数键是联系人姓名，值是和键相同名字的联系人对象集合。
     * 第2个参数，键为联系人名字，值该该名字所有重复的联系人rawid集合
     * 第3个参数，键为联系人名字，值该该名字的联系人对象集合
     * 第4个参数，键联系人的手机号，值是号码相同的联系人集合。
     * 第5个参数，键为联系人rawid，值为数据不完整的联系人对象。
     */
    public interface OnProcessCompletedListener {
        /**
         * contactsMoreName and contactsMoreId always have the same keys, and a name is in
         * contactsByName only when it has at least two distinct contacts.
         */
        void OnProcessCompleted(HashMap<String, List<CapacityContact>> contactsMoreName,
                                HashMap<String, List<Long>> contactsMoreId,
                                HashMap<String, List<SimpleRawContact>> contactsByName,
                                HashMap<String, List<SimpleRawContact>> contactsByNumber,
                                HashMap<Long, CapacityContact> list);

        /**
         * Called when a scan is already running, with a null exception, and when reading the
         * provider fails.
         */
        void OnProcessException(String message, Exception e);
    }
}
