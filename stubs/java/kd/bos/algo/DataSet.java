package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's in-memory data set. filter keeps the rows for which a
 * QFilter's text holds; a name that is no column is read from the parameters, and a column name
 * that occurs more than once holds when any of its values does.
 */
public class DataSet implements AutoCloseable {

    private final RowMeta rowMeta;

    private final List<Object[]> rows;

    public DataSet(RowMeta rowMeta, List<Object[]> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public DataSet filter(String expression, Map<String, Object> params) {
        QFilter filter = QFilter.parse(expression);
        List<Object[]> kept = new ArrayList<>();
        for (Object[] row : rows) {
            if (filter.test(name -> values(row, name, params), params)) {
                kept.add(row);
            }
        }
        return new DataSet(rowMeta, kept);
    }

    private List<Object> values(Object[] row, String name, Map<String, Object> params) {
        List<Object> values = new ArrayList<>();
        String[] fields = rowMeta.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals(name)) {
                values.add(row[i]);
            }
        }
        if (values.isEmpty()) {
            values.add(params.get(name));
        }
        return values;
    }

    /**
     * Rows here can be read repeatedly, unlike the platform's read-once DataSet, so copy only
     * duplicates the list.
     */
    public DataSet copy() {
        return new DataSet(rowMeta, new ArrayList<>(rows));
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    /**
     * Empty here, while the platform's DataSet frees its resources on close.
     */
    @Override
    public void close() {
    }
}
