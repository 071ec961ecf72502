/*
 * Loads the tax calculation formulas referenced by tax codes and supplies numeric values for their
 * variables. `getTaxCodeCalFormulaMap` collects formula ids and hands them to `getExpressById`.
 * That method deserializes each stored formula, keeps its expression and extracts its variable
 * names through `FormulaEngine`. `getCalFormulaValue` is then called with one `CalFormulaVo` and
 * resolves each variable name through `getValue`. `getValue` picks the material record, the tax
 * line, the tax type value map or the bill header, depending on the key's prefix.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.TaxcCalculateFormulaGetValueService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.CalFormulaVo;
import kd.bos.formula.FormulaEngine;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class TaxcCalculateFormulaGetValueServiceImpl implements TaxcCalculateFormulaGetValueService {

    private static Log logger = LogFactory.getLog(TaxcCalculateFormulaGetValueServiceImpl.class);

    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    /*
   组装计算税费所需参数
    */
    @Override
    public Map<String, Object> getCalFormulaValue(DynamicObject dos, DynamicObject materDynamicObject, DynamicObject taxLine, CalFormulaVo calFormulaVo, Map<String,BigDecimal> taxTypeValueMap) {
        List<String> formulaKey = calFormulaVo.getExpress();
        devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+" formulaKey "+formulaKey);
        Map<String, Object> params = new HashMap<>(16);
        for (String key : formulaKey) {
            params.put(key, getValue(dos, materDynamicObject, taxLine, key,taxTypeValueMap));
        }
        return params;
    }

    /*
    获取计算税费公式
     */
    @Override
    public Map<Long,CalFormulaVo> getTaxCodeCalFormulaMap(DynamicObject[] taxcCodeList) {
        // Tax codes without a formula are skipped. Codes sharing a formula add the same id more
        // than once, but the result map keeps one entry per id.
        List<Long> formulaIds = new LinkedList<>();
        for (DynamicObject e : taxcCodeList) {
            if(null!=e.getDynamicObject("caltaxformula")){
               formulaIds.add(e.getDynamicObject("caltaxformula").getLong("id"));
            }
        }
        return getExpressById(formulaIds);
    }

    private  Map<Long,CalFormulaVo> getExpressById( List<Long> formulaIds) {
        Map<Long,CalFormulaVo> calFormulaMap=new HashMap<>();
        DynamicObjectCollection formulaObjs =TradingTaxDao.queryCalFormula(formulaIds);
        for (DynamicObject formulaObj : formulaObjs) {
            // The `saveformula` field holds a `CRFormula` as JSON. Only its expression text is
            // kept, along with the variable names taken from it.
            CRFormula crFormula = (CRFormula)SerializationUtils.fromJsonString(formulaObj.getString("saveformula"),CRFormula.class);
            CalFormulaVo formula=new CalFormulaVo();
            formula.setFormulaId(formulaObj.getLong("id"));
            formula.setFormula(crFormula.getExpression());
            formula.setExpress(getExpressByFormula(formula.getFormula()));
            calFormulaMap.put(formula.getFormulaId(), formula);
        }
        return calFormulaMap;
    }
    private List<String> getExpressByFormula(String formula) {
        // A null or empty formula yields no variables, so `getCalFormulaValue` then returns an
        // empty parameter map.
        if (StringUtils.isEmpty(formula)) {
            return new ArrayList<>();
        } else {
            String[] fields = FormulaEngine.extractVariables(formula);
            return Arrays.asList(fields);
        }
    }

    /**
     * Keys are checked in a fixed order. A dotted key starting with the material entity name reads
     * the field after its last dot from `materDynamic`. A dotted key starting with the tax line
     * type name reads that field from `taxLine`. Any other dotted key gives 0.0. A key starting
     * with "taxType_" reads `taxTypeValueMap`. Anything else reads the bill header. For example,
     * "mat.price" with `materKey` "mat" reads `price`.
     */
    private BigDecimal getValue(DynamicObject dos,DynamicObject materDynamic,DynamicObject taxLine, String key,Map<String,BigDecimal> taxTypeValueMap) {
        devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+" key"+key);
        devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+" taxTypeValueMap"+taxTypeValueMap);
        if (StringUtils.isNotEmpty(key)) {

            String materKey = materDynamic.getDataEntityType().getName();
            String taxDetailLineKey =taxLine.getDynamicObjectType().getName();
            devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+"materKey"+materKey);
            if (key.indexOf(".") != -1&&key.startsWith(materKey)) {
                String lastKey=key.substring(key.lastIndexOf(".") + 1, key.length());
                devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+"lastKey"+lastKey);
                return materDynamic.getBigDecimal(lastKey);
            }else if (key.indexOf(".") != -1&&key.startsWith(taxDetailLineKey)) {
                devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+"taxCollection"+taxLine.toString());
                String lastKey=key.substring(key.lastIndexOf(".") + 1, key.length());
                devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+"lastKey"+lastKey);
                return taxLine.getBigDecimal(lastKey);
            }else if (key.indexOf(".") != -1&&!key.startsWith(materKey)) {
                devLogUtils.writeTaxcLineInfoLog("TradingTax-##########################"+"not materKey");
                return new BigDecimal("0.0");
            }else if( key.startsWith("taxType_")){
                devLogUtils.writeTaxcLineInfoLog("TradingTax-######################## taxtype");
                // A tax type with no computed value counts as 0.0 in the formula.
                return null==taxTypeValueMap.get(key)?new BigDecimal("0.0"):taxTypeValueMap.get(key);
            }else {
                devLogUtils.writeTaxcLineInfoLog("TradingTax-######################### billhead");
                // Keys without a dot and without the "taxType_" prefix are read as fields of the
                // bill header `dos`.
                return dos.getBigDecimal(key);
            }
        }
        // An empty or null key contributes 0.0.
        devLogUtils.writeTaxcLineInfoLog("TradingTax-######################### default");
        return new BigDecimal("0.0");
    }

}
