/*
 * Collects entity names, field keys and query field lists for the tax configuration of bills. The
 * private key lists of the five entries are joined with the bill-level fields into QUERY_KEY. That
 * is a single comma-separated selection whose entry fields are written in entry.field form. Other
 * groups cover the related tax base data entities, address levels, comparison operators, log
 * entities and result codes. The last groups hold the field list of the bill interface and the
 * service and method names for bill tax processing.
 */
package kd.bos.ext.taxc.trading.constant;

public class ConstanstUtils {
    public final static String ID = "id";
    public final static String BILLNO = "billno";
    public final static String SPLIT = ",";
    /**
     * This is a regex with the dot escaped, for use with String.split. An unescaped "." matches
     * any character, so "a.b".split(".") yields an empty array, while splitting on this constant
     * yields "a" and "b".
     */
    public final static String SPLIT_ONE = "\\.";
    public final static String ENABLE = "enable";
    public final static String ENABLE_1 = "1";
    /**
     * SPLITSTRING is a char, not a String, so it suits char-based calls such as indexOf(char).
     */
    public final static char SPLITSTRING = '#';
    /**
     * TaxcRuleConstansUtils declares the same value separately, so changing one copy leaves the
     * other unchanged.
     */
    public final static String PREFIX = "taxType_";

    public final static String BILLSCONFIGENTRY = "bdtaxr_bill_configs";
    public final static String NUMBER = "number";
    public final static String NAME = "name";
    public final static String STATUS = "status";
    public final static String BILLFIELDNUMBER = "billfieldnumber";

    public final static String BILLSENTRY = "bdtaxr_billtax_configs";

    public final static String CALLBILL = "callbillkey";
    public final static String CALLCONDITION = "callconditionjson";

    public final static String PRODUCT_ENTITY = "product_entity";
    public final static String ADDRESS_ENTITY = "address_entity";
    public final static String PARTY_ENTITY = "party_entity";
    public final static String ELEMENT_ENTITY = "element_entity";
    public final static String SPECIFIC_ENTITY = "specific_entity";

    /**
     * These private lists are read only by QUERY_KEY, so a field added to one of them is selected
     * with no other change.
     */
    private final static String PRODUCT_ENTITY_KEY = "product_entity.productconditionjson,product_entity.productcondition,product_entity.productsourcekey,product_entity.productfieldkey,product_entity.product,product_entity.converttype,product_entity.valuerules,product_entity.productsource,product_entity.productfield";
    private final static String ADDRESS_ENTITY_KEY = "address_entity.addresssourcekey,address_entity.addressfieldkey,address_entity.conditiontype,address_entity.addresssource,address_entity.addressfield";
    private final static String PARTY_ENTITY_KEY = "party_entity.partyconditionjson,party_entity.partycondition,party_entity.partysourcekey,party_entity.party,party_entity.partytype,party_entity.partysource,party_entity.partyfield,party_entity.partyfieldkey";
    private final static String ELEMENT_ENTITY_KEY = "element_entity.elementconditionjson,element_entity.elementcondition,element_entity.elementsourcekey,element_entity.processtype,element_entity.valueid,element_entity.process,element_entity.elementsource,element_entity.elementfieldkey";
    private final static String SPECIFIC_ENTITY_KEY = "specific_entity.specificconditionjson,specific_entity.specificcondition,specific_entity.specificsourcekey,specific_entity.specificfieldkey,specific_entity.specificsource,specific_entity.specificfield,specific_entity.euproduct,specific_entity.specificproduct";


    /**
     * None of the pieces ends with a comma, so the joined string has no empty segment; it begins
     * "id,number,name,callconditionjson,callbill,callcondition,product_entity.productconditionjson".
     * The names callbill and callcondition are written inline rather than taken from CALLBILL or
     * CALLCONDITION.
     */
    public final static String QUERY_KEY = "id,number,name,"
            + CALLCONDITION + ","
            + "callbill,callcondition" + ","
            + PRODUCT_ENTITY_KEY + ","
            + ADDRESS_ENTITY_KEY + ","
            + PARTY_ENTITY_KEY + ","
            + ELEMENT_ENTITY_KEY + ","
            + SPECIFIC_ENTITY_KEY;

    /**
     * These three name the condition JSON fields of the product, party and element entries,
     * written without the entry prefix used in the key lists above.
     */
    public final static String PRODUCT_ENTITY_CALLCONDITION ="productconditionjson";
    public final static String PARTY_ENTITY_CALLCONDITION ="partyconditionjson";
    public final static String ELEMENT_ENTITY_CALLCONDITION ="elementconditionjson";


    public final static String BDTAXR_TAX_RULES = "bdtaxr_tax_rules";
    public final static String TTC_TAX_RULES = "ttc_tax_rules";

    public final static String BASTAX_ADDRESSTYPE = "bastax_addresstype";
    public final static String BASTAX_PARTY_TYPE = "bastax_party_type";
    public final static String TTC_QUALITY_TYPE = "ttc_quality_type";
    public final static String BASTAX_TAXPRODUCT = "bastax_taxproduct";
    public final static String BASTAX_PROCESS_TYPE = "bastax_process_type";
    public final static String BASTAX_PROCESS = "bastax_process";
    public final static String BASTAX_SPECIFIC_PRODUCT = "bastax_specific_product";

    public final static String ENTRYCLASS = "entryclass";
    public final static String ENTRYTYPE = "entrytype";
    /**
     * These keys mix letter case, for example "valueType" and "taxRatekey", and must be used
     * exactly as written.
     */
    public final static String VALUETYPE = "valueType";
    public final static String BASEENTITYID = "baseEntityId";
    public final static String VALUEID = "valueid";
    public final static String TAXCODEKEY = "taxCodeKey";
    public final static String TAXRATEKEY = "taxRatekey";


    public final static String BDTAXR_VALUERULES = "bdtaxr_valuerules";
    public final static String TTC_VALUERULES = "ttc_valuerules";


    public final static String BD_ADMINDIVISION = "bd_admindivision";
    public final static String BASTAX_TAXAREA = "bastax_taxarea";
    public final static String BASTAX_ADDRESSTERMS = "bastax_addressterms";
    public final static String BASTAX_TAXCODE = "bastax_taxcode";
    public final static String BASTAX_TAXGROUP = "bastax_taxgroup";
    public final static String BD_TAXRATE = "bd_taxrate";

    public final static String TAXAREA = "taxarea";
    /**
     * 地址
     */
    public final static String COUNTRY = "country";
    public final static String PROVINCE = "province";
    public final static String CITY = "city";
    public final static String COUNTY = "county";

    /**
     * "<>" is the SQL form of not-equal.
     */
    public final static String CONDITION_EQ = "=";
    public final static String CONDITION_NEQ = "<>";

    public final static String BDTAXR_BILLTAXLOG="bdtaxr_billtaxlog";
    public final static String BDTAXR_LOGCONTENT="bdtaxr_logcontent";
    public final static String BASTAX_EUPRODUCT="bastax_euproduct";
    public final static String TAX_TYPE_ENTITY="bd_taxcategory";

    /**
     * These are the result codes for all succeeded, partly succeeded and failed.
     */
    public final static String  RESULTS_ALL_SUCC="allSucc";
    public final static String  RESULTS_PART_SUCC="partSucc";
    public final static String  RESULTS_FAIL="fail";


    public final static String BDTAXR_WHERE_FIELDS = "bdtaxr_where_fields";
    public final static String ENTITY_BDTAXR_TAX_CAL_FORMULA="bastax_cal_formula";
    public final static String FORMULA="saveformula";




    //接口管理表体
    public final static String BASTAX_BILL_INTERFACE = "bastax_bill_interface";

    /**
     * Every literal segment except the last ends with a comma, so the + joints need none of their
     * own. Fields on element_entryentity and base_entryentity use the entry.field form.
     */
    public final static String FIELDS = "servicename,method,orgkey,countrykey,datekey,vat,taxbillentrykeykey,internationaltaxkeykey,taxtypekeykey,taxcodekeykey," +
            "entitykey_value,idkey_value,entityidkey_value,entityrowkey_value," +
            "element_entryentity.element_type,element_entryentity.element_filed_value,element_entryentity.element_required,element_entryentity.element_source," +
            "shse_value,shkdksj_value,shbkdksj_value,shxg_value,shsmyxj_value," +
            "base_entryentity.base_filed_value,base_entryentity.base_required,base_entryentity.base_source," +
            "shsl_value,shslz_value,cal_button";


    //勾稽、申报中间表及service
    public final static String BILL_BILL = "bill";
    /**
     * The values "servicename" and "method" are also the first two fields of FIELDS.
     */
    public final static String BILL_SERVICENAME = "servicename";
    public final static String BILL_METHOD = "method";
    public final static String SERVICENAME_BILLTAX = "billTaxService";
    public final static String SERVICENAME_BILLTAXLINE = "billTaxLineService";
    public final static String METHODNAME_BILLTAX_SERVICE = "service";
    public final static String METHODNAME_BILLTAXLINE_WHOLESERVICE  = "wholeService";
    public final static String METHODNAME_BILLTAXLINE_PARTSERVICE  = "partService";

}
