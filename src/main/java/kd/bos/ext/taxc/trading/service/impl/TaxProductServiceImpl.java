/*
 * Turns the product condition of a bill entry into a value that tax rules can be matched against.
 * The constructor points the inherited entry, source, field and condition keys at the product
 * fields. `cal` takes the value that the inherited `getValue` finds and, depending on the entry's
 * `converttype`, returns either the configured product id or that value paired with a value-rule
 * id. `handler` fills a map from requested source ids to their value-rule targets.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.service.ForupAbstractService;
import kd.bos.ext.taxc.trading.service.ValueRulesMservice;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class TaxProductServiceImpl extends ForupAbstractService {
    private static Log logger = LogFactory.getLog(TaxProductServiceImpl.class);
    private String product = "product";
    private String converttype = "converttype";
    private String valuerules = "valuerules";

    ValueRulesMservice valueRulesMservice = new ValueRulesMserviceImpl();
    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    public TaxProductServiceImpl(){
          this.entryKey="product_entity";
          this.sourceKey="productsourcekey";
          this.fieldKey="productfieldkey";
          this.conditionjson="productconditionjson";
          this.condition="productcondition";
    }

    @Override
    public BizPVo cal(BillTaxVo billTaxVo, DynamicObject d) {

        String converttypeValue = d.getString(this.converttype);
        BizPVo biz = new BizPVo();
        biz.setEntryType(0L);
        biz.setValueType("Long");

        FieldsAndDataTypeVo value = getValue( billTaxVo,  d);
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-TaxProductServiceImpl-cal-value:"+value);
        // A result is produced only for a non-null, non-zero value. Type "1" returns the
        // configured product id directly. Type "2" returns the found value, the value-rule id and
        // the change flag. Any other type falls through to null.
        if(null!=value&&(Long)value.getValue()!=0) {
            if ("1".equals(converttypeValue)) {
                biz.setValueId(d.getDynamicObject(this.product).getLong("id"));
                return biz;
            } else if ("2".equals(converttypeValue)) {
                long valueruleId = d.getDynamicObject(this.valuerules).getLong("id");
                biz.setBizValueId(value.getValue());
                biz.setChangeValueId(valueruleId);
                biz.setIschange(true);
                return biz;
            }
        }
        return null;
    }

    @Override
    public void handler(Map<Object, Object> valids,Long k,List<Long> v) {
        // Each row of the query maps one source value to one target value; if two rows share a
        // source, the later row overwrites the earlier one in `key`.
        DynamicObjectCollection docs =valueRulesMservice.queryTaxProductValueRule( k,v);
        Map<Long,Long> key =new HashMap<>();
        docs.forEach(e->{
            key.put(e.getLong(this.valuerules+"_entry."+"sourcevalue"),e.getLong(this.valuerules+"_entry."+"targetvalue"));
        });
        // Every requested id gets an entry, even when no rule row covers it. For example,
        // `v=[5,7]` with the single row 5→9 leaves `valids` holding 5→9 and 7→0.
        for (Long vv : v) {
            valids.put(vv,null!=key.get(vv)?key.get(vv):0L);
        }
    }


}
