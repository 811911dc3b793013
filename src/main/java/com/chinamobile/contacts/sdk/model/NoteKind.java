/*
 * Holds one note entry; the note text lives in value, next to a type code and a label.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人数据项：备注（value 对应 Data.DATA1，type 对应 Data.DATA2）
 */
public class NoteKind {

    private String value;
    private int type;
    private String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * getNote and setNote share the value field with getValue and setValue, so a note set either
     * way reads back the same through both.
     */
    public String getNote() {
        return value;
    }

    public void setNote(String note) {
        this.value = note;
    }

}
