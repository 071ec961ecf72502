package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.servicehelper.TradingServiceHelper;
import kd.bos.orm.query.QFilter;

/**
 * The host's part, standing in for the platform that loads this plug-in: loads the schema and a
 * data file, runs one command and prints the result as JSON on standard output (logs go to
 * standard error).
 *
 * calc &lt;data file&gt; &lt;entity&gt; &lt;bill id&gt;: a caller's batch tax calculation of a stored bill.
 * change &lt;data file&gt; &lt;entity&gt; &lt;bill id&gt; &lt;field&gt; &lt;row&gt; [&lt;sub row&gt;] &lt;value&gt;: a user's field change
 * on the bill's form. click &lt;data file&gt; &lt;entity&gt; &lt;bill id&gt; &lt;item key&gt; &lt;operation key&gt;: a user's
 * toolbar click on the bill's form. call &lt;data file&gt; &lt;class&gt; &lt;method&gt; &lt;JSON array of arguments&gt;: a
 * caller's call of a public method (on an instance made with the no-argument constructor unless it
 * is static); a QFilter argument is given in the text its toString writes.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        Store.open(args[1]);
        if ("call".equals(args[0])) {
            print(call(Class.forName(args[2]), args[3], JSON.parseArray(args[4])));
            return;
        }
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

    static Object call(Class<?> type, String name, JSONArray args) throws Exception {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = m.getParameterTypes()[i] == QFilter.class && args.get(i) != null ? QFilter.parse(args.getString(i))
                            : JSON.parseObject(JSON.toJSONString(args.get(i)), m.getGenericParameterTypes()[i]);
                }
                return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : type.getConstructor().newInstance(), values);
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + args.size() + " arguments in " + type.getName());
    }

    static void print(Object result) {
        System.out.println(JSON.toJSONString(result instanceof DynamicObject ? ((DynamicObject) result).toMap() : result,
                SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNonStringKeyAsString));
    }
}
