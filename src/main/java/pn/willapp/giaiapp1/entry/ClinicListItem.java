/*
 * Serializable bean for one row of a clinic order list: id, creation time, status code and text,
 * title, summary and payment total. Each accessor reads or writes one field with no checks.
 * Because it is Serializable, a row can be handed around as a Serializable extra.
 */
package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

public class ClinicListItem implements Serializable {
    private String clinicOrderId;
    /**
     * The creation time is kept as a String and not parsed, so its format is whatever the source
     * supplies.
     */
    private String clinicOrderTimeCr;
    /**
     * clinicOrderStatus and clinicOrderStatusDesc are set separately; nothing here keeps them in
     * step.
     */
    private String clinicOrderStatus;
    private String clinicOrderStatusDesc;
    private String clinicOrderTitle;
    private String clinicOrderSummary;
    /**
     * An int, unlike the double amounts in ClinicPay and ClinicPayItem, so a fractional amount
     * such as 12.5 cannot be held here.
     */
    private int clinicOrderPaymentTotal;

    public String getClinicOrderId() {
        return clinicOrderId;
    }

    public void setClinicOrderId(String clinicOrderId) {
        this.clinicOrderId = clinicOrderId;
    }

    public String getClinicOrderTimeCr() {
        return clinicOrderTimeCr;
    }

    public void setClinicOrderTimeCr(String clinicOrderTimeCr) {
        this.clinicOrderTimeCr = clinicOrderTimeCr;
    }

    public String getClinicOrderStatus() {
        return clinicOrderStatus;
    }

    public void setClinicOrderStatus(String clinicOrderStatus) {
        this.clinicOrderStatus = clinicOrderStatus;
    }

    public String getClinicOrderStatusDesc() {
        return clinicOrderStatusDesc;
    }

    public void setClinicOrderStatusDesc(String clinicOrderStatusDesc) {
        this.clinicOrderStatusDesc = clinicOrderStatusDesc;
    }

    public String getClinicOrderTitle() {
        return clinicOrderTitle;
    }

    public void setClinicOrderTitle(String clinicOrderTitle) {
        this.clinicOrderTitle = clinicOrderTitle;
    }

    public String getClinicOrderSummary() {
        return clinicOrderSummary;
    }

    public void setClinicOrderSummary(String clinicOrderSummary) {
        this.clinicOrderSummary = clinicOrderSummary;
    }

    public int getClinicOrderPaymentTotal() {
        return clinicOrderPaymentTotal;
    }

    public void setClinicOrderPaymentTotal(int clinicOrderPaymentTotal) {
        this.clinicOrderPaymentTotal = clinicOrderPaymentTotal;
    }
}
