/*
 * Keeps all state in static fields, so open must run before any other call, and a second open
 * replaces the schema and the records. open defines the built-in schema first and then the data
 * file's entities, so a data file entity with the same name replaces the built-in one. Each parsed
 * record and entry row gets a new counter id unless its JSON sets "id". Records are keyed by the
 * whole-number text of their id, so 12 and "12" find the same record. Each load builds a fresh
 * copy that shares a single cache across that call, so a record referenced twice, or in a cycle,
 * becomes one copy. An id of a known entity that has no stored record gives a record holding only
 * that id. contexts gives the cross product of the rows of each named entry, so entries with 2 and
 * 3 rows give 6 contexts, and an empty entry keeps the context without it. resolve reads values
 * along a path, giving ids for basedata fields and the row id for a bare entry name.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.login.utils.DateUtils;

/**
 * Stand-in for the host platform's metadata and database: the entity schema (taxc-schema.json on
 * the class path, plus the data file's own entities) and the data file's records, links, app
 * parameters, request org and forms, held in memory. Records keep basedata as ids; a load gives a
 * copy whose basedata fields hold the referenced records.
 */
public class Store {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private static final Map<String, Map<String, DynamicObject>> RECORDS = new HashMap<>();

    private static JSONObject data = new JSONObject();

    private static long nextId = 1_900_000_000_000_000_000L;

    /** Loads the schema and the data file (a path, or a class path resource). */
    public static void open(String dataFile) {
        TYPES.clear();
        RECORDS.clear();
        defineAll(read("taxc-schema.json"));
        data = read(dataFile);
        defineAll(data.getJSONObject("entities"));
        JSONObject records = data.getJSONObject("records");
        if (records != null) {
            records.forEach((entity, rows) -> {
                for (Object row : (JSONArray) rows) {
                    DynamicObject o = parse(type(entity), (JSONObject) row, null);
                    RECORDS.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(key(o.getPkValue()), o);
                }
            });
        }
    }

    public static JSONObject data() {
        return data;
    }

    public static MainEntityType type(String entity) {
        MainEntityType type = TYPES.get(entity);
        if (type == null) {
            throw new IllegalArgumentException("no entity " + entity);
        }
        return type;
    }

    public static Collection<DynamicObject> records(String entity) {
        type(entity);
        return RECORDS.getOrDefault(entity, new HashMap<>()).values();
    }

    /** A copy of the stored record, or null when there is none. */
    public static DynamicObject load(String entity, Object id) {
        return entity == null ? null : resolve(entity, id, new HashMap<>());
    }

    public static DynamicObject copy(DynamicObject record) {
        return load(record.getDataEntityType().getName(), record.getPkValue());
    }

    public static synchronized long newId() {
        return nextId++;
    }

    public static Object defaultValue(DynamicProperty p) {
        Class<?> c = p.getPropertyType();
        return c == String.class ? "" : c == BigDecimal.class ? BigDecimal.ZERO : c == Integer.class ? (Object) 0 : c == Long.class ? (Object) 0L : c == Boolean.class ? Boolean.FALSE : null;
    }

    /** Every combination of the rows of the entries (or multi-basedata fields) that the paths name. */
    public static List<Map<String, DynamicObject>> contexts(DynamicObject record, Collection<String> paths) {
        List<Map<String, DynamicObject>> contexts = new ArrayList<>();
        contexts.add(new HashMap<>());
        for (String entry : new java.util.LinkedHashSet<>(firstSegments(paths))) {
            if (!(record.getDataEntityType().getProperty(entry) instanceof EntryProp)) {
                continue;
            }
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> c : contexts) {
                for (DynamicObject row : record.getDynamicObjectCollection(entry)) {
                    Map<String, DynamicObject> n = new HashMap<>(c);
                    n.put(entry, row);
                    next.add(n);
                }
                if (record.getDynamicObjectCollection(entry).isEmpty()) {
                    next.add(c);
                }
            }
            contexts = next;
        }
        return contexts;
    }

    /** The value at a path from the record, entering entries through the context's rows. */
    public static Object resolve(DynamicObject record, Map<String, DynamicObject> context, String path) {
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        if (record.getDataEntityType().getProperty(head) instanceof EntryProp) {
            DynamicObject row = context.get(head);
            return dot < 0 ? (row == null ? null : row.getPkValue()) : row == null ? null : flat(row.get(path.substring(dot + 1)));
        }
        return flat(record.get(path));
    }

    private static Object flat(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v instanceof DynamicObjectCollection ? null : v;
    }

    private static List<String> firstSegments(Collection<String> paths) {
        List<String> heads = new ArrayList<>();
        paths.forEach(p -> heads.add(p.split("\\.")[0]));
        return heads;
    }

    private static DynamicObject resolve(String entity, Object id, Map<String, DynamicObject> cache) {
        String k = entity + "#" + key(id);
        if (cache.containsKey(k)) {
            return cache.get(k);
        }
        DynamicObject raw = RECORDS.getOrDefault(entity, new HashMap<>()).get(key(id));
        if (raw == null) {
            if (!TYPES.containsKey(entity)) {
                return null;
            }
            // a reference to a record that is not in the data keeps its id
            raw = new DynamicObject(type(entity));
            raw.set("id", id);
        }
        DynamicObject copy = new DynamicObject(raw.getDataEntityType());
        cache.put(k, copy);
        fill(copy, raw, cache);
        return copy;
    }

    private static void fill(DynamicObject copy, DynamicObject raw, Map<String, DynamicObject> cache) {
        for (DynamicProperty p : raw.getDataEntityType().getProperties()) {
            Object v = raw.get(p.getName());
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(p.getName());
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    DynamicObject r = new DynamicObject(row.getDataEntityType());
                    r.setParent(copy);
                    fill(r, row, cache);
                    rows.add(r);
                }
            } else if (p instanceof BasedataProp && v != null && !(v instanceof DynamicObject)) {
                String entity = ((BasedataProp) p).getBaseEntityId(raw);
                copy.set(p.getName(), entity == null ? null : resolve(entity, v, cache));
            } else {
                copy.set(p.getName(), v);
            }
        }
    }

    private static String key(Object id) {
        return String.valueOf(whole(id));
    }

    /** A whole number, given as a number or as digits, as a long; anything else as it is. */
    private static Object whole(Object v) {
        return v instanceof Number || v instanceof String && ((String) v).matches("-?\\d+") ? (Object) new BigDecimal(v.toString()).longValue() : v;
    }

    private static JSONObject read(String file) {
        try (InputStream in = Files.exists(Path.of(file)) ? Files.newInputStream(Path.of(file))
                : Store.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalArgumentException("no file " + file);
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void defineAll(JSONObject entities) {
        if (entities != null) {
            entities.forEach((name, fields) -> TYPES.put(name, (MainEntityType) define(name, (JSONObject) fields, 0)));
        }
    }

    private static DynamicObjectType define(String name, JSONObject fields, int depth) {
        DynamicPropertyCollection props = new DynamicPropertyCollection();
        props.add(new DynamicProperty("id", Long.class));
        fields.forEach((field, spec) -> {
            String s = spec instanceof String ? (String) spec : "entry";
            String target = s.substring(s.indexOf(':') + 1);
            if (spec instanceof JSONObject) {
                DynamicObjectType rowType = define(field, (JSONObject) spec, depth + 1);
                props.add(depth > 0 ? new SubEntryProp(field, rowType) : new EntryProp(field, rowType));
            } else if (s.startsWith("basedata:")) {
                props.add(new BasedataProp(field, target, null));
            } else if (s.startsWith("ref:")) {
                props.add(new BasedataProp(field, null, target));
            } else if (s.startsWith("mulbasedata:")) {
                JSONObject row = new JSONObject();
                row.put("fbasedataid", "basedata:" + target);
                props.add(new EntryProp(field, define(field, row, depth + 1)));
            } else if (s.equals("admindivision")) {
                props.add(new AdminDivisionProp(field));
            } else {
                Map<String, Class<?>> kinds = Map.of("text", String.class, "int", Integer.class, "long", Long.class,
                        "decimal", BigDecimal.class, "date", Date.class, "boolean", Boolean.class);
                if (!kinds.containsKey(s)) {
                    throw new IllegalArgumentException("unknown kind " + s + " of " + name + "." + field);
                }
                props.add(new DynamicProperty(field, kinds.get(s)));
            }
        });
        return depth == 0 ? new MainEntityType(name, props) : new DynamicObjectType(name, props);
    }

    private static DynamicObject parse(DynamicObjectType type, JSONObject json, DynamicObject parent) {
        DynamicObject o = new DynamicObject(type);
        o.setParent(parent);
        o.set("id", newId());
        json.forEach((field, v) -> {
            DynamicProperty p = type.getProperty(field);
            if (p == null) {
                throw new IllegalArgumentException("no property " + field + " in " + type.getName());
            }
            o.set(field, p instanceof EntryProp ? rows((EntryProp) p, v, o) : convert(p, v));
        });
        return o;
    }

    private static DynamicObjectCollection rows(EntryProp p, Object v, DynamicObject owner) {
        DynamicObjectType rowType = p.getDynamicCollectionItemPropertyType();
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, owner);
        for (Object row : (JSONArray) v) {
            rows.add(parse(rowType, row instanceof JSONObject ? (JSONObject) row : new JSONObject(Map.of("fbasedataid", row)), owner));
        }
        return rows;
    }

    /** A field value from JSON or command line text; basedata as its id. */
    public static Object convert(DynamicProperty p, Object v) {
        if (v == null || p instanceof BasedataProp && "null".equals(v)) {
            return p instanceof BasedataProp ? null : defaultValue(p);
        }
        Class<?> c = p.getPropertyType();
        if (p instanceof BasedataProp || c == Long.class) {
            return whole(v);
        }
        if (c == BigDecimal.class) {
            return new BigDecimal(v.toString());
        }
        if (c == Integer.class) {
            return Integer.valueOf(v.toString());
        }
        if (c == Boolean.class) {
            return "1".equals(v.toString()) || "true".equals(v.toString());
        }
        return c == Date.class ? DateUtils.parseDate(v.toString()) : v.toString();
    }
}
