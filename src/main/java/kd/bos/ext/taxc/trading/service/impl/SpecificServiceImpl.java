/*
 * Decides, for each specific-product rule row, whether a bill counts as an EU specific product
 * and, for matching rows, builds a result carrying the configured product id. calFourp walks the
 * rule rows and calls isEUSpecificProduct, which gathers values with getFieldValues and checks
 * them against enabled EU product records for the bill's country and date. An optional row
 * condition is then checked before cal builds the result. Results are cached per bill in
 * specificTaxMap and a per-row outcome log is kept in specificfourPLogMap, both held by the
 * instance, so a second call for the same bill returns the first list without recomputing.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.ForupAbstractService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.util.FetchValueUtils;
import kd.bos.ext.taxc.trading.util.FilterUtils;
import kd.bos.ext.taxc.trading.util.MetadataUtil;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FiledsPropertyVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SpecificServiceImpl extends ForupAbstractService {

    /**
     * Shared logger for the class; devLogUtils wraps it for the trace messages written below.
     */
    private static Log logger = LogFactory.getLog(SpecificServiceImpl.class);
    /***
     *   EU Spcific Product ID
     ***/

    private final String euproduct = "euproduct";
    /***
     *   Specific Product Entity Key
     ***/
    private final String specificproduct = "specificproduct";
    /***
     *   Specific Product Key
     ***/
    private final String SPECIFIC_KEY = "specificKey";

    /**
     * All trace output in this class goes through this helper built on the class logger.
     */
    private DevLogUtils devLogUtils = new DevLogUtils(logger);
    /**
     * Sets the inherited key names under which rule rows hold the entry collection, source entity,
     * field path and condition; calFourp and getFieldValues read rows through them.
     */
    public SpecificServiceImpl() {
        entryKey = "specific_entity";
        sourceKey = "specificsourcekey";
        fieldKey = "specificfieldkey";
        conditionjson = "specificconditionjson";
        condition = "specificcondition";
    }
    /***
     *   single bill onlyone calculate
     ***/
    private final Map<String, Map<String, Object>> specificTaxMap = new HashMap<>();
    /***
     *   single bill log
     ***/
    private final Map<String, Map<String, Map<DynamicObject, BizPVo>>> specificfourPLogMap = new HashMap<>();
    /***
     ***   get specificTaxMap
     ***/
    public Map<String, Map<String, Object>> getSpecificTaxMap() {
        // The field itself is returned, so entries added later by calFourp are visible to the
        // caller, and changes made by the caller affect the cache.
        return specificTaxMap;
    }
    /***
     ***   get specificfourPLogMap
     ***/
    public Map<String, Map<String, Map<DynamicObject, BizPVo>>> getSpecificfourPLogMap() {
        // Returns the live log map, keyed like the tax cache; each value maps the class simple
        // name to the per-row outcomes.
        return specificfourPLogMap;
    }
    /***
     *   calculate bill Specific Product rule
     *   @param billTaxVo  current handle  bill vo
     *   @param dynamicObject 4P rule rows
     ***/
    @Override
    public List<BizPVo> calFourp(String key,  BillTaxVo billTaxVo, DynamicObject dynamicObject) {
       final   List<BizPVo> list = new ArrayList<>(16);

        // Rule rows of the 4P setting; each is judged on its own below.
        DynamicObjectCollection pageDos = dynamicObject.getDynamicObjectCollection(entryKey);

        final Map<String, Map<DynamicObject,  BizPVo>> fourPMap = new HashMap<>();
        final Map<DynamicObject,  BizPVo> rowFourMap = new HashMap<>();
        // The cache key joins the bill's entity number and id with no separator, e.g. entity
        // number A and id 7 give A7.
        String specificTaxMapKey = billTaxVo.getEntityNumber() + billTaxVo.getDos().getString("id");
        Map<String, Object> specificTaxMapKeyMap = specificTaxMap.get(specificTaxMapKey);
        // A bill this instance has already handled returns its stored list at once, so rows are
        // not evaluated again and no new log entry is written.
        if (null != specificTaxMapKeyMap) {
            return (List<BizPVo>) specificTaxMapKeyMap.get(SPECIFIC_KEY);
        }
        pageDos.stream().forEach(d -> {
            // Recomputed for each row because each row may name its own source entity and field
            // path; the result is 1 or 0.
            int isEUproduct = isEUSpecificProduct(billTaxVo, d);
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-isEUproduct begin isEUproduct{" + isEUproduct + "};settingEUproduct{" + d.getInt(euproduct) + "}");
            // A row applies only when its euproduct setting equals the computed flag, so a row set
            // to 0 applies to bills that are not EU specific products.
            if (isEUproduct == d.getInt(euproduct)) {
                // Without a usable condition the row counts as met.
                boolean isCal = true;
                if (StringUtils.isNotEmpty(conditionjson)) {
                    // 单据条件判断中的条件
                    String filter = d.getString(conditionjson);
                    //  规则
                    if (StringUtils.isNotEmpty(filter)) {
                        //  条件取值实体
                        String entityNumber = d.getString(sourceKey);

                        // A null filter leaves isCal true, so a condition that builds nothing does
                        // not block the row.
                        QFilter conditionJson = FilterUtils.buildFilter(filter, false);

                        if (null != conditionJson) {
                            // current bill condition
                            if (billTaxVo.getEntityNumber().equalsIgnoreCase(entityNumber)) {
                                // When the condition's source entity is the bill's own entity, the
                                // condition is checked against the bill in memory; otherwise the
                                // other entity is queried.
                                isCal = currentBillCondition(billTaxVo, conditionJson, filter);

                            } else {
                                // if not current bill, is query bill
                                isCal = otherBillCondition(billTaxVo, entityNumber, conditionJson);
                            }
                        }
                    }
                }
                if (isCal) {
                    // cal builds the result from the row's specificproduct reference.
                    BizPVo map =  cal(billTaxVo, d);

                    if (null != map) {
                        //  four p rule key
                        map.setEntryClass(key);
                        // The same list object is stored in the cache after each added result, so
                        // the cached entry always points at the list being returned.
                        list.add(map);
                        Map<String, Object> objectMap1 = new HashMap<>();
                        objectMap1.put(SPECIFIC_KEY, list);
                        specificTaxMap.put(specificTaxMapKey, objectMap1);

                    }
                    // Every rule row gets an entry in the outcome log, holding its result or null
                    // when the flag, the condition or the result did not match.
                    rowFourMap.put(d, map);
                } else {
                    rowFourMap.put(d, null);
                }

            } else {
                rowFourMap.put(d, null);
            }

        });

        // empty not null
        if (null == specificTaxMap.get(specificTaxMapKey)) {
            // When no row produced a result, an empty list is cached, so a repeat call returns an
            // empty list instead of evaluating again.
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put(SPECIFIC_KEY, list);
            specificTaxMap.put(specificTaxMapKey, objectMap);
        }
        // The outcome log is written once per bill; later calls keep the first log.
        if (null == specificfourPLogMap.get(specificTaxMapKey)) {
            // The inner key is the runtime class simple name, so a subclass would log under its
            // own name.
            fourPMap.put(getClass().getSimpleName(), rowFourMap);
            specificfourPLogMap.put(specificTaxMapKey, fourPMap);

        }

        // Holds results in rule-row order; empty when no row matched.
        return list;
    }

    /**
     * 规则计算逻辑
     *
     * @param billTaxVo      单据标准类
     * @param d
     */
    @Override
    public BizPVo cal(BillTaxVo billTaxVo,  DynamicObject d) {
        // Entry type 0 marks an EU specific product result; the value is the id of the row's
        // specificproduct base data, typed as Long.
        BizPVo bizPVo = new BizPVo();
        bizPVo.setEntryType(0L);// 0 EU Specific Product
        bizPVo.setValueType("Long");
        bizPVo.setValueId(d.getDynamicObject(specificproduct).getLong("id"));

        return bizPVo;
    }

    /***
     *   is EU  EU Specific Product
     *   1 is EU Specific Product
     *   0 no EU Specific Product
     *   @param billTaxVo  current handle  bill vo
     **  @param d rule
     ***/
    public int isEUSpecificProduct(BillTaxVo billTaxVo, DynamicObject d) {
        // Stays 0 unless the count of matching EU product records equals the count of distinct
        // collected values.
        int isEUProduct = 0;

        // create obj list
        List<Object> list = getFieldValues(billTaxVo, d);
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl:" + list.toString());
        // filter Enable
        if (!list.isEmpty()) {
            // With no collected values there is no query and the result is 0. Only enabled records
            // of the bill's country take part; the country is parsed with Long.valueOf, so it must
            // be a numeric string.
            QFilter ENABLE = new QFilter("enable", "=", "1");
            // filter country
            QFilter country = new QFilter("country", "=", Long.valueOf(billTaxVo.getCountry()));

            // A record counts only if its start date is at or before the bill date (time
            // included). Its end date must be empty or no earlier than the start of the bill's day.
            QFilter startDate = new QFilter("startdate", "<=", billTaxVo.getDate());
            // filter enddate is null
            QFilter endDate = new QFilter("enddate", "is null", null).or("enddate", ">=", DateUtils.truncate(billTaxVo.getDate(), Calendar.DATE));
            // Duplicates are dropped before counting, and null becomes an empty string; e.g.
            // collected values [A, B, A, null] give [A, B, ""], three values.
            List<Object> disLists = list.stream().distinct().collect(Collectors.toList());
            List<String> disList = disLists.stream().map(o -> o == null ? "" : o.toString()).collect(Collectors.toList());
            QFilter values = new QFilter("bastax_euproductbase.comparevalue", "in", disList.toArray());

            // Queries the ids of matching EU product records whose compare value is in the list.
            DynamicObjectCollection rows = QueryServiceHelper.query("bastax_euproduct", "id", new QFilter[]{ENABLE, country, startDate, endDate, values});
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl>rows:" + (rows == null ? 0 : rows.size()));
            // The flag is 1 only when the number of returned rows equals the number of distinct
            // values; with [A, B], two matching rows give 1 and one row gives 0.
            if (null != rows && rows.size() == disList.size()) {
                isEUProduct = 1;
            }
        }
        return isEUProduct;
    }

    /**
     * Returns the same calendar day at 23:59:59.999 in the default time zone; e.g. 10:15 on a
     * given day becomes 23:59:59.999 of that day.
     */
    public Date getDayLast(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /***
     *   get Entity fields value
     *   @param billTaxVo  current handle  bill vo
     ** @param d  rule
     ***/
    public List<Object> getFieldValues(BillTaxVo billTaxVo, DynamicObject d) {
        // Collected values in the order read; they may include nulls.
        List<Object> list = new ArrayList<>();
        // Field/ value Entity number
        String entityNumber = d.getString(sourceKey);
        // current Field/ value
        String fieldKeys = d.getString(fieldKey);

        // if current bill
        if (billTaxVo.getEntityNumber().equalsIgnoreCase(entityNumber)) {

            // Each tax entry row is made current in turn so fetchValue reads that row, and the
            // original current row is put back afterwards so the bill is left as it was.
            DynamicObject currentRow = billTaxVo.getTaxBillEntry();
            DynamicObjectCollection taxBillEntrys = billTaxVo.getDos().getDynamicObjectCollection(billTaxVo.getTaxBillEntryKey());

            taxBillEntrys.stream().forEach(taxBillEntry -> {
                billTaxVo.setTaxBillEntry(taxBillEntry);

                // One value per tax entry row, so a bill with three rows yields three values.
                list.add(FetchValueUtils.fetchValue(billTaxVo, billTaxVo.getEntityNumber(), fieldKeys).getValue());
            });
            billTaxVo.setTaxBillEntry(currentRow);
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl-getFieldValues(currentbill):" + (null != list ? list.toString() : 0));

        } else {
            String[] filedsArr = new String[3];
            // The field key is resolved into a chain of property segments for the source entity;
            // only the first chain is used.
            List<LinkedList<FiledsPropertyVo>> filedsPropertyVos = MetadataUtil.queryProperty(entityNumber, fieldKeys, filedsArr, false);
            LinkedList<FiledsPropertyVo> filedsPropertyVo = filedsPropertyVos.get(0);
            // get source entities
            DynamicObjectCollection source = (DynamicObjectCollection) billTaxVo.getSourceData().get(entityNumber);

            // Only the first source record of this entity is used; with no source data the list
            // stays empty.
            if (null != source && source.size() > 0) {
                DynamicObject main = null;

                // Loads that record with the first segment's field.
                main = TradingTaxDao.queryDynamicObject(entityNumber, filedsPropertyVo.get(0).getFiled(), source.get(0).get("id"));

                if (filedsPropertyVo.size() == 1) {
                    // A single segment is read with a per-type default, e.g. a Long field on a
                    // missing record gives 0L.
                    Object value = getFieldValue(filedsPropertyVo.get(0).getDynamicProperty().getPropertyType(), main, filedsPropertyVo.get(0).getFiled());
                    //  value
                    list.add(value);

                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl-getFieldValues(filedsPropertyVo.size()=1):" + (null != list ? list.toString() : 0));
                } else if (filedsPropertyVo.size() > 1) {
                    int i = 0;
                    // When the first segment is base data, the second field is read from the
                    // referenced base entity. A missing record or an empty reference adds nothing.
                    if (filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp) {
                        DynamicObject dynamicObject = null == main ? null : main.getDynamicObject(filedsPropertyVo.get(i).getFiled());
                        // Later lookups read from the referenced base entity instead of the source
                        // entity.
                        entityNumber = ((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();

                        if (null != dynamicObject) {

                            // The second segment's field is read from the referenced record.
                            DynamicObject object = TradingTaxDao.queryDynamicObject(entityNumber, filedsPropertyVo.get(1).getFiled(), dynamicObject.getLong("id"));
                            list.add(object.get(filedsPropertyVo.get(1).getFiled()));
                            devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl-getFieldValues(filedsPropertyVo.size()>1) BasedataProp:" + (null != list ? list.toString() : 0));
                        }

                    } else if (filedsPropertyVo.get(i).getDynamicProperty() instanceof EntryProp) {
                        // only One Value
                        List<Long> ids = new ArrayList<>();
                        // Only the first source id is queried, so the entry values come from one
                        // record.
                        ids.add(source.get(0).getLong("id"));
                        //  query entry .filed
                        DynamicObject[] maintemp = TradingTaxDao.queryDynamicObject(entityNumber, filedsPropertyVo.get(0).getFiled() + "." +
                                filedsPropertyVo.get(1).getFiled(), ids);

                        // The entry collection is loaded with only the second segment's field.
                        if (null != maintemp && maintemp.length > 0) {
                            //  entry filed
                            DynamicObjectCollection collection = maintemp[0].getDynamicObjectCollection(filedsPropertyVo.get(0).getFiled());
                            i++;
                            // If the entry field is a base data reference, its ids are collected
                            // and followed into the base entity; up to two such hops are made, and
                            // the segment after the last hop names the field that is read.
                            if (filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp) {
                                entityNumber = ((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();
                                int j = i;
                                // Each entry row must hold a reference here, since its id is read
                                // directly.
                                List<Long> fid = collection.stream()
                                        .map(o -> o.getDynamicObject(filedsPropertyVo.get(j).getFiled()).getLong("id"))
                                        .collect(Collectors.toList());

                                i = i + 1;
                                DynamicObject[] jobject = TradingTaxDao.queryDynamicObject(entityNumber, filedsPropertyVo.get(i).getFiled(), fid);

                                // A second hop is taken when the third segment is itself base
                                // data; the fourth segment then names the final field.
                                if (filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp) {

                                    int ff = i;
                                    entityNumber = ((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();

                                    List<Long> ffid = Arrays.stream(jobject)
                                            .map(o -> o.getDynamicObject(filedsPropertyVo.get(ff).getFiled()).getLong("id"))
                                            .collect(Collectors.toList());

                                    i = i + 1;
                                    int fff = i;

                                    // When the last segment is "id", the ids themselves are added.
                                    if (null != filedsPropertyVo.get(i) && !StringUtils.equalsIgnoreCase(filedsPropertyVo.get(fff).getFiled(), "id")) {
                                        // Reads the final field from the second base entity for
                                        // all collected ids, one value per record.
                                        DynamicObject[] fffobject = TradingTaxDao.queryDynamicObject(entityNumber, filedsPropertyVo.get(fff).getFiled(), ffid);

                                        list.addAll(Arrays.stream(fffobject)
                                                .map(o -> o.get(filedsPropertyVo.get(fff).getFiled()))
                                                .collect(Collectors.toList()));
                                    } else {
                                        list.addAll(ffid);
                                    }


                                } else {
                                    // Without a second hop, the third segment's values are taken
                                    // from the loaded base records.
                                    int k = i;
                                    list.addAll(Arrays.stream(jobject)
                                            .map(o -> o.get(filedsPropertyVo.get(k).getFiled()))
                                            .collect(Collectors.toList()));
                                }
                                devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl-getFieldValues(filedsPropertyVo.size()>1) EntryProp>BasedataProp:" + (null != list ? list.toString() : 0));
                            } else {
                                // A plain entry field gives one value per entry row.
                                list.addAll(collection.stream()
                                        .map(o -> o.get(filedsPropertyVo.get(1).getFiled()))
                                        .collect(Collectors.toList()));

                                devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl-getFieldValues(filedsPropertyVo.size()>1) EntryProp>:" + (null != list ? list.toString() : 0));
                            }
                        }
                    }

                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-SpecificServiceImpl-getvalueid(filedsPropertyVo.size() > 1):" + (null != list ? list.toString() : 0));
                }
            }
        }

        return list;
    }

    /**
     * 获取字段对应的值
     *
     * @param cls
     * @param dos
     * @param key
     * @return
     */
    public Object getFieldValue(Class<?> cls, DynamicObject dos, String key) {
        // The value type is matched by simple class name, ignoring case, and a missing record
        // yields a per-type default.
        Object object = new Object();
        if (cls.getSimpleName().equalsIgnoreCase("BigDecimal") || cls.getSimpleName().equalsIgnoreCase("Double")) {
            // Decimal and double fields are read as BigDecimal, with zero as the default.
            object = (null == dos) ? BigDecimal.valueOf(0d) : dos.getBigDecimal(key);
        } else if (cls.getSimpleName().equalsIgnoreCase("Long")) {
            object = (null == dos) ? 0L : dos.getLong(key);
        } else if (cls.getSimpleName().equalsIgnoreCase("String") || cls.getSimpleName().equalsIgnoreCase("ILocaleString")) {
            // Multilingual text is read as a plain string, empty by default.
            object = (null == dos) ? "" : dos.getString(key);
        } else if (cls.getSimpleName().equalsIgnoreCase("Date")) {
            // Dates default to null.
            object = (null == dos) ? null : dos.getDate(key);
        } else if (cls.getSimpleName().equalsIgnoreCase("int") || cls.getSimpleName().equalsIgnoreCase("Integer")) {
            object = (null == dos) ? 0 : dos.getInt(key);
        } else if (cls.getSimpleName().equalsIgnoreCase("Boolean") || cls.getSimpleName().equalsIgnoreCase("boolean")) {
            // Booleans become the strings 1 or 0, but a missing record gives the integer 0.
            object = (null == dos) ? 0 : (dos.getBoolean(key) ? "1" : "0");
        } else {
            // Any other type is read as a string.
            object = (null == dos) ? "" : dos.getString(key);
        }
        return object;
    }

    /**
     * Specific product results need no conversion; an empty map is returned.
     */
    @Override
    public Map<BizPVo, Object> changeHandler(List<BizPVo> list) {
        return new HashMap<>();
    }
    @Override
    public void handler(Map<Object,Object> valids, Long k, List<Long> v) {

    }
}
