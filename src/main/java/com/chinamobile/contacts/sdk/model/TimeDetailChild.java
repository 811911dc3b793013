/*
 * Holds one contact entry of a backup version: a contact id, timestamps, an operation type, a
 * RawContact and a JSON string. Only contact_id and json_string go through the Parcel, written and
 * read in that order. After unparcelling, last_modified_time, create_time, op_type and rawContact
 * are therefore null.
 */
package com.chinamobile.contacts.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.icloud.im.sync.model.RawContact;

public class TimeDetailChild implements Parcelable {

    public static final Creator<TimeDetailChild> CREATOR = new Creator<TimeDetailChild>() {

        @Override
        public TimeDetailChild[] newArray(int size) {
            return new TimeDetailChild[size];
        }

        @Override
        public TimeDetailChild createFromParcel(Parcel source) {
            TimeDetailChild detailChild = new TimeDetailChild();
            // The read order must mirror writeToParcel, with contact_id first and then
            // json_string; swapping either side alone would exchange the two values.
            detailChild.contact_id = source.readString();
            detailChild.json_string = source.readString();
            return detailChild;
        }
    };

    private String contact_id;
    private String last_modified_time;
    private String create_time;
    private String op_type;
    private RawContact rawContact;
    private String json_string;

    public String getContact_id() {
        return contact_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getJson_string() {
        return json_string;
    }

    public String getLast_modified_time() {
        return last_modified_time;
    }

    public String getOp_type() {
        return op_type;
    }

    public RawContact getRawContact() {
        return rawContact;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setJson_string(String json_string) {
        this.json_string = json_string;
    }

    public void setLast_modified_time(String last_modified_time) {
        this.last_modified_time = last_modified_time;
    }

    public void setOp_type(String op_type) {
        this.op_type = op_type;
    }

    public void setRawContact(RawContact rawContact) {
        this.rawContact = rawContact;
    }

    @Override
    public String toString() {
        // Calls toString on rawContact, so rawContact must be set first; an instance produced by
        // CREATOR has none.
        return "Contact_id:" + this.getContact_id() + "\n" + "RawContact:" + this.getRawContact().toString() + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The timestamps, op_type and rawContact are not written and do not survive the round
        // trip.
        dest.writeString(contact_id);
        dest.writeString(json_string);
    }
}
