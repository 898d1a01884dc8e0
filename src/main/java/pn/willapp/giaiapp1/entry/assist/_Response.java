package pn.willapp.giaiapp1.entry.assist;

/**
 * An answer read for its result alone (ServerUtil's return type 0).
 */
public class _Response extends _GwResponse {
}
