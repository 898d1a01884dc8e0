/*
 * Plain bean for one payment order: order and trade identifiers, provider details, amounts, status
 * and result codes with separate text fields, and the related appointment and user number. It
 * holds no logic; every accessor reads or writes one field without checks. Unlike the neighbouring
 * clinic beans it does not implement Serializable, so it cannot be passed as a Serializable extra.
 */
package pn.willapp.giaiapp1.entry;

public class ClinicPay {
    private String serialId;
    private String paymentDetail;
    private String paymentOrderId;
    private String  outTradeNo;
    /**
     * An int with no constants or range checks here, so any value is accepted.
     */
    private int callBackType;
    private String paymentOrderTime;
    private String settlementId;
    /**
     * paymentStatus is an int code and paymentStatusStr a separate String; they are set
     * independently and nothing keeps them in step.
     */
    private int paymentStatus;
    private String paymentStatusStr;
    /**
     * paymentProvider and paymentProviderStr are both Strings and are set independently, like the
     * status pair.
     */
    private String paymentProvider;
    private String paymentProviderStr;
    private String paymentName;
    private String providerOrderId;
    /**
     * paymentMoney is a double while discountMoney and netreceiptsMoney are Strings, so arithmetic
     * across them needs parsing first, and an unset String stays null.
     */
    private double paymentMoney;
    private String discountMoney;
    private String authorizeId;
    private String providerOrderTime;
    private String tradingChannel;
    private String netreceiptsMoney;
    /**
     * Unlike paymentStatus, the result code is a String, so compare it as text, not as a number.
     */
    private String paymentResultCode;
    private String paymentResultCodeStr;
    /**
     * Kept as a String; code that counts down with it has to parse it and handle null or
     * non-numeric text.
     */
    private String paymentSurplusSecond;
    private String appointmentId;
    /**
     * Another plain int with no defined values here.
     */
    private int paymentOrderType;
    /**
     * A String, the same type that MApplication passes to User.setUno after login.
     */
    private String uno;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getPaymentOrderId() {
        return paymentOrderId;
    }

    public void setPaymentOrderId(String paymentOrderId) {
        this.paymentOrderId = paymentOrderId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPaymentOrderTime() {
        return paymentOrderTime;
    }

    public void setPaymentOrderTime(String paymentOrderTime) {
        this.paymentOrderTime = paymentOrderTime;
    }

    public String getSettlementId() {
        return settlementId;
    }

    public void setSettlementId(String settlementId) {
        this.settlementId = settlementId;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentStatusStr() {
        return paymentStatusStr;
    }

    public void setPaymentStatusStr(String paymentStatusStr) {
        this.paymentStatusStr = paymentStatusStr;
    }

    public String getPaymentProvider() {
        return paymentProvider;
    }

    public void setPaymentProvider(String paymentProvider) {
        this.paymentProvider = paymentProvider;
    }

    public String getPaymentProviderStr() {
        return paymentProviderStr;
    }

    public void setPaymentProviderStr(String paymentProviderStr) {
        this.paymentProviderStr = paymentProviderStr;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getProviderOrderId() {
        return providerOrderId;
    }

    public void setProviderOrderId(String providerOrderId) {
        this.providerOrderId = providerOrderId;
    }

    public double getPaymentMoney() {
        return paymentMoney;
    }

    public void setPaymentMoney(double paymentMoney) {
        this.paymentMoney = paymentMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getAuthorizeId() {
        return authorizeId;
    }

    public void setAuthorizeId(String authorizeId) {
        this.authorizeId = authorizeId;
    }

    public String getProviderOrderTime() {
        return providerOrderTime;
    }

    public void setProviderOrderTime(String providerOrderTime) {
        this.providerOrderTime = providerOrderTime;
    }

    public String getTradingChannel() {
        return tradingChannel;
    }

    public void setTradingChannel(String tradingChannel) {
        this.tradingChannel = tradingChannel;
    }

    public String getNetreceiptsMoney() {
        return netreceiptsMoney;
    }

    public void setNetreceiptsMoney(String netreceiptsMoney) {
        this.netreceiptsMoney = netreceiptsMoney;
    }

    public String getPaymentResultCode() {
        return paymentResultCode;
    }

    public void setPaymentResultCode(String paymentResultCode) {
        this.paymentResultCode = paymentResultCode;
    }

    public String getPaymentResultCodeStr() {
        return paymentResultCodeStr;
    }

    public void setPaymentResultCodeStr(String paymentResultCodeStr) {
        this.paymentResultCodeStr = paymentResultCodeStr;
    }

    public String getPaymentSurplusSecond() {
        return paymentSurplusSecond;
    }

    public void setPaymentSurplusSecond(String paymentSurplusSecond) {
        this.paymentSurplusSecond = paymentSurplusSecond;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public int getPaymentOrderType() {
        return paymentOrderType;
    }

    public void setPaymentOrderType(int paymentOrderType) {
        this.paymentOrderType = paymentOrderType;
    }

    /**
     * The callBackType, uno and paymentDetail accessors come after the others but work the same
     * way.
     */
    public int getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    /**
     * Returned as stored; nothing here parses its contents.
     */
    public String getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(String paymentDetail) {
        this.paymentDetail = paymentDetail;
    }
}
