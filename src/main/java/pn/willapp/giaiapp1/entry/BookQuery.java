/*
 * Holds the details of a booking the user has just made: user number, booking date, doctor, sex,
 * time segment and appointment id. The private fields can be written only through the setters.
 * Because the class is Serializable, the whole object can be carried in an Intent extra.
 */
package pn.willapp.giaiapp1.entry;

import java.io.Serializable;

/**
 * The booking just made, handed back by BookingActivity under "booking".
 */
public class BookQuery implements Serializable {
    private String uno;
    private String bookingDate;
    private String doctorId;
    private String sex;
    private String timesegments;
    private String appointmentId;

    public void setUno(String uno) {
        this.uno = uno;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTimesegments(String timesegments) {
        this.timesegments = timesegments;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }
}
