/*
 * Null returns false instead of throwing, and the pattern must match the whole string, so spaces
 * or a country prefix fail.
 */
package pn.willapp.giaiapp1.util;

import java.util.regex.Pattern;

public class VerifyUtil {
    //手机号：11位，以1开头，第二位为3-9
    public static boolean verifyPhoneNumber(String phoneno) {
        return phoneno != null && Pattern.matches("^1[3-9]\\d{9}$", phoneno);
    }
}
