/*
 * Carries one result: a code string, a list of material lines with its code config, a list of tax
 * amount lines with its line config, and an integer index, all set and read through plain getters
 * and setters.
 */
package kd.bos.ext.taxc.trading.vo;

import java.util.List;

import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.bos.ext.taxc.vo.TaxMaterialLineVo;

public class TaxcResultVo {

	/**
	 * The constants give the code texts "1" to "13"; setCode takes any string and does not check
	 * it against them.
	 */
	public static final String code_1 = "1";
	public static final String code_2 = "2";
	public static final String code_3 = "3";
	public static final String code_4 = "4";
	public static final String code_5 = "5";
	public static final String code_6 = "6";
	public static final String code_7 = "7";
	public static final String code_8 = "8";
	public static final String code_9 = "9";
	public static final String code_10 = "10";
	public static final String code_11 = "11";
	public static final String code_12 = "12";
	public static final String code_13 = "13";

	private String code;
	/**
	 * This field holds material line objects, not tax code records.
	 */
	private List<TaxMaterialLineVo> taxCode;
	private BillTaxcCodeConfigVo billTaxcCodeConfigVo;
	private List<TaxAmountLineVo> taxcLine;
	private BillTaxcLineConfigVo billTaxcLineConfigVo;
	/**
	 * Stays 0 until setIndex is called.
	 */
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public BillTaxcCodeConfigVo getBillTaxcCodeConfigVo() {
		return billTaxcCodeConfigVo;
	}

	public void setBillTaxcCodeConfigVo(
			BillTaxcCodeConfigVo billTaxcCodeConfigVo) {
		this.billTaxcCodeConfigVo = billTaxcCodeConfigVo;
	}

	public BillTaxcLineConfigVo getBillTaxcLineConfigVo() {
		return billTaxcLineConfigVo;
	}

	public void setBillTaxcLineConfigVo(
			BillTaxcLineConfigVo billTaxcLineConfigVo) {
		this.billTaxcLineConfigVo = billTaxcLineConfigVo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<TaxMaterialLineVo> getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(List<TaxMaterialLineVo> taxCode) {
		this.taxCode = taxCode;
	}

	public List<TaxAmountLineVo> getTaxcLine() {
		return taxcLine;
	}

	public void setTaxcLine(List<TaxAmountLineVo> taxcLine) {
		this.taxcLine = taxcLine;
	}

}
