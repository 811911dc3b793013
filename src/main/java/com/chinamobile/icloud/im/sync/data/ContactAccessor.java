/*
 * Chooses one contact reader class by SDK level and provides static helpers that decide which raw
 * contacts count as local. A list of account types to exclude is built lazily. addFilterArgs can
 * widen it before first use, and getFilterArgs can replace it with the user's filter. The list
 * then becomes a SQL selection whose ? placeholders match it one for one. getLocalContactsCount
 * ties these together, while getGroupList walks non-deleted groups and calls the subclass's
 * getGroupMembers for each group shown.
 */
package com.chinamobile.icloud.im.sync.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.model.GroupKind;
import com.chinamobile.icloud.im.sync.model.GroupList;
import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.VCardProperty;
import com.chinamobile.icloud.im.sync.util.GroupUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactAccessor {

    /**
     * Created on the first getInstance() call and reused afterwards.
     */
    private static ContactAccessor sInstance;
    /**
     * Only a positive model check is cached; while false, isCoolPad() reads the model again on
     * each call.
     */
    private static boolean isCoolPad = false;

    /**
     * Null until getSimSelectionArgs() builds it, then reused until getFilterArgs() replaces it.
     */
    private static String[] SIM_SELECTION_ARGS = null;
    /**
     * Merged into the default list only if set before SIM_SELECTION_ARGS is first built, because
     * the built array is cached.
     */
    private static String[] SIM_APPEND_ARGS = null;

    public static void addFilterArgs(String[] appendArgs) {
        SIM_APPEND_ARGS = appendArgs;
    }

    /**
     * Reads the user's comma-separated filter and makes it the exclusion list only when it names
     * more entries than the current list and isCoolPad() is false; an empty or shorter filter
     * leaves the list as it is.
     */
    public static void getFilterArgs(Context context) {
        // 读取自定义过滤的账号
        String filter = ContactManager.getContactFilter(context);

        if (!TextUtils.isEmpty(filter)) {

            // Runs of commas collapse to one so the split yields no empty entries; e.g. ",,a,,b,"
            // becomes ",a,b,", is trimmed at both ends to "a,b" and splits into {"a", "b"}.
            filter = filter.replaceAll(",+", ",");
            if (filter.startsWith(",")) {
                filter = filter.replaceFirst(",", "");
            }

            // 去除最后一位
            if (filter.endsWith(",")) {
                filter = filter.substring(0, filter.length() - 1);
            }
            String[] filters = filter.split(",");
            
            // getSimSelectionArgs() builds the default list first if needed, so the user list wins
            // only when strictly longer than that list.
            if(filters != null && filters.length >0)
              if (getSimSelectionArgs().length < filters.length) {

                if (!isCoolPad()) {
                    ContactAccessor.SIM_SELECTION_ARGS = filters;
                }

            }
        }

    }

    /**
     * Instantiates ContactAccessorSdk3_4 below ECLAIR and ContactAccessorSdk5 otherwise, by
     * reflection; any lookup or construction failure becomes an IllegalStateException and leaves
     * sInstance null, so the next call tries again.
     */
    public static ContactAccessor getInstance() {
        if (sInstance == null) {
            // Query the SDK version
            int sdkVersion = Build.VERSION.SDK_INT;

            // Choose the correct implementation
            String className;
            if (sdkVersion < android.os.Build.VERSION_CODES.ECLAIR) {
                className = "com.chinamobile.icloud.im.sync.data.ContactAccessorSdk3_4";
            } else {
                className = "com.chinamobile.icloud.im.sync.data.ContactAccessorSdk5";
            }

            // Find the required class and instantiate it
            try {
                Class<? extends ContactAccessor> clazz = Class.forName(className).asSubclass(ContactAccessor.class);
                sInstance = clazz.newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sInstance;
    }

    /**
     * A null model becomes an empty string, so callers such as isCoolPad() can call string methods
     * on it.
     */
    public static String getModel() {
        String model = android.os.Build.MODEL;
        if (model == null ) {
            model = "";
        }
        return  model;

    }
    /**
     * Builds a WHERE clause for non-deleted raw contacts whose account type is null or differs
     * from every filter entry, one ? per entry, so the arguments passed with it must have the same
     * length. With two filters: "deleted=0 AND (account_type IS NULL  OR (account_type<>? and
     * account_type<>?))"; null or empty filters leave only the null test.
     */
    public static String getSelectionSIM(boolean needDeleted, String[] filters) {

        StringBuffer selection = new StringBuffer();
        selection.append(RawContacts.DELETED).append("=0 AND (");
        selection.append(RawContacts.ACCOUNT_TYPE).append(" IS NULL ");
        // 如果指定了过滤账号
        if (filters != null && filters.length > 0) {
            selection.append(" OR (");
            for (int i = 0; i < filters.length; i++) {
                if (i != filters.length - 1) {
                    selection.append(RawContacts.ACCOUNT_TYPE).append("<>? and ");
                }
                else {
                    selection.append(RawContacts.ACCOUNT_TYPE).append("<>?");
                }
            }
            selection.append(")");
        }
        selection.append(")");

        return selection.toString();
    }

    /**
     * Same clause as getSelectionSIM without the deleted=0 test, so rows marked deleted also
     * match.
     */
    public static String getSelectionSIMNoDeleted(boolean needDeleted, String[] filters) {

        StringBuffer selection = new StringBuffer();
        selection.append(" (");
        selection.append(RawContacts.ACCOUNT_TYPE).append(" IS NULL ");
        // 如果指定了过滤账号
        if (filters != null && filters.length > 0) {
            selection.append(" OR (");
            for (int i = 0; i < filters.length; i++) {
                if (i != filters.length - 1) {
                    selection.append(RawContacts.ACCOUNT_TYPE).append("<>? and ");
                }
                else {
                    selection.append(RawContacts.ACCOUNT_TYPE).append("<>?");
                }
            }
            selection.append(")");
        }
        selection.append(")");

        return selection.toString();
    }

    /**
     * Builds the list once: a fixed set of account types, then any types from addFilterArgs, then
     * a device-dependent tail that is a single entry when isCoolPad() is true and a longer set
     * otherwise. Entries are joined with commas and split back into an array.
     */
    public static String[] getSimSelectionArgs() {
        if (SIM_SELECTION_ARGS == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("com.tencent.mm.account,");
            buffer.append("com.tencent.mobileqq.account,");
            buffer.append("com.taobao,");

            buffer.append("cn.com.fetion.accountsync,");
            buffer.append("com.android.exchange,");

            buffer.append("com.whatsapp,");
            buffer.append("com.yy.yymeet.contact,");

            if (SIM_APPEND_ARGS != null) {
                for (int i = 0; i < SIM_APPEND_ARGS.length; i++) {
                    buffer.append(SIM_APPEND_ARGS[i]).append(",");
                }
            }

            if (ContactAccessor.isCoolPad()) {
                buffer.append("com.coolpad.card.contacts");
            } else {
                
                buffer.append("com.anddroid.contacts.sim,");
                buffer.append("com.card.contacts,");
                buffer.append("vnd.sec.contact.sim,");
                buffer.append("ztespecial_sim.com,");
                buffer.append("com.android.huawei.sim,");
                buffer.append("com.android.huawei.secondsim,");

                buffer.append("com.oppo.contacts.sim,");

                buffer.append("SIM Account,");
                buffer.append("vnd.sec.contact.sim2,");
                buffer.append("accounttype.hisense.contacts.card,");
                buffer.append("com.sonyericsson.adncontacts,");

                buffer.append("sprd.com.android.account.sim,");
                buffer.append("com.android.contact.sim,");
                buffer.append("com.android.contacts.sim,");
                buffer.append("com.android.contacts.subsim,");
                buffer.append("com.android.sim,");
                buffer.append("accounttype.hmct.contacts.card,");
                buffer.append("accounttype.hmct.contacts.card_3g,");
                buffer.append("com.tencent.tim.account,");
                buffer.append("com.facebook.messenger,");
                buffer.append("DeviceOnly,");
                buffer.append("com.huawei.hwvoipservice.account");
                
            }

            SIM_SELECTION_ARGS = buffer.toString().split(",");
        }
        return SIM_SELECTION_ARGS;
    }

    /**
     * Matches the lower-cased model name against a fixed substring; once a match is cached, later
     * calls return at once.
     */
    public static boolean isCoolPad() {
        if (isCoolPad)
            return isCoolPad;

        String model = getModel();
        if (model.toLowerCase().contains("coolpad")) {
            isCoolPad = true;
        }
        return isCoolPad;
    }
    /**
     * The cursor must already sit on a row; the id and title are read from it, then the subclass's
     * getGroupMembers runs one more query for that group.
     */
    protected GroupKind getGroupFromCursor(ContentResolver resolver, Cursor cursor)
    {
        GroupKind group = new GroupKind();
        //获取分组的基本信息
        int gid = cursor.getInt(cursor.getColumnIndexOrThrow(Groups._ID));
        group.setGroupId(gid);
        group.setName(cursor.getString(cursor.getColumnIndexOrThrow(Groups.TITLE)));
        List<Integer> list = getGroupMembers(resolver, gid);
        group.setRawContactIdList(list);
        return group;
    }

    /**
     * These operations are supplied by the class getInstance() instantiates.
     */
    public abstract String getGroupName(ContentResolver resolver, long groupId);

    public abstract List<Integer> getGroupMembers(ContentResolver resolver, int groupId);

    public abstract List<RawContact> getDirtyContacts(ContentResolver resolver);

    public abstract RawContact loadContact(ContentResolver resolver, long rawContactId);

    public abstract List<RawContact> loadInitContactsDatas(ContentResolver resolver, long[] contactIds);

    public abstract void loadContact(ContentResolver resolver, RawContact raw);

    public abstract List<RawContact> loadContacts(ContentResolver resolver, int pageSize, Auth auth) throws Exception;

    public abstract void updateContacts(Context context, VCardProperty vcard);

    public abstract void updateStates(ContentResolver resolver, VCardProperty vcard, Auth auth) throws RemoteException,
            OperationApplicationException;

    public abstract void DeleteEmptyGroups(Context context,ContentResolver resolver);

    public abstract List<RawContact> loadContactIdsByState(ContentResolver resolver, Auth auth) throws Exception;

    public abstract int loadContactIdsByChangedState(ContentResolver resolver, Auth auth) throws Exception;

    public abstract long ensureSampleGroupExists(Context context, String type);

    public abstract void deleteGroupByIds(Context context, ContentResolver resolver, List<Long> rawContactIds);

    public abstract RawContact getRawContact(ContentResolver resolver, long rawContactId);

    public boolean isMeiZu() {
        String model = Build.MODEL;
        return model.equals("M9") || model.equals("MX");
    }

    /**
     * Returns each non-deleted group whose title GroupUtils.isDisplayGroup accepts, with member
     * ids filled in; a null cursor yields an empty list.
     */
    public GroupList getGroupList(ContentResolver resolver, boolean ismeizu) {
     
            Cursor cursor = 
                    resolver.query(Groups.CONTENT_URI,
                            new String[] { Groups._ID, Groups.TITLE },
                            Groups.DELETED + "=?",
                            new String[] { "0" }, null);


      

        GroupList list = new GroupList();
        List<Integer> att = new ArrayList<Integer>();
        while (cursor != null && cursor.moveToNext()) {
            String key = cursor.getString(cursor.getColumnIndexOrThrow(Groups.TITLE));
            if (GroupUtils.isDisplayGroup(key)) {
                GroupKind group = getGroupFromCursor(resolver,cursor);
                list.add(group);
                List<Integer> ids = group.getContactRawIdList();
                if (ids != null) {
                    att.addAll(ids);
                }

            }

        }
        if (cursor != null)
            cursor.close();

        return list;
    }
    
    /**
     * Refreshes the exclusion list from the user filter first, so a changed setting is counted,
     * then counts raw contact rows matching getSelectionSIM.
     */
    public int getLocalContactsCount(Context context) {
        // 获取设置中过滤的账号
        getFilterArgs(context);
        String[] agrs = new String[] { RawContacts._ID };
        String[] simSelectionArgs = getSimSelectionArgs();
        String SELECTION_SIM = getSelectionSIM(false, simSelectionArgs);

        // The placeholder count matches the arguments because both come from the same static list.
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, agrs, SELECTION_SIM,
                getSimSelectionArgs(), null);

        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }

        if (cursor != null)
            cursor.close();

        return count;
    }
}
