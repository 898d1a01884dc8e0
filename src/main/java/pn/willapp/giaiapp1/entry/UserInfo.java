/*
 * Holds one record of user and couple details as plain fields, each read and written only through
 * its own getter and setter with no checks or conversion. Every field is a boxed type that stays
 * null until its setter runs, so callers must handle null for any value never assigned.
 * Implementing Serializable lets an instance be written and read back with Java serialization.
 */
package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class's shape; adding,
 * removing or retyping a field changes it, and copies serialized before the change no longer read
 * back.
 */
public class UserInfo implements Serializable {
    private String mainId ;

    /**
     * Stored as a Double rather than an integer type, so a whole number such as 1024 is held and
     * returned as 1024.0, and a null stays null through getUserNo.
     */
    private Double userNo ;

    private String phoneNo ;

    private String nickName ;

    private String userName ;

    private String maleId ;

    private String maleName ;

    private String maleIdCard ;

    private String femaleId ;

    private String femaleName ;

    private String femaleIdCard ;

    private String cardNo ;

    private String clinicNo ;

    /**
     * Both ages are boxed Doubles, so unboxing one that was never set into a primitive double
     * throws NullPointerException.
     */
    private Double maleAge ;

    private Double femaleAge ;

    private String malePhoneNo ;

    private String femalePhoneNo ;

    /**
     * maleSex and maleSexStr, and likewise the female pair, are separate fields: setting one never
     * updates the other, so a caller that changes one must set its partner itself.
     */
    private String maleSex ;

    private String femaleSex ;

    private String femaleAddress ;

    private String femaleSexStr ;

    private String maleSexStr ;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getClinicNo() {
        return clinicNo;
    }

    public void setClinicNo(String clinicNo) {
        this.clinicNo = clinicNo;
    }

    public String getFemaleAddress() {
        return femaleAddress;
    }

    public void setFemaleAddress(String femaleAddress) {
        this.femaleAddress = femaleAddress;
    }

    public Double getFemaleAge() {
        return femaleAge;
    }

    public void setFemaleAge(Double femaleAge) {
        this.femaleAge = femaleAge;
    }

    public String getFemaleId() {
        return femaleId;
    }

    public void setFemaleId(String femaleId) {
        this.femaleId = femaleId;
    }

    public String getFemaleIdCard() {
        return femaleIdCard;
    }

    public void setFemaleIdCard(String femaleIdCard) {
        this.femaleIdCard = femaleIdCard;
    }

    public String getFemaleName() {
        return femaleName;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public String getFemalePhoneNo() {
        return femalePhoneNo;
    }

    public void setFemalePhoneNo(String femalePhoneNo) {
        this.femalePhoneNo = femalePhoneNo;
    }

    public String getFemaleSex() {
        return femaleSex;
    }

    public void setFemaleSex(String femaleSex) {
        this.femaleSex = femaleSex;
    }

    public String getFemaleSexStr() {
        return femaleSexStr;
    }

    public void setFemaleSexStr(String femaleSexStr) {
        this.femaleSexStr = femaleSexStr;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public Double getMaleAge() {
        return maleAge;
    }

    public void setMaleAge(Double maleAge) {
        this.maleAge = maleAge;
    }

    public String getMaleId() {
        return maleId;
    }

    public void setMaleId(String maleId) {
        this.maleId = maleId;
    }

    public String getMaleIdCard() {
        return maleIdCard;
    }

    public void setMaleIdCard(String maleIdCard) {
        this.maleIdCard = maleIdCard;
    }

    public String getMaleName() {
        return maleName;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    public String getMalePhoneNo() {
        return malePhoneNo;
    }

    public void setMalePhoneNo(String malePhoneNo) {
        this.malePhoneNo = malePhoneNo;
    }

    public String getMaleSex() {
        return maleSex;
    }

    public void setMaleSex(String maleSex) {
        this.maleSex = maleSex;
    }

    public String getMaleSexStr() {
        return maleSexStr;
    }

    public void setMaleSexStr(String maleSexStr) {
        this.maleSexStr = maleSexStr;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Double getUserNo() {
        return userNo;
    }

    public void setUserNo(Double userNo) {
        this.userNo = userNo;
    }
}
