package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the host platform's basedata sharing service. It keeps no sharing rules, so
 * getBaseDataFilter gives null; queryBaseData limits records to those the org uses or that are
 * shared (ctrlstrategy "5").
 */
public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entity, long orgId) {
        return null;
    }

    public static DynamicObjectCollection queryBaseData(String entity, Long orgId, QFilter filter, String select) {
        QFilter org = new QFilter("useorg", "=", orgId).or("ctrlstrategy", "=", "5");
        return QueryServiceHelper.query(entity, select, new QFilter[]{filter, org});
    }
}
