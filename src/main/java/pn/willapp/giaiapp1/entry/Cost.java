/*
 * Bean for one cost or settlement record in which every value, totalMoney included, is a String.
 * Its fields are public and declared among the accessors, so code can read or write them directly.
 * The getters and setters add no checks or conversion, so the two ways of access behave the same.
 */
package pn.willapp.giaiapp1.entry;

public class Cost {
    public String getJsxh() {
        return jsxh;
    }

    public void setJsxh(String jsxh) {
        this.jsxh = jsxh;
    }

    /**
     * Public like every field here, so assigning it directly skips setJsxh without any difference
     * in effect.
     */
    public String jsxh;


    /**
     * type and typeName are stored independently; nothing keeps them in step.
     */
    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String typeName;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }


    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
    /**
     * patientName and cardNo are declared after their accessors; order has no effect on behaviour.
     */
    public String patientName;
    public String cardNo;

    public String getMzh() {
        return mzh;
    }

    public void setMzh(String mzh) {
        this.mzh = mzh;
    }

    public String mzh;
    public String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFph() {
        return fph;
    }

    public void setFph(String fph) {
        this.fph = fph;
    }

    public String fph;
    public String czyName;

    public String getCzyName() {
        return czyName;
    }

    public void setCzyName(String czyName) {
        this.czyName = czyName;
    }

    public String getJsDate() {
        return jsDate;
    }

    public void setJsDate(String jsDate) {
        this.jsDate = jsDate;
    }

    /**
     * Kept as text; no date parsing happens here.
     */
    public String jsDate;
    /**
     * deptId and deptName are set independently, like type and typeName.
     */
    public String deptId;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String deptName;
    /**
     * bxlx and bxlxName are likewise separate Strings with no link kept between them.
     */
    public String bxlx;

    public String getBxlx() {
        return bxlx;
    }

    public void setBxlx(String bxlx) {
        this.bxlx = bxlx;
    }

    public String getBxlxName() {
        return bxlxName;
    }

    public void setBxlxName(String bxlxName) {
        this.bxlxName = bxlxName;
    }

    public String bxlxName;
    /**
     * A String, so summing records needs parsing and handling of null or non-numeric text.
     */
    public String totalMoney;

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getJlStatus() {
        return jlStatus;
    }

    public void setJlStatus(String jlStatus) {
        this.jlStatus = jlStatus;
    }

    /**
     * A String status with no allowed values defined here.
     */
    public String jlStatus;
}
