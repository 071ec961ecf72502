/*
 * Looks up tax code records by id, and extracts tax code ids from bill entry rows using the tax
 * code end key from the line configuration.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.TaxCodeService;
import kd.bos.ext.taxc.trading.vo.BillTaxcLineConfigVo;

public class TaxCodeServiceImpl implements TaxCodeService {

    @Override
    public Map<Long, DynamicObject> queryTaxcCode(List<Long> internationalTax, BillTaxcLineConfigVo billRegisterVo) {
        // 如果为空 则 返回空
        if (internationalTax.isEmpty()) {
            return new HashMap<>();
        }
        // Null ids become 0, and duplicates collapse in the set.
        Set<Long> taxCodeList = internationalTax.stream().map(row -> null != row ? row.longValue() : 0L).collect(Collectors.toSet());

        final DynamicObject[] rows = TradingTaxDao.queryBastaxTaxcode(taxCodeList);

        // Records are keyed by id; if an id appears twice, the first record is kept.
        Map<Long, DynamicObject> taxCodeFormulaMap = Arrays.stream(rows).collect(Collectors.toConcurrentMap(o -> o.getLong("id"), o -> o, (k1, k2) -> k1));

        return taxCodeFormulaMap;
    }

    /**
     * 根据单据规则配置动态属性获取到的国际贸易号码接口含有的税码id
     *
     * @param internationalTax
     * @param billRegisterVo
     * @return
     */
    @Override
    public List<Long> getTaxcCodeByBilllEntry(DynamicObjectCollection internationalTax, BillTaxcLineConfigVo billRegisterVo) {
        List<Long> taxcCodeList = new LinkedList<>();
        internationalTax.stream().forEach(e -> {
            Object value = e.get(billRegisterVo.getTaxcodeEndkey());
            // Reference values give their id, Long values are added as they are, and any other
            // value, including null, is skipped.
            if (value instanceof DynamicObject) {
                taxcCodeList.add(((DynamicObject) value).getLong("id"));
            } else if (value instanceof Long) {
                taxcCodeList.add((Long) value);
            }
        });
        return taxcCodeList;
    }

}
