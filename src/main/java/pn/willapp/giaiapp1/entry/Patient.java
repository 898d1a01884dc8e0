package pn.willapp.giaiapp1.entry;

/**
 * 患者
 */
public class Patient {

	/**
	 * All fields are text and start null. Nothing here validates them or checks them against each
	 * other.
	 */
	private String patientId;
	private String patientName;
	/**
	 * patientCardNo and patientIDCard are separate fields. Setting one leaves the other unchanged.
	 */
	private String patientCardNo;
	/**
	 * Age is stored as text next to the birthday, and the two are set independently. Nothing keeps
	 * the age consistent with the birthday.
	 */
	private String patientAge;
	/**
	 * As a String, the phone number keeps leading zeros and a leading plus sign that a numeric
	 * type would lose.
	 */
	private String patientPhoneNo;
	private String patientBirthday;
	private String patientMainId;
	private String patientClinicNo;
	private String patientCountry;
	private String patientAddress;
	private String patientNation;
	private String patientIDCard;
	
	/**
	 * The sex code and patientSexStr, its Chinese description, are independent. Setting one does
	 * not update the other.
	 */
	private String patientSex;
	//性别中文说明
	private String patientSexStr;

	/**
	 * @return the patientId
	 */
	public String getPatientId() {
		return patientId;
	}

	/**
	 * @param patientId
	 *            the patientId to set
	 */
	public void setPatientId(String patientId) {
		// Ids are stored as given, so both an empty string and null are possible, and they are
		// distinct values.
		this.patientId = patientId;
	}

	/**
	 * @return the patientAddress
	 */
	public String getPatientAddress() {
		return patientAddress;
	}

	/**
	 * @param patientAddress the patientAddress to set
	 */
	public void setPatientAddress(String patientAddress) {
		this.patientAddress = patientAddress;
	}

	/**
	 * @return the patientNation
	 */
	public String getPatientNation() {
		return patientNation;
	}

	/**
	 * @param patientNation the patientNation to set
	 */
	public void setPatientNation(String patientNation) {
		this.patientNation = patientNation;
	}

	/**
	 * @return the patientBirthday
	 */
	public String getPatientBirthday() {
		return patientBirthday;
	}

	/**
	 * @param patientBirthday
	 *            the patientBirthday to set
	 */
	public void setPatientBirthday(String patientBirthday) {
		this.patientBirthday = patientBirthday;
	}

	/**
	 * @return the patientIDCard
	 */
	public String getPatientIDCard() {
		return patientIDCard;
	}

	/**
	 * @param patientIDCard the patientIDCard to set
	 */
	public void setPatientIDCard(String patientIDCard) {
		this.patientIDCard = patientIDCard;
	}

	/**
	 * @return the patientCountry
	 */
	public String getPatientCountry() {
		return patientCountry;
	}

	/**
	 * @param patientCountry
	 *            the patientCountry to set
	 */
	public void setPatientCountry(String patientCountry) {
		this.patientCountry = patientCountry;
	}

	/**
	 * @return the patientPhoneNo
	 */
	public String getPatientPhoneNo() {
		return patientPhoneNo;
	}

	/**
	 * @param patientPhoneNo
	 *            the patientPhoneNo to set
	 */
	public void setPatientPhoneNo(String patientPhoneNo) {
		this.patientPhoneNo = patientPhoneNo;
	}

	/**
	 * @return the patientSexStr
	 */
	public String getPatientSexStr() {
		return patientSexStr;
	}

	/**
	 * @param patientSexStr
	 *            the patientSexStr to set
	 */
	public void setPatientSexStr(String patientSexStr) {
		this.patientSexStr = patientSexStr;
	}

	/**
	 * @return the patientSex
	 */
	public String getPatientSex() {
		return patientSex;
	}

	/**
	 * @param patientSex
	 *            the patientSex to set
	 */
	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}

	/**
	 * @return the patientClinicNo
	 */
	public String getPatientClinicNo() {
		return patientClinicNo;
	}

	/**
	 * @param patientClinicNo
	 *            the patientClinicNo to set
	 */
	public void setPatientClinicNo(String patientClinicNo) {
		this.patientClinicNo = patientClinicNo;
	}

	/**
	 * @return the patientMainId
	 */
	public String getPatientMainId() {
		return patientMainId;
	}

	/**
	 * @param patientMainId
	 *            the patientMainId to set
	 */
	public void setPatientMainId(String patientMainId) {
		this.patientMainId = patientMainId;
	}

	/**
	 * @return the patientName
	 */
	public String getPatientName() {
		return patientName;
	}

	/**
	 * @param patientName
	 *            the patientName to set
	 */
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	/**
	 * @return the patientCardNo
	 */
	public String getPatientCardNo() {
		return patientCardNo;
	}

	/**
	 * @param patientCardNo
	 *            the patientCardNo to set
	 */
	public void setPatientCardNo(String patientCardNo) {
		this.patientCardNo = patientCardNo;
	}

	/**
	 * @return the patientAge
	 */
	public String getPatientAge() {
		return patientAge;
	}

	/**
	 * @param patientAge
	 *            the patientAge to set
	 */
	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

}
