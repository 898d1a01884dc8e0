package pn.willapp.giaiapp1.entry;

/**
 * Not Serializable, and the Patient it holds is not Serializable either.
 */
public class Register {
	private Patient patient;
	// 预约来源
	private String registerOrigin;
	// 预约金额
	private String registerFee;
	// 预约时间
	private String registerDate;
	// 科室代码
	private String registerDeptId;
	// 医生代码
	private String registerDoctorId;
	// 预约状态
	private String registerStatus;
	// 预约序号
	private String registerIndex;
	//就诊医生姓名
	private String registerDoctorName;
	//就诊科室姓名
	private String registerDeptName;
	
	/**
	 * @return the patient
	 */
	public Patient getPatient() {
		return patient;
	}

	/**
	 * @param patient
	 *            the patient to set
	 */
	public void setPatient(Patient patient) {
		// Stores the Patient reference as given, so later changes to that object are visible here.
		// Null is accepted.
		this.patient = patient;
	}

	/**
	 * @return the registerOrigin
	 */
	public String getRegisterOrigin() {
		return registerOrigin;
	}

	/**
	 * @param registerOrigin
	 *            the registerOrigin to set
	 */
	public void setRegisterOrigin(String registerOrigin) {
		this.registerOrigin = registerOrigin;
	}

	/**
	 * @return the registerFee
	 */
	public String getRegisterFee() {
		return registerFee;
	}

	/**
	 * @param registerFee
	 *            the registerFee to set
	 */
	public void setRegisterFee(String registerFee) {
		// The fee is text, so any arithmetic needs parsing first. Null means it was never set.
		this.registerFee = registerFee;
	}

	/**
	 * @return the registerDate
	 */
	public String getRegisterDate() {
		return registerDate;
	}

	/**
	 * @param registerDate
	 *            the registerDate to set
	 */
	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	/**
	 * @return the registerDeptId
	 */
	public String getRegisterDeptId() {
		return registerDeptId;
	}

	/**
	 * @param registerDeptId
	 *            the registerDeptId to set
	 */
	public void setRegisterDeptId(String registerDeptId) {
		// Department and doctor ids are set separately from registerDeptName and
		// registerDoctorName. Nothing keeps an id matched with its name.
		this.registerDeptId = registerDeptId;
	}

	/**
	 * @return the registerDoctorId
	 */
	public String getRegisterDoctorId() {
		return registerDoctorId;
	}

	/**
	 * @param registerDoctorId
	 *            the registerDoctorId to set
	 */
	public void setRegisterDoctorId(String registerDoctorId) {
		this.registerDoctorId = registerDoctorId;
	}

	/**
	 * @return the registerStatus
	 */
	public String getRegisterStatus() {
		return registerStatus;
	}

	/**
	 * @param registerStatus
	 *            the registerStatus to set
	 */
	public void setRegisterStatus(String registerStatus) {
		this.registerStatus = registerStatus;
	}

	/**
	 * @return the registerIndex
	 */
	public String getRegisterIndex() {
		return registerIndex;
	}

	/**
	 * @param registerIndex
	 *            the registerIndex to set
	 */
	public void setRegisterIndex(String registerIndex) {
		// registerIndex is a String, so comparing two indexes as text puts "10" before "9".
		this.registerIndex = registerIndex;
	}

	/**
	 * @return the registerDoctorName
	 */
	public String getRegisterDoctorName() {
		return registerDoctorName;
	}
	/**
	 * @param registerDoctorName the registerDoctorName to set
	 */
	public void setRegisterDoctorName(String registerDoctorName) {
		this.registerDoctorName = registerDoctorName;
	}
	/**
	 * @return the registerDeptName
	 */
	public String getRegisterDeptName() {
		return registerDeptName;
	}
	/**
	 * @param registerDeptName the registerDeptName to set
	 */
	public void setRegisterDeptName(String registerDeptName) {
		this.registerDeptName = registerDeptName;
	}
	
}
