/*
 * Evaluates a tax line formula. Parameter names in the formula text are replaced by their values,
 * and the resulting expression is sent to a remote evaluation service. The result is returned as a
 * number and added to a running total per tax type. calTaxLine drives these steps and updates the
 * caller's taxTypeValueMap in place.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.ext.taxc.trading.service.TaxCalculateFormulaService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.CalFormulaVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

public class TaxCalculateFormulaServiceImpl implements TaxCalculateFormulaService {
    private static Log logger = LogFactory.getLog(TaxCalculateFormulaServiceImpl.class);
    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    /**
     * 根据单据公式获取税行计算结果
     *
     * @param calFormulaVo
     * @param params
     * @return
     */
    private Object getTaxLineCalResult(CalFormulaVo calFormulaVo, Map<String, Object> params) {
        String express = calFormulaVo.getFormula();
        devLogUtils.writeTaxcLineInfoLog("TradingTax-########################## express1 " + express);
        if (null != express && express.length() > 0) {
            // longest keys first so shorter keys do not replace parts of longer ones
            List<Map.Entry<String, Object>> entries = new ArrayList<>(params.entrySet());
            // Longest keys go first so that a shorter key contained in a longer one does not
            // replace part of it; e.g. with keys a and ab, ab is replaced before a.
            entries.sort((e1, e2) -> e2.getKey().length() - e1.getKey().length());
            for (Map.Entry<String, Object> entry : entries) {

                // replaceAll reads the key as a regular expression and the value text as
                // replacement text.
                express = express.replaceAll(entry.getKey(), String.valueOf(entry.getValue()));
            }
            devLogUtils.writeTaxcLineInfoLog("TradingTax-########################## express2 " + express);
            return eval(express);
        }
        // An empty or null formula gives an empty list instead of a number.
        return new ArrayList<>();
    }

    public Object eval(String express) {
        // Calls the evalStr method of the FelMService business service in the taxc application's
        // bdtaxr module, passing the expression string.
        Object object = DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "FelMService",
                "evalStr", new Object[]{express});
        return object;
    }

    /**
     * 计算单据的税行
     *
     * @param calFormulaVo
     * @param taxType
     * @param taxTypeValueMap
     * @param params
     * @return
     */
    @Override
    public BigDecimal calTaxLine(CalFormulaVo calFormulaVo, Long taxType, Map<String, BigDecimal> taxTypeValueMap, Map<String, Object> params) {

        if (null != calFormulaVo) {
            Object value = getTaxLineCalResult(calFormulaVo, params);
            devLogUtils.writeTaxcLineInfoLog("TradingTax-########################## value " + value);
            //put value to taxTypeValueMap
            putTaxTypeValue(taxTypeValueMap, taxType, value);
            // no Value
            if (ObjectUtils.isEmpty(value)) {
                // An empty result has still passed through putTaxTypeValue, which leaves the
                // totals unchanged for it.
                return null;
            }
            // The result text must be a valid decimal here.
            return new BigDecimal(value.toString());
        }
        putTaxTypeValue(taxTypeValueMap, taxType, "");
        return null;
    }
    //put taxTypeValue into taxTypeValueMap
    private void putTaxTypeValue(Map<String, BigDecimal> taxTypeValueMap, Long taxType, Object value) {
        // Totals are keyed by tax type id, e.g. 5 gives taxType_5.
        String taxTypeExpress = "taxType_" + taxType;
        BigDecimal bigDecimal = new BigDecimal("0.0");
        if (!ObjectUtils.isEmpty(value)) {

            // A numeric result is added to the existing total, e.g. 10 and 2.5 give 12.5; the
            // first numeric result for a tax type starts its total.
            if (null != taxTypeValueMap.get(taxTypeExpress) && NumberUtils.isParsable(value.toString())) {
                taxTypeValueMap.put(taxTypeExpress, taxTypeValueMap.get(taxTypeExpress).add(new BigDecimal(value.toString())));
            } else if (null == taxTypeValueMap.get(taxTypeExpress) && NumberUtils.isParsable(value.toString())) {
                taxTypeValueMap.put(taxTypeExpress, new BigDecimal(value.toString()));
            } else {
                // A non-numeric result sets the total to zero, dropping what was accumulated.
                taxTypeValueMap.put(taxTypeExpress, bigDecimal);
            }
        }
    }

}
