/*
 * Serializable group of payment detail lines that share one order type, with a count, a money
 * subtotal and the lines themselves. Each accessor reads or writes one field with no derivation.
 */
package pn.willapp.giaiapp1.entry;

import java.io.Serializable;
import java.util.List;

public class ClinicPayItem implements Serializable {
    private String orderType;
    private String orderTypeDesc;
    /**
     * subtotal is an int and subtotalMoney a double. Both are stored as given, and nothing here
     * sums detailList to produce or check them.
     */
    private int subtotal;
    /**
     * As a double, sums of many amounts can carry binary rounding error; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double subtotalMoney;
    /**
     * Null until setDetailList is called.
     */
    private List<ClinicPayItemDetail> detailList;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeDesc() {
        return orderTypeDesc;
    }

    public void setOrderTypeDesc(String orderTypeDesc) {
        this.orderTypeDesc = orderTypeDesc;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(int subtotal) {
        this.subtotal = subtotal;
    }

    public double getSubtotalMoney() {
        return subtotalMoney;
    }

    public void setSubtotalMoney(double subtotalMoney) {
        this.subtotalMoney = subtotalMoney;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<ClinicPayItemDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ClinicPayItemDetail> detailList) {
        this.detailList = detailList;
    }
}
