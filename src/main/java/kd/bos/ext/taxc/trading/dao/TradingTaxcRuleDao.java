/*
 * Loads tax rules, tax codes and tax rates that apply to an organisation, country and date, each
 * method building its own filters with no shared state. The rule and code lookups take the
 * platform's base-data filter for the org, falling back to useorg or ctrlstrategy '5' when it is
 * null, and keep enabled rows with status 'C' whose start date is on or before the date and whose
 * end date is on or after it or empty. The rate lookup has no org, enable or status filter and
 * checks the date against activedate and expdate.
 */
package kd.bos.ext.taxc.trading.dao;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class TradingTaxcRuleDao {

    /**
     * 获取税则
     */
    public static DynamicObject[] queryBdtaxrTaxRules(String select, long orgId, long countryId, Date date) {
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("ttc_tax_rules", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", "5");
            orgid.or(ctrlstrategy);
        }
        QFilter country = new QFilter("country", "=", countryId);
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        // The result of or is not reassigned, so endDate itself is widened to pass rows with no
        // end date.
        endDate.or(QFilter.isNull("enddate"));
        QFilter[] q = {orgid, country, enable, STATUS, startdate, endDate};
        // select is passed through, so the caller decides which rule fields are loaded.
        DynamicObject[] dos = BusinessDataServiceHelper.load("ttc_tax_rules", select, q);
        return dos;
    }

    public static DynamicObject[] queryTaxCode(List<Long> ids,long orgId, long countryId, Date date) {
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bastax_taxcode", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", "5");
            orgid.or(ctrlstrategy);
        }
        // The id list becomes an array for the in filter; the result holds only those ids whose
        // codes are also valid for the org, country and date, so it can be shorter than ids.
        QFilter codeIds = new QFilter("id", "in", ids.toArray());
        QFilter country = new QFilter("country", "=", countryId);
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        endDate.or(QFilter.isNull("enddate"));
        QFilter[] q = {orgid, country, enable, STATUS, startdate, endDate,codeIds};
        // Besides the header fields, the entryentity1 rows' result, valuenumber, valueid and
        // valuesource are loaded.
        DynamicObject[] dos = BusinessDataServiceHelper.load("bastax_taxcode",
                "id,name,number,taxtype,offsetlogo,taxcodeproperty,entryentity1.result,entryentity1.valuenumber,entryentity1.valueid,entryentity1.valuesource", q);
        return dos;
    }


    public static DynamicObjectCollection queryBastaxTaxrate(List<Long> ids, long countryId, Date date) {
            QFilter taxrateIdQ = new QFilter("id", "in", ids);
            QFilter country = new QFilter("country", "=", countryId);
            QFilter startdate = new QFilter("activedate", "<=", date);
            QFilter endDate = new QFilter("expdate", ">=", date);
            // A rate with no expiry date stays valid for every date on or after its active date.
            endDate.or(QFilter.isNull("expdate"));
            QFilter[] qFilters = {taxrateIdQ,startdate,endDate,country};

        // Returns flat rows of id and taxrate rather than full objects.
        DynamicObjectCollection collection = QueryServiceHelper.query("bd_taxrate","id,taxrate",qFilters);
            return collection;
    }

}
