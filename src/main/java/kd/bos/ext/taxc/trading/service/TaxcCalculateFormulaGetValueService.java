/*
 * Contract for loading calculation formulas keyed by tax code id, and for resolving each formula's
 * input values.
 */
package kd.bos.ext.taxc.trading.service;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.vo.CalFormulaVo;

/**
 * 税额计算公式取值策略接口
 */
public interface TaxcCalculateFormulaGetValueService {
	
	Map<Long, CalFormulaVo> getTaxCodeCalFormulaMap(DynamicObject[] bmereplaceobjs);
	
	/**
	 * Takes the configuration, the bill, one entry and amount fields, so formula inputs can come
	 * from any of them.
	 */
	Map<String, Object> getCalFormulaValue(
			DynamicObject billConfig, DynamicObject billDyObj, DynamicObject entryDyObj, CalFormulaVo calFormulaVo, Map<String, BigDecimal> fields);
}
