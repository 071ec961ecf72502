/*
 * Mutable bean for one tax line produced by rule matching. The tests read taxCode, taxType,
 * taxRatePercent and defaultTaxCode off the lines that TaxRuleServiceImpl.service returns.
 */
package kd.bos.ext.taxc.vo;

import java.math.BigDecimal;

/**
 * One tax line of a matched tax rule: the tax type, tax code and tax rate ids, the rate percent,
 * the offset logo, the line order and whether the code is the default one (1) or not (0).
 */
public class TaxLineVo {

    private Long taxType;

    private Long taxCode;

    /**
     * Id of the rate record, unlike taxRatePercent, which holds the number itself, such as 19.
     */
    private Long taxRate;

    private BigDecimal taxRatePercent;

    private String offsetLogo;

    /**
     * Position of this line among the tax lines of its entry row.
     */
    private int order;

    /**
     * An int flag rather than a boolean: the tests expect 1 on the VAT line of the matched rule
     * and 0 on the SUR line.
     */
    private int defaultTaxCode;

	public Long getTaxType() {
		return taxType;
	}

	public void setTaxType(Long taxType) {
		this.taxType = taxType;
	}

	public Long getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(Long taxCode) {
		this.taxCode = taxCode;
	}

	public Long getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(Long taxRate) {
		this.taxRate = taxRate;
	}

	public BigDecimal getTaxRatePercent() {
		return taxRatePercent;
	}

	public void setTaxRatePercent(BigDecimal taxRatePercent) {
		this.taxRatePercent = taxRatePercent;
	}

	public String getOffsetLogo() {
		return offsetLogo;
	}

	public void setOffsetLogo(String offsetLogo) {
		this.offsetLogo = offsetLogo;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getDefaultTaxCode() {
		return defaultTaxCode;
	}

	public void setDefaultTaxCode(int defaultTaxCode) {
		this.defaultTaxCode = defaultTaxCode;
	}

	@Override
	public String toString() {
		// Lists every field; primitives print as numbers and unset ids as null.
		return "TaxLineVo [taxType=" + taxType + ", taxCode=" + taxCode + ", taxRate=" + taxRate
				+ ", taxRatePercent=" + taxRatePercent + ", offsetLogo=" + offsetLogo + ", order=" + order
				+ ", defaultTaxCode=" + defaultTaxCode + "]";
	}

}
