package kd.bos.entity.botp.runtime;

/**
 * Stand-in for the host platform's table definition of an entity's head or entry.
 */
public class TableDefine {

    private final long tableId;

    public TableDefine(long tableId) {
        this.tableId = tableId;
    }

    public long getTableId() {
        return tableId;
    }
}
