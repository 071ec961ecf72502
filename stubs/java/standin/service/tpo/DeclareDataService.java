package standin.service.tpo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Stand-in for the tpo app's multi-taxpayer declaration server: unitedQueryData gives the ids of the
 * member declarations (data file entity tpo_declare_main) filed under a main declaration of a model.
 */
public class DeclareDataService {

    public Map<String, Object> unitedQueryData(Long modelId, Long sbbId) {
        List<String> datas = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("tpo_declare_main", "id", new QFilter[]{new QFilter("parent", "=", sbbId), new QFilter("modelid", "=", modelId)})) {
            datas.add(row.getString("id"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "success");
        reply.put("message", "");
        reply.put("datas", datas);
        reply.put("mainBill", "tpo_declare_main");
        reply.put("entryId", String.valueOf(sbbId));
        reply.put("modelId", String.valueOf(modelId));
        return reply;
    }
}
