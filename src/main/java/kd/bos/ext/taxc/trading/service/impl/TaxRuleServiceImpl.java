/*
 * Finds the tax rule in force for an org, country and date whose every condition entry is met by
 * the bill's condition values, and builds tax lines from it. `service` loads the candidate rules
 * and lets `hadler` pick one. `hadler` merges the `FourPVo` inputs through `handlerFourVsRuleVo`
 * and tests each rule entry with `filterFourVsRuleVo`, which calls `isConditions` for each listed
 * value. The chosen rule's tax codes and their rates are then loaded in two batch queries, and
 * `singleTaxCode` turns each tax code entry into a `TaxLineVo`.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.taxc.trading.dao.TradingTaxcRuleDao;
import kd.bos.ext.taxc.trading.service.TaxRuleService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.FourPVo;
import kd.bos.ext.taxc.trading.vo.FourVsRuleVo;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class TaxRuleServiceImpl implements TaxRuleService {
    private static Log logger = LogFactory.getLog(TaxRuleServiceImpl.class);
    private String entryclass = "entryclass";
    private String entrytype = "entrytype";
    private String condition = "condition";
    private String valueid = "valueid";
    private String link = "link";
    private String itemclass = "itemclass";
    private String itemresult = "itemresult";
    private String number = "number";
    /**
     * This field list feeds the rule query. `hadler` reads the `entryentity` fields listed here,
     * and `service` reads `entryentity1.taxcodenumber` and `entryentity1.order`, so those paths
     * must stay in the list.
     */
    private String select = "id," + this.number + "," + this.itemclass +"," + this.itemresult +",entryentity1.taxcodenumber,entryentity1.order,entryentity." + this.entryclass + ",entryentity." + this.entrytype + "," + "entryentity." + this.condition + ",entryentity." + this.valueid+","
    		+"entryentity." + this.link+",entryentity.valuename";
    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    @Override
    public List<TaxLineVo> service(String billNo,long orgId,  long countryId, Date transDate, String vat, List<FourPVo> fourP) {

        //0.用于返回
        List<TaxLineVo> taxLineVos = new ArrayList<>();
        //1.查询品工生效的税务规则
        DynamicObject[] dos = TradingTaxcRuleDao.queryBdtaxrTaxRules(this.select, orgId, countryId, transDate);
        //2.转换计算
        DynamicObject ret = this.hadler(billNo, dos, fourP);

        if(null!=ret) {
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode-user " + billNo + " service: ret:" + ret.getString("number"));
            List<Long> taxCodeList = new ArrayList<>();

            // The chosen rule's tax code entries are collected first so that all tax code records
            // can be fetched in one query rather than one per entry.
            DynamicObjectCollection taxCodes = ret.getDynamicObjectCollection("entryentity1");
            taxCodeList.addAll(taxCodes.stream().map(o2 -> {
                return o2.getLong("taxcodenumber.id");
            }).collect(Collectors.toList()));
            DynamicObject[] taxCodesObjectList = TradingTaxcRuleDao.queryTaxCode(taxCodeList, orgId, countryId, transDate);

            List<Long> taxrates=new ArrayList<>();
            Map<Long,DynamicObject> taxCodeObjectMap=new HashMap<>(8);
            Map<Long,Long> taxCodeAndRate=new HashMap<>(8);
            // The rate of a tax code comes from its `entryentity1` row whose `valuesource` number
            // is `bd_taxrate`. If several such rows exist, all of their ids are queried, but
            // `taxCodeAndRate` keeps only the last one.
            for (DynamicObject taxCode : taxCodesObjectList) {
                taxCodeObjectMap.put(taxCode.getLong("id"),taxCode);
                DynamicObjectCollection docs = taxCode.getDynamicObjectCollection("entryentity1");
                if(null!=docs&&docs.size()>0){
                    for (DynamicObject d : docs) {
                        String number = d.getDynamicObject("valuesource").getString("number");
                        if("bd_taxrate".equals(number)){
                            taxrates.add(d.getLong("valueid"));
                            taxCodeAndRate.put(taxCode.getLong("id"),d.getLong("valueid"));
                        }
                    }
                }
            }
            // Rates are fetched in one batch and indexed by id so that `singleTaxCode` can look
            // each one up through `taxCodeAndRate`.
            DynamicObjectCollection taxrateList = TradingTaxcRuleDao.queryBastaxTaxrate(taxrates, countryId, transDate);
            Map<Long,DynamicObject> taxrateObjectMap=new HashMap<>(8);
            taxrateList.stream().forEach(e->{
                taxrateObjectMap.put(e.getLong("id"),e);
            });

            // One call is made per rule tax code entry, in entry order, carrying that entry's
            // `order` value. Codes that `queryTaxCode` did not return are logged and produce no
            // line.
            taxCodes.stream().forEach(code->{
                singleTaxCode(taxLineVos, Collections.singletonList(code.getLong("taxcodenumber.id")),taxCodeObjectMap,taxCodeAndRate,taxrateObjectMap,code.getInt("order"),vat);
            });

        }else{
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode-user " + billNo + " not exist taxc rule");
        }
       // When no rule matches, the list is returned empty.
       return taxLineVos;
    }



    /**
     * A rule qualifies only if every one of its condition entries passes; the first failing entry
     * stops the check. Among qualifying rules the one with the most entries wins, and ties keep
     * the earlier rule because the size must strictly grow. For example, if rule A has 2 entries
     * that all pass and rule B has 3 entries with one failing, A is returned. A rule with no
     * entries never wins, since `size` starts at 0.
     */
    public DynamicObject hadler(String billNo,DynamicObject[] dos,List<FourPVo> fourP) {
       long size=0L;
       DynamicObject ret=null;
       Map<String,FourVsRuleVo> map=handlerFourVsRuleVo(fourP);
       devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode service: FourVsRuleVo:"+map);
        for (DynamicObject dd : dos) {
            boolean flag=true;
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode-user " +billNo+" find all taxc Rule "+dd.getString("number"));
            DynamicObjectCollection entry = dd.getDynamicObjectCollection("entryentity");
            for (DynamicObject v : entry) {

                String entryClass = v.getString(this.entryclass);
                DynamicObject d = v.getDynamicObject(this.entrytype);
                // An entry without a type reference uses type 0. This matches inputs whose entry
                // type is 0, such as the `BizPVo` that `TaxProductServiceImpl` builds.
                long tentryType=0L;
                if(null!=d){
                    tentryType = v.getDynamicObject(this.entrytype).getLong("id");
                }

                String value = v.getString(this.valueid);
                String conditions = v.getString(this.condition);
                if (!filterFourVsRuleVo(map, entryClass, tentryType, value, conditions)) {
                    flag=false;
                    break;
                }
            }
            if(flag&&size<entry.size()){
                size=entry.size();
                ret=dd;
            }
        }
        return ret;
    }


    /**
     * Builds one `TaxLineVo` per id, found through `taxCodeObjectMap`. The rate fields are filled
     * only when a rate record exists. The default flag is 1 when the code's `taxcodeproperty`
     * equals `vat`, ignoring case.
     */
    public void singleTaxCode(List<TaxLineVo> taxLineVos, List<Long> ids, Map<Long,DynamicObject> taxCodeObjectMap,Map<Long,Long> taxCodeAndRate,Map<Long,DynamicObject> taxrateObjectMap,int order,String vat){
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-TaxRuleServiceImpl-singleTaxCode-ids:"+ids);

        for (Long id : ids) {
            DynamicObject taxCode = taxCodeObjectMap.get(id);
            if(null!=taxCode){
                TaxLineVo taxLineVo = new TaxLineVo();

                String taxcodeproperty = taxCode.getString("taxcodeproperty");
                taxLineVo.setTaxType(taxCode.getLong("taxtype.id"));
                taxLineVo.setTaxCode(taxCode.getLong("id"));
                // When the code has no rate id, `taxCodeAndRate.get` yields null, the `HashMap`
                // lookup with a null key finds nothing, and the rate fields stay unset.
                DynamicObject taxrate = taxrateObjectMap.get(taxCodeAndRate.get(id));
                if(null!=taxrate){
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-TaxRuleServiceImpl-taxCode-taxrate:id="+taxrate.getLong("id")+",taxrate="+taxrate.getBigDecimal("taxrate"));
                    taxLineVo.setTaxRate(taxrate.getLong("id"));
                    taxLineVo.setTaxRatePercent(taxrate.getBigDecimal("taxrate"));
                }else{
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-TaxRuleServiceImpl-taxCode-taxrate:id="+id);
                }
                taxLineVo.setOffsetLogo(taxCode.getString("offsetlogo"));
                taxLineVo.setOrder(order);
                taxLineVo.setDefaultTaxCode(StringUtils.equalsIgnoreCase(vat,taxcodeproperty)?1:0);
                devLogUtils.writeTaxcCodeInfoLog(taxLineVo.toString());
                taxLineVos.add(taxLineVo);
            }else{
                devLogUtils.writeTaxcCodeInfoLog("TradingTax-TaxRuleServiceImpl-singleTaxCode-id:"+id);
            }

        }


    }


    /*
        条件类型（entryclass）+条件引用（entrytype）+条件关系（condition）+条件值（valueid）
        合并
     */
    public Map<String, FourVsRuleVo> handlerFourVsRuleVo(List<FourPVo> fourP) {
        // Inputs are keyed as "entryClass_entryType", the same key that `filterFourVsRuleVo` looks
        // up. `bastax_specific_product` is folded into `bastax_taxproduct`, so both are tested
        // against the same rule conditions. Inputs sharing a key reuse one `FourVsRuleVo`, and
        // `setValues` is called for each of them.
        Map<String, FourVsRuleVo> map = new HashMap<>();
        for (FourPVo f : fourP) {
            String entryClass =StringUtils.equalsIgnoreCase(f.getEntryClass(),"bastax_specific_product")?"bastax_taxproduct":f.getEntryClass();
            long entryType = f.getEntryType();
            FourVsRuleVo temp = map.get(entryClass + "_" + entryType);
            if (null == temp) {
                temp = new FourVsRuleVo(entryClass, entryType);
                map.put(entryClass + "_" + entryType, temp);
            }

            // Values typed "List<Long>" are cast and passed as a list; any other value is passed
            // to the other `setValues` overload as it is.
            if (f.getValueType().equals("List<Long>")) {
                List<Long> valueids = (List<Long>) f.getValueId();
                temp.setValues(valueids);
            } else {
                temp.setValues(f.getValueId());
            }
        }
        return map;
    }

    /*
        条件类型（entryclass）+条件引用（entrytype）+条件关系（conditions）+条件值（value）
        异常数据不处理，返回false
     */
    public boolean filterFourVsRuleVo(Map<String, FourVsRuleVo> fourP, String entryclass, long entrytype, String value, String conditions) {
        // If the bill supplies no values for this condition class and type, the entry fails, and
        // so the whole rule fails.
        FourVsRuleVo fvsR = fourP.get(entryclass + "_" + entrytype);

        if (null != fvsR) {
            // The rule value is a comma-separated list such as "101,102". The condition passes if
            // any single item satisfies it; "<>" and "not in" pass only if every item does.
            boolean every = conditions.equals("<>") || conditions.equals("not in");
            String[] v = value.split(",");
            for (String vv : v) {
                // The loop stops at the first item whose result differs from `every`. For example,
                // "=" with "101,102" returns true as soon as 101 or 102 matches. "<>" with the
                // same list returns false as soon as either is found.
                if(isConditions(fvsR, conditions, vv) != every){
                 return !every;
                }
            }
            return every;
        }
        return false;
    }


    /**
     * The rule value is parsed as a `BigDecimal`, so a non-numeric item throws
     * `NumberFormatException`. "=" and "in" test membership, and "<>" and "not in" test its
     * absence. The ordering operators delegate the comparison to `FourVsRuleVo`. Any other
     * operator returns false.
     */
    public boolean isConditions(FourVsRuleVo fvsR,String conditions,String value){
       BigDecimal bvalue=new BigDecimal(value);
        if(conditions.equals("=")||conditions.equals("in")){
            return fvsR.isValueIdToMap(bvalue);
        }else  if(conditions.equals("<>")||conditions.equals("not in")){
            return !fvsR.isValueIdToMap(bvalue);
        }else  if(conditions.equals(">")){
            return fvsR.isGTValueIdToList(new BigDecimal(value));
        }else  if(conditions.equals(">=")){
            return fvsR.isGEValueIdToList(new BigDecimal(value));
        }else  if(conditions.equals("<")){
            return fvsR.isLTValueIdToList(new BigDecimal(value));
        }else  if(conditions.equals("<=")){
            return fvsR.isLEValueIdToList(new BigDecimal(value));
        }else{
            return false;
        }
    }





}
