package pn.willapp.giaiapp1.entry;

/**
 * One item of a report: its name, the measured value and the reference value.
 */
public class Detailed {
    private String itemName;
    private String itemValue;
    private String referenceValue;

    public String getItemName() {
        return itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public String getReferenceValue() {
        return referenceValue;
    }
}
