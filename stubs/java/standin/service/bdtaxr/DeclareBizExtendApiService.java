package standin.service.bdtaxr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bdtaxr app's declaration extension server. batchPay starts a payment for each
 * declaration that names both its declare id and its tax number, and gives those declare ids.
 */
public class DeclareBizExtendApiService {

    /**
     * Only picks out the ids of the entries that carry both a declare id and a tax number, and
     * starts no payment, unlike the real batchPay, which starts them.
     */
    public List<Long> batchPay(List<Map<String, Object>> paramList) {
        List<Long> started = new ArrayList<>();
        for (Map<String, Object> param : paramList) {
            Object declareId = param.get("declareId");
            Object taxNo = param.get("taxNo");
            if (declareId != null && !"".equals(declareId.toString()) && taxNo != null && !"".equals(taxNo.toString())) {
                started.add(Long.valueOf(declareId.toString()));
            }
        }
        return started;
    }
}
