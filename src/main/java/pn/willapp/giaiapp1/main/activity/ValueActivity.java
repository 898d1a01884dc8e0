/*
 * Declares a class with no members and no behaviour.
 */
package pn.willapp.giaiapp1.main.activity;

public class ValueActivity {
}
