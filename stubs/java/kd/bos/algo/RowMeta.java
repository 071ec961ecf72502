package kd.bos.algo;

/**
 * Stand-in for the host platform's data set column metadata: names (which may contain dots) and
 * types.
 */
public class RowMeta {

    private final String[] fields;

    private final DataType[] types;

    public RowMeta(String[] fields, DataType[] types) {
        this.fields = fields;
        this.types = types;
    }

    public String[] getFields() {
        return fields;
    }
}
