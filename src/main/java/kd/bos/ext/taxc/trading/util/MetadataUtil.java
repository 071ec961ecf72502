package kd.bos.ext.taxc.trading.util;

import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.ext.taxc.trading.vo.FiledsPropertyVo;
import kd.bos.servicehelper.MetadataServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class MetadataUtil {


    /**
     *
     * 根据编码，获取list元数据过滤条件需要的一些数据
     * @param entityNumber  单据编码
     * @param field 过滤的字段路径， 如gst.taxratecode.keyitem2
     * @param fieldArr 设置过滤条件后返回的字段编码key
     * @param isAddNumberAndName 是否默认添加基础资料相关的编码和名称字段
     */
    public static List<LinkedList<FiledsPropertyVo>> queryProperty(String entityNumber, String field, String[] fieldArr, boolean isAddNumberAndName) {
        LinkedList<LinkedList<FiledsPropertyVo>> retlist = new LinkedList<>();
        LinkedList<FiledsPropertyVo> list = queryProperty(entityNumber, field);
        retlist.add(addFiledsPropertyVo(0, field, fieldArr, list, "id", new LongProp()));
        if (isAddNumberAndName) {
            retlist.add(addFiledsPropertyVo(1, field, fieldArr, list, "number", new TextProp()));
            retlist.add(addFiledsPropertyVo(2, field, fieldArr, list, "name", new TextProp()));
        }
        return retlist;
    }

    private static LinkedList<FiledsPropertyVo> addFiledsPropertyVo(int i, String field, String[] fieldKey, LinkedList<FiledsPropertyVo> list, String key, DynamicProperty dp) {
        // list must be non-empty. Only a path ending on basedata gets the key column appended, on
        // that basedata entity. Otherwise the same list instance is returned and shared by every
        // result entry.
        FiledsPropertyVo last = list.get(list.size() - 1);
        if (last.getDynamicProperty() instanceof BasedataProp) {
            LinkedList<FiledsPropertyVo> temp = new LinkedList<>();
            String isEntry = "";
            for (FiledsPropertyVo v : list) {
                temp.add(v);
                // Keeps the first "entry" or "subentry" tag on the path; later segments do not
                // overwrite it.
                isEntry = StringUtils.isEmpty(isEntry) && (StringUtils.equalsIgnoreCase("entry", v.getIsEntry()) || StringUtils.equalsIgnoreCase("subentry", v.getIsEntry())) ? v.getIsEntry() : StringUtils.isEmpty(isEntry) ? "" : isEntry;
            }
            fieldKey[i] = field;
            // The key column belongs to the basedata entity itself, also for a basedata inside an
            // entry, whose own element carries the parent entity number.
            String baseEntityId = ((BasedataProp) last.getDynamicProperty()).getBaseEntityId();
            if (StringUtils.isNotEmpty(isEntry)) {
                temp.add(new FiledsPropertyVo(key, dp, baseEntityId, isEntry));
            } else {
                temp.add(new FiledsPropertyVo(key, dp, baseEntityId));
            }
            return temp;
        } else {
            fieldKey[i] = field;
            return list;
        }
    }

    /**
     *
     * 根据编码，获取list元数据过滤条件需要的一些数据
     * @param entityNumber
     * @param fieldKey
     */
    public static LinkedList<FiledsPropertyVo> queryProperty(String entityNumber, String fieldKey) {
        // Walks a dotted path such as gst.taxratecode.keyitem2 one segment at a time. A basedata
        // segment switches lookup to the referenced entity. An entry segment switches lookup to
        // the entry's (or sub-entry's) row properties, until a basedata inside the entry switches
        // it back to entity lookup.
        LinkedList<FiledsPropertyVo> list = new LinkedList<>();
        String[] filed = fieldKey.split("\\.");
        boolean entry = false;// 控制是否为分录
        DynamicPropertyCollection d = null;
        for (int i = 0; i < filed.length; i++) {
            String f = filed[i];
            if (!entry) {
                MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
                DynamicProperty dynamicProperty = null;
                dynamicProperty = mainEntityType.getProperty(f);
                if (dynamicProperty instanceof BasedataProp) {
                    entityNumber = ((BasedataProp) dynamicProperty).getBaseEntityId();
                    list.add(new FiledsPropertyVo(f, dynamicProperty, entityNumber));
                } else if (dynamicProperty instanceof EntryProp) {
                    // An entry segment keeps the parent entity number.
                    list.add(new FiledsPropertyVo(f, dynamicProperty, entityNumber, dynamicProperty instanceof SubEntryProp ? "subentry" : "entry"));
                    DynamicObjectType type = ((EntryProp) dynamicProperty).getDynamicCollectionItemPropertyType();
                    d = (DynamicPropertyCollection) type.getProperties();
                    entry = true;
                } else {
                    list.add(new FiledsPropertyVo(f, dynamicProperty, entityNumber));
                }
            } else {
                if (null != d) {
                    DynamicProperty dep = (DynamicProperty) d.get(f);
                    // A basedata inside an entry keeps the parent entity number, as the value walk
                    // in FilterGetValueUtils reads it from the parent record.
                    list.add(new FiledsPropertyVo(f, dep, entityNumber, dep instanceof SubEntryProp ? "subentry" : dep instanceof EntryProp ? "entry" : ""));
                    if (dep instanceof BasedataProp) {
                        entityNumber = ((BasedataProp) dep).getBaseEntityId();
                        entry = false;
                    } else if (dep instanceof EntryProp) {
                        // A sub-entry segment switches lookup to the sub-entry's row properties.
                        d = (DynamicPropertyCollection) ((EntryProp) dep).getDynamicCollectionItemPropertyType().getProperties();
                    }
                }
            }
        }
        return list;
    }


}
