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
 * change &lt;data file&gt; &lt;entity&gt; &lt;bill id&gt; &lt;field&gt; &lt;row&gt; [&lt;sub row&gt;] &lt;value&gt;: a user's field change
 * on the bill's form. click &lt;data file&gt; &lt;entity&gt; &lt;bill id&gt; &lt;item key&gt; &lt;operation key&gt;: a user's
 * toolbar click on the bill's form.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        Store.open(args[1]);
        DynamicObject bill = args.length > 3 ? Store.load(args[2], Long.valueOf(args[3])) : null;
        switch (args[0]) {
            case "calc":
                TradingServiceHelper.billTaxService(new DynamicObject[]{bill});
                break;
            case "change":
                new BillView(bill).change(args[4], Integer.parseInt(args[5]), args.length > 7 ? Integer.parseInt(args[6]) : -1, args[args.length - 1]);
                break;
            case "click":
                new BillView(bill).click(args[4], args[5]);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
        }
        print(bill);
    }

    static void print(Object result) {
        System.out.println(JSON.toJSONString(result instanceof DynamicObject ? ((DynamicObject) result).toMap() : result,
                SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue));
    }
}
