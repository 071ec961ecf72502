package kd.bos.form.control.events;

/**
 * Stand-in for the host platform's toolbar click event: the item and its operation key.
 */
public class ItemClickEvent {

    private final String itemKey;

    private final String operationKey;

    public ItemClickEvent(String itemKey, String operationKey) {
        this.itemKey = itemKey;
        this.operationKey = operationKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
