package pn.willapp.giaiapp1.entry;

/**
 * Text-only counterpart of Pay. Here settlementId, paymentStatus, paymentMoney and
 * paymentOrderType are Strings, while Pay holds them as int or double. The hospital is a plain
 * String rather than a Hospital. Moving values into Pay means parsing, and Integer.parseInt or
 * Double.parseDouble throws on null or non-numeric text; for example, "12.50" becomes 12.5. This
 * class is not Serializable.
 */
public class OrderInfo {
	// 付款订单号
	private String paymentOrderId;
	// 付款单时间
	private String paymentOrderTime;
	// 结算号
	private String settlementId;
	// 付款状态
	private String paymentStatus;
	// 付款状态名称
	private String paymentStatusStr;
	// 付款方式
	private String paymentProvider;
	// 付款方式名称
	private String paymentProviderStr;
	// 付款方式名称
	private String paymentName;
	// 第三方交易流水号
	private String providerOrderId;
	// 付款金额
	private String paymentMoney;
	// 折扣金额
	private String discountMoney;
	// 验证码
	private String authorizeId;
	// 第三方交易时间
	private String providerOrderTime;
	// 交易渠道
	private String tradingChannel;
	// 实收款项
	private String netreceiptsMoney;
	// 交易结果
	private String paymentResultCode;
	// 交易结果
	private String paymentResultCodeStr;
	// 支付剩余时间
	private String paymentSurplusSecond;
	// 预约流水号
	private String appointmentId;
	// 付款方式
	private String paymentOrderType;
	// 院区
	private String hospital;
	
	
	/**
	 * @return the paymentOrderId
	 */
	public String getPaymentOrderId() {
		return paymentOrderId;
	}

	/**
	 * @param paymentOrderId
	 *            the paymentOrderId to set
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
	 * @param paymentOrderTime
	 *            the paymentOrderTime to set
	 */
	public void setPaymentOrderTime(String paymentOrderTime) {
		this.paymentOrderTime = paymentOrderTime;
	}

	/**
	 * @return the paymentStatus
	 */
	public String getPaymentStatus() {
		return paymentStatus;
	}

	/**
	 * @param paymentStatus
	 *            the paymentStatus to set
	 */
	public void setPaymentStatus(String paymentStatus) {
		// Setting the status code does not update paymentStatusStr. The code and its display name
		// are separate fields that callers must keep in step.
		this.paymentStatus = paymentStatus;
	}

	/**
	 * @return the paymentProvider
	 */
	public String getPaymentProvider() {
		return paymentProvider;
	}

	/**
	 * @param paymentProvider
	 *            the paymentProvider to set
	 */
	public void setPaymentProvider(String paymentProvider) {
		this.paymentProvider = paymentProvider;
	}

	/**
	 * @return the paymentName
	 */
	public String getPaymentName() {
		return paymentName;
	}

	/**
	 * @param paymentName
	 *            the paymentName to set
	 */
	public void setPaymentName(String paymentName) {
		// paymentName is stored separately from paymentProviderStr, and neither is filled from the
		// other.
		this.paymentName = paymentName;
	}

	/**
	 * @return the discountMoney
	 */
	public String getDiscountMoney() {
		return discountMoney;
	}

	/**
	 * @param discountMoney
	 *            the discountMoney to set
	 */
	public void setDiscountMoney(String discountMoney) {
		this.discountMoney = discountMoney;
	}

	/**
	 * @return the tradingChannel
	 */
	public String getTradingChannel() {
		return tradingChannel;
	}

	/**
	 * @param tradingChannel
	 *            the tradingChannel to set
	 */
	public void setTradingChannel(String tradingChannel) {
		this.tradingChannel = tradingChannel;
	}

	/**
	 * @return the paymentResultCode
	 */
	public String getPaymentResultCode() {
		return paymentResultCode;
	}

	/**
	 * @param paymentResultCode
	 *            the paymentResultCode to set
	 */
	public void setPaymentResultCode(String paymentResultCode) {
		// paymentResultCodeStr is likewise independent of paymentResultCode and is not derived
		// from it.
		this.paymentResultCode = paymentResultCode;
	}

	/**
	 * @return the paymentSurplusSecond
	 */
	public String getPaymentSurplusSecond() {
		return paymentSurplusSecond;
	}

	/**
	 * @param paymentSurplusSecond
	 *            the paymentSurplusSecond to set
	 */
	public void setPaymentSurplusSecond(String paymentSurplusSecond) {
		// The remaining time is held as text, so any countdown must parse it first. Null means it
		// was never set.
		this.paymentSurplusSecond = paymentSurplusSecond;
	}

	/**
	 * @return the settlementId
	 */
	public String getSettlementId() {
		return settlementId;
	}

	/**
	 * @param settlementId
	 *            the settlementId to set
	 */
	public void setSettlementId(String settlementId) {
		this.settlementId = settlementId;
	}

	/**
	 * @return the paymentStatusStr
	 */
	public String getPaymentStatusStr() {
		return paymentStatusStr;
	}

	/**
	 * @param paymentStatusStr
	 *            the paymentStatusStr to set
	 */
	public void setPaymentStatusStr(String paymentStatusStr) {
		this.paymentStatusStr = paymentStatusStr;
	}

	/**
	 * @return the paymentProviderStr
	 */
	public String getPaymentProviderStr() {
		return paymentProviderStr;
	}

	/**
	 * @param paymentProviderStr
	 *            the paymentProviderStr to set
	 */
	public void setPaymentProviderStr(String paymentProviderStr) {
		this.paymentProviderStr = paymentProviderStr;
	}

	/**
	 * @return the providerOrderId
	 */
	public String getProviderOrderId() {
		return providerOrderId;
	}

	/**
	 * @param providerOrderId
	 *            the providerOrderId to set
	 */
	public void setProviderOrderId(String providerOrderId) {
		this.providerOrderId = providerOrderId;
	}

	/**
	 * @return the paymentMoney
	 */
	public String getPaymentMoney() {
		return paymentMoney;
	}

	/**
	 * @param paymentMoney
	 *            the paymentMoney to set
	 */
	public void setPaymentMoney(String paymentMoney) {
		// Amounts stay as text, so no rounding happens in this class. discountMoney and
		// netreceiptsMoney are not checked against paymentMoney.
		this.paymentMoney = paymentMoney;
	}

	/**
	 * @return the authorizeId
	 */
	public String getAuthorizeId() {
		return authorizeId;
	}

	/**
	 * @param authorizeId
	 *            the authorizeId to set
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
	 * @param providerOrderTime
	 *            the providerOrderTime to set
	 */
	public void setProviderOrderTime(String providerOrderTime) {
		this.providerOrderTime = providerOrderTime;
	}

	/**
	 * @return the netreceiptsMoney
	 */
	public String getNetreceiptsMoney() {
		return netreceiptsMoney;
	}

	/**
	 * @param netreceiptsMoney
	 *            the netreceiptsMoney to set
	 */
	public void setNetreceiptsMoney(String netreceiptsMoney) {
		this.netreceiptsMoney = netreceiptsMoney;
	}

	/**
	 * @return the paymentResultCodeStr
	 */
	public String getPaymentResultCodeStr() {
		return paymentResultCodeStr;
	}

	/**
	 * @param paymentResultCodeStr
	 *            the paymentResultCodeStr to set
	 */
	public void setPaymentResultCodeStr(String paymentResultCodeStr) {
		this.paymentResultCodeStr = paymentResultCodeStr;
	}

	/**
	 * @return the appointmentId
	 */
	public String getAppointmentId() {
		return appointmentId;
	}

	/**
	 * @param appointmentId
	 *            the appointmentId to set
	 */
	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	/**
	 * @return the paymentOrderType
	 */
	public String getPaymentOrderType() {
		return paymentOrderType;
	}

	/**
	 * @param paymentOrderType
	 *            the paymentOrderType to set
	 */
	public void setPaymentOrderType(String paymentOrderType) {
		this.paymentOrderType = paymentOrderType;
	}

	/**
	 * @return the hospital
	 */
	public String getHospital() {
		return hospital;
	}

	/**
	 * @param hospital the hospital to set
	 */
	public void setHospital(String hospital) {
		// Holds the hospital only as text, where Pay carries a full Hospital object.
		this.hospital = hospital;
	}

}
