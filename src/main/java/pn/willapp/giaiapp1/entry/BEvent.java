/*
 * Immutable message holder: the constructor stores a string and getMsg returns it.
 */
package pn.willapp.giaiapp1.entry;

public class BEvent {
    private String mMsg;

    public BEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
