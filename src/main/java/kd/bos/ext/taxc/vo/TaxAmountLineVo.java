/*
 * Holds the amounts for one tax line: the tax amount, given at construction, and a deductible and
 * a non-deductible part, set separately.
 */
package kd.bos.ext.taxc.vo;

import java.math.BigDecimal;

public class TaxAmountLineVo {

    private BigDecimal taxAmount;

    /**
     * Both parts stay null until their setters run, and nothing here ties them to taxAmount;
     * toString then prints null for them.
     */
    private BigDecimal deductibleTaxAmount;

    private BigDecimal nonDeductibleTaxAmount;

	public BigDecimal getDeductibleTaxAmount() {
		return deductibleTaxAmount;
	}

	public void setDeductibleTaxAmount(BigDecimal deductibleTaxAmount) {
		this.deductibleTaxAmount = deductibleTaxAmount;
	}

	public BigDecimal getNonDeductibleTaxAmount() {
		return nonDeductibleTaxAmount;
	}

	public void setNonDeductibleTaxAmount(BigDecimal nonDeductibleTaxAmount) {
		this.nonDeductibleTaxAmount = nonDeductibleTaxAmount;
	}

	public TaxAmountLineVo(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

	@Override
	public String toString() {
		return "TaxAmountLineVo [taxAmount=" + taxAmount + ", deductibleTaxAmount=" + deductibleTaxAmount
				+ ", nonDeductibleTaxAmount=" + nonDeductibleTaxAmount + "]";
	}

}
