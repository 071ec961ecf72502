package kd.bos.ext.taxc.trading.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 规则匹配通过源值匹配目标值service接口
 */
public interface ValueRulesMservice {
	
	/**
	 * 
	 * @Description: 根据组织和所有源值匹配目标值
	 * @param orgId 组织ID
	 * @param sourceInvcorpId 源交易要素ID
	 * @param targetInvcorpId 目标交易要素ID
	 * @param sourceValues 源值
	 * @return Map<String,Map<String,Map<String,List<String>>>>
	 */
	Map<String, Map<String, Map<String, List<String>>>> queryTargetValuesBySourceValue(Long orgId, Long sourceInvcorpId, Long targetInvcorpId, List<String> sourceValues);
	
	/**
	 * 
	 * @Description: 查询多个产品下的价格
	 * @param invcorpId
	 * @param agents
	 * @return DynamicObjectCollection
	 */
	DynamicObjectCollection queryTaxProductValueRule(Long invcorpId, List<Long> agents);
}
