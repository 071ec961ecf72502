/*
 * Mutable bean for one row's tax lines; the list is stored and returned as given, without a copy.
 */
package kd.bos.ext.taxc.vo;

import java.util.List;

/**
 * The tax lines worked out for one material entry row.
 */
public class TaxMaterialLineVo {

    private List<TaxLineVo> taxLineVos;

	public List<TaxLineVo> getTaxLineVos() {
		return taxLineVos;
	}

	public void setTaxLineVos(List<TaxLineVo> taxLineVos) {
		this.taxLineVos = taxLineVos;
	}

}
