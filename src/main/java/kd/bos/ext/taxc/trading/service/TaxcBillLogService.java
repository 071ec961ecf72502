/*
 * Contract with two no-argument hooks for tax code and tax line business logs.
 */
package kd.bos.ext.taxc.trading.service;

/**
 * 单据日志记录工具
 */
public interface TaxcBillLogService {
	void taxcCodeBizLog();
	
	void taxcLineBizLog();
}
