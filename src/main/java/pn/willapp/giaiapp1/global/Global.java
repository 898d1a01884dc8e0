package pn.willapp.giaiapp1.global;

import pn.willapp.giaiapp1.entry.User;

public class Global {
    public static User user;
    // The system property giaiapp.server, when set, replaces the hospital's address.
    public static String server = System.getProperty("giaiapp.server", "http://203.0.113.10:8081/");
}
