package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the fields. Any field change
 * breaks reading older serialized reports.
 */
public class Report implements Serializable{
	private String reportId;
	private String cardNo;
	private String clinicNo;
	private String patientId;
	private String patientName;
	private String sampleName;
	private String sampleNo;
	private String reportName;
	private String instrument;
	private String sex;
	private String examineDate;
	private String sendDate;
	/**
	 * Both flags start true, so before either setter runs, a report counts as both female and
	 * male. They are also independent of the sex string, and nothing here keeps the three in
	 * agreement.
	 */
	private boolean female = true;
	private boolean male = true;

	/**
	 * @return the female
	 */
	public boolean isFemale() {
		return female;
	}

	/**
	 * @param female
	 *            the female to set
	 */
	public boolean setFemale(boolean female) {
		// Returns the value just stored, not the previous one. Because it returns boolean rather
		// than void, the JavaBeans naming pattern does not treat it as the setter for female.
		this.female = female;
		return female;
	}

	/**
	 * @return the male
	 */
	public boolean isMale() {
		return male;
	}

	/**
	 * @param male
	 *            the male to set
	 */
	public boolean setMale(boolean male) {
		// As with setFemale, this returns the argument just stored, and its non-void return keeps
		// it out of the JavaBeans setter pattern.
		this.male = male;
		return male;
	}

	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}

	/**
	 * @param cardNo
	 *            the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * @return the reportId
	 */
	public String getReportId() {
		return reportId;
	}

	/**
	 * @param reportId
	 *            the reportId to set
	 */
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	/**
	 * @return the sampleName
	 */
	public String getSampleName() {
		return sampleName;
	}

	/**
	 * @param sampleName
	 *            the sampleName to set
	 */
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}

	/**
	 * @return the reportName
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * @param reportName
	 *            the reportName to set
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * @return the instrument
	 */
	public String getInstrument() {
		return instrument;
	}

	/**
	 * @param instrument
	 *            the instrument to set
	 */
	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	/**
	 * @return the clinicNo
	 */
	public String getClinicNo() {
		return clinicNo;
	}

	/**
	 * @param clinicNo
	 *            the clinicNo to set
	 */
	public void setClinicNo(String clinicNo) {
		this.clinicNo = clinicNo;
	}

	/**
	 * @return the examineDate
	 */
	public String getExamineDate() {
		return examineDate;
	}

	/**
	 * @param examineDate
	 *            the examineDate to set
	 */
	public void setExamineDate(String examineDate) {
		this.examineDate = examineDate;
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
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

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
		this.patientId = patientId;
	}

	/**
	 * @return the sendDate
	 */
	public String getSendDate() {
		return sendDate;
	}

	/**
	 * @param sendDate
	 *            the sendDate to set
	 */
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * @return the sampleNo
	 */
	public String getSampleNo() {
		return sampleNo;
	}

	/**
	 * @param sampleNo
	 *            the sampleNo to set
	 */
	public void setSampleNo(String sampleNo) {
		this.sampleNo = sampleNo;
	}

}
