/*
 * Serializable bean with the caller's identity data: certificate info, name, ID number, validity
 * start and end, and a flag for showing personal info. Fields are filled only through setters,
 * nothing validates or formats them, and unset strings stay null.
 */
package cn.org.bjca.identifycore.params;

/**
 * 调用方给出的身份信息
 */
public class BJCAAuthModel implements java.io.Serializable {

    private String certInfo;
    private String name;
    private String idNumber;
    private String validFrom;
    private String validEnd;
    /**
     * Defaults to false until setShowPersonInfo is called.
     */
    private boolean showPersonInfo;

    public String getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public void setValidEnd(String validEnd) {
        this.validEnd = validEnd;
    }

    public boolean isShowPersonInfo() {
        return showPersonInfo;
    }

    public void setShowPersonInfo(boolean showPersonInfo) {
        this.showPersonInfo = showPersonInfo;
    }
}
