/*
 * Contract for finding tax documents by transaction line ids, and for collecting tax code ids from
 * bound bill entries under a line configuration.
 */
package kd.bos.ext.taxc.trading.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.vo.BillTaxcLineConfigVo;

/**
 * 搜索交易行ids对应的税单service
 */
public interface TaxCodeService {
	/**
	 * The result maps Long ids to their DynamicObject records.
	 */
	Map<Long, DynamicObject> queryTaxcCode(List<Long> laneIds, BillTaxcLineConfigVo taxcCodeService);
	
	List<Long> getTaxcCodeByBilllEntry(DynamicObjectCollection bindBillEntrys, BillTaxcLineConfigVo taxcLineConfig);
}
