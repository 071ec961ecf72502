/*
 * Reads tax configuration records for trading-tax processing through the platform's query and load
 * helpers; each method is a static lookup and no state is shared between calls. Lookups of
 * configurable base data (address terms, bill tax configurations, tax groups) share one
 * organisation rule: the platform's base-data filter for the org, or, when that is null, rows
 * whose useorg is the org or whose ctrlstrategy is '5'. Several queries keep only rows with enable
 * '1' and status 'C', and the date-bound ones keep rows whose start is on or before the given date
 * and whose end is on or after it or empty. Lookups that pick one row from a query return its
 * first row, or null when nothing matches; queryBastaxTaxAreaId returns 0 instead.
 */
package kd.bos.ext.taxc.trading.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class TradingTaxDao {


    /**
     * Finds the bill configuration whose number equals entityNumber and that passes the status and
     * enable filters, reading only billfieldnumber; with no sort given, which row comes first when
     * several match depends on the query's order.
     */
    public static DynamicObject queryBillConfig(String entityNumber) {
               QFilter filters = new QFilter("number","=",entityNumber);
        QFilter STATUS = new QFilter("status","=","C"); //单据状态
        QFilter ENABLE = new QFilter("enable","=","1"); //数据状态
        DynamicObjectCollection doc = QueryServiceHelper.query("bdtaxr_bill_configs", "billfieldnumber", new QFilter[]{filters,STATUS,ENABLE});
        return doc.size()>0 ? doc.get(0) :null;
    }

    /**
     * 获取行政区划
     */
    public static DynamicObject queryBdAdmindivisionId(Object value) {
      // Matches one administrative division by id and reads its own id, parent id, country id and
      // basedatafield level; null when the id matches nothing.
      QFilter id = new QFilter("id", "=", value);
        DynamicObjectCollection doc = QueryServiceHelper.query("bd_admindivision", "id,parent.id,country.id,basedatafield.level", new QFilter[]{id});
        return doc.size()>0 ? doc.get(0) :null;

    }

    /**
     * 获取 税区集团
     */
    public static long queryBastaxTaxAreaId(long country) {
        // Takes the group of the first tax area row for the country, with no date check, and
        // returns 0 when the country has no tax area.
        DynamicObjectCollection doc = QueryServiceHelper.query("bastax_taxarea", "group", new QFilter[]{new QFilter("country","=",country)});
        long group = doc.size()>0 ? doc.get(0).getLong("group") :0;
        return group;
    }
    /**
     * 获取 税区集团
     */
    public static List<Long> queryTaxAreaIdAndDate(long country,Date date) {
        // Starts as an empty list so the method returns an empty list, not null, when nothing
        // matches.
        List<Long> taxAreaIds = new ArrayList<>();
        QFilter countryQ = new QFilter("country","=",country);
        QFilter startDateQ = new QFilter("startdate","<=",date);
        QFilter endDateQ = new QFilter("enddate",">=",date);
        // The return of or is not kept, so the call is relied on to widen endDateQ itself: a row
        // passes when its end date is on or after date or is empty.
        endDateQ.or(QFilter.isNull("enddate"));
        DynamicObjectCollection doc = QueryServiceHelper.query("bastax_taxarea", "group", new QFilter[]{countryQ, startDateQ, endDateQ});
        if (null !=doc && doc.size()>0){
            // One entry per matching row holding its group value, so two tax areas in the same
            // group put the same id in the list twice.
            taxAreaIds = doc.stream().map(o -> o.getLong("group"))
                    .collect(Collectors.toList());
        }
        return taxAreaIds;
    }
    /**
     * 获取地点
     */
    public static DynamicObject[] queryBastaxAddressterms(long country, long useorg, long conditiontype, String select) {
        QFilter countryFilter = new QFilter("country", "=", country);
        // When the platform gives no base-data filter for address terms under useorg, the fallback
        // keeps rows owned by useorg or with ctrlstrategy '5'.
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bastax_addressterms", useorg);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", useorg);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", "5");
            orgid.or(ctrlstrategy);
        }
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        // conditiontype is compared with addtype, so only address terms of that type are loaded.
        QFilter addtype = new QFilter("addtype", "=", conditiontype);
        QFilter[] q = {countryFilter, orgid, enable, addtype, STATUS};
        // Only the fields named in select are requested, so the caller must list every field it
        // later reads; all five filters must hold together.
        DynamicObject[] doc = BusinessDataServiceHelper.load("bastax_addressterms", select, q);
        return doc;
    }

    /**
     * 获取业务场景
     */
    public static DynamicObject[] queryBdtaxrBilltaxConfigs(String entityNumber, long orgId, long country) {
        // callbillkey ties a business scenario to the bill entity number being processed.
        QFilter idsfilters = new QFilter("callbillkey", "=", entityNumber);
        QFilter ENABLE = new QFilter("enable", "=", "1");
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bdtaxr_billtax_configs", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", "5");
            orgid.or(ctrlstrategy);
        }
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter countryQfilter = new QFilter("country", "=", country);
        // Loads each scenario with its product, address, party, element and specific entry fields;
        // the split literal "element_" + "entity.elementsource" joins into
        // element_entity.elementsource. The same list is repeated in
        // queryBdtaxrBilltaxConfigsByField, so a field added here must be added there too for both
        // to return the same fields.
        DynamicObject[] businessScenario = BusinessDataServiceHelper.load("bdtaxr_billtax_configs",
                "id,number,name,callconditionjson,callbill,callcondition," +
                        "product_entity.productconditionjson,product_entity.productcondition,product_entity.productsourcekey," +
                        "product_entity.productfieldkey,product_entity.product," +
                        "product_entity.converttype,product_entity.valuerules,product_entity.productsource,product_entity.productfield," +
                        "address_entity.addresssourcekey,address_entity.addressfieldkey,address_entity.conditiontype," +
                        "address_entity.addresssource,address_entity.addressfield," +
                        "party_entity.partyconditionjson,party_entity.partycondition,party_entity.partysourcekey," +
                        "party_entity.party,party_entity.partytype,party_entity.partysource,party_entity.partyfield,party_entity.partyfieldkey," +
                        "element_entity.elementconditionjson,element_entity.elementcondition,element_entity.elementsourcekey,element_entity.processtype,element_entity.valueid,element_entity.process,element_" +
                        "entity.elementsource,element_entity.elementfieldkey,"+
                        "specific_entity.specificconditionjson,specific_entity.specificcondition,specific_entity.specificsourcekey,"+
                        "specific_entity.specificfieldkey,specific_entity.specificsource,specific_entity.specificfield,"+
                        "specific_entity.euproduct,specific_entity.specificproduct",
                new QFilter[]{orgid, idsfilters, ENABLE, STATUS, countryQfilter});
        return businessScenario;
    }


    /**
     * 获取税码
     */
    public static DynamicObject queryBastaxTaxcode(long id) {
        // Loads the tax code with all its fields by primary key.
        return BusinessDataServiceHelper.loadSingle(id, "bastax_taxcode");
    }
    /**
     * 获取税码
     */
    public static DynamicObject[] queryBastaxTaxcode(Set<Long> ids) {
        // The id set is turned into a Long array for one batch load by the tax code entity type;
        // an empty set gives an empty id array.
        DynamicObject[] rows = BusinessDataServiceHelper.load(ids.toArray(new Long[ids.size()]), MetadataServiceHelper.getDataEntityType("bastax_taxcode"));
        return rows;
    }
    /**
     * 获取处理类型
     */
    public static DynamicObject queryBastaxProcessType(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "bastax_process_type");
    }


    /**
     * 获取税率
     */
    public static DynamicObject queryBdRate(long id) {
        return BusinessDataServiceHelper.loadSingle(id, "bd_taxrate");
    }

    /**
     * 按 id 查询单个对象
     */
    public static DynamicObject queryDynamicObject(String entry, String select, Object id) {
        // Loads only the select fields of the row whose id equals id in entity entry, returning
        // the first match or null.
        DynamicObject[] doc = BusinessDataServiceHelper.load(entry, select, new QFilter[]{new QFilter("id", "=", id)});
        if (doc.length > 0) {
            return doc[0];
        } else {
            return null;
        }
    }

    /**
     * 按 id 列表查询对象
     */
    public static DynamicObject[] queryDynamicObject(String entry, String select, List<Long> id) {
      // Batch form: filters with id in the list and returns every loaded match, possibly an empty
      // array.
      DynamicObject[] doc = BusinessDataServiceHelper.load(entry, select, new QFilter[]{new QFilter("id", "in", id)});
        return doc;
    }
    /**
     * Builds one equality filter per map entry, all of which must hold, and returns the first
     * loaded match or null; a null map returns null before any query. For example the map
     * {number=X, enable=1} becomes number = X and enable = 1.
     */
    public static DynamicObject queryDynamicObject(String entry, String select, Map<String,Object> map) {
       if (null == map){
           return null;
       }
        QFilter[] qfilter = new QFilter[map.size()];
        // Keys are copied to an array so each index names one key, whose value is read back from
        // the map; filter order follows the map's key order.
        String[] set = map.keySet().toArray(new String[]{});
        // Yields indices 0 to size-1 and fills one slot for each, so every slot of qfilter is set
        // before the load.
        Stream.iterate(0,i -> i+1).limit(set.length).forEach(i ->
            qfilter[i] = new QFilter(set[i],"=",map.get(set[i]))
        );
        DynamicObject[] doc = BusinessDataServiceHelper.load(entry, select, qfilter  );
        if (doc.length > 0) {
            return doc[0];
        } else {
            return null;
        }
    }

    /**
     * 根据税票字段  获取业务场景  过滤 callconditionjson ftlike
     */
    public static DynamicObject[] queryBdtaxrBilltaxConfigsByField(String entityNumber, long orgId, long country,String field) {
        // Same scenario query as queryBdtaxrBilltaxConfigs, with one more filter on the call
        // condition.
        QFilter idsfilters = new QFilter("callbillkey", "=", entityNumber);
        QFilter ENABLE = new QFilter("enable", "=", "1");
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bdtaxr_billtax_configs", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", "5");
            orgid.or(ctrlstrategy);
        }
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter countryQfilter = new QFilter("country", "=", country);
        // ftlike matches field against the text of callconditionjson, so only scenarios whose call
        // condition contains the given field are loaded.
        QFilter condition = new QFilter("callconditionjson", "ftlike", field);
        DynamicObject[] businessScenario = BusinessDataServiceHelper.load("bdtaxr_billtax_configs",
                "id,number,name,callconditionjson,callbill,callcondition," +
                        "product_entity.productconditionjson,product_entity.productcondition,product_entity.productsourcekey," +
                        "product_entity.productfieldkey,product_entity.product," +
                        "product_entity.converttype,product_entity.valuerules,product_entity.productsource,product_entity.productfield," +
                        "address_entity.addresssourcekey,address_entity.addressfieldkey,address_entity.conditiontype," +
                        "address_entity.addresssource,address_entity.addressfield," +
                        "party_entity.partyconditionjson,party_entity.partycondition,party_entity.partysourcekey," +
                        "party_entity.party,party_entity.partytype,party_entity.partysource,party_entity.partyfield,party_entity.partyfieldkey," +
                        "element_entity.elementconditionjson,element_entity.elementcondition,element_entity.elementsourcekey,element_entity.processtype,element_entity.valueid,element_entity.process,element_" +
                        "entity.elementsource,element_entity.elementfieldkey,"+
                        "specific_entity.specificconditionjson,specific_entity.specificcondition,specific_entity.specificsourcekey,"+
                        "specific_entity.specificfieldkey,specific_entity.specificsource,specific_entity.specificfield,"+
                        "specific_entity.euproduct,specific_entity.specificproduct",
                new QFilter[]{orgid, idsfilters, ENABLE, STATUS, countryQfilter ,condition});
        return businessScenario;
    }

    /**
     * 获取税组
     */
    public static List<DynamicObject> queryBastaxTaxgroup(long id, long orgId, long countryId, Date date) {
        List<DynamicObject> taxcodes = new ArrayList<>(16);
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bastax_taxgroup", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", "5");
            orgid.or(ctrlstrategy);
        }
       // Restricts the query to one tax group by id; the other filters then decide whether that
       // group applies for the org, country and date.
       QFilter groupId = new QFilter("id","=",id);
        QFilter country = new QFilter("country", "=", countryId);
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        endDate.or(QFilter.isNull("enddate"));
        QFilter[] q = {orgid, country, enable, STATUS, startdate, endDate,groupId};
        // Reads the tax code id and order of each entry row of the group, sorted ascending by
        // order, so the list keeps the group's sequence of tax codes; a group that fails any
        // filter gives an empty list.
        DynamicObjectCollection dos =QueryServiceHelper.query("bastax_taxgroup", "entryentity.taxcode.id,entryentity.order", q, "entryentity.order asc");
                         taxcodes = dos.stream().
                                collect(Collectors.toList());
        return taxcodes;
    }

    public static DynamicObjectCollection queryCalFormula(List<Long> formulaIds) {
        // Fetches the saved formula and id of each listed formula id.
        return QueryServiceHelper.query("bastax_cal_formula", "saveformula,id", new QFilter[]{new QFilter("id","in",formulaIds)});
    }

    /**
     * Loads enabled bill interface settings whose bill, service name and method all equal the
     * given values, including their element and base entry rows.
     */
    public static DynamicObject[] queryBillInterface(String currentBillKey, String servicename, String method) {
        QFilter billQ = new QFilter("bill","=",currentBillKey);
        QFilter serviceNameQ = new QFilter("servicename","=",servicename);
        QFilter methodQ = new QFilter("method","=",method);
        QFilter enable = new QFilter("enable","=","1");
        DynamicObject[] collection = BusinessDataServiceHelper.load("bastax_bill_interface",
                "servicename,method,orgkey,countrykey,datekey,vat,taxbillentrykeykey,internationaltaxkeykey,taxtypekeykey,taxcodekeykey," +
                        "entitykey_value,idkey_value,entityidkey_value,entityrowkey_value,"+
                        "element_entryentity.element_type,element_entryentity.element_filed_value,element_entryentity.element_required,element_entryentity.element_source,"+
                        "shse_value,shkdksj_value,shbkdksj_value,shxg_value,shsmyxj_value," +
                        "base_entryentity.base_filed_value,base_entryentity.base_required,base_entryentity.base_source," +
                        "shsl_value,shslz_value,cal_button", new QFilter[]{enable,billQ,serviceNameQ,methodQ});
      return collection;
    }
}
