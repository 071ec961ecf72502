package kd.bos.entity.botp.runtime;

/**
 * Stand-in for the host platform's id of a linked row: its table and row id.
 */
public class BFRowId {

    private final long tableId;

    private final long entryId;

    public BFRowId(long tableId, long entryId) {
        this.tableId = tableId;
        this.entryId = entryId;
    }

    public long getTableId() {
        return tableId;
    }

    public long getEntryId() {
        return entryId;
    }
}
