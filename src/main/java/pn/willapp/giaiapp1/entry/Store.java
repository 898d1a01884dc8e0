package pn.willapp.giaiapp1.entry;

public class Store {
	private String TM;//条码
	private String CWLXMC;//柜台名称
	private String CWLXSM;//柜台类型说明
	private String CWSM;//柜台说明
	private String LSCWSM;
	private String SDKCCWSM;
	private String DEPTCODE;
	private String BARCODE;
	private String STOREID;
	private String CWNAME;
	
	
	/**
	 * @return the sTOREID
	 */
	public String getSTOREID() {
		return STOREID;
	}
	/**
	 * @param sTOREID the sTOREID to set
	 */
	public void setSTOREID(String sTOREID) {
		// The parameter differs from the field only in case, which is what makes this assign the
		// field. Giving it the field's exact name would turn this into a self-assignment.
		STOREID = sTOREID;
	}
	/**
	 * @return the cWNAME
	 */
	public String getCWNAME() {
		return CWNAME;
	}
	/**
	 * @param cWNAME the cWNAME to set
	 */
	public void setCWNAME(String cWNAME) {
		CWNAME = cWNAME;
	}
	/**
	 * @return the tM
	 */
	public String getTM() {
		return TM;
	}
	/**
	 * @param tM the tM to set
	 */
	public void setTM(String tM) {
		TM = tM;
	}
	/**
	 * @return the cWLXMC
	 */
	public String getCWLXMC() {
		return CWLXMC;
	}
	/**
	 * @param cWLXMC the cWLXMC to set
	 */
	public void setCWLXMC(String cWLXMC) {
		CWLXMC = cWLXMC;
	}
	/**
	 * @return the cWLXSM
	 */
	public String getCWLXSM() {
		return CWLXSM;
	}
	/**
	 * @param cWLXSM the cWLXSM to set
	 */
	public void setCWLXSM(String cWLXSM) {
		CWLXSM = cWLXSM;
	}
	/**
	 * @return the sDKCCWSM
	 */
	public String getSDKCCWSM() {
		return SDKCCWSM;
	}
	/**
	 * @param sDKCCWSM the sDKCCWSM to set
	 */
	public void setSDKCCWSM(String sDKCCWSM) {
		SDKCCWSM = sDKCCWSM;
	}
	/**
	 * @return the lSCWSM
	 */
	public String getLSCWSM() {
		return LSCWSM;
	}
	/**
	 * @param lSCWSM the lSCWSM to set
	 */
	public void setLSCWSM(String lSCWSM) {
		LSCWSM = lSCWSM;
	}
	/**
	 * @return the cWSM
	 */
	public String getCWSM() {
		return CWSM;
	}
	/**
	 * @param cWSM the cWSM to set
	 */
	public void setCWSM(String cWSM) {
		CWSM = cWSM;
	}
	/**
	 * @return the dEPTCODE
	 */
	public String getDEPTCODE() {
		return DEPTCODE;
	}
	/**
	 * @param dEPTCODE the dEPTCODE to set
	 */
	public void setDEPTCODE(String dEPTCODE) {
		DEPTCODE = dEPTCODE;
	}
	/**
	 * @return the bARCODE
	 */
	public String getBARCODE() {
		return BARCODE;
	}
	/**
	 * @param bARCODE the bARCODE to set
	 */
	public void setBARCODE(String bARCODE) {
		BARCODE = bARCODE;
	}
	/**
	 * Because constructors are declared, Java supplies no no-arg constructor, so code that needs
	 * one cannot create a Store. This constructor sets only DEPTCODE and leaves the rest null.
	 */
	public Store(String dEPTCODE) {
		super();
		DEPTCODE = dEPTCODE;
	}
	
	/**
	 * Sets only STOREID, CWLXMC and CWNAME. Every other field stays null.
	 */
	public Store(String sTOREID, String cWLXMC, String cWNAME) {
		super();
		STOREID = sTOREID;
		CWLXMC = cWLXMC;
		CWNAME = cWNAME;
	}
	
}
