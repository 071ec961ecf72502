/*
 * Collects the values that tax filter conditions need from a bill and returns them as typed
 * FieldsAndDataTypeVo entries. fetchValue turns each requested field into one or more property
 * chains through MetadataUtil, and each distinct chain goes to filterFetchValue. That method walks
 * from the bill head or its entry row through entry and base data properties, using
 * getDynamicObject to query and cache the objects in between. setV and setValue then read the last
 * property, pick a DataType from its Java type, and append to one result list shared by the whole
 * call. When fetchBills names the bill tax configuration, an empty value on a dotted path can be
 * replaced from entry rows that match a configured condition value.
 */
package kd.bos.ext.taxc.trading.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.algo.DataType;
import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algo.datatype.DateType;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.algo.datatype.LongType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.vo.BillTaxFilterVo;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.ext.taxc.trading.vo.FiledsPropertyVo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Holds no state: every result goes into the list the caller passes in, so that list keeps the
 * order of the calls and any repeated entries.
 */
public class FilterGetValueUtils {


    /**
     * 获取filter中需要的参数的值
     * @return
     */
    public static List<FieldsAndDataTypeVo> fetchValue(BillTaxVo billTaxVo,String[] fileds,String fetchBills){
        // The capacity is only a hint, because one field can add no entries, one entry or several
        // (one per entry row for some Long fields).
        List<FieldsAndDataTypeVo> list = new ArrayList<FieldsAndDataTypeVo>(fileds.length);
        // Acts as a set of chain names already handled, shared across all fields of this call, so
        // a chain that an earlier field produced is skipped for later fields.
        Map<String,String> map = new HashMap<String, String>();
        Stream.iterate(0, k -> k + 1).limit(fileds.length).forEach(i ->{
            // queryProperty fills this array alongside the chains it returns, and slot j names
            // chain j; that name is used as the dedup key and as the filed label of the results.
            String[] filedsArray = new String[3];
            List<LinkedList<FiledsPropertyVo>> filedsPropertyVos = MetadataUtil.queryProperty(billTaxVo.getEntityNumber(), fileds[i], filedsArray, false);
            Stream.iterate(0, k -> k + 1).limit(filedsPropertyVos.size()).forEach(j ->{
                // A repeated chain name adds nothing, so each distinct name gives exactly one
                // filterFetchValue call.
                if(null==map.get(filedsArray[j]))
                {
                    map.put(filedsArray[j],filedsArray[j]);
                    FilterGetValueUtils.filterFetchValue(filedsPropertyVos.get(j), billTaxVo.getDos(), billTaxVo.getTaxBillEntry(), billTaxVo.getEntityNumber(), filedsArray[j], list,billTaxVo,fetchBills);
                }
            });
        });

        // Entries follow the order of fileds, then the order of chains within each field.
        return list;
    }

    /**
     * 设置属性值
     * @param filed      过滤参数名称
     * @param key        属性取值路径
     * @param dos        业务对象
     * @param filedsPropertyVo	filed对应的所有属性, 根据不同属性，获取不同类型的值，包装到一个数组中
     * @param list
     * @param fetchBills
     */
    private static void setValue(String filed, String key, DynamicObject dos, FiledsPropertyVo filedsPropertyVo, List<FieldsAndDataTypeVo> list, BillTaxVo billTaxVo, String fetchBills) {
        // The branch is chosen by the case-insensitive simple name of the property's Java type, so
        // "int" and "Integer" both map to IntegerType, and any unlisted type falls back to a
        // string read.
        FiledsPropertyVo fp=filedsPropertyVo;
        DynamicProperty p = fp.getDynamicProperty();
        String baseEntityId = fp.getBaseEntityId();
        Class<?> cls = p.getPropertyType();
        if(cls.getSimpleName().equalsIgnoreCase("BigDecimal")||cls.getSimpleName().equalsIgnoreCase("Double")) {
            BigDecimalType type = DataType.BigDecimalType;
            // A null object gives a zero of the matching kind instead of a read, so head fields
            // missing from a null path still produce an entry.
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dos ? 0d : dos.getBigDecimal(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("Long")) {
            LongType type = DataType.LongType;
            // A property marked "entry" with a dotted key can stand for many entry rows, so it is
            // read by query and not by a single getLong.
            if(StringUtils.equalsIgnoreCase(fp.getIsEntry(), "entry"))
            {
                if(null != dos && key.contains(".")) {
                    String[] propertys = key.split("\\.");
                    for(int k = 0;k<propertys.length;k++) {
                        String propertyKey = propertys[k];
                        // Each path segment that is an entry property on dos's entity triggers a
                        // query of that entity, filtered by dos's primary key and selecting the
                        // full key. For example, "entryentity.taxrate" on a bill with three entry
                        // lines adds three Long entries.
                        if(MetadataServiceHelper.getDataEntityType(dos.getDataEntityType().getName()).findProperty(propertyKey) instanceof EntryProp) {
                            DynamicObjectCollection rows = QueryServiceHelper.query(dos.getDataEntityType().getName(), key, new QFilter[]{new QFilter("id", "=", dos.getPkValue())});
                            if(!ObjectUtils.isEmpty(rows)) {
                                for(DynamicObject dobject : rows) {
                                    // A null row value stays null here, unlike the 0 used when dos
                                    // itself is null.
                                    FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dobject.get(key) ? null : dobject.get(key));
                                    f.setBaseEntityId(baseEntityId);
                                    list.add(f);
                                }
                            }
                        }
                    }
                }else {
                    FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dos ? 0l : dos.getLong(key));
                    f.setBaseEntityId(baseEntityId);
                    list.add(f);
                }
            }
            else {
                FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dos ? 0l : dos.getLong(key));
                f.setBaseEntityId(baseEntityId);
                list.add(f);
            }
        }else if(cls.getSimpleName().equalsIgnoreCase("String")||cls.getSimpleName().equalsIgnoreCase("ILocaleString")) {
            DataType datatypes = DataType.StringType;
            //判断是否为行政区域类型，特殊
            if (p instanceof AdminDivisionProp) {
                // An administrative division is read as a long id but labelled StringType, so
                // consumers get a number under a string type.
                FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null == dos ? "" : dos.getLong(key));
                f.setBaseEntityId(baseEntityId);
                list.add(f);
            } else {
                FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null == dos ? "" : dos.getString(key));
                f.setBaseEntityId(baseEntityId);
                list.add(f);
            }
        }else if(cls.getSimpleName().equalsIgnoreCase("Date")) {
            DateType type = DataType.DateType;
            FieldsAndDataTypeVo f =new FieldsAndDataTypeVo(type, filed,null==dos?null:dos.getDate(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("int")||cls.getSimpleName().equalsIgnoreCase("Integer")) {
            IntegerType type = DataType.IntegerType;
            FieldsAndDataTypeVo f =new FieldsAndDataTypeVo(type, filed,null==dos?0:dos.getInt(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("Boolean")||cls.getSimpleName().equalsIgnoreCase("boolean")) {
            DataType datatypes = DataType.StringType;
            // Booleans become the strings "1" or "0", with "0" also used when dos is null.
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null==dos?"0":(dos.getBoolean(key)?"1":"0"));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }
        else {
            DataType datatypes = DataType.StringType;
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null == dos ? "" : dos.getString(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }


        //处理有入口参数的
        if(StringUtils.equalsIgnoreCase(fetchBills, "bdtaxr_billtax_configs")) {
            String[] keys = key.split("\\.");
            // Runs only for a dotted key, a non-null object and an empty value at the full path,
            // for example "entryentity.taxtype" with nothing read.
            if(keys.length>1 &&dos!=null&&ObjectUtils.isEmpty(dos.get(key)))
            {
                // The first segment, such as an entry collection, is the container whose rows are
                // matched below.
                Object object = dos.get(keys[0]);
                //先查询单据配置中，入口参数的值。
                DynamicObject[] businessScenario = TradingTaxDao.queryBdtaxrBilltaxConfigsByField(billTaxVo.getEntityNumber(), billTaxVo.getOrgId(), billTaxVo.getCountry(), filed);
                if(!ObjectUtils.isEmpty(businessScenario)) {
                    DynamicObject row = businessScenario[0];
                    String condition = row.getString("callconditionjson");
                    // The condition JSON is parsed into filter items. value becomes the first
                    // element of the last item whose field number equals filed, and stays "" when
                    // no item matches.
                    List<BillTaxFilterVo> dtos = JsonUtil.fromJsonList(condition, BillTaxFilterVo.class);
                    String value="";
                    for(BillTaxFilterVo vo :dtos) {
                        if(StringUtils.equalsIgnoreCase(vo.getFieldNumber(),filed)) {
                            value = vo.getValue().get(0);
                        }
                    }
                    // Only a collection at the first segment is scanned; any other value leaves
                    // the list as the type branches above set it.
                    if(object instanceof DynamicObjectCollection)
                    {
                        DynamicObjectCollection collection = (DynamicObjectCollection) object;
                        if(collection == null) return;
                        for(DynamicObject dynamicObject : collection) {
                            // getAryValue returns "" rather than null when the key has no second
                            // segment, so this return only fires for a null row. Such a return
                            // ends the whole method.
                            String aryValue = getAryValue(keys, 1);
                            if(dynamicObject == null || aryValue == null) return;
                            String keyStr = dynamicObject.getString(aryValue);
                            // Rows whose second-segment string does not equal the configured value
                            // (ignoring case) are skipped. For a configured value "VAT", only rows
                            // whose taxtype reads "vat" or "VAT" replace the field's entries.
                            if(keyStr == null || value == null || !keyStr.equalsIgnoreCase(value)) {
                                continue;
                            }else {
                                //与实体对象有匹配的条件，则删除上一次的值并重新设置值。
                                list.removeIf(v -> filed.equals(v.getFields()));
                            }
                            // Every value added so far for this field is removed. Each further
                            // matching row replaces them again, so the last matching row wins.
                            boolean isBigDecimal =  cls.getSimpleName().equalsIgnoreCase("BigDecimal");
                            boolean isDouble =  cls.getSimpleName().equalsIgnoreCase("Double");
                            if(isBigDecimal || isDouble) {
                                BigDecimalType type = DataType.BigDecimalType;
                                // Values here are read from the matching row with the second
                                // segment only, so any deeper path segments are not followed.
                                FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dynamicObject ? 0d : dynamicObject.getBigDecimal(keys[1]));
                                f.setBaseEntityId(baseEntityId);
                                list.add(f);
                                continue;
                            }else if(cls.getSimpleName().equalsIgnoreCase("Long")) {
                                LongType type = DataType.LongType;
                                if(StringUtils.equalsIgnoreCase(fp.getIsEntry(), "entry"))
                                {
                                    // This entry branch still queries with dos and the full key,
                                    // not with the matching row, so it adds one entry for every
                                    // entry row of the bill.
                                    if(key.contains(".")) {
                                        String[] propertys = key.split("\\.");
                                        for(int k = 0;k<propertys.length;k++) {
                                            String propertyKey = propertys[k];
                                            if(MetadataServiceHelper.getDataEntityType(dos.getDataEntityType().getName()).findProperty(propertyKey) instanceof EntryProp) {
                                                DynamicObjectCollection rows = QueryServiceHelper.query(dos.getDataEntityType().getName(), key, new QFilter[]{new QFilter("id", "=", dos.getPkValue())});
                                                if(!ObjectUtils.isEmpty(rows)) {
                                                    for(DynamicObject dobject : rows) {
                                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dobject.get(key) ? null : dobject.get(key));
                                                        f.setBaseEntityId(baseEntityId);
                                                        list.add(f);
                                                    }
                                                }
                                            }
                                        }
                                    }else {
                                        // For the non-dotted case the value comes from the
                                        // matching row through keys[1].
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dynamicObject ? 0l : dynamicObject.getLong(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }
                                }
                                else {
                                    FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(type, filed, null == dynamicObject ? 0l : dynamicObject.getLong(keys[1]));
                                    f.setBaseEntityId(baseEntityId);
                                    list.add(f);
                                }
                                continue;
                            }else if(cls.getSimpleName().equalsIgnoreCase("String")||cls.getSimpleName().equalsIgnoreCase("ILocaleString")) {
                                DataType datatypes = DataType.StringType;
                                //判断是否为行政区域类型，特殊
                                if (p instanceof AdminDivisionProp) {
                                    // As in the head case, the administrative division id is read
                                    // as a long under StringType.
                                    FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null == dynamicObject ? "" : dynamicObject.getLong(keys[1]));
                                    f.setBaseEntityId(baseEntityId);
                                    list.add(f);
                                } else {
                                    FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null == dynamicObject ? "" : dynamicObject.getString(keys[1]));
                                    f.setBaseEntityId(baseEntityId);
                                    list.add(f);
                                }
                                continue;
                            }else if(cls.getSimpleName().equalsIgnoreCase("Date")) {
                                DateType type = DataType.DateType;
                                FieldsAndDataTypeVo f =new FieldsAndDataTypeVo(type, filed,null==dynamicObject?null:dynamicObject.getDate(keys[1]));
                                f.setBaseEntityId(baseEntityId);
                                list.add(f);
                                continue;
                            }else if(cls.getSimpleName().equalsIgnoreCase("int")||cls.getSimpleName().equalsIgnoreCase("Integer")) {
                                IntegerType type = DataType.IntegerType;
                                FieldsAndDataTypeVo f =new FieldsAndDataTypeVo(type, filed,null==dynamicObject?0:dynamicObject.getInt(keys[1]));
                                f.setBaseEntityId(baseEntityId);
                                list.add(f);
                                continue;
                            }else if(cls.getSimpleName().equalsIgnoreCase("Boolean")||cls.getSimpleName().equalsIgnoreCase("boolean")) {
                                DataType datatypes = DataType.StringType;
                                // A matching row gives "1" or "0" as a string.
                                FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null==dynamicObject?0:(dynamicObject.getBoolean(keys[1])?"1":"0"));
                                f.setBaseEntityId(baseEntityId);
                                list.add(f);
                                continue;
                            }
                            else {
                                DataType datatypes = DataType.StringType;
                                // Unlisted property types fall back to a string read of the second
                                // segment, like the head fallback.
                                FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, null == dynamicObject ? "" : dynamicObject.getString(keys[1]));
                                f.setBaseEntityId(baseEntityId);
                                list.add(f);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns keys[i] when the index is in range, otherwise "", so callers never get null. For
     * example, ["taxtype"] with i = 1 gives "".
     */
    private static String getAryValue(String[] keys,int i)
    {
        String temp = null;
        if(keys.length>i)
            temp=keys[i];

        if(temp==null)
            return "";

        return temp;
    }

    /**
     *
     * @param filedsPropertyVo	filed对应的所有属性,从主对象，或者子对象，依次获取，
     * @param main 	主对象
     * @param sub	子对象
     * @param entityNumber
     * @param filed	filed
     * @param list	filterField值
     */
    public static void filterFetchValue(List<FiledsPropertyVo> filedsPropertyVo,DynamicObject main, DynamicObject sub, String entityNumber, String filed, List<FieldsAndDataTypeVo> list, BillTaxVo billTaxVo, String fetchBills) {
        // A one-property chain is read straight from the head object using that property's own
        // field name as the key.
        if(filedsPropertyVo.size()==1) {
            setV(filed, filedsPropertyVo.get(0).getFiled(), filedsPropertyVo.get(0), main,list,billTaxVo,fetchBills);
        }else if(filedsPropertyVo.size()>=1) {
            StringBuilder key = new StringBuilder();
            int i=0;
            // A chain that starts with an entry property is resolved against the entry row (sub)
            // instead of the head.
            if((filedsPropertyVo.get(i).getDynamicProperty() instanceof EntryProp)) {
                main = sub;
                i++;
                // The second property is taken from the entry row only when it holds a
                // DynamicObject; otherwise main becomes null.
                main = (null == main ? null :(main.get(filedsPropertyVo.get(i).getFiled()) instanceof DynamicObject?main.getDynamicObject(filedsPropertyVo.get(i).getFiled()):null));
                // A base data property makes later queries use its base entity. Any other second
                // property sends main back to the entry row itself.
                if(filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp) {
                    entityNumber = ((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();
                }else {
                    main = sub;
                }
                i++;
            }else {
                // A head chain that starts with base data steps into that referenced object and
                // switches entityNumber to its base entity.
                if((filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp)) {
                    main = (null == main ? null : main.getDynamicObject(filedsPropertyVo.get(i).getFiled()));
                    entityNumber = ((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();
                    i++;
                }
            }
            // Each remaining property is loaded by the current object's id under the current
            // entity. The walk stops once an object is null, leaving main null, so setValue stores
            // a default.
            for(;i<filedsPropertyVo.size();i++) {
                if(null == main) break;
                // getDynamicObject may extend key with an entry prefix such as "entryentity.",
                // which later properties and the final read depend on.
                main = getDynamicObject(key, filedsPropertyVo.get(i), entityNumber, main.get("id"),billTaxVo);
                entityNumber = filedsPropertyVo.get(i).getBaseEntityId();
            }

            // The last property's field is appended unless key already ends with it. For example,
            // key "" and last field "name" give "name", and key "entryentity." gives
            // "entryentity.name".
            setV(filed,key.toString().endsWith(filedsPropertyVo.get(filedsPropertyVo.size()-1).getFiled())?key.toString():key.append(filedsPropertyVo.get(filedsPropertyVo.size()-1).getFiled()).toString(), filedsPropertyVo.get(filedsPropertyVo.size()-1), main,list,billTaxVo,fetchBills);
        }

    }



    /**
     * 	设置字段值，无对应属性时设置为空字符串
     * @param filed			filed属性
     * @param key       	属性取值路径
     * @param fp			字段filed的所有属性
     */
    private static void setV(String filed,String key, FiledsPropertyVo fp, DynamicObject main, List<FieldsAndDataTypeVo> list, BillTaxVo billTaxVo, String fetchBills) {
        //是否有对应字段
        if(null != fp.getDynamicProperty()) {
            // Properties with metadata are read and typed by setValue, which may add several
            // entries or replace earlier ones.
            setValue(filed, key, main, fp, list, billTaxVo, fetchBills);	//将获取的结果设置到list中
        }else {
            // With no matching property the field still gets one entry, an empty string, so it is
            // never missing from the result.
            DataType datatypes = DataType.StringType;
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(datatypes, filed, "");
            f.setBaseEntityId(fp.getBaseEntityId());
            list.add(f);
        }
    }

    /**
     *	获取对象，最后的一个数据标示连续两个fieldproperty的fieldnumber集合的唯一标识
     * @param key
     * @param filedsPropertyVo
     * @param entityNumber
     * @param id
     * @param billTaxVo
     * @return
     */
    public static DynamicObject getDynamicObject(StringBuilder  key,FiledsPropertyVo filedsPropertyVo, String entityNumber, Object id, BillTaxVo billTaxVo ) {
        DynamicObject doc;

        FiledsPropertyVo fp=filedsPropertyVo;
        StringBuilder sb = new StringBuilder();
        // The lookup path is the accumulated prefix plus this field, for example "entryentity." +
        // "taxrate".
        String strkey = key.toString();
        sb.append(strkey).append(fp.getFiled());
        String temp = sb.toString();
        // 先从缓存中获取对象
        doc = billTaxVo.getCacheData(entityNumber, id, temp);
        if(null==doc) {
            doc = TradingTaxDao.queryDynamicObject(entityNumber,temp,id);
            // Every query result is stored back, whatever it is, before the property type is
            // checked.
            billTaxVo.setCacheData(entityNumber, id, temp, doc);
        }
        // Entry properties return the loaded object and extend the prefix, so later fields are
        // read through the entry path.
        if(fp.getDynamicProperty() instanceof EntryProp) {
            key.append(fp.getFiled()).append('.');
            return doc;
        }else if(fp.getDynamicProperty() instanceof BasedataProp) {
            if(null == doc) {
                return null;
            }
            // The nested lookup uses the whole path, so a prefixed path such as
            // "entryentity.material" is resolved on the loaded object.
            if(null != doc.getDynamicObject(temp)) {
                return doc.getDynamicObject(temp);
            }else {
                //获取是否包含在同一实体连续两个FrildsProperty,如文本类型*.*,返回当前对象值,对象存在
                if(sb.toString().contains(".")) {
                    String[] propertys = sb.toString().split("\\.");
                    //判断路径中是否包含分录属性
                    boolean isEntry = false;
                    for(int i=0;i<propertys.length-1;i++) {
                        String propertyKey = propertys[i];
                        if(MetadataServiceHelper.getDataEntityType(doc.getDataEntityType().getName()).findProperty(propertyKey) instanceof EntryProp) {
                            key.append(fp.getFiled()).append('.');
                            isEntry = true;
                            break;
                        }
                    }
                    if(isEntry) {
                        return doc;
                    }else {
                        // With no entry segment, the same nested lookup on the whole path is
                        // returned.
                        return null != doc ? doc.getDynamicObject(temp) : null;
                    }
                }
            }
        }
        // Other property types, and base data paths without a dot, return the loaded object itself
        // with the prefix unchanged.
        return doc;
    }

}
