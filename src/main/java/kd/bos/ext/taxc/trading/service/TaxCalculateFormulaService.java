/*
 * Contract for working out one tax line's amount as a BigDecimal from a formula, a tax code id,
 * bill amounts and formula input values.
 */
package kd.bos.ext.taxc.trading.service;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.ext.taxc.trading.vo.CalFormulaVo;

/**
 * 税额计算公式计算最终税额接口
 */
public interface TaxCalculateFormulaService {
	BigDecimal calTaxLine(CalFormulaVo calFormulaVo, Long taxCodeId, Map<String, BigDecimal> billAmounts, Map<String, Object> calFormulaValueMap);
}
