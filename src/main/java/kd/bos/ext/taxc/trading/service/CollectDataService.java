/*
 * Contract for gathering the data collections a bill needs under its tax code configuration,
 * returned keyed by string.
 */
package kd.bos.ext.taxc.trading.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.vo.BillTaxcCodeConfigVo;

/**
 * 收集单据所需数据
 */
public interface CollectDataService {
	Map<String, DynamicObjectCollection> collectBillData(BillTaxcCodeConfigVo taxCodeConfigVo, DynamicObject billData);
}
