package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.servicehelper.TradingServiceHelper;

/**
 * The host's part, standing in for the platform that loads this plug-in: loads the schema and a
 * data file, runs one command and prints the result as JSON on standard output (logs go to
 * standard error).
 *
 * calc &lt;data file&gt; &lt;entity&gt; &lt;bill id&gt;: a caller's batch tax calculation of a stored bill.
 */
public class Launcher {

    public static void main(String[] args) {
        Store.open(args[1]);
        switch (args[0]) {
            case "calc":
                DynamicObject bill = Store.load(args[2], Long.valueOf(args[3]));
                TradingServiceHelper.billTaxService(new DynamicObject[]{bill});
                print(bill);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
    }

    static void print(Object result) {
        System.out.println(JSON.toJSONString(result instanceof DynamicObject ? ((DynamicObject) result).toMap() : result,
                SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue));
    }
}
