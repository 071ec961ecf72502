package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.login.utils.DateUtils;
import standin.Store;

/**
 * Stand-in for the host platform's data record: a bill, basedata record, entry row or query row.
 * Basedata fields hold the referenced record, or an id as set by the caller; a dotted name walks
 * basedata references. Query rows have no type and are keyed by their select strings.
 */
public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    private DynamicObject parent;

    public DynamicObject() {
        this(null);
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        if (type != null) {
            for (DynamicProperty p : type.getProperties()) {
                values.put(p.getName(), p instanceof EntryProp
                        ? new DynamicObjectCollection(((EntryProp) p).getDynamicCollectionItemPropertyType(), this)
                        : Store.defaultValue(p));
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    /**
     * Always reads the "id" field, whereas the platform's DynamicObject reads whichever property
     * its type marks as the primary key.
     */
    public Object getPkValue() {
        return get("id");
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject head = getDynamicObject(name.substring(0, dot));
            return head == null ? null : head.get(name.substring(dot + 1));
        }
        if (type != null) {
            throw new IllegalArgumentException("no property " + name + " in " + type.getName());
        }
        return null;
    }

    public void set(String name, Object value) {
        if (type != null && type.getProperty(name) == null) {
            throw new IllegalArgumentException("no property " + name + " in " + type.getName());
        }
        values.put(name, value);
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject || v == null) {
            return (DynamicObject) v;
        }
        DynamicProperty p = type == null ? null : type.getProperty(name);
        return p instanceof BasedataProp ? Store.load(((BasedataProp) p).getBaseEntityId(this), v) : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public String getString(String name) {
        Object v = id(get(name));
        return v == null ? null : v instanceof Date ? text((Date) v) : String.valueOf(v);
    }

    public long getLong(String name) {
        BigDecimal v = number(get(name));
        return v == null ? 0L : v.longValue();
    }

    public int getInt(String name) {
        BigDecimal v = number(get(name));
        return v == null ? 0 : v.intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        BigDecimal v = number(get(name));
        return v == null ? BigDecimal.ZERO : v;
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public Date getDate(String name) {
        Object v = get(name);
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        return v instanceof String ? DateUtils.parseDate((String) v) : (Date) v;
    }

    private static Object id(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    private static String text(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static BigDecimal number(Object v) {
        v = id(v);
        if (v == null || "".equals(v)) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    /** The record as plain maps and lists: basedata as its id, dates as text, no parent. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> {
            if (v instanceof DynamicObjectCollection) {
                List<Object> rows = new ArrayList<>();
                ((DynamicObjectCollection) v).forEach(r -> rows.add(r.toMap()));
                v = rows;
            } else if (v instanceof Date) {
                v = text((Date) v);
            }
            map.put(k, id(v));
        });
        return map;
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + JSON.toJSONString(toMap());
    }
}
