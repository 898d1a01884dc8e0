package pn.willapp.giaiapp1.entry.assist;

import java.util.Map;

/**
 * An answer with its data object (ServerUtil's return type 1).
 */
public class _ResponseJson extends _GwResponse {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
