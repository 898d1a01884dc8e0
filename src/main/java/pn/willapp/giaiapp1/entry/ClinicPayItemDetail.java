/*
 * Serializable bean for one billed line of an outpatient prescription or order. It carries patient
 * identity, prescription and order ids, drug or item codes, price and quantity, billing and
 * executing doctor and department, and status and origin codes. Each accessor reads or writes one
 * field without checks or derived values, so totals and statuses are only as consistent as the
 * data put in.
 */
package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

public class ClinicPayItemDetail implements Serializable {
    /**
     * Patient id, name and sex sit on every detail line, so lines grouped in one ClinicPayItem can
     * repeat them.
     */
    private String patientId;
    private String patientName;
    private String patientSex;
    private String prescriptionMainId;  //处方主表Id （挂号ID）
    private String prescriptionDetailId; //处方明细表Id
    private String doctorStationMainId;//医嘱主表Id
    private String doctorStationDetailId;//医嘱明细表Id
    /**
     * drugCode and itemCode are separate Strings; read isDrug to know which of them applies.
     */
    private String drugCode; //药房药品代码
    private String itemCode; //项目代码
    /**
     * name, unit and spec are plain Strings with no format rules here.
     */
    private String name;
    private String unit;
    private String spec;
    private String itemCategoriseCode;//项目核算类型
    /**
     * clinicPrice is a double while unitCoefficient and clinicNumber are ints. No accessor
     * multiplies them, and detailTotalMoney is stored separately.
     */
    private double clinicPrice;//价格
    private int unitCoefficient;//系数
    private int clinicNumber;//数量
    /**
     * Kept as a String, not parsed into a date, so its format is whatever the source supplies.
     */
    private String billingDate;//开立时间
    private String billingDoctorId;//开立医生Id
    private String billingDoctorName;//开立医生名称
    private String billingDeptId;//开立科室Id
    private String billingDeptName;//开立科室
    /**
     * A plain int with no constants here; dosageDay's meaning depends on it, so read the two
     * together.
     */
    private int isDrug;//项目/药品
    /**
     * No accessor filters out withdrawn lines, so callers must check itemStatus themselves.
     */
    private int itemStatus;//0:正常 1：撤销
    private int dosageDay;//剂量或天数 药:天数 项目：剂量
    private String execDeptId;//执行科室Id
    private String execDeptName;//执行科室
    /**
     * An int with no defined codes or checks here.
     */
    private int execStatus;
    private int origin;//来源 0预结，1预开
    /**
     * Separate text for origin; the two are set independently and nothing keeps them in step.
     */
    private String originName;
    /**
     * A String flag, not a boolean, so comparisons have to match its exact text.
     */
    private String drugEntrust;//是否委托代煎
    /**
     * An int, while the ids above are Strings, so it can hold only values within the int range.
     */
    private int registeredNo;
    /**
     * A double, so adding many line totals can pick up binary rounding error, as with
     * subtotalMoney in ClinicPayItem.
     */
    private double detailTotalMoney;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPrescriptionMainId() {
        return prescriptionMainId;
    }

    public void setPrescriptionMainId(String prescriptionMainId) {
        this.prescriptionMainId = prescriptionMainId;
    }

    public String getPrescriptionDetailId() {
        return prescriptionDetailId;
    }

    public void setPrescriptionDetailId(String prescriptionDetailId) {
        this.prescriptionDetailId = prescriptionDetailId;
    }

    public String getDoctorStationMainId() {
        return doctorStationMainId;
    }

    public void setDoctorStationMainId(String doctorStationMainId) {
        this.doctorStationMainId = doctorStationMainId;
    }

    public String getDoctorStationDetailId() {
        return doctorStationDetailId;
    }

    public void setDoctorStationDetailId(String doctorStationDetailId) {
        this.doctorStationDetailId = doctorStationDetailId;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getItemCategoriseCode() {
        return itemCategoriseCode;
    }

    public void setItemCategoriseCode(String itemCategoriseCode) {
        this.itemCategoriseCode = itemCategoriseCode;
    }

    public double getClinicPrice() {
        return clinicPrice;
    }

    public void setClinicPrice(double clinicPrice) {
        this.clinicPrice = clinicPrice;
    }

    public int getUnitCoefficient() {
        return unitCoefficient;
    }

    public void setUnitCoefficient(int unitCoefficient) {
        this.unitCoefficient = unitCoefficient;
    }

    public int getClinicNumber() {
        return clinicNumber;
    }

    public void setClinicNumber(int clinicNumber) {
        this.clinicNumber = clinicNumber;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public String getBillingDoctorId() {
        return billingDoctorId;
    }

    public void setBillingDoctorId(String billingDoctorId) {
        this.billingDoctorId = billingDoctorId;
    }

    public String getBillingDoctorName() {
        return billingDoctorName;
    }

    public void setBillingDoctorName(String billingDoctorName) {
        this.billingDoctorName = billingDoctorName;
    }

    public String getBillingDeptId() {
        return billingDeptId;
    }

    public void setBillingDeptId(String billingDeptId) {
        this.billingDeptId = billingDeptId;
    }

    public String getBillingDeptName() {
        return billingDeptName;
    }

    public void setBillingDeptName(String billingDeptName) {
        this.billingDeptName = billingDeptName;
    }

    public int getIsDrug() {
        return isDrug;
    }

    public void setIsDrug(int isDrug) {
        this.isDrug = isDrug;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    /**
     * Accepts any int; values other than the two listed on the field are not rejected.
     */
    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public int getDosageDay() {
        return dosageDay;
    }

    public void setDosageDay(int dosageDay) {
        this.dosageDay = dosageDay;
    }

    public String getExecDeptId() {
        return execDeptId;
    }

    public void setExecDeptId(String execDeptId) {
        this.execDeptId = execDeptId;
    }

    public String getExecDeptName() {
        return execDeptName;
    }

    public void setExecDeptName(String execDeptName) {
        this.execDeptName = execDeptName;
    }

    public int getExecStatus() {
        return execStatus;
    }

    public void setExecStatus(int execStatus) {
        this.execStatus = execStatus;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getDrugEntrust() {
        return drugEntrust;
    }

    public void setDrugEntrust(String drugEntrust) {
        this.drugEntrust = drugEntrust;
    }

    public int getRegisteredNo() {
        return registeredNo;
    }

    public void setRegisteredNo(int registeredNo) {
        this.registeredNo = registeredNo;
    }

    public double getDetailTotalMoney() {
        return detailTotalMoney;
    }

    /**
     * Stored as given, with no recomputation from price or quantity.
     */
    public void setDetailTotalMoney(double detailTotalMoney) {
        this.detailTotalMoney = detailTotalMoney;
    }
}
