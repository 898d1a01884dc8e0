package pn.willapp.giaiapp1.global;

import pn.willapp.giaiapp1.entry.User;

public class Global {
    public static User user;
    public static String server = "http://203.0.113.10:8081/";
}
