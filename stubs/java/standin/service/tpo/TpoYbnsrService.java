package standin.service.tpo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the tpo app's declaration query server: queryMultiDeclareMain gives the records of
 * the named main table (an entity of the data file) of the org that meet the extend filter.
 */
public class TpoYbnsrService {

    public Map<String, Object> queryMultiDeclareMain(String mainTable, long orgId, String type, String startDate, String endDate, QFilter extendFilter) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(mainTable, "id,number,subid", new QFilter[]{new QFilter("org", "=", orgId), extendFilter})) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dataId", row.getString("id"));
            data.put("number", row.getString("number"));
            data.put("subId", row.getString("subid"));
            data.put("sblx", type);
            datas.add(data);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("datas", datas);
        return reply;
    }
}
