package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

public class ReportIn implements Serializable{
	private String uname;
	private String cardno;
	/**
	 * start and end are plain text. Nothing checks their format or that start is not after end.
	 */
	private String start;
	private String end;
	

	/**
	 * @return the uname
	 */
	public String getUname() {
		return uname;
	}
	/**
	 * @param uname the uname to set
	 */
	public void setUname(String uname) {
		this.uname = uname;
	}
	/**
	 * @return the cardno
	 */
	public String getCardno() {
		return cardno;
	}
	/**
	 * @param cardno the cardno to set
	 */
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	/**
	 * @return the start
	 */
	public String getStart() {
		return start;
	}
	/**
	 * @param start the start to set
	 */
	public void setStart(String start) {
		this.start = start;
	}
	/**
	 * @return the end
	 */
	public String getEnd() {
		return end;
	}
	/**
	 * @param end the end to set
	 */
	public void setEnd(String end) {
		this.end = end;
	}
	public ReportIn(){
		super();
	}
	
	/**
	 * Arguments go in the order uname, cardno, start, end. All are Strings, so a swapped pair
	 * still compiles.
	 */
	public ReportIn(String uname, String cardno, String start, String end) {
		super();
		this.uname = uname;
		this.cardno = cardno;
		this.start = start;
		this.end = end;
	}
	
}
