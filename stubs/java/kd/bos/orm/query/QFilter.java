package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's query condition: property, compare and value. and/or join a
 * condition to this filter as it stands, so a.or(b).and(c) is (a or b) and c. toString gives JSON text that
 * {@link #parse} reads back; {@link #test} evaluates it on the values a row holds.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    /** The value is the name of a parameter, looked up when the filter is applied. */
    private final boolean param;

    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, false);
    }

    public QFilter(String property, String cp, Object value, boolean isExpressValue) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
        this.param = isExpressValue;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    /** Each simple condition in this filter, its own first. */
    public QFilter[] recombine() {
        List<QFilter> all = new ArrayList<>();
        all.add(new QFilter(property, cp, value, param));
        nests.forEach(n -> all.addAll(Arrays.asList(((QFilter) n[1]).recombine())));
        return all.toArray(new QFilter[0]);
    }

    /** True when the condition holds for a row; values gives every value the row has for a name. */
    public boolean test(Function<String, List<Object>> values, Map<String, Object> params) {
        boolean result = holds(values.apply(property), param ? params.get(String.valueOf(value)) : value);
        for (Object[] n : nests) {
            boolean next = ((QFilter) n[1]).test(values, params);
            result = "and".equals(n[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean holds(List<Object> actuals, Object expected) {
        for (Object a : actuals.isEmpty() ? Arrays.asList((Object) null) : actuals) {
            if (compare(norm(a), cp, expected)) {
                return true;
            }
        }
        return false;
    }

    private static boolean compare(Object a, String cp, Object e) {
        switch (cp) {
            case "is null":
                return a == null || "".equals(a);
            case "is not null":
                return !compare(a, "is null", e);
            case "=":
                return eq(a, e);
            case "!=":
            case "<>":
                return a != null && e != null && !eq(a, e);
            case "in":
                return values(e).stream().anyMatch(v -> eq(a, v));
            case "not in":
                return a != null && values(e).stream().noneMatch(v -> eq(a, v));
            case "like":
            case "not like":
                return a != null && e != null && Pattern.compile(Arrays.stream(e.toString().split("%", -1))
                        .map(Pattern::quote).reduce((x, y) -> x + ".*" + y).orElse(""), Pattern.DOTALL).matcher(a.toString()).matches() == "like".equals(cp);
            case "ftlike":
                return a != null && e != null && a.toString().contains(e.toString());
            default:
                if (a == null || norm(e) == null) {
                    return false;
                }
                int c = order(a, norm(e));
                return ">".equals(cp) ? c > 0 : ">=".equals(cp) ? c >= 0 : "<".equals(cp) ? c < 0 : c <= 0;
        }
    }

    private static List<Object> values(Object e) {
        if (e instanceof Object[]) {
            return Arrays.asList((Object[]) e);
        }
        return e instanceof Collection ? new ArrayList<>((Collection<?>) e) : Arrays.asList(e);
    }

    private static boolean eq(Object a, Object e) {
        e = norm(e);
        return a != null && e != null && order(a, e) == 0;
    }

    /** Numbers by value, dates by time, basedata by id, else text. */
    private static int order(Object a, Object e) {
        BigDecimal x = number(a);
        BigDecimal y = number(e);
        return x != null && y != null ? x.compareTo(y) : a.toString().compareTo(e.toString());
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        return v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?") ? new BigDecimal((String) v) : null;
    }

    private static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return v instanceof Date ? ((Date) v).getTime() : v;
    }

    /** Reads back the text of {@link #toString}. */
    public static QFilter parse(String text) {
        JSONObject json = JSON.parseObject(text);
        Object v = json.get("value");
        QFilter f = new QFilter(json.getString("property"), json.getString("cp"), v instanceof JSONArray ? new ArrayList<>((JSONArray) v) : v, json.getBooleanValue("param"));
        JSONArray nests = json.getJSONArray("nests");
        for (int i = 0; nests != null && i < nests.size(); i++) {
            JSONArray n = nests.getJSONArray(i);
            f.nests.add(new Object[]{n.getString(0), parse(n.getString(1))});
        }
        return f;
    }

    @Override
    public String toString() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("property", property);
        json.put("cp", cp);
        json.put("value", norm(value));
        if (param) {
            json.put("param", true);
        }
        if (!nests.isEmpty()) {
            List<Object> list = new ArrayList<>();
            nests.forEach(n -> list.add(Arrays.asList(n[0], n[1].toString())));
            json.put("nests", list);
        }
        return JSON.toJSONString(json);
    }
}
