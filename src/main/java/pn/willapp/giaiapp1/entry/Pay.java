package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * 返回支付消息
 */
public class Pay implements Serializable{

	//付款单号
	private String paymentOrderId;
	//付款单时间
	private String paymentOrderTime;
	//结算号
	private int settlementId;
	//付款状态
	private int paymentStatus;
	//付款状态名称
	private String paymentStatusStr;
	//付款方式
	private String paymentProvider;
	//付款方式中文名称
	private String paymentProviderStr;
	//付款方式名称
	private String paymentName;
	//第三方交易单号
	private String providerOrderId;
	//付款金额
	private double paymentMoney;
	//折扣金额
	private String discountMoney;
	//验证码
	private String authorizeId;
	//第三方交易时间
	private String providerOrderTime;
	//交易渠道
	private String tradingChannel;
	//实收款项
	private String netreceiptsMoney;
	//交易结果
	private String paymentResultCode;
	//交易结果
	private String paymentResultCodeStr;
	//支付剩余时间
	private String paymentSurplusSecond;
	//自有第三方付款单号
	private String outTradeNo;
	//预约流水号
	private String appointmentId;
	//付款方式
	private int paymentOrderType;
	//院区
	private Hospital hospital;
	//预约成功与否
	private String flag;
	//支付详细内容
	private String paymentDetail;
	
	
	
	/**
	 * @return the paymentOrderId
	 */
	public String getPaymentOrderId() {
		// Serializable with no serialVersionUID, so the JVM derives one from the fields. Changing
		// any field's name or type breaks reading earlier serialized instances. The hospital
		// field's type must stay Serializable for a Pay holding one to serialize.
		return paymentOrderId;
	}
	/**
	 * @param paymentOrderId the paymentOrderId to set
	 */
	public void setPaymentOrderId(String paymentOrderId) {
		this.paymentOrderId = paymentOrderId;
	}
	/**
	 * @return the paymentOrderTime
	 */
	public String getPaymentOrderTime() {
		return paymentOrderTime;
	}
	/**
	 * @param paymentOrderTime the paymentOrderTime to set
	 */
	public void setPaymentOrderTime(String paymentOrderTime) {
		this.paymentOrderTime = paymentOrderTime;
	}
	/**
	 * @return the settlementId
	 */
	public int getSettlementId() {
		// As an int, an unset settlementId reads 0, which cannot be told apart from a real 0.
		// OrderInfo holds the same value as text.
		return settlementId;
	}
	/**
	 * @param settlementId the settlementId to set
	 */
	public void setSettlementId(int settlementId) {
		this.settlementId = settlementId;
	}
	/**
	 * @return the paymentStatus
	 */
	public int getPaymentStatus() {
		// paymentStatus is an int code that defaults to 0. paymentStatusStr is a separate field
		// and is not derived from it.
		return paymentStatus;
	}
	/**
	 * @param paymentStatus the paymentStatus to set
	 */
	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	/**
	 * @return the paymentStatusStr
	 */
	public String getPaymentStatusStr() {
		return paymentStatusStr;
	}
	/**
	 * @param paymentStatusStr the paymentStatusStr to set
	 */
	public void setPaymentStatusStr(String paymentStatusStr) {
		this.paymentStatusStr = paymentStatusStr;
	}
	/**
	 * @return the paymentProvider
	 */
	public String getPaymentProvider() {
		return paymentProvider;
	}
	/**
	 * @param paymentProvider the paymentProvider to set
	 */
	public void setPaymentProvider(String paymentProvider) {
		this.paymentProvider = paymentProvider;
	}
	/**
	 * @return the paymentProviderStr
	 */
	public String getPaymentProviderStr() {
		return paymentProviderStr;
	}
	/**
	 * @param paymentProviderStr the paymentProviderStr to set
	 */
	public void setPaymentProviderStr(String paymentProviderStr) {
		this.paymentProviderStr = paymentProviderStr;
	}
	/**
	 * @return the paymentName
	 */
	public String getPaymentName() {
		return paymentName;
	}
	/**
	 * @param paymentName the paymentName to set
	 */
	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}
	/**
	 * @return the providerOrderId
	 */
	public String getProviderOrderId() {
		return providerOrderId;
	}
	/**
	 * @param providerOrderId the providerOrderId to set
	 */
	public void setProviderOrderId(String providerOrderId) {
		this.providerOrderId = providerOrderId;
	}
	/**
	 * @return the paymentMoney
	 */
	public double getPaymentMoney() {
		// paymentMoney is a binary double, so decimal amounts are not exact: 0.1 + 0.2 gives
		// 0.30000000000000004. Exact equality tests on computed sums can therefore fail.
		// discountMoney and netreceiptsMoney remain Strings and must be parsed before any
		// arithmetic with this value.
		return paymentMoney;
	}
	/**
	 * @param paymentMoney the paymentMoney to set
	 */
	public void setPaymentMoney(double paymentMoney) {
		this.paymentMoney = paymentMoney;
	}
	/**
	 * @return the discountMoney
	 */
	public String getDiscountMoney() {
		return discountMoney;
	}
	/**
	 * @param discountMoney the discountMoney to set
	 */
	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}
	/**
	 * @return the authorizeId
	 */
	public String getAuthorizeId() {
		return authorizeId;
	}
	/**
	 * @param authorizeId the authorizeId to set
	 */
	public void setAuthorizeId(String authorizeId) {
		this.authorizeId = authorizeId;
	}
	/**
	 * @return the providerOrderTime
	 */
	public String getProviderOrderTime() {
		return providerOrderTime;
	}
	/**
	 * @param providerOrderTime the providerOrderTime to set
	 */
	public void setProviderOrderTime(String providerOrderTime) {
		this.providerOrderTime = providerOrderTime;
	}
	/**
	 * @return the tradingChannel
	 */
	public String getTradingChannel() {
		return tradingChannel;
	}
	/**
	 * @param tradingChannel the tradingChannel to set
	 */
	public void setTradingChannel(String tradingChannel) {
		this.tradingChannel = tradingChannel;
	}
	/**
	 * @return the netreceiptsMoney
	 */
	public String getNetreceiptsMoney() {
		return netreceiptsMoney;
	}
	/**
	 * @param netreceiptsMoney the netreceiptsMoney to set
	 */
	public void setNetreceiptsMoney(String netreceiptsMoney) {
		this.netreceiptsMoney = netreceiptsMoney;
	}
	/**
	 * @return the paymentResultCode
	 */
	public String getPaymentResultCode() {
		return paymentResultCode;
	}
	/**
	 * @param paymentResultCode the paymentResultCode to set
	 */
	public void setPaymentResultCode(String paymentResultCode) {
		this.paymentResultCode = paymentResultCode;
	}
	/**
	 * @return the paymentResultCodeStr
	 */
	public String getPaymentResultCodeStr() {
		return paymentResultCodeStr;
	}
	/**
	 * @param paymentResultCodeStr the paymentResultCodeStr to set
	 */
	public void setPaymentResultCodeStr(String paymentResultCodeStr) {
		this.paymentResultCodeStr = paymentResultCodeStr;
	}
	/**
	 * @return the paymentSurplusSecond
	 */
	public String getPaymentSurplusSecond() {
		return paymentSurplusSecond;
	}
	/**
	 * @param paymentSurplusSecond the paymentSurplusSecond to set
	 */
	public void setPaymentSurplusSecond(String paymentSurplusSecond) {
		this.paymentSurplusSecond = paymentSurplusSecond;
	}
	/**
	 * @return the appointmentId
	 */
	public String getAppointmentId() {
		return appointmentId;
	}
	/**
	 * @param appointmentId the appointmentId to set
	 */
	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}
	/**
	 * @return the paymentOrderType
	 */
	public int getPaymentOrderType() {
		// Like settlementId, paymentOrderType reads 0 when never set.
		return paymentOrderType;
	}
	/**
	 * @param paymentOrderType the paymentOrderType to set
	 */
	public void setPaymentOrderType(int paymentOrderType) {
		this.paymentOrderType = paymentOrderType;
	}
	/**
	 * @return the outTradeNo
	 */
	public String getOutTradeNo() {
		return outTradeNo;
	}
	/**
	 * @param outTradeNo the outTradeNo to set
	 */
	public void setOutTradeNo(String outTradeNo) {
		// outTradeNo is kept apart from providerOrderId, and neither is derived from the other
		// here.
		this.outTradeNo = outTradeNo;
	}
	/**
	 * @return the hospital
	 */
	public Hospital getHospital() {
		return hospital;
	}
	/**
	 * @param hospital the hospital to set
	 */
	public void setHospital(Hospital hospital) {
		// Stores the reference, not a copy, so later changes to that Hospital object show through
		// this Pay. Null is accepted.
		this.hospital = hospital;
	}
	/**
	 * @return the flag
	 */
	public String getFlag() {
		// flag is text rather than a boolean, so callers compare its string value. It is null when
		// unset.
		return flag;
	}
	/**
	 * @param flag the flag to set
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/**
	 * @return the paymentDetail
	 */
	public String getPaymentDetail() {
		return paymentDetail;
	}
	/**
	 * @param paymentDetail the paymentDetail to set
	 */
	public void setPaymentDetail(String paymentDetail) {
		this.paymentDetail = paymentDetail;
	}
	
	
}
