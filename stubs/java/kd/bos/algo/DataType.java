package kd.bos.algo;

import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algo.datatype.DateType;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.algo.datatype.LongType;
import kd.bos.algo.datatype.StringType;

/**
 * Stand-in for the host platform's column types of an in-memory data set.
 */
public abstract class DataType {

    public static final BigDecimalType BigDecimalType = new BigDecimalType();
    public static final LongType LongType = new LongType();
    public static final IntegerType IntegerType = new IntegerType();
    public static final DateType DateType = new DateType();
    public static final StringType StringType = new StringType();

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
