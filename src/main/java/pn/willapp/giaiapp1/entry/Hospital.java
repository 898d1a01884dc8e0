package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * Serializable because Pay holds a Hospital and is itself Serializable. Without this, serializing
 * a Pay with a non-null hospital throws NotSerializableException. No serialVersionUID is declared,
 * so the JVM derives one from the class shape. Adding or removing a field then stops older
 * serialized forms from loading.
 */
public class Hospital implements Serializable {

	//院区号
	private String hospitalId;
	//院区传真号码
	private String hospitalFax;
	//院区电话号码
	private String hospitalTel;
	//院区地址
	private String hospitalAddress;
	//院区微信号
	private String hospitalWeChat;
	//院区网址
	private String hospitalWebsite;
	//院区名称
	private String hospitalName;
	
	/**
	 * @return the hospitalId
	 */
	public String getHospitalId() {
		return hospitalId;
	}
	/**
	 * @param hospitalId the hospitalId to set
	 */
	public void setHospitalId(String hospitalId) {
		// Stored as given. No field is checked, so null or empty values pass through.
		this.hospitalId = hospitalId;
	}
	/**
	 * @return the hospitalFax
	 */
	public String getHospitalFax() {
		return hospitalFax;
	}
	/**
	 * @param hospitalFax the hospitalFax to set
	 */
	public void setHospitalFax(String hospitalFax) {
		this.hospitalFax = hospitalFax;
	}
	/**
	 * @return the hospitalTel
	 */
	public String getHospitalTel() {
		return hospitalTel;
	}
	/**
	 * @param hospitalTel the hospitalTel to set
	 */
	public void setHospitalTel(String hospitalTel) {
		this.hospitalTel = hospitalTel;
	}
	/**
	 * @return the hospitalAddress
	 */
	public String getHospitalAddress() {
		return hospitalAddress;
	}
	/**
	 * @param hospitalAddress the hospitalAddress to set
	 */
	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}
	/**
	 * @return the hospitalWeChat
	 */
	public String getHospitalWeChat() {
		return hospitalWeChat;
	}
	/**
	 * @param hospitalWeChat the hospitalWeChat to set
	 */
	public void setHospitalWeChat(String hospitalWeChat) {
		this.hospitalWeChat = hospitalWeChat;
	}
	/**
	 * @return the hospitalWebsite
	 */
	public String getHospitalWebsite() {
		return hospitalWebsite;
	}
	/**
	 * @param hospitalWebsite the hospitalWebsite to set
	 */
	public void setHospitalWebsite(String hospitalWebsite) {
		this.hospitalWebsite = hospitalWebsite;
	}
	/**
	 * @return the hospitalName
	 */
	public String getHospitalName() {
		return hospitalName;
	}
	/**
	 * @param hospitalName the hospitalName to set
	 */
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
}
