package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * Stand-in for the host platform's data set column type DateType.
 */
public class DateType extends DataType {
}
