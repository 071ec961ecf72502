/*
 * Filters tpo_declare_main by org, by type and by a period whose start is on or after startDate
 * and whose end is on or before endDate. It answers with one success entry per matching record,
 * each echoing the given period texts.
 */
package standin.service.tpo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the tpo app's general taxpayer declaration server: queryYbnsr gives the declarations
 * (data file entity tpo_declare_main) of the org and data source type within the period.
 */
public class YbnsrService {

    public Map<String, Object> queryYbnsr(String orgId, String type, String startDate, String endDate, int page, boolean multi, Map<String, Object> extendParams) {
        QFilter[] filters = {new QFilter("org", "=", orgId), new QFilter("type", "=", type),
                new QFilter("skssqq", ">=", DateUtils.parseDate(startDate)), new QFilter("skssqz", "<=", DateUtils.parseDate(endDate))};
        List<Map<String, Object>> datas = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("tpo_declare_main", "id,taxno,org", filters)) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("taxNo", row.getString("taxno"));
            data.put("orgId", row.getString("org"));
            data.put("kssj", startDate);
            data.put("jssj", endDate);
            data.put("dataId", row.getString("id"));
            data.put("success", true);
            datas.add(data);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "success");
        reply.put("message", "");
        reply.put("datas", datas);
        return reply;
    }
}
