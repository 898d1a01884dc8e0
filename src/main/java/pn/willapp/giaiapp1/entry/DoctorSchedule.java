package pn.willapp.giaiapp1.entry;

import java.util.List;

/**
 * A doctor's schedule as the server sends it under "doctorShedule".
 */
public class DoctorSchedule {
    private List<ScheduleDetail> scheduleDetail;

    public List<ScheduleDetail> getScheduleDetail() {
        return scheduleDetail;
    }
}
