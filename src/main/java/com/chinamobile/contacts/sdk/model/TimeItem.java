/*
 * Describes one entry in the backup version list: version and device ids, backup mode, contact
 * counts, server-side counts, source details, and flags for selection, restorability, deletability
 * and success. All counts are kept as strings, and nothing here parses them. Only eight fields
 * cross a Parcel, in the fixed order version_id, device_id, mode, after_count, changeString,
 * restoreable, is_success, canDeleted. Every other string field comes back null, and isSelected
 * and is_no_change come back false.
 */
package com.chinamobile.contacts.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 备份时光机列表
 * 
 */
public class TimeItem implements Parcelable {

    public static final Creator<TimeItem> CREATOR = new Creator<TimeItem>() {

        @Override
        public TimeItem[] newArray(int size) {
            return new TimeItem[size];
        }

        @Override
        public TimeItem createFromParcel(Parcel source) {
            // Each read must sit at the same position as its write in writeToParcel; reordering
            // one side without the other shifts values into the wrong fields.
            TimeItem item = new TimeItem();
            item.version_id = source.readString();
            item.device_id = source.readString();
            item.mode = source.readString();
            item.after_count = source.readString();
            item.changeString = source.readString();
            item.restoreable = source.readString();
            item.is_success = source.readString();
            // canDeleted is read as written, so a stored "1" survives the round trip instead of
            // falling back to the field's "0" default.
            item.canDeleted = source.readString();
            return item;
        }
    };

    private String version_id;
    private String date;
    private String producer;
    private String model;
    private String device_id;
    private String mode;
    private String after_count;
    private String add_count;
    private String update_count;
    private String delete_count;
    private String server_add_count;
    private String server_update_count;
    private String server_delete_count;
    private String create_time;
    private String source_type;
    private String channel;
    private String user_id;
    private String source;
    /**
     * Selection state; it is not parceled, so an unparcelled item starts unselected.
     */
    private boolean isSelected = false;
    private String restoreable;// 标识恢复时是什么。
    /**
     * A string flag where "0" means deletable and any other value, including "1" or null, means
     * not deletable; new items start deletable.
     */
    private String canDeleted = "0";// 默认都可以删除
    /**
     * Not parceled, so it reads false after unparcelling regardless of the value set before.
     */
    private boolean is_no_change;// 是否是无改变
    private String changeString;// 改变的是什么
    private String is_success;

    public String getAdd_count() {
        return add_count;
    }

    public String getAfter_count() {
        return after_count;
    }

    /**
     * Returns true only when the flag is exactly "0"; TextUtils.equals returns false for a null
     * flag instead of throwing.
     */
    public boolean getCanDeleted() {
        return TextUtils.equals("0", this.canDeleted);
    }

    public String getChangeString() {
        return changeString;
    }

    public String getChannel() {
        return channel;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDate() {
        return date;
    }

    public String getDelete_count() {
        return delete_count;
    }

    public String getDevice_id() {
        return device_id;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public String getIs_success() {
        return is_success;
    }

    public String getMode() {
        return mode;
    }

    public String getModel() {
        return model;
    }

    public String getProducer() {
        return producer;
    }

    public String getRestoreable() {
        return restoreable;
    }

    public String getServer_add_count() {
        return server_add_count;
    }

    public String getServer_delete_count() {
        return server_delete_count;
    }

    public String getServer_update_count() {
        return server_update_count;
    }

    public String getSource() {
        return source;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getUpdate_count() {
        return update_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVersion_id() {
        return version_id;
    }

    public boolean isIs_no_change() {
        return is_no_change;
    }

    public void setAdd_count(String add_count) {
        this.add_count = add_count;
    }

    public void setAfter_count(String after_count) {
        this.after_count = after_count;
    }

    /**
     * Encodes true as "0" and false as "1", the encoding getCanDeleted decodes, so
     * setCanDeleted(false) followed by getCanDeleted() returns false.
     */
    public void setCanDeleted(boolean canDelete) {
        this.canDeleted = canDelete ? "0" : "1";
    }

    public void setChangeString(String changeString) {
        this.changeString = changeString;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDelete_count(String delete_count) {
        this.delete_count = delete_count;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIs_no_change(boolean is_no_change) {
        this.is_no_change = is_no_change;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setRestoreable(String restoreable) {
        this.restoreable = restoreable;
    }

    public void setServer_add_count(String server_add_count) {
        this.server_add_count = server_add_count;
    }

    public void setServer_delete_count(String server_delete_count) {
        this.server_delete_count = server_delete_count;
    }

    public void setServer_update_count(String server_update_count) {
        this.server_update_count = server_update_count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public void setUpdate_count(String update_count) {
        this.update_count = update_count;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    @Override
    public String toString() {
        // Lists thirteen fields, covering the ids, device details, mode and all seven count
        // fields, but none of the source fields or flags; unset fields print as "null".
        return "version_id:" + getVersion_id() + "\n" + "date:" + getDate() + "\n" + "producer:" + getProducer() + "\n" + "model:" + getModel() + "\n"
                + "device_id:" + getDevice_id() + "\n" + "mode:" + getMode() + "\n" + "after_count:" + getAfter_count() + "\n" + "add_count:"
                + getAdd_count() + "\n" + "update_count:" + getUpdate_count() + "\n" + "delete_count:" + getDelete_count() + "\n" + "server_add_count:"
                + getServer_add_count() + "\n" + "server_update_count:" + getServer_update_count() + "\n" + "server_delete_count:"
                + getServer_delete_count() + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the read order in CREATOR, and the remaining sixteen fields,
        // including date, producer, model and the add, update, delete and server counts, are not
        // written.
        dest.writeString(this.version_id);
        dest.writeString(this.device_id);
        dest.writeString(this.mode);
        dest.writeString(this.after_count);
        dest.writeString(this.changeString);
        dest.writeString(this.restoreable);
        dest.writeString(this.is_success);
        dest.writeString(this.canDeleted);
    }
}
