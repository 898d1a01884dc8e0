/*
 * Holds one day's entry: morning and afternoon counts, a date label, a weekday label, two
 * selection flags, and the date string and UserInfo of whoever acts on it. The constructor fills
 * only the counts and labels; both flags start as false, and OPDATE and OPUSER stay null until
 * their setters run.
 */
package pn.willapp.giaiapp1.entry;

public class yyInfo {

    private Boolean amsel =false;
    private Boolean pmsel =false;

    private Integer AMNUM;
    private Integer PMNUM;

    private String STRDATE;
    private String STRWEEKEND;
    private String OPDATE;
    /**
     * The setter stores the given reference as is, so later changes made through that UserInfo
     * show up here.
     */
    private UserInfo OPUSER;

    public yyInfo(Integer AMNUM, Integer PMNUM, String STRDATE, String STRWEEKEND) {
        this.AMNUM = AMNUM;
        this.PMNUM = PMNUM;
        this.STRDATE = STRDATE;
        this.STRWEEKEND = STRWEEKEND;
    }


    public Integer getAMNUM() {
        return AMNUM;
    }

    public void setAMNUM(Integer AMNUM) {
        this.AMNUM = AMNUM;
    }

    public Integer getPMNUM() {
        return PMNUM;
    }

    public void setPMNUM(Integer PMNUM) {
        this.PMNUM = PMNUM;
    }

    public String getSTRDATE() {
        return STRDATE;
    }

    public void setSTRDATE(String STRDATE) {
        this.STRDATE = STRDATE;
    }

    public String getSTRWEEKEND() {
        return STRWEEKEND;
    }

    public void setSTRWEEKEND(String STRWEEKEND) {
        this.STRWEEKEND = STRWEEKEND;
    }

    public Boolean getAmsel() {
        return amsel;
    }

    public void setAmsel(Boolean amsel) {
        this.amsel = amsel;
    }

    public Boolean getPmsel() {
        return pmsel;
    }

    public void setPmsel(Boolean pmsel) {
        this.pmsel = pmsel;
    }

    public String getOPDATE() {
        return OPDATE;
    }

    public void setOPDATE(String OPDATE) {
        this.OPDATE = OPDATE;
    }

    public UserInfo getOPUSER() {
        return OPUSER;
    }

    public void setOPUSER(UserInfo OPUSER) {
        this.OPUSER = OPUSER;
    }
}
