/*
 * Chooses the business-scenario tax configuration that applies to a bill and drives the
 * one-to-four calculation services over a bill entry. queryBillConfig picks a scenario,
 * initFourPService builds the ordered services, calFourP runs each of them against one entry, and
 * changeHander performs the second pass for results flagged for change, writing the outcome into
 * the matching FourPVo objects. isCalForup tells the caller whether the product service produced
 * any result.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.BillConfigService;
import kd.bos.ext.taxc.trading.service.ForupService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.util.FilterConditionUtils;
import kd.bos.ext.taxc.trading.util.FilterGetValueUtils;
import kd.bos.ext.taxc.trading.util.FilterUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.ext.taxc.trading.vo.FourPVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;

public class BillConfigServiceImpl implements BillConfigService {

    private static Log logger = LogFactory.getLog(BillConfigServiceImpl.class);

    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    @Override
    public DynamicObject queryBillConfig(BillTaxVo billTaxVo) {
        DynamicObject ret = null;
        //获取单据所有业务场景配置
        DynamicObject[] businessScenario = TradingTaxDao.queryBdtaxrBilltaxConfigs(
                billTaxVo.getEntityNumber(), billTaxVo.getOrgId(), billTaxVo.getCountry());

        devLogUtils.writeTaxcCodeInfoLog("TradingTax-BillConfigServiceImpl businessScenario: "
                + Arrays.toString(businessScenario));

        // No scenario for this entity, org and country means null is returned and nothing else is
        // queried.
        if (businessScenario.length == 0){
            return ret;
        }

        //check是否有一对四配置
        DynamicObject billConfigs = queryBillConfig(billTaxVo.getDos().getDataEntityType().getName());
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-BillConfigServiceImpl billConfigs: "
                + billConfigs);
        String[] fileds = null;
        // Without a one-to-four config for the bill type, the first scenario is used with no
        // filtering.
        if (null == billConfigs){
            // 如果没有一对四配置 默认取第一个业务场景
            ret = businessScenario.length > 0 ?  businessScenario[0] : new DynamicObject();
        }else {
            fileds = billConfigs.getString("billfieldnumber").split(",");
            // split drops trailing empty strings, so a value made only of commas yields no fields
            // and falls back to the first scenario, while an empty string yields one empty field
            // and goes on to filtering.
            if(null == fileds || fileds.length == 0){
                ret = businessScenario[0];
                return ret;
            }
            // size holds the filter term count of the best matching scenario so far; 0 means none
            // has matched yet.
            int size = 0;
            List<FieldsAndDataTypeVo> list = FilterGetValueUtils.fetchValue(billTaxVo, fileds, "bdtaxr_billtax_configs");
            // 循环业务场景配置,用各自的过滤规则过滤分录数据,取命中且条件最多的场景
            try(DataSet dataSet = Algo.create("billConfigServiceImpl").createDataSet(new Input[]{
                    FilterConditionUtils.service(list)
            })) {
                for (DynamicObject d : businessScenario) {
                    //获取过滤规则
                    String condition = d.getString("callconditionjson");
                    // A scenario with no usable condition is only a fallback: it is taken while
                    // nothing has matched, so the last such scenario seen before the first match
                    // is kept, and any later match replaces it.
                    if (StringUtils.isEmpty(condition)){
                        if (size == 0) {
                            ret = d;
                        }
                        continue;
                    }
                    QFilter qFilter = FilterUtils.buildFilter(condition, true);
                    if (null == qFilter){
                        if (size == 0) {
                            ret = d;
                        }
                        continue;
                    }
                    String json = qFilter.toString();
                    // Filtering a copy leaves the base data set intact for the next scenario.
                    try(DataSet dataSetTemp = dataSet.copy().filter(json, FilterUtils.getFilterParams(condition))){
                        boolean issure = dataSetTemp.isEmpty();
                        if (!issure){
                            // More recombined filter terms means a more specific scenario, and a
                            // strictly greater count is needed, so on a tie the earlier scenario
                            // stays; for example A matching with 2 terms then C matching with 3
                            // gives C. If every scenario has a condition and none matches, null is
                            // returned.
                            int length = qFilter.recombine().length;
                            if(size < length){
                                size = length;
                                ret = d;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    private DynamicObject queryBillConfig(String entityNumber){
       return TradingTaxDao.queryBillConfig(entityNumber);
    }

    /**
     * 初始化一对四实现类,添加到需要执行的Map里面。
     * @return
     */
    @Override
    public Map<String, ForupService> initFourPService(BillTaxVo billTaxVo){

        // LinkedHashMap keeps insertion order, so services run, and their result lists appear, in
        // exactly this order; fresh instances are created on every call.
        Map<String, ForupService> map = new LinkedHashMap<>();

        map.put("bastax_taxproduct", new TaxProductServiceImpl());
        map.put("bastax_addresstype", new AddresstermsServiceImpl());
        map.put("ttc_quality_type", new PartyServiceImpl());
        map.put("bastax_process_type", new ProcessServiceImpl());
        map.put("bastax_specific_product", new SpecificServiceImpl());
        return map;
    }

    @Override
    public List<List<BizPVo>> calFourP(Map<String, ForupService> service, BillTaxVo billTaxVo, DynamicObject billConfig, DynamicObject materDynamicObject) {
        //给BillTaxVo初始化 TaxBillEntry（分录）
        billTaxVo.setTaxBillEntry(materDynamicObject);
        List<List<BizPVo>> fourP = new ArrayList<>();
        // Each service gets its map key and returns one list, so fourP holds one list per service
        // in map order; the entry set above is read by every service through billTaxVo.
        service.forEach((k, v) -> {
            List<BizPVo> list = v.calFourp(k, billTaxVo, billConfig);
            fourP.add(list);
        });
        return fourP;
    }

    /**
     * 判断是否存在key实现类的一对四计算
     * @param bizList
     * @param key
     * @return
     */
    private boolean contionFourP(List<List<BizPVo>> bizList, String key){
        for (List<BizPVo> biz : bizList){
            for (BizPVo e : biz){
                // Returns on the first result whose entry class equals the key.
                if (e.getEntryClass().equals(key)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理需要二次处理的集合
     * @param service
     * @param changeList
     */
    @Override
    public void changeHander(Map<String, ForupService> service, List<BizPVo> changeList, Map<BizPVo, FourPVo> changeMap){
        // Grouping by entry class lets each service receive all its flagged results in a single
        // changeHandler call.
        Map<String, List<BizPVo>>  bizMap = new HashMap<>();
        //先根据属性分组
        changeList.forEach( e -> {
            List<BizPVo> list = bizMap.get(e.getEntryClass());
            if (null == list ){
                list = new ArrayList<>();
                bizMap.put(e.getEntryClass(), list);
            }
            list.add(e);
        });
        Map<BizPVo, Object> result = new HashMap<>();
        // Only services whose key has flagged results are called, and their outputs are merged
        // into one map keyed by BizPVo.
        for (Map.Entry<String, ForupService> s : service.entrySet()){
            //判断该属性是否需要二次处理
            if (null != bizMap.get(s.getKey())) {
                Map<BizPVo, Object> map = s.getValue().changeHandler(bizMap.get(s.getKey()));
                result.putAll(map);
            }
        }
        // Each FourPVo takes the second-pass value of its BizPVo; a BizPVo that no service
        // returned leaves valueId set to null.
        for( Map.Entry<BizPVo, FourPVo> s : changeMap.entrySet()){
            s.getValue().setValueId(result.get(s.getKey()));
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-BillConfigServiceImpl changeHander FourPVo: "
                    + s.getValue());
        }

    }

    /**
     * 判断是否存在物料类（bastax_taxproduct）的一对四计算
     * @return true: 存在  false: 不存在
     */
    @Override
    public boolean isCalForup(List<List<BizPVo>> bizList) {

        return contionFourP(bizList, "bastax_taxproduct");
    }

}
