/*
 * Serializable record that OcrService passes to IDCardInformationActivity as an extra, and the
 * type that OcrCallback receives. It holds an error code and message, name, ID number, start and
 * end dates, a period string and the mode.
 */
package cn.org.bjca.identifycore.params;

/**
 * 证件信息
 */
public class OCRParams implements java.io.Serializable {

    private String errCode;
    private String errMsg;
    private String userName;
    private String userIDCardNumber;
    private String startDate;
    private String endDate;
    /**
     * Stored separately from startDate and endDate. No setter derives one from the others.
     */
    private String userIdCardPeriod;
    /**
     * Java enums are Serializable, so this field keeps the whole object serializable for Intent
     * extras.
     */
    private cn.org.bjca.identifycore.enums.CtidModelEnum ctidModelEnum;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIDCardNumber() {
        return userIDCardNumber;
    }

    public void setUserIDCardNumber(String userIDCardNumber) {
        this.userIDCardNumber = userIDCardNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUserIdCardPeriod() {
        return userIdCardPeriod;
    }

    public void setUserIdCardPeriod(String userIdCardPeriod) {
        this.userIdCardPeriod = userIdCardPeriod;
    }

    public cn.org.bjca.identifycore.enums.CtidModelEnum getCtidModelEnum() {
        return ctidModelEnum;
    }

    public void setCtidModelEnum(cn.org.bjca.identifycore.enums.CtidModelEnum ctidModelEnum) {
        this.ctidModelEnum = ctidModelEnum;
    }
}
