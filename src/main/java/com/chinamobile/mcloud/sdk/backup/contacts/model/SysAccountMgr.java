/*
 * Turns a raw synced contact into a flat, serializable entity for listing cloud contacts.
 * ContactEntity.from reads the structured name and computes an uppercase pinyin initial for index
 * grouping. It then sorts each phone, email and organization into per-type lists. The getters hand
 * back the entity's own lists, not copies, so changes made through them change the entity.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.model;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.sdk.model.EmailKind;
import com.chinamobile.contacts.sdk.model.OrganizationKind;
import com.chinamobile.contacts.sdk.model.PhoneKind;
import com.chinamobile.contacts.sdk.utils.PinyinUtils;
import com.chinamobile.icloud.im.sync.model.RawContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 云端联系人账号数据
 */
public class SysAccountMgr {

    /**
     * 一个云端联系人（号码和邮箱按类型分开）
     */
    public static class ContactEntity implements Serializable {

        private String displayName;
        /**
         * Index letter kept when the name's pinyin is empty or starts with a non-letter such as a
         * digit or symbol.
         */
        private char firstPinyin = '#';
        private final List<String> friendMobile = new ArrayList<String>();
        private final List<String> homeTel = new ArrayList<String>();
        private final List<String> workTel = new ArrayList<String>();
        private final List<String> otherTel = new ArrayList<String>();
        private final List<String> homeMail = new ArrayList<String>();
        private final List<String> workMail = new ArrayList<String>();
        private final List<String> otherMail = new ArrayList<String>();
        private final List<String> orgPosition = new ArrayList<String>();

        /**
         * contact, its structured name and its phone, email and organization collections must be
         * non-null, since each is dereferenced or iterated directly.
         */
        public static ContactEntity from(RawContact contact) {
            ContactEntity entity = new ContactEntity();
            entity.displayName = contact.getStructuredName().getValue();
            String pinyin = PinyinUtils.getInstance().getPinyin(entity.displayName);
            // Only a letter becomes the index key; for example, pinyin starting with 'z' gives
            // 'Z', while pinyin starting with '1' keeps '#'.
            if (!TextUtils.isEmpty(pinyin) && Character.isLetter(pinyin.charAt(0))) {
                entity.firstPinyin = Character.toUpperCase(pinyin.charAt(0));
            }
            for (PhoneKind phone : contact.getPhones()) {
                // Mobile numbers go to friendMobile, and home and work numbers to their own lists.
                // Every other phone type, such as fax or pager, falls into otherTel.
                switch (phone.getType()) {
                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                        entity.friendMobile.add(phone.getNumber());
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                        entity.homeTel.add(phone.getNumber());
                        break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                        entity.workTel.add(phone.getNumber());
                        break;
                    default:
                        entity.otherTel.add(phone.getNumber());
                        break;
                }
            }
            for (EmailKind email : contact.getEmails()) {
                // Emails split the same way: home, work, and every other type into otherMail.
                if (email.getType() == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                    entity.homeMail.add(email.getAddress());
                } else if (email.getType() == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
                    entity.workMail.add(email.getAddress());
                } else {
                    entity.otherMail.add(email.getAddress());
                }
            }
            for (OrganizationKind org : contact.getOrganizations()) {
                // Each organization becomes one string: the company alone when the title is empty,
                // else company and title joined by a space. For example, company "X" with title
                // "Y" gives "X Y".
                entity.orgPosition.add(TextUtils.isEmpty(org.getTitle()) ? org.getCompany() : org.getCompany() + " " + org.getTitle());
            }
            return entity;
        }

        public String getDisplayName() {
            return displayName;
        }

        /** 姓名拼音的首字母（大写），不是字母时为'#' */
        public char getFirstPinyin() {
            return firstPinyin;
        }

        public List<String> getFriendMobile() {
            return friendMobile;
        }

        public List<String> getHomeTel() {
            return homeTel;
        }

        public List<String> getworkTel() {
            return workTel;
        }

        public List<String> getotherTel() {
            return otherTel;
        }

        public List<String> getHomeMail() {
            return homeMail;
        }

        public List<String> getworkMail() {
            return workMail;
        }

        public List<String> getotherMail() {
            return otherMail;
        }

        public List<String> getOrgPosition() {
            return orgPosition;
        }

        @Override
        public String toString() {
            // Debug text: the name followed by the mobile list's own toString, for example "name
            // [a, b]".
            return displayName + " " + friendMobile;
        }
    }
}
