/*
 * Holds every data item of one raw contact: local and server ids, photo, avatar and ringtone
 * fields, one structured name and one list per data kind. The name object and the lists are
 * created with the contact and have only getters, so callers fill a contact by adding to the
 * returned lists.
 */
package com.chinamobile.contacts.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整联系人模型：一个raw contact的全部数据项
 */
public class RawContact {

    /**
     * contactId and serverContactId both read 0 until set.
     */
    private long contactId;
    private long serverContactId;
    private boolean hasPhoto;
    /**
     * The array is kept as given, not copied; changing it after setPhotoData changes this
     * contact's photo bytes.
     */
    private byte[] photoData;
    private String avatarUrl;
    private String ringTone;
    /**
     * Never null: it is built here and no setter replaces it, so getStructuredName can be used
     * without a check.
     */
    private StructuredNameKind structuredName = new StructuredNameKind();
    /**
     * Each list starts empty and its getter returns it directly, so adds and removes through a
     * getter change this contact; no copy is made.
     */
    private List<PhoneKind> phones = new ArrayList<PhoneKind>();
    private List<EmailKind> emails = new ArrayList<EmailKind>();
    private List<EventKind> events = new ArrayList<EventKind>();
    private List<GroupMembershipKind> groups = new ArrayList<GroupMembershipKind>();
    private List<IdentityKind> identitys = new ArrayList<IdentityKind>();
    private List<ImKind> ims = new ArrayList<ImKind>();
    private List<NoteKind> notes = new ArrayList<NoteKind>();
    private List<OrganizationKind> organizations = new ArrayList<OrganizationKind>();
    private List<RelationKind> relations = new ArrayList<RelationKind>();
    private List<SipAddressKind> sipAddress = new ArrayList<SipAddressKind>();
    private List<StructuredPostalKind> structuredPostals = new ArrayList<StructuredPostalKind>();
    private List<WebsiteKind> websites = new ArrayList<WebsiteKind>();

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getServerContactId() {
        return serverContactId;
    }

    public void setServerContactId(long serverContactId) {
        this.serverContactId = serverContactId;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRingTone() {
        return ringTone;
    }

    public void setRingTone(String ringTone) {
        this.ringTone = ringTone;
    }

    public StructuredNameKind getStructuredName() {
        return structuredName;
    }

    public List<PhoneKind> getPhones() {
        return phones;
    }

    public List<EmailKind> getEmails() {
        return emails;
    }

    public List<EventKind> getEvents() {
        return events;
    }

    public List<GroupMembershipKind> getGroups() {
        return groups;
    }

    public List<IdentityKind> getIdentitys() {
        return identitys;
    }

    public List<ImKind> getIms() {
        return ims;
    }

    public List<NoteKind> getNotes() {
        return notes;
    }

    public List<OrganizationKind> getOrganizations() {
        return organizations;
    }

    public List<RelationKind> getRelations() {
        return relations;
    }

    public List<SipAddressKind> getSipAddress() {
        return sipAddress;
    }

    public List<StructuredPostalKind> getStructuredPostals() {
        return structuredPostals;
    }

    public List<WebsiteKind> getWebsites() {
        return websites;
    }

    @Override
    public String toString() {
        // Prints the display name and the phone count, e.g. the name "Li Lei" with two phones
        // gives "Li Lei 2 phone(s)"; a null name prints as "null".
        return structuredName.getValue() + " " + phones.size() + " phone(s)";
    }
}
