package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform's in-memory data set engine.
 */
public class Algo {

    public static Algo create(String name) {
        return new Algo();
    }

    /** One data set holding the rows of all inputs, with the first input's columns. */
    public DataSet createDataSet(Input[] inputs) {
        List<Object[]> rows = new ArrayList<>();
        for (Input input : inputs) {
            rows.addAll(input.getRows());
        }
        return new DataSet(inputs[0].getRowMeta(), rows);
    }
}
