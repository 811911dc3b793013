/*
 * Tests MergerContactsManager on the in-memory contacts provider from ContactsTestSupport. Each
 * test fills the phone book, then runs scan. The scan's listener copies the five result maps into
 * fields. The test then merges entries taken from those maps and checks which display names
 * survive. The assertions right after scan read the fields at once, so they rely on the listener
 * having run by the time processDuplicateContacts returns.
 */
package com.chinamobile.contacts.sdk.utils;

import static com.chinamobile.icloud.im.sync.ContactsTestSupport.addContact;
import static com.chinamobile.icloud.im.sync.ContactsTestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.contacts.sdk.model.CapacityContact;
import com.chinamobile.contacts.sdk.model.SimpleRawContact;
import com.chinamobile.icloud.im.sync.ContactsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MergerContactsManagerTest {

    /**
     * The five maps below are copies of the listener's arguments, in the order it passes them.
     * They stay null until a scan reports.
     */
    private HashMap<String, List<CapacityContact>> moreName;
    private HashMap<String, List<Long>> moreId;
    private HashMap<String, List<SimpleRawContact>> byName;
    private HashMap<String, List<SimpleRawContact>> byNumber;
    private HashMap<Long, CapacityContact> incomplete;

    private void scan() {
        // init is called with the test application before getInstance is used, on every scan.
        MergerContactsManager.init(org.robolectric.RuntimeEnvironment.getApplication());
        MergerContactsManager.getInstance().setOnProcessCompletedListener(new MergerContactsManager.OnProcessCompletedListener() {
            public void OnProcessCompleted(HashMap<String, List<CapacityContact>> a, HashMap<String, List<Long>> b,
                                           HashMap<String, List<SimpleRawContact>> c, HashMap<String, List<SimpleRawContact>> d,
                                           HashMap<Long, CapacityContact> e) {
                // Each copy is a new map, but the lists inside are the same objects the manager
                // passed in.
                moreName = new HashMap<>(a);
                moreId = new HashMap<>(b);
                byName = new HashMap<>(c);
                byNumber = new HashMap<>(d);
                incomplete = new HashMap<>(e);
            }

            // Scan failures are dropped here. A failed scan therefore shows up as a
            // NullPointerException when the test reads the still-null fields.
            public void OnProcessException(String message, Exception e) { }
        });
        MergerContactsManager.getInstance().processDuplicateContacts();
    }

    /** Find duplicates and incomplete contacts, delete exact copies and merge same-name contacts. */
    @Test
    public void findAndMergeDuplicates() {
        ContactsTestSupport.setUpContacts();
        // The six contacts are: two identical name-and-number copies, two names that differ only
        // by a space and have different numbers, one whose name is its own number, and one with no
        // number at all.
        addContact("张三", "13900000001");
        addContact("张三", "13900000001");
        addContact("李四", "13900000002");
        addContact("李 四", "+8613900000003");
        addContact("13900000009", "13900000009");
        addContact("孤独");
        scan();
        // Both identical copies appear under their shared name, but only one id is listed in
        // moreId for that name.
        assertEquals(2, moreName.get("张三").size());
        assertEquals(1, moreId.get("张三").size());
        // The spaced and unspaced names are grouped under the key without the space. The repeated
        // number groups the two identical copies. Two of the six contacts are reported as
        // incomplete.
        assertEquals(2, byName.get("李四").size());
        assertEquals(2, byNumber.get("13900000001").size());
        assertEquals(2, incomplete.size());

        MergerContactsManager merger = MergerContactsManager.getInstance();
        // The first merge takes the first copy together with moreId and removes the exact
        // duplicate. The second merge folds the spaced pair into one contact, which leaves four
        // names in sorted order.
        assertTrue(merger.mergerCompletedDuplicateContact(moreName.get("张三").get(0), moreId));
        assertTrue(merger.mergerDuplicateContact(byName.get("李四")));
        assertEquals("13900000009,孤独,张三,李四", names());
        android.database.Cursor phones = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.Data.CONTENT_URI, null, "mimetype=?",
                new String[]{android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
        // Five phone rows were added, one per number. Four remain: the removed copy's row is gone,
        // and the merged pair keeps both of its numbers.
        assertEquals(4, phones.getCount());
        phones.close();
    }

    /** Two copies of a contact beside a same-name contact with a photo; one copy stays. */
    @Test
    public void keepsOneCopyBesideAPhotoContact() {
        ContactsTestSupport.setUpContacts();
        // There are two identical copies, plus a third contact with the same name, a different
        // number and a photo row.
        addContact("王五", "13900000004");
        addContact("王五", "13900000004");
        android.content.ContentValues photo = new android.content.ContentValues();
        // addContact returns the raw id, which the photo data row is attached to.
        photo.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, addContact("王五", "13900000005"));
        photo.put(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO, new byte[]{1, 2, 3});
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, photo);
        scan();
        // Two contacts with that name are left: the exact copy is removed, and the photo contact
        // is not merged into the one that remains.
        assertTrue(MergerContactsManager.getInstance().mergerCompletedDuplicateContact(moreName.get("王五").get(0), moreId));
        assertEquals("王五,王五", names());
    }
}
