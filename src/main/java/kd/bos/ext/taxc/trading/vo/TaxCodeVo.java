/*
 * Resolves the tax code record for one tax line from a preloaded map keyed by id, and reads
 * formula and tax type fields from it through dotted property paths.
 */
package kd.bos.ext.taxc.trading.vo;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TaxCodeVo {

    DynamicObject taxCode;

    public TaxCodeVo(Map<Long, DynamicObject> taxcCodeMap, DynamicObject taxLine,
        String taxDetailLineTaxCodeKey) {
        Object v = taxLine.get(taxDetailLineTaxCodeKey);
        // The tax line field may hold the referenced object or just its id; any other value,
        // including null, leaves taxCode null, and the getters below then throw
        // NullPointerException.
        if (v instanceof DynamicObject) {
            taxCode = taxcCodeMap.get(((DynamicObject) v).getLong("id"));
        } else if (v instanceof Long) {
            taxCode = taxcCodeMap.get(v);
        }

    }

    public String getBillNumber() {
        return taxCode.getString("caltaxformula.bill.number");
    }

    public Long getTaxTypeId() {
        return taxCode.getLong("taxtype.id");
    }

    public Long getFormulaId() {
        return taxCode.getLong("caltaxformula.id");
    }

    public DynamicObject getTaxCode() {
        return taxCode;
    }

}
