package pn.willapp.giaiapp1.entry.assist;

/**
 * What every server answer carries: resultCode 1 for success, otherwise resultMessage says why.
 */
public class _GwResponse {
    private Integer resultCode;
    private String resultMessage;

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
