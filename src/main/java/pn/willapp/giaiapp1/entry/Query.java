/*
 * Maps one entry of the server's booking list, which MyDoctorsActivity fills through Gson by field
 * name, so every field name must match the server's JSON key. Every field except status is
 * read-only. status alone has a setter, so a caller can change an entry in place, for example to
 * "2" when a booking is cancelled. hospital is a nested object parsed the same way.
 */
package pn.willapp.giaiapp1.entry;

/**
 * One booking of the user's list. status is "1" while booked and "2" once cancelled.
 */
public class Query {
    private String appointmentId;
    private String userNo;
    /**
     * doctorId is the key MyDoctorsActivity uses so that each doctor appears only once.
     */
    private String doctorId;
    private String doctorName;
    private String deptId;
    private String deptName;
    private String patientName;
    private String patientSex;
    private String appointmentDate;
    private String timesegments;
    private String createTime;
    private String status;
    private Hospital hospital;

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getTimesegments() {
        return timesegments;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Hospital getHospital() {
        return hospital;
    }
}
