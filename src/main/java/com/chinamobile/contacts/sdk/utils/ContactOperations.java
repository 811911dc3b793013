/*
 * Queues ContentProviderOperation inserts for one raw contact and its data rows into a shared
 * BatchOperation, and deletes raw contacts directly in chunks. The raw-contact constructor queues
 * the raw contact insert and records its index in the batch. Each add method then clears the
 * single reused ContentValues, fills it for one data row and hands it to addInsertOp. addInsertOp
 * ties the row to the raw contact, applies the yield flag and the sync-adapter URI parameter, and
 * appends the operation. addContact and addOperation drive this sequence from a RawContact,
 * calling the add methods in a fixed order.
 */
package com.chinamobile.contacts.sdk.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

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
import com.chinamobile.contacts.sdk.model.SipAddressKind;
import com.chinamobile.contacts.sdk.model.StructuredNameKind;
import com.chinamobile.contacts.sdk.model.StructuredPostalKind;
import com.chinamobile.contacts.sdk.model.WebsiteKind;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance targets one raw contact and writes into one BatchOperation; mValues only ever holds
 * the row most recently built, so an add method's values are gone once the next add method runs.
 */
public class ContactOperations {
	/**
	 * Column values of the row currently being built
	 */
	private final ContentValues mValues;

	/**
	 * A mutable instance of BatchOperation
	 */
	private final BatchOperation mBatchOperation;

	/**
	 * Id of an existing raw contact, used when the rows do not belong to a
	 * newly inserted raw contact
	 */
	private long mRawContactId;

	/**
	 * Only the first data insert is allowed to set the yield flag
	 */
	private boolean mIsYieldAllowed;

	/**
	 * Whether the rows belong to a raw contact inserted in this batch
	 */
	private boolean mIsNewContact;

	/**
	 * Back reference to the raw contact insert operation
	 */
	private int mBackReference;

	/**
	 * boolean to determine whether the operation is an sync operation or not
	 */
	private boolean mIsSyncOperation;

	/**
	 * Initializer constructor for this class
	 * 
	 * @param isSyncOperation
	 * @param batchOperation
	 */
	public ContactOperations(boolean isSyncOperation,
			BatchOperation batchOperation) {
		// This constructor leaves mIsNewContact false and mBackReference at 0, so data rows from
		// such an instance carry mRawContactId directly instead of a back reference to an insert
		// in the batch.
		mValues = new ContentValues();
		mIsYieldAllowed = true;
		mIsSyncOperation = isSyncOperation;
		mBatchOperation = batchOperation;
	}

	/**
	 * Returns an instance of ContactOperations that starts with the insert of
	 * a new raw contact
	 * 
	 * @param id
	 * @param accountName
	 * @param isSyncOperation
	 * @param batchOperation
	 * @return ContactOperations instance
	 */
	public static ContactOperations createNewContact(long id,
			String accountName, boolean isSyncOperation,
			BatchOperation batchOperation) {
		// Static form of the raw-contact constructor; the raw contact insert is queued as a side
		// effect of construction.
		return new ContactOperations(id, accountName, isSyncOperation,
				batchOperation);
	}

	/**
	 * Adds the insert of a new raw contact to the batch
	 * 
	 * @param id
	 *            - source id of the raw contact
	 * @param accountName
	 *            - name of the account into which the contact should be
	 *            added; when null, no values are set
	 * @param isSyncOperation
	 *            should be set if this is being used in a sync adapter
	 * @param batchOperation
	 *            A <code>BatchOperation</code> instance
	 */
	public ContactOperations(long id, String accountName,
			boolean isSyncOperation, BatchOperation batchOperation) {
		this(isSyncOperation, batchOperation);
		// The batch size before adding is the index this raw contact insert will take, so it must
		// be read before the add below. For example, with 3 operations already queued the insert
		// lands at index 3, and every data row back-references 3.
		mBackReference = mBatchOperation.size();
		mIsNewContact = true;
		mValues.put(RawContacts.SOURCE_ID, id);
		mValues.put(RawContacts.ACCOUNT_TYPE, "com.example.android.samplesync");
		mValues.put(RawContacts.ACCOUNT_NAME, accountName);
		// With a null account name all three values, including the source id, are dropped, so the
		// raw contact insert carries no values; addContact always takes this path because it
		// passes null.
		if (accountName == null) {
			mValues.clear();
		}
		// The raw contact insert is always built with yield allowed and does not touch
		// mIsYieldAllowed, so the first data row is still built with yield allowed too.
		final ContentProviderOperation.Builder builder = newInsertCpo(
				RawContacts.CONTENT_URI, mIsSyncOperation, true).withValues(
				mValues);
		mBatchOperation.add(builder.build());
	}


	/**
	 * Returns an insert builder on the given URI, with the caller-is-sync-adapter parameter
	 * appended when isSyncOperation is set, and with the given yield flag.
	 */
	public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
			boolean isSyncOperation, boolean isYieldAllowed) {
		return ContentProviderOperation
				.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
				.withYieldAllowed(isYieldAllowed);
	}

	/**
	 * Adds a contact
	 * 
	 * @param mRawContact
	 * @param addBatchOperation
	 */
	public static void addContact(RawContact mRawContact,
			BatchOperation addBatchOperation) {
		// Passes a null account name and true for sync, so the raw contact is inserted with no
		// values and every operation built by this instance uses the sync-adapter URI.
		ContactOperations.addOperation(mRawContact, ContactOperations
				.createNewContact(mRawContact.getServerContactId(), null,
						true, addBatchOperation));
	}

	public static void addOperation(RawContact mRawContact,
			ContactOperations operations) {
		// Data rows are queued in this call order, with the name row and its nickname row first.
		// Every list getter must return non-null, since each list method calls isEmpty on it, and
		// getStructuredName must be non-null. Photo data and the avatar URL may be null. addAvatar
		// performs a blocking network download inside this call.
		operations.addName(mRawContact.getStructuredName())
				.addEmail(mRawContact.getEmails())
				.addEvent(mRawContact.getEvents())
				.addGroupMembership(mRawContact.getGroups())
				.addIdentity(mRawContact.getIdentitys())
				.addIm(mRawContact.getIms()).addNote((mRawContact.getNotes()))
				.addOrganization(mRawContact.getOrganizations())
				.addRelation(mRawContact.getRelations())
				.addSipAddress(mRawContact.getSipAddress())
				.addStructuredPostal(mRawContact.getStructuredPostals())
				.addPhone(mRawContact.getPhones())
				.addWebsite(mRawContact.getWebsites())
				.addPhoto(mRawContact.getPhotoData())
				.addAvatar(mRawContact.getAvatarUrl());
		mRawContact.getServerContactId();
	}

	/**
	 * Adds the structured name and, if present, the nickname to the Contacts
	 * database
	 * 
	 * @param name
	 *            the name of the contact
	 */

	public ContactOperations addName(StructuredNameKind name) {
		// Cleared first because mValues still holds the previous row's columns; name must be
		// non-null.
		mValues.clear();
		if (!TextUtils.isEmpty(name.getValue())) {
			mValues.put(StructuredName.DISPLAY_NAME, name.getValue());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getGivenName())) {
			// The middle name is prepended to the given name with no separator, e.g. middle "Jo"
			// and given "Ann" store GIVEN_NAME "JoAnn". A middle name with an empty given name is
			// not stored.
			String mLastName = name.getMiddleName();
			if (!TextUtils.isEmpty(mLastName)) {
				mValues.put(StructuredName.GIVEN_NAME, name.getMiddleName()
						+ name.getGivenName());
			} else {
				mValues.put(StructuredName.GIVEN_NAME, name.getGivenName());
			}
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getFamilyName())) {
			mValues.put(StructuredName.FAMILY_NAME, name.getFamilyName());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getPrefix())) {
			mValues.put(StructuredName.PREFIX, name.getPrefix());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getSuffix())) {
			mValues.put(StructuredName.SUFFIX, name.getSuffix());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getPhoneticGivenName())) {
			mValues.put(StructuredName.PHONETIC_GIVEN_NAME,
					name.getPhoneticGivenName());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getPhoneticMiddleName())) {
			mValues.put(StructuredName.PHONETIC_MIDDLE_NAME,
					name.getPhoneticMiddleName());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}

		if (!TextUtils.isEmpty(name.getPhoneticFamilyName())) {
			mValues.put(StructuredName.PHONETIC_FAMILY_NAME,
					name.getPhoneticFamilyName());
			mValues.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
		}
		// Each present part also puts MIMETYPE, so size > 0 means at least one name part was set;
		// with every part empty, no name row is queued.
		if (mValues.size() > 0) {
			addInsertOp();
		}

		// The nickname goes into its own Nickname row, queued after the name row.
		if (!TextUtils.isEmpty(name.getNickName())) {
			addNickname(name);
		}
		return this;
	}

	/**
	 * Overwrites mValues, which is why addName queues its name row before calling this.
	 */
	public ContactOperations addNickname(StructuredNameKind nickname) {
		if (!TextUtils.isEmpty(nickname.getNickName())) {
			mValues.clear();
			mValues.put(ContactsContract.CommonDataKinds.Nickname.NAME,
					nickname.getNickName());
			mValues.put(ContactsContract.Data.MIMETYPE,
					Nickname.CONTENT_ITEM_TYPE);
			if (mValues.size() > 0) {
				addInsertOp();
			}
		}
		return this;
	}

	public ContactOperations addOrganization(List<OrganizationKind> orgList) {
		if (!orgList.isEmpty()) {
			for (int i = 0, size = orgList.size(); i < size; i++) {
				OrganizationKind organization = orgList.get(i);
				mValues.clear();
				// An organization with an empty company is skipped entirely, even if its title or
				// department is set. Every kept row has COMPANY, MIMETYPE and TYPE, and the other
				// columns are added only when non-empty.
				if (!TextUtils.isEmpty(organization.getCompany())) {
					mValues.put(
							ContactsContract.CommonDataKinds.Organization.COMPANY,
							organization.getCompany());
					mValues.put(ContactsContract.Data.MIMETYPE,
							Organization.CONTENT_ITEM_TYPE);
					if (!TextUtils.isEmpty(organization.getLabel())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.LABEL,
								organization.getLabel());
					}
					mValues.put(
							ContactsContract.CommonDataKinds.Organization.TYPE,
							organization.getType());
					if (!TextUtils.isEmpty(organization.getTitle())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.TITLE,
								organization.getTitle());
					}

					if (!TextUtils.isEmpty(organization.getDepartment())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
								organization.getDepartment());
					}

					if (!TextUtils.isEmpty(organization.getJobDescription())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION,
								organization.getJobDescription());
					}

					if (!TextUtils.isEmpty(organization.getSymbol())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.SYMBOL,
								organization.getSymbol());
					}

					if (!TextUtils.isEmpty(organization.getPhoneticName())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME,
								organization.getPhoneticName());
					}

					if (!TextUtils.isEmpty(organization.getOfficeLocation())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION,
								organization.getOfficeLocation());
					}

					if (!TextUtils
							.isEmpty(organization.getPhoneticNameStyle())) {
						mValues.put(
								ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME_STYLE,
								organization.getPhoneticNameStyle());
					}
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}


	/**
	 * Adds email addresses
	 * 
	 * @param mEmail
	 *            the email addresses to be added
	 */
	public ContactOperations addEmail(List<EmailKind> mEmail) {
		// Email
		if (!mEmail.isEmpty()) {
			for (int i = 0, size = mEmail.size(); i < size; i++) {
				EmailKind email = mEmail.get(i);
				mValues.clear();
				// Entries with an empty address are skipped; TYPE is stored exactly as getType
				// returns it.
				if (!TextUtils.isEmpty(email.getAddress())) {
					mValues.put(
							ContactsContract.CommonDataKinds.Email.DATA,
							email.getAddress());
					mValues.put(ContactsContract.CommonDataKinds.Email.TYPE,
							email.getType());
					mValues.put(ContactsContract.Data.MIMETYPE,
							Email.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}
	/**
	 * Adds phone numbers
	 * 
	 * @param mPhone
	 *            the phone numbers to be added
	 */
	public ContactOperations addPhone(List<PhoneKind> mPhone) {
		// Phone number
		if (!mPhone.isEmpty()) {
			for (int i = 0, size = mPhone.size(); i < size; i++) {
				PhoneKind phone = mPhone.get(i);
				mValues.clear();
				// The emptiness test reads getNumber, but the stored NUMBER comes from getValue,
				// so a row is skipped only when getNumber is empty.
				if (!TextUtils.isEmpty(phone.getNumber())) {
					mValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
							phone.getValue());
					mValues.put(ContactsContract.CommonDataKinds.Phone.TYPE,
							phone.getType());

					mValues.put(ContactsContract.Data.MIMETYPE,
							Phone.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}

				}
			}
		}
		return this;
	}
	
	public ContactOperations addPhoto(byte[] photoData) {
		// A null array queues nothing; any non-null array, even an empty one, becomes one Photo
		// row stored as given.
		if(photoData !=null){
			mValues.clear();
			mValues.put(Photo.PHOTO, photoData);
			mValues.put(ContactsContract.Data.MIMETYPE,
					Photo.CONTENT_ITEM_TYPE);
			if (mValues.size() > 0) {
				addInsertOp();
			}
		}
		return this;
	}

	public ContactOperations addAvatar(String avatarUrl){
		if(avatarUrl != null){
			// If the download fails, downloadAvatar returns null and no row is queued. When both
			// photo data and an avatar URL are present, two Photo rows are queued for the contact.
			byte[] photoData = downloadAvatar(avatarUrl);
			if(photoData != null){
				mValues.clear();
				mValues.put(Photo.PHOTO, photoData);
				mValues.put(ContactsContract.Data.MIMETYPE,
						Photo.CONTENT_ITEM_TYPE);
				if (mValues.size() > 0) {
					addInsertOp();
				}
			}
		}
		return this;
	}
	
	/**
	 * Downloads an image and re-encodes it as JPEG
	 * 
	 * @param url
	 * @return the JPEG bytes, or null on any failure
	 */
	public static byte[] downloadAvatar(String url) {
		byte[] photo = null;
		HttpURLConnection conn;
		try {
			// Any Exception from connecting, reading or decoding is caught below and leaves photo
			// null. A stream BitmapFactory cannot decode yields a null bitmap, whose getWidth call
			// then throws and is caught the same way.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			try {
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream(),
						null, bfo);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(
						bm.getWidth() * bm.getHeight() * 4);
				// Whatever image format was downloaded is re-encoded as JPEG at quality 95.
				bm.compress(Bitmap.CompressFormat.JPEG, 95, baos);
				baos.flush();
				baos.close();
				// Frees the bitmap's pixels after compression; bm must not be used after this.
				bm.recycle();
				photo = baos.toByteArray();
			} finally {
				// Runs whether decoding succeeded or threw.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return photo;
	}
	/**
	 * Adds contact IM handles
	 * 
	 * @param mIm
	 *            the IM handles to be added, each with its protocol
	 */
	public ContactOperations addIm(List<ImKind> mIm) {
		// IM
		if (!mIm.isEmpty()) {
			for (int i = 0, size = mIm.size(); i < size; i++) {
				ImKind im = mIm.get(i);
				mValues.clear();
				// Handles with an empty value are skipped; PROTOCOL is stored as getProtocol
				// returns it.
				if (!TextUtils.isEmpty(im.getValue())) {
					mValues.put(Im.DATA1, im.getValue());
					mValues.put(Im.PROTOCOL, im.getProtocol());
					mValues.put(ContactsContract.Data.MIMETYPE,
							Im.CONTENT_ITEM_TYPE);

					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}

	/**
	 * Adds contact notes
	 * 
	 * @param mNode
	 *            contact notes
	 */
	public ContactOperations addNote(List<NoteKind> mNode) {
		// Note
		if (!mNode.isEmpty()) {
			for (int i = 0, size = mNode.size(); i < size; i++) {
				NoteKind note = mNode.get(i);
				mValues.clear();
				// Each non-empty note becomes its own Note row.
				if (!TextUtils.isEmpty(note.getValue())) {
					mValues.put(Note.NOTE, note.getValue());
					mValues.put(ContactsContract.Data.MIMETYPE,
							Note.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}
	
	
	/**
	 * Adds group memberships; entries with group id -1 are skipped
	 * 
	 * @param mGroupMembership
	 *            the group memberships to be added
	 */
	public ContactOperations addGroupMembership(
			List<GroupMembershipKind> mGroupMembership) {
		// Group Membership
		if (!mGroupMembership.isEmpty()) {
			for (int i = 0, size = mGroupMembership.size(); i < size; i++) {
				GroupMembershipKind groupMembership = mGroupMembership.get(i);
				mValues.clear();
				if (groupMembership.getGroupId() != -1) {
					mValues.clear();
					// getGroupId is stored unchanged as GROUP_ROW_ID.
					mValues.put(GroupMembership.GROUP_ROW_ID, groupMembership.getGroupId());
					mValues.put(ContactsContract.Data.MIMETYPE,
							GroupMembership.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}

	public ContactOperations addStructuredPostal(
			List<StructuredPostalKind> mStructuredPortal) {
		// Structured Postal
		if (!mStructuredPortal.isEmpty()) {
			for (int i = 0, size = mStructuredPortal.size(); i < size; i++) {
				StructuredPostalKind postal = mStructuredPortal.get(i);
				mValues.clear();
				// No field is required here: TYPE and MIMETYPE are always put, so every entry,
				// even one with all fields empty, queues a row.
				if (!TextUtils.isEmpty(postal.getValue())) {
					mValues.put(StructuredPostal.FORMATTED_ADDRESS,
							postal.getValue());
				}
				if (!TextUtils.isEmpty(postal.getLabel())) {
					mValues.put(StructuredPostal.LABEL, postal.getLabel());
				}

				if (!TextUtils.isEmpty(postal.getStreet())) {
					mValues.put(StructuredPostal.STREET, postal.getStreet());
				}

				if (!TextUtils.isEmpty(postal.getPobox())) {
					mValues.put(StructuredPostal.POBOX, postal.getPobox());
				}

				if (!TextUtils.isEmpty(postal.getNeighborhood())) {
					mValues.put(StructuredPostal.NEIGHBORHOOD,
							postal.getNeighborhood());
				}

				if (!TextUtils.isEmpty(postal.getCity())) {
					mValues.put(StructuredPostal.CITY, postal.getCity());
				}

				if (!TextUtils.isEmpty(postal.getRegion())) {
					mValues.put(StructuredPostal.REGION, postal.getRegion());
				}
				if (!TextUtils.isEmpty(postal.getPostcode())) {
					mValues.put(StructuredPostal.POSTCODE, postal.getPostcode());
				}
				if (!TextUtils.isEmpty(postal.getCountry())) {
					mValues.put(StructuredPostal.COUNTRY, postal.getCountry());
				}

				if (!TextUtils.isEmpty(postal.getValue())) {
					mValues.put(StructuredPostal.FORMATTED_ADDRESS,
							postal.getValue());
				}

				mValues.put(StructuredPostal.TYPE, postal.getType());
				mValues.put(ContactsContract.Data.MIMETYPE,
						StructuredPostal.CONTENT_ITEM_TYPE);
				if (mValues.size() > 0) {
					addInsertOp();
				}
			}
		}
		return this;
	}

	/**
	 * Adds URL addresses
	 * 
	 * @param mWebsite
	 *            the websites to be added
	 */

	public ContactOperations addWebsite(List<WebsiteKind> mWebsite) {
		if (!mWebsite.isEmpty()) {
			for (int i = 0, size = mWebsite.size(); i < size; i++) {
				WebsiteKind website = mWebsite.get(i);
				mValues.clear();
				// A row needs a non-empty URL; TYPE is taken as given.
				if (!TextUtils.isEmpty(website.getUrl())) {
					mValues.put(ContactsContract.CommonDataKinds.Website.URL,
							website.getUrl());

					mValues.put(ContactsContract.CommonDataKinds.Website.TYPE,
							website.getType());
					mValues.put(ContactsContract.Data.MIMETYPE,
							Website.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}

	/**
	 * Adds events
	 * 
	 * @param mEvent
	 *            the events to be added, each with its value and type
	 */

	public ContactOperations addEvent(List<EventKind> mEvent) {
		if (!mEvent.isEmpty()) {
			for (int i = 0, size = mEvent.size(); i < size; i++) {
				EventKind event = mEvent.get(i);
				mValues.clear();
				// The value is stored as START_DATE unchanged, so its format is whatever the
				// EventKind holds.
				if (!TextUtils.isEmpty(event.getValue())) {
					mValues.put(ContactsContract.CommonDataKinds.Event.START_DATE,
							event.getValue());
					mValues.put(ContactsContract.CommonDataKinds.Event.TYPE,
							event.getType());
					mValues.put(ContactsContract.Data.MIMETYPE,
							Event.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}

	/**
	 * Adds relations
	 * 
	 * @param mRelation
	 *            the relations to be added; only their names are stored
	 */

	public ContactOperations addRelation(List<RelationKind> mRelation) {
		if (!mRelation.isEmpty()) {
			for (int i = 0, size = mRelation.size(); i < size; i++) {
				RelationKind relation = mRelation.get(i);
				mValues.clear();
				if (!TextUtils.isEmpty(relation.getValue())) {
					mValues.put(ContactsContract.CommonDataKinds.Relation.NAME,
							relation.getValue());
					
					mValues.put(ContactsContract.Data.MIMETYPE,
							Relation.CONTENT_ITEM_TYPE);
					
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}

	public ContactOperations addIdentity(List<IdentityKind> mIdentitys) {
		if (!mIdentitys.isEmpty()) {
			for (int i = 0, size = mIdentitys.size(); i < size; i++) {
				IdentityKind identity = mIdentitys.get(i);
				mValues.clear();
				// IDENTITY is required; NAMESPACE is added only when non-empty.
				if (!TextUtils.isEmpty(identity.getValue())) {
					mValues.put(Identity.IDENTITY, identity.getValue());
					if (!TextUtils.isEmpty(identity.getNamespace())) {
						mValues.put(Identity.NAMESPACE,
								identity.getNamespace());
					}
					mValues.put(ContactsContract.Data.MIMETYPE,
							Identity.CONTENT_ITEM_TYPE);
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}

	
	public ContactOperations addSipAddress(List<SipAddressKind> mSiAddress) {
		if (!mSiAddress.isEmpty()) {
			for (int i = 0, size = mSiAddress.size(); i < size; i++) {
				SipAddressKind sipAddress = mSiAddress.get(i);
				mValues.clear();
				// Entries with an empty value are skipped; TYPE is stored as given.
				if (!TextUtils.isEmpty(sipAddress.getValue())) {
					mValues.put(ContactsContract.CommonDataKinds.SipAddress.DATA,
							sipAddress.getValue());
					mValues.put(ContactsContract.CommonDataKinds.SipAddress.TYPE, sipAddress.getType());
					mValues.put(ContactsContract.Data.MIMETYPE,
							SipAddress.CONTENT_ITEM_TYPE);
					
					if (mValues.size() > 0) {
						addInsertOp();
					}
				}
			}
		}
		return this;
	}
	/**
	 * Adds an Insert operation into the batch
	 */

	private void addInsertOp() {
		// For an existing raw contact, the id goes into the values directly. For a new one, the
		// back reference below sets RAW_CONTACT_ID, when the batch is applied, to the id produced
		// by the insert at index mBackReference.
		if (!mIsNewContact) {
			mValues.put(Phone.RAW_CONTACT_ID, mRawContactId);
		}
		final ContentProviderOperation.Builder builder = newInsertCpo(
				ContactsContract.Data.CONTENT_URI, mIsSyncOperation,
				mIsYieldAllowed);
		builder.withValues(mValues);
		if (mIsNewContact) {
			builder.withValueBackReference(Phone.RAW_CONTACT_ID, mBackReference);
		}

		// Cleared after the first data row, so later rows of this instance are built without yield
		// allowed.
		mIsYieldAllowed = false;
		mBatchOperation.add(builder.build());
	}
	

	/**
	 * Deletes raw contacts, applying the deletes in batches
	 * @param mContactId
	 * @param context
	 */
	public static void deleteContacts(List<Long> mContactId, Context context) {
		ArrayList<ContentProviderOperation> cpoList = new ArrayList<ContentProviderOperation>();
		// Pending deletes are applied whenever the list exceeds 50, that is in groups of 51; for
		// example, 120 ids apply as 51, 51 and a final 18.
		for(int i = 0; i < mContactId.size();i++){
			// Each delete uses the sync-adapter URI and selects one raw contact by _id; per
			// ContactsContract, a sync-adapter delete removes the row instead of only flagging it
			// deleted.
			cpoList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(
					ContactsContract.RawContacts.CONTENT_URI, true))
					.withSelection("_id=?",
							new String[] { String.valueOf(mContactId.get(i)) }).build());
			if(cpoList.size()>50){
				try {
					context.getContentResolver().applyBatch(
							ContactsContract.AUTHORITY, cpoList);
					
				} catch (Exception e) {
					// The list is cleared in finally, but the wrapped exception still ends the
					// method; chunks applied earlier stay applied.
					throw new RuntimeException(e);
				}finally{
					cpoList.clear();
				}
			}
		}
		// The remainder is applied even when it is empty, e.g. exactly 51 ids end with an empty
		// batch. Any failure is rethrown unchecked.
		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, cpoList);
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			cpoList.clear();
		}
	}

	private static Uri addCallerIsSyncAdapterParameter(Uri uri,
			boolean isSyncOperation) {
		// Appends caller_is_syncadapter=true; per ContactsContract, this tells the provider the
		// write comes from a sync adapter, so, for example, it does not mark the touched rows
		// dirty.
		if (isSyncOperation) {
			return uri.buildUpon()
					.appendQueryParameter(
							ContactsContract.CALLER_IS_SYNCADAPTER, "true")
					.build();
		}
		return uri;
	}

}
