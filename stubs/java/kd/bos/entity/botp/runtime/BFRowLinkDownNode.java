package kd.bos.entity.botp.runtime;

/**
 * Stand-in for the host platform's node of a row in a downstream link tree.
 */
public class BFRowLinkDownNode {

    private final BFRowId rowId;

    public BFRowLinkDownNode(BFRowId rowId) {
        this.rowId = rowId;
    }

    public BFRowId getRowId() {
        return rowId;
    }
}
