/*
 * Read-only wrapper set once through the constructor; the list is stored as given, not copied, so
 * later changes to the caller's list show through the getter.
 */
package kd.bos.ext.taxc.vo;

import java.util.List;

/**
 * The tax amounts worked out for the tax lines of one material entry row, in tax line order.
 */
public class TaxAmountMaterialLineVo {

    private List<TaxAmountLineVo> taxAmountLineVo;

    public TaxAmountMaterialLineVo(List<TaxAmountLineVo> taxAmountLineVo) {
        this.taxAmountLineVo = taxAmountLineVo;
    }

    public List<TaxAmountLineVo> getTaxAmountLineVo() {
        return taxAmountLineVo;
    }

}
