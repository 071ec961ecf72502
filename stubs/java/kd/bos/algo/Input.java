package kd.bos.algo;

import java.util.Collection;

/**
 * Stand-in for the host platform's data set input: column metadata and rows.
 */
public interface Input {

    RowMeta getRowMeta();

    Collection<Object[]> getRows();
}
