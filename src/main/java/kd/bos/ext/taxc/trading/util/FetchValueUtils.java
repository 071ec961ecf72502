/*
 * Reads the value of one configured field for tax calculation, either from the bill being taxed or
 * from a related bill. fetchValue resolves the field's property chain through MetadataUtil and
 * picks the main object and entry row to read from. It then lets FilterGetValueUtils place the
 * typed value into a list. For a related bill, calEntryValue finds those objects from the bill's
 * source data, a per-bill cache on BillTaxVo, TradingTaxDao queries and BotpUtils link tracing
 * from the current tax entry row.
 */
package kd.bos.ext.taxc.trading.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.EntryProp;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.ext.taxc.trading.vo.FiledsPropertyVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

/**
 *  抓取单据主表值工具类
 */
public class FetchValueUtils {

    private static Log logger=LogFactory.getLog(FetchValueUtils.class);

    /**
     *  抓取单据主表值
     * @param entityNumber 实体
     * @param filed 字段属性
     */
    public static FieldsAndDataTypeVo fetchValue(BillTaxVo billTaxVo,String entityNumber,String filed){
        List<FieldsAndDataTypeVo> list = new ArrayList<>();
        // Filled by queryProperty; its first slot is passed on to filterFetchValue.
        String[] filedsArr = new String[3];
        List<LinkedList<FiledsPropertyVo>> filedsPropertyVos = MetadataUtil.queryProperty(entityNumber, filed,filedsArr,false);
        // Only the first property chain is used. Its last element describes the final field, whose
        // base entity and property are copied onto the result.
        LinkedList<FiledsPropertyVo> filedsPropertyVo=filedsPropertyVos.get(0);
        // When the field lives on the bill being taxed, the bill's loaded data and current tax
        // entry row are read directly, with no lookup.
        if(billTaxVo.getEntityNumber().equalsIgnoreCase(entityNumber)){
            FilterGetValueUtils.filterFetchValue(filedsPropertyVo,billTaxVo.getDos(),billTaxVo.getTaxBillEntry(),entityNumber,
                    filedsArr[0],list,billTaxVo,"");
            // Relies on filterFetchValue having added at least one item; only the first is
            // returned.
            FieldsAndDataTypeVo v = list.get(0);
            // 关联的代码组的 baseEntityId
            v.setBaseEntityId(filedsPropertyVo.get(filedsPropertyVo.size()-1).getBaseEntityId());
            // 依赖的基础资料的属性
            v.setDynamicProperty(filedsPropertyVo.get(filedsPropertyVo.size()-1).getDynamicProperty());
            return v;
        }
        DynamicObject []array=calEntryValue(billTaxVo,entityNumber,filedsPropertyVo);
        DynamicObject main=null;
        DynamicObject sub=null;
        // calEntryValue returns a two-slot array. This loop just takes slot 0 as the main object
        // and slot 1 as the entry row, and either may be null.
        if(array!=null) {
            for (int i=0;i<array.length;i++){
                if(0== i){
                    main=array[i];
                }else if(1==i){
                    sub=array[i];
                }
            }
        }
        FilterGetValueUtils.filterFetchValue(filedsPropertyVo,main,sub,entityNumber,filedsArr[0],list,billTaxVo,"");
        FieldsAndDataTypeVo v = list.get(0);
        v.setBaseEntityId(filedsPropertyVo.get(filedsPropertyVo.size()-1).getBaseEntityId());
        v.setDynamicProperty(filedsPropertyVo.get(filedsPropertyVo.size()-1).getDynamicProperty());
        return v;
    }

    /**
     *  存在分录的情况
     */
    public static DynamicObject[] calEntryValue(BillTaxVo billTaxVo,String entityNumber,LinkedList<FiledsPropertyVo> filedsPropertyVo){
        // Slot 0 holds the related bill's main object and slot 1 the matched entry row. Both stay
        // null when the bill has no source data for entityNumber.
        DynamicObject[] array = new DynamicObject[2];
        DynamicObjectCollection source = (DynamicObjectCollection) billTaxVo.getSourceData().get(entityNumber);
        if(null!=source && source.size()>0){
            // Only the first source row is looked up. The cache key is entity, row id and first
            // field, so repeated fetches for the same bill skip the query.
            array[0] = billTaxVo.getCacheData(entityNumber,source.get(0).get("id"),filedsPropertyVo.get(0).getFiled());
            if(null==array[0]){
                array[0]=TradingTaxDao.queryDynamicObject(entityNumber,filedsPropertyVo.get(0).getFiled(),source.get(0).get("id"));
                billTaxVo.setCacheData(entityNumber,source.get(0).get("id"),filedsPropertyVo.get(0).getFiled(),array[0]);
            }
            if(filedsPropertyVo.get(0).getDynamicProperty() instanceof EntryProp){
                // 说明真的存在分录
                long id=0;
                // 直接上下游流转tracker的就不需要有该值
                if(StringUtils.isEmpty(billTaxVo.getEntrySourceKey())){
                    if("ap_finapbill".equals(billTaxVo.getEntityNumber())){
                        id = billTaxVo.getTaxBillEntry().getLong("e_sourcebillentryid");
                    }else if("ar_finarbill".equals(billTaxVo.getEntityNumber())){
                        id = billTaxVo.getTaxBillEntry().getLong("e_srcentryid");
                    }
                }else{
                    id= billTaxVo.getTaxBillEntry().getLong(billTaxVo.getEntrySourceKey());
                }
                logger.info("TradingTax-FetchValueUtils-calEntryValue-id:"+id);
                // Maps the current tax entry row to a linked row of the related entry, or to 0
                // when none is found.
                long targetid = BotpUtils.findSourceEntryBills(billTaxVo.getBillKey(),billTaxVo.getBillEntryKey(),entityNumber,filedsPropertyVo.get(0).getFiled(),id);
                logger.info("TradingTax-FetchValueUtils-calEntryValue-targetid:"+targetid);
                List<Long> ids = new ArrayList<>(source.size());
                source.forEach(v->{ids.add(v.getLong("id"));});
                // Loads every source row with its entry and the second field of the chain, then
                // scans for the entry row whose id equals targetid. The last match wins and
                // replaces slot 0 with the object that owns it. With no match, slot 0 keeps the
                // cached object and slot 1 stays null.
                DynamicObject[] maintemp = TradingTaxDao.queryDynamicObject(entityNumber,filedsPropertyVo.get(0).getFiled()+"."+filedsPropertyVo.get(1).getFiled(),ids);
                for(DynamicObject temp:maintemp){
                    DynamicObjectCollection entry=temp.getDynamicObjectCollection(filedsPropertyVo.get(0).getFiled());
                    for (DynamicObject d:entry){
                        if(d.getLong("id")==targetid){
                            array[1]=d;
                            array[0]=temp;
                        }
                    }
                }
            }
            return array;
        }
        return array;
    }

}
