/*
 * Builds a BizPVo from one address-type entry of a tax configuration, and for
 * administrative-division values expands the id into its chain of ancestor divisions. cal flags
 * division values with ischange and a List<Long> value type, and such entries are later passed
 * together to changeHandler, which maps each of them to its ancestor list.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.ForupAbstractService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class AddresstermsServiceImpl extends ForupAbstractService {
    private static Log logger = LogFactory.getLog(AddresstermsServiceImpl.class);

    private String conditiontype = "conditiontype";

    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    /**
     * Sets the inherited keys that tell the shared base logic which entry and which source and
     * field keys to read; both condition strings start empty.
     */
    public AddresstermsServiceImpl(){
        entryKey = "address_entity";
        sourceKey = "addresssourcekey";
        fieldKey = "addressfieldkey";
        conditionjson = "";
        condition = "";
    }
    @Override
    public BizPVo cal(BillTaxVo billTaxVo, DynamicObject d) {
        FieldsAndDataTypeVo value = getValue(billTaxVo, d);
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-AddresstermsServiceImpl-cal-value:" + value);
        BizPVo biz = new BizPVo();

        biz.setEntryType(d.getDynamicObject(this.conditiontype).getLong("id"));

        biz.setBaseEntityId(value.getBaseEntityId());
        // Division values are not resolved here: they keep the raw id in bizValueId and are
        // flagged for the second pass, while other properties are stored directly as a single
        // Long.
        if (value.getDynamicProperty() instanceof AdminDivisionProp){
            biz.setValueType("List<Long>");
            biz.setBizValueId(value.getValue());

            biz.setIschange(true);
        }else {
            biz.setValueType("Long");
            biz.setValueId(value.getValue());
        }
        return biz;
    }

    /**
     * 根据ID递归父行政组织
     * @param id
     * @return
     */
    public List<Long> handler(long id){
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        // Walks up through parents until a division is not found or has parent id 0; for example
        // id 5 with parent 3, whose parent is 0, gives [5, 3]. An input of 0 returns [0] without
        // any query.
        while (id != 0){
            DynamicObject temp = TradingTaxDao.queryBdAdmindivisionId(id);
            id = null != temp ? temp.getLong("parent.id") : 0L;
            if (id != 0){
                ids.add(temp.getLong("parent.id"));
            }
        }
        return ids;
    }
    @Override
    public Map<BizPVo, Object> changeHandler(List<BizPVo> list){
        // The set removes duplicate division ids so each ancestor chain is queried once; every
        // entry, duplicates included, then maps to the shared list for its id.
        Set<Object> set = new HashSet<>();
        list.stream().forEach(e -> set.add(e.getBizValueId()));
        Map<Object, Object> valids = new HashMap<>();
        set.stream().forEach(e -> {
            List<Long> id = this.handler((long) e);
            valids.put(e, id);
        });
        Map<BizPVo, Object> map = new HashMap<>();
        list.stream().forEach( e -> map.put(e, valids.get(e.getBizValueId())));
        return map;
    }

    @Override
    public void handler(Map<Object, Object> valids, Long k, List<Long> v) {


    }
}
