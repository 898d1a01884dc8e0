/*
 * Bean with two Strings, binvnr and dzfpurl, each with a plain getter and setter; neither is
 * checked.
 */
package pn.willapp.giaiapp1.entry;

public class DZFPDetail {
    private  String binvnr;

    public String getDzfpurl() {
        return dzfpurl;
    }

    public void setDzfpurl(String dzfpurl) {
        this.dzfpurl = dzfpurl;
    }

    private  String dzfpurl;

    public String getBinvnr() {
        return binvnr;
    }

    public void setBinvnr(String binvnr) {
        this.binvnr = binvnr;
    }
}
