/*
 * Implements `TaxcBillLogService` with two log methods whose bodies do nothing.
 */
package kd.bos.ext.taxc.trading.service.impl;

import kd.bos.ext.taxc.trading.service.TaxcBillLogService;

public class TaxcBillLogServiceImpl implements TaxcBillLogService {

    @Override
    public void taxcCodeBizLog(){

    }

    @Override
    public void taxcLineBizLog(){

    }
}
