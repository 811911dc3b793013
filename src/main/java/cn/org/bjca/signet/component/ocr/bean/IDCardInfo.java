/*
 * Write-only holder for recognized ID card fields. CardInfoChecker reads its String fields by
 * reflection and requires all but issue and period, so renaming or adding a String field changes
 * that check.
 */
package cn.org.bjca.signet.component.ocr.bean;

/**
 * 身份证识别信息
 */
public class IDCardInfo {

    private String name;
    private String sex;
    private String folk;
    private String birthday;
    private String address;
    private String number;
    private String issue;
    private String period;

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFolk(String folk) {
        this.folk = folk;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
