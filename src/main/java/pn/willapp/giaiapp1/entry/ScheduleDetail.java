package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * One day of a doctor's schedule. am and pm hold the text of a bookable half-day ("" when the
 * doctor has no session); amsel and pmsel mark the half-day the user picked.
 */
public class ScheduleDetail implements Serializable {
    private String date;
    private String weekly;
    private String am;
    private String pm;
    private boolean amsel;
    private boolean pmsel;

    public String getDate() {
        return date;
    }

    public String getWeekly() {
        return weekly;
    }

    public String getAm() {
        return am;
    }

    public String getPm() {
        return pm;
    }

    public boolean isAmsel() {
        return amsel;
    }

    public void setAmsel(boolean amsel) {
        this.amsel = amsel;
    }

    public boolean isPmsel() {
        return pmsel;
    }

    public void setPmsel(boolean pmsel) {
        this.pmsel = pmsel;
    }
}
