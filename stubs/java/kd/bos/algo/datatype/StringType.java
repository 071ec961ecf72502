package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * Stand-in for the host platform's data set column type StringType.
 */
public class StringType extends DataType {
}
