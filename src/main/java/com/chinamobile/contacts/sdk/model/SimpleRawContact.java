/*
 * Holds one contact's ids, name, derived pinyin key, sets of mobile numbers, emails and group
 * names, and optional photo bytes, and carries them across a Parcel. writeToParcel and CREATOR
 * must keep the same field order, with the photo written as a length prefix followed by the bytes,
 * or -1 for null. The pinyin field is not parceled, so an unparcelled copy has null pinyin until
 * setName or setPinyin runs. Equality and hashCode look only at the mobile and email sets.
 */
package com.chinamobile.contacts.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chinamobile.contacts.sdk.utils.PinyinUtils;

import java.util.HashSet;

/**
 * 简单联系人模型，它包含如下内容：<br>
 * <li>hasPhoto -- 联系人是否有头像</li> <li>contactId -- 内部生成的联系人id</li> <li>rawContactId --
 * 内部产生的联系人id</li> <li>name -- 联系人名称</li> <li>mobile -- 联系人手机号码</li> <li>email --
 * 联系人邮箱地址</li>
 */
public class SimpleRawContact implements Parcelable {

	public static final Creator<SimpleRawContact> CREATOR = new Creator<SimpleRawContact>() {

		@Override
		public SimpleRawContact[] newArray(int size) {
			return new SimpleRawContact[size];
		}

		@Override
		public SimpleRawContact createFromParcel(Parcel source) {
			// Fields are assigned directly here, so the pinyin derivation in setName is skipped.
			SimpleRawContact simpleRawContact = new SimpleRawContact();

			simpleRawContact.hasPhoto = source.readInt();
			simpleRawContact.contactId = source.readLong();
			simpleRawContact.rawContactId = source.readLong();
			simpleRawContact.name = source.readString();
			// The unchecked casts rely on writeToParcel having written a HashSet or null, and a
			// null set stays null.
			simpleRawContact.mobile = (HashSet<String>) source.readSerializable();
			simpleRawContact.email = (HashSet<String>) source.readSerializable();
			simpleRawContact.groups = (HashSet<String>) source.readSerializable();

			// -1 marks a null photo, and any other value is the array length, so an empty array
			// comes back as a zero-length array rather than null.
			int byteCount = source.readInt();
			if (byteCount == -1) {
				simpleRawContact.data = null;
			} else {
				simpleRawContact.data = new byte[byteCount];
				source.readByteArray(simpleRawContact.data);
			}

			return simpleRawContact;
		}
	};


	/**
	 * 是否有联系人的头像
	 */
	private int hasPhoto;

	/**
	 * 联系人id
	 */
	private long contactId;

	/**
	 * 联系人id
	 */
	private long rawContactId;

	/**
	 * 联系人名字
	 */
	private String name;

	/**
	 * 联系人名字的拼音
	 */
	private String pinyin;

	/**
	 * 分组名字
	 */
	private HashSet<String> groups;

	/**
	 * 联系人手机号码
	 */
	private HashSet<String> mobile;

	/**
	 * 联系人邮箱地址
	 */
	private HashSet<String> email;

	/**
	 * 联系人头像
	 */
	private byte[] data;

	public SimpleRawContact() {
		super();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof SimpleRawContact) {
			HashSet<String> mobileNumbers = ((SimpleRawContact)o).mobile;

			if (sameSet(this.mobile, mobileNumbers)) {
				HashSet<String> emailAddresses = ((SimpleRawContact)o).email;

				return sameSet(this.email, emailAddresses);
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Treats null and empty alike, so a contact whose set was lazily created empty still equals
	 * one whose set is null.
	 */
	private static boolean sameSet(HashSet<String> a, HashSet<String> b) {
		if (a == null || a.isEmpty()) {
			return b == null || b.isEmpty();
		}
		return a.equals(b);
	}

	/**
	 * 获取联系人的id */
	public long getContactId() {
		return contactId;
	}

	/**
	 * 获取联系人的头像图片字节 */
	public byte[] getData() {
		return data;
	}

	/**
	 * 获取联系人的email(可能多个) */
	public HashSet<String> getEmail() {
		if (email == null) {
			email = new HashSet<String>();
		}

		return email;
	}

	/**
	 * 获取联系人的分组名字(可能多个) */
	public HashSet<String> getGroups() {
		if (groups == null) {
			groups = new HashSet<String>();
		}

		return groups;
	}

	/**
	 * 获取联系人的手机号(可能多个) */
	public HashSet<String> getMobile() {
		// Creating the set lazily lets callers add to the returned set directly, but because
		// mobile and email feed hashCode, changing them alters the hash of an object already held
		// in a hash collection.
		if (mobile == null) {
			mobile = new HashSet<String>();
		}

		return mobile;
	}

	/**
	 * 获取联系人的名字 */
	public String getName() {
		return name;
	}

	/**
	 * 获取联系人的名字的拼音 */
	public String getPinyin() {
		return pinyin;
	}

	/**
	 * 获取联系人的内部生成的id */
	public long getRawContactId() {
		return rawContactId;
	}

	@Override
	public int hashCode() {
		// An empty HashSet hashes to 0 just like null, which keeps this consistent with sameSet:
		// with both sets null or empty the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;

		int result = 1;
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = prime * result + ((email == null) ? 0 : email.hashCode());

		return result;
	}

	/**
	 * 标记联系人是否有头像 */
	public int isHasPhoto() {
		return hasPhoto;
	}

	/**
	 * 设置联系人的id */
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	/**
	 * 设置联系人的头像图 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * 设置联系人头像标记 */
	public void setHasPhoto(int hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	/**
	 * 设置联系人的名字 */
	public void setName(String name) {
		this.name = name;

		// If the lookup yields nothing, the raw name is passed on, and setPinyin ignores a null or
		// empty value, leaving any earlier pinyin in place.
		String pinyinStr = PinyinUtils.getInstance().getPinyin(name);
		if (!TextUtils.isEmpty(pinyinStr)) {
			setPinyin(pinyinStr);
		} else { // 如果没有获取到拼音，则直接使用name
			setPinyin(name);
		}
	}

	public void setPinyin(String pinyin) {
		if (!TextUtils.isEmpty(pinyin)) {
			// Spaces are stripped and a "pinyin:" prefix is added, so "ab cd" is stored as
			// "pinyin:abcd".
			this.pinyin = "pinyin:" + pinyin.replaceAll(" ", "");
		}
	}

	/**
	 * 设置联系人的内部生成的id */
	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hasPhoto);

		dest.writeLong(contactId);
		dest.writeLong(rawContactId);

		dest.writeString(name);

		dest.writeSerializable(mobile);
		dest.writeSerializable(email);
		dest.writeSerializable(groups);

		if (data == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(data.length);
			dest.writeByteArray(data);
		}
	}
}
