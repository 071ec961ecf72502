package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * Stand-in for the host platform's data set column type LongType.
 */
public class LongType extends DataType {
}
