package kd.bos.algo;

/**
 * Stand-in for the host platform's row metadata factory.
 */
public class RowMetaFactory {

    public static RowMeta createRowMeta(String[] fields, DataType[] types) {
        return new RowMeta(fields, types);
    }
}
