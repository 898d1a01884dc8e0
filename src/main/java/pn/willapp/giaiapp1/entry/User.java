package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * The app's user: what is stored in login_user and what the server's userInfo fills in. It is
 * Serializable, so it can be handed back in an Intent under "dataList".
 */
public class User implements Serializable {
    private String phoneno;
    private String pwd;
    private String nickname;
    private String patientname;
    private String uno;
    private String cardno;
    private UserInfo uInfo;

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public UserInfo getuInfo() {
        return uInfo;
    }

    public void setuInfo(UserInfo uInfo) {
        this.uInfo = uInfo;
    }
}
