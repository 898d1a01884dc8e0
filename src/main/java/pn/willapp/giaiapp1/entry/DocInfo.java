/*
 * Serializable doctor profile bean with id, name, icon, post, title, profile text and department
 * id and name, all Strings. It can be built empty or with name and id only, and setters fill the
 * rest without checks.
 */
package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

public class DocInfo implements Serializable {
    private String doctorIcon;
    private String doctorId;
    private String doctorName;
    private String doctorPost;
    private String doctorTitle;
    private String profiles;
    private String doctorDeptId;

    public String getDoctorDeptName() {
        return doctorDeptName;
    }

    public void setDoctorDeptName(String doctorDeptName) {
        this.doctorDeptName = doctorDeptName;
    }

    /**
     * Declared among the accessors but an ordinary private field like the others.
     */
    private  String doctorDeptName;
    public String getDoctorDeptId() {
        return doctorDeptId;
    }

    public void setDoctorDeptId(String doctorDeptId) {
        this.doctorDeptId = doctorDeptId;
    }

    public String getDoctorIcon() {
        return doctorIcon;
    }

    public void setDoctorIcon(String doctorIcon) {
        this.doctorIcon = doctorIcon;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPost() {
        return doctorPost;
    }

    public void setDoctorPost(String doctorPost) {
        this.doctorPost = doctorPost;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    /**
     * Sets only name and id, in that order; both are Strings, so swapped arguments still compile.
     * Every other field stays null.
     */
    public DocInfo(String doctorName, String doctorId) {
        this.doctorName = doctorName;
        this.doctorId = doctorId;
    }

    /**
     * Leaves every field null so the bean can be created empty and filled through setters.
     */
    public DocInfo() {
    }


}
