/*
 * Shared string keys for the trading rule features. The first group names the entities for compare
 * types, combined assist accounting, filter settings, rule sets, batch rule sets, custom
 * datasources and datasource fields. The rest are common field names and short tokens whose text
 * reads as match operators, join kinds, aggregate function names and symbols.
 */
package kd.bos.ext.taxc.trading.constant;

public class CommonConstant {

    public static final String COMPARE_TYPE_ENTITY = "bdtaxr_comparetype";

    /***
     * 组合辅助核算
     */
    public static final String COMMO_ASSIST_ENTITY = "bdtaxr_combo_assist";
    public static final String FILTER_SETTING_ENTITY = "bdtaxr_filter_setting";
    public static final String RULES_ENTITY = "bdtaxr_rule_set";
    public static final String BATCH_RULES_ENTITY = "bdtaxr_batch_rule_set";
    public static final String DATASOURCE_ENTITY = "bdtaxr_custom_datasource";
    public static final String DATASOURCE_FIELD_ENTITY = "bdtaxr_datasource_entry";

    public static final String ID = "id";
    public static final String ORG_ID = "orgid";
    public static final String START_DATE = "startdate";
    public static final String END_DATE = "enddate";
    public static final String PERIOD = "period";
    public static final String STATUS = "status";
    public static final String LEFT_BRACKET = "(";
    /**
     * AND and FALSE hold the same text, "0", so a stored value cannot tell the two apart.
     */
    public static final String AND = "0";
    public static final String TRUE = "1";
    public static final String FALSE = "0";
    public static final String START_WITH = "start with";
    public static final String END_WITH = "end with";
    public static final String CONTAIN = "contain";
    public static final String NOT_CONTAIN = "not contain";
    public static final String SUB_QUERY = "subquery";
    public static final String LEFT_JOIN = "left join";
    public static final String INNER_JOIN = "inner join";
    /**
     * LIKE holds the SQL wildcard character "%", not the keyword itself.
     */
    public static final String LIKE = "%";
    /**
     * COMMA is a boxed Character rather than a String, so Character.equals never returns true for
     * a String argument such as ",".
     */
    public static final Character COMMA = ',';
    public static final String FUNC = "func";
    public static final String SUM = "sum";
    public static final String COUNT = "count";
    public static final String DISTINCT = "distinct";
    public static final String ABS = "abs";
    public static final String MAX = "max";
    public static final String MIN = "min";
    public static final String IS_AMOUNT = "isamount";
    public static final String CONDITION = "condition";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String SYMBOL = "#";
    /**
     * BASEDATA and COMBO are capitalised, and string comparison in Java is case-sensitive.
     */
    public static final String BASEDATA = "Basedata";
    public static final String COMBO = "Combo";


}
