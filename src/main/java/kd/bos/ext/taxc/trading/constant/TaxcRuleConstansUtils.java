/*
 * Keys and the taxType_ prefix, repeating values that ConstanstUtils also declares; the two sets
 * of copies are independent.
 */
package kd.bos.ext.taxc.trading.constant;

public class TaxcRuleConstansUtils {

    public final static String ID = "id";

    public static final String BASTAX_SPECIFIC_PRODUCT = "bastax_specific_product";

    public static final String BASTAX_TAXPRODUCT = "bastax_taxproduct";

    public final static String PREFIX = "taxType_";

}
