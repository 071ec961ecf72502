/*
 * Resolves value-mapping rules for an organization, taxation system and scene into target values
 * grouped by source value, and looks up the target values of one rule for a set of business ids.
 * The first method reads the rule entry rows once. It reduces each row to at most one
 * source-to-target pair according to the row's source and target types, then files the value into
 * a three-level map. The second method runs a plain query filtered by rule id and source values
 * and returns the raw rows.
 */
package kd.bos.ext.taxc.trading.service.impl;

import com.alibaba.druid.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.service.ValueRulesMservice;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class ValueRulesMserviceImpl implements ValueRulesMservice {
    /**
     * Only source values present in sourceValueList appear as keys in the result. If any argument
     * is null, the method returns an empty map without querying.
     */
    @Override
    public  Map<String,Map<String,Map<String,List<String>>>>  queryTargetValuesBySourceValue(Long orgId, Long taxationSysId,Long sceneId, List<String> sourceValueList) {
        //结果结构：源值 -> 目标类型 -> 目标对象 -> 目标值列表
        Map<String,Map<String,Map<String,List<String>>>>         sourceTargetMap = new HashMap<>();
        if(null==orgId||null==taxationSysId||null==sceneId||null==sourceValueList){
            return sourceTargetMap;
        }
				// Keeps rules of the given taxation system whose scene field references sceneId;
				// passing orgId to queryBaseData applies that organization's base-data scope to
				// the lookup.
				QFilter idQ = QFilter.isNotNull("id").and("taxationsysid", "=", taxationSysId).and("sceneid.fbasedataid", "=", sceneId);
        DynamicObjectCollection collection = BaseDataServiceHelper.queryBaseData("ttc_valuerules", orgId, idQ
								, "id,basicdatatype,valuerules_entry,taxationsysid,sourcetype,targettype,targetobjectid,sceneid,valuerules_entry.basicdatanumber,valuerules_entry.basicdata,valuerules_entry.targetnumber,valuerules_entry.targetname,valuerules_entry.sourcevalue,valuerules_entry.targetvalue");
        // Each row carries one entry's fields next to its header fields, so the per-row map holds
        // at most one pair. Type combinations other than the four handled leave the map empty, and
        // that row contributes nothing.
        for(DynamicObject row : collection){
            Map<String, String> sourceTargetValueMap = new HashMap<>();
            String sourceType = row.getString("sourcetype");
            String targetType = row.getString("targettype");
            // When the target is text, targetObjectId is replaced by the literal "text", so all
            // text targets under one target type share a single list.
            String targetObjectId = row.getString("targetobjectid");
            if(StringUtils.equalsIgnoreCase(sourceType,"basedata")){
							if(StringUtils.equalsIgnoreCase(targetType,"basedata")){//基础资料-》基础资料
								//如果转换后是具体的一组资料
								sourceTargetValueMap.put(row.getString("valuerules_entry.sourcevalue"), row.getString("valuerules_entry.targetvalue"));
							}else if (StringUtils.equalsIgnoreCase(targetType,"text")){//基础资料-》文本
								//如果转换后只是带出的一组文本
								targetObjectId="text";
								sourceTargetValueMap.put(row.getString("valuerules_entry.sourcevalue"), row.getString("valuerules_entry.targetname"));
							}
						}else if(StringUtils.equalsIgnoreCase(sourceType,"text")){
							// For a text source the key is taken from the entry's basicdata rather
							// than its sourcevalue.
							if(StringUtils.equalsIgnoreCase(targetType,"basedata")){//文本-》基础资料
								//如果转换后是具体的一组资料
								sourceTargetValueMap.put(row.getString("valuerules_entry.basicdata"), row.getString("valuerules_entry.targetvalue"));
							}else if(StringUtils.equalsIgnoreCase(targetType,"text")){//文本-》文本
								//如果转换后只是带出的一组文本
								targetObjectId="text";
								sourceTargetValueMap.put(row.getString("valuerules_entry.basicdata"), row.getString("valuerules_entry.targetname"));
							}
						}
						// Example: a basedata-to-text row with sourcevalue "A" and targetname "X",
						// with "A" in sourceValueList, yields {"A": {targettype: {"text":
						// ["X"]}}}. A second such row appends "X" again, because lists keep
						// duplicates. The targettype key is the raw stored string, even though the
						// type match above ignores case.
						for (Map.Entry<String, String> entry : sourceTargetValueMap.entrySet()) {
							if(sourceValueList.contains(entry.getKey())){
								// Missing levels are created on first use; each existing-key
								// branch adds only the deepest level that is still missing.
								if(sourceTargetMap.containsKey(entry.getKey())){//如果存在
                    Map<String, Map<String, List<String>>> targetTypeValueMap = sourceTargetMap.get(entry.getKey());
                    //如果存在
                    if (targetTypeValueMap.containsKey(targetType)) {
                        Map<String, List<String>> entryTargetValueMap = targetTypeValueMap.get(targetType);
                        if (entryTargetValueMap.containsKey(targetObjectId)) {
                            //如果包含 直接在list增加
                            entryTargetValueMap.get(targetObjectId).add(entry.getValue());
                        }else{
                            //如果不包含 直接在Map增
                            List<String> list = new ArrayList<>();
                            list.add(entry.getValue());
                            entryTargetValueMap.put(targetObjectId,list);
                        }
                    }else{
                        //如果不存在 直接在Map增加 list
                        Map<String, List<String>> entryTargetValueMap = new HashMap<>();
                        List<String> list = new ArrayList<>();
                        list.add(entry.getValue());
                        entryTargetValueMap.put(targetObjectId,list);
                        targetTypeValueMap.put(targetType,entryTargetValueMap);
                    }
								}else{//不存在
                    Map<String, Map<String, List<String>>> targetTypeValueMap = new HashMap<>();
                    Map<String, List<String>> entryTargetValueMap = new HashMap<>();
                    List<String> list = new ArrayList<>();
                    list.add(entry.getValue());
                    entryTargetValueMap.put(targetObjectId,list);
                    targetTypeValueMap.put(targetType,entryTargetValueMap);
                    sourceTargetMap.put(entry.getKey(),targetTypeValueMap);
								}

							}
						}
        }

        return sourceTargetMap;
    }

    /**
     * Ids are turned into strings because sourcevalue is compared as text, and the set drops
     * repeated ids. businessID must be non-null. Returns one row per matching entry of rule id,
     * with its targetvalue and sourcevalue.
     */
    @Override
    public DynamicObjectCollection queryTaxProductValueRule(Long id, List<Long> businessID) {
        Set<String> idstr= new HashSet<>();
        businessID.forEach(e->idstr.add(e.toString()));
        QFilter[] filter = {new QFilter("id", "=", id),new QFilter("valuerules_entry.sourcevalue", "in", idstr)};
        DynamicObjectCollection collection = QueryServiceHelper.query("ttc_valuerules", "valuerules_entry.targetvalue,valuerules_entry.sourcevalue" ,
                filter);

        return collection;
    }
}
