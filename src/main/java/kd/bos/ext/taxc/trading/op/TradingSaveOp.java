/*
 * Save operation plugin that adds nothing to AbstractOperationServicePlugIn's inherited behaviour.
 */
package kd.bos.ext.taxc.trading.op;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class TradingSaveOp extends AbstractOperationServicePlugIn {
}
