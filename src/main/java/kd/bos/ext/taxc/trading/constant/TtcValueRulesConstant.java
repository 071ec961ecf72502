/*
 * Field names for the ttc_valuerules entity and its valuerules_entry entry, along with the allowed
 * text values of the source type and target type fields. Header fields appear as plain names.
 * Entry fields appear in plain form, with the valuerules_entry. prefix, or in both. These names
 * are concatenated into two comma-separated selection strings, a short one and a full one.
 */
package kd.bos.ext.taxc.trading.constant;

public class TtcValueRulesConstant {

    /**
     * ConstanstUtils.TTC_VALUERULES holds the same text, and the two are separate constants.
     */
    public final static String ENTITYNAME = "ttc_valuerules";

    public final static String ID             = "id";
    public final static String NUMBER         = "number";
    public final static String NAME           = "name";
    public final static String STATUS         = "status";
    public final static String CREATOR        = "creator";
    public final static String MODIFIER       = "modifier";
    public final static String ENABLE         = "enable";
    public final static String CREATETIME     = "createtime";
    public final static String MODIFYTIME     = "modifytime";
    public final static String MASTERID       = "masterid";
    public final static String CREATEORG      = "createorg";
    public final static String ORG            = "org";
    public final static String USEORG         = "useorg";
    public final static String CTRLSTRATEGY   = "ctrlstrategy";
    public final static String SOURCEDATA     = "sourcedata";
    public final static String BITINDEX       = "bitindex";
    public final static String SRCINDEX       = "srcindex";
    public final static String COUNTRY        = "country";
    public final static String BASICDATATYPE  = "basicdatatype";
    /** 设置-分录 */
    public final static String VALUERULES_ENTRY  = "valuerules_entry";

    public final static String TAXATIONSYSID  = "taxationsysid";

    public static final String SOURCETYPE = "sourcetype";
    /**
     * Source type and target type use the same two literal values, basedata and text.
     */
    public static final String SOURCETYPE_VALUE_BASEDATA = "basedata";
    public static final String SOURCETYPE_VALUE_TEXT = "text";

    public static final String TARGETTYPE = "targettype";
    public static final String TARGETTYPE_VALUE_BASEDATA = "basedata";
    public static final String TARGETTYPE_VALUE_TEXT = "text";

    public static final String TARGETOBJECTID = "targetobjectid";
    public static final String SCENEID = "sceneid";
    /**
     * This is a dotted path to fbasedataid beneath sceneid, written in the same form as the entry
     * paths.
     */
    public static final String SCENEID_FBASEDATAID = "sceneid.fbasedataid";
    public static final String APPLICATION = "application";


    /** 设置-分录- Fields */
    /** 分录的seq字段  */
    public final static String VALUERULES_ENTRY_SEQ  = "valuerules_entry.seq";
    /** 原值 */
    public final static String VALUERULES_ENTRY_BASICDATANUMBER  = "valuerules_entry.basicdatanumber";
    /**
     * These are the same names as the prefixed entry paths, with the valuerules_entry. prefix
     * removed.
     */
    public final static String BASICDATANUMBER  = "basicdatanumber";
    public final static String VALUERULES_ENTRY_BASICDATA  = "valuerules_entry.basicdata";
    public final static String BASICDATA  = "basicdata";
    /** 目标值 */
    public final static String VALUERULES_ENTRY_TARGETNUMBER  = "valuerules_entry.targetnumber";
    public final static String TARGETNUMBER  = "targetnumber";
    public final static String VALUERULES_ENTRY_TARGETNAME  = "valuerules_entry.targetname";
    public final static String TARGETNAME  = "targetname";

    /**
     * The source and target values are declared only in their prefixed form.
     */
    public final static String VALUERULES_ENTRY_SOURCEVALUE  = "valuerules_entry.sourcevalue";
    public final static String VALUERULES_ENTRY_TARGETVALUE  = "valuerules_entry.targetvalue";


/** 业务规则设置Query查询没有分页：基本字段 */
    public static final String QueryFiledSimple = ID + "," + BASICDATATYPE
            + "," +  VALUERULES_ENTRY + "," + TAXATIONSYSID + "," + SOURCETYPE + "," + TARGETTYPE
            + "," + TARGETOBJECTID + "," + SCENEID
            + "," + VALUERULES_ENTRY_BASICDATANUMBER + "," + VALUERULES_ENTRY_BASICDATA + "," + VALUERULES_ENTRY_TARGETNUMBER + "," +  VALUERULES_ENTRY_TARGETNAME
            + "," + VALUERULES_ENTRY_SOURCEVALUE + "," + VALUERULES_ENTRY_TARGETVALUE;

    /**
     * This holds every name in QueryFiledSimple plus number, name, status, the creator, modifier
     * and time fields, masterid, the org and control fields, sourcedata, the index fields,
     * country, application and the entry seq. That gives 33 names against the short list's 14.
     * Both strings select VALUERULES_ENTRY itself alongside its prefixed fields.
     */
    public static final String QueryFiled = ID + "," + NUMBER + "," +  NAME + "," + STATUS + "," +  CREATOR + "," + MODIFIER + "," + ENABLE
            + "," + CREATETIME + "," + MODIFYTIME + "," + MASTERID + "," +  CREATEORG + "," + ORG + "," + USEORG + "," + CTRLSTRATEGY
            + "," + SOURCEDATA + "," + BITINDEX + "," + SRCINDEX + "," + COUNTRY + "," + BASICDATATYPE + "," +  VALUERULES_ENTRY + "," + TAXATIONSYSID
            + "," + SOURCETYPE + "," + TARGETTYPE + "," + TARGETOBJECTID + "," + SCENEID + "," + APPLICATION + "," + VALUERULES_ENTRY_SEQ
            + "," + VALUERULES_ENTRY_BASICDATANUMBER + "," + VALUERULES_ENTRY_BASICDATA + "," + VALUERULES_ENTRY_TARGETNUMBER + "," +  VALUERULES_ENTRY_TARGETNAME
            + "," + VALUERULES_ENTRY_SOURCEVALUE + "," + VALUERULES_ENTRY_TARGETVALUE;
}
