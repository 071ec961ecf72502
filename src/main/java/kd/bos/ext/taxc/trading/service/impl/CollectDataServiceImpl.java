/*
 * Gathers the id and bill number of the current bill and of its upstream bills, grouped by entity
 * key. collectBillData takes the entity key and id from the config VO, BotpUtils.findSourceBills
 * fills a map from upstream entity keys to id sets, and the current bill is then added. Each
 * entity is queried once for its id and billno rows, and only entities that return rows reach the
 * result map.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.service.CollectDataService;
import kd.bos.ext.taxc.trading.util.BotpUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxcCodeConfigVo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 收集追溯过程中的历史单据
 */
public class CollectDataServiceImpl implements CollectDataService {

	/**
	 * 收集历史单据到集合中
	 * 
	 * @param billRegisterVo 决策单据信息配置表
	 * @param dos            当前基表的信息
	 * @return 数据包
	 */
	@Override
	public Map<String, DynamicObjectCollection> collectBillData(BillTaxcCodeConfigVo billRegisterVo,
			DynamicObject dos) {
		// dos is never read; the bill's identity comes from the config alone, and a billId of 0 is
		// searched as is.
		String billKey = billRegisterVo.getBillKey();
		long billId = billRegisterVo.getBillId();
		Map<String, DynamicObjectCollection> map = new HashMap<String, DynamicObjectCollection>();
		collectSourceBillsData(map, billKey, billId);
		return map;
	}

	/**
	 * 获取所有上游的单据（含当前单据）
	 *
	 * @param map                 收集到历史单据
	 * @param entityNumber        单据标识
	 * @param billIds             单据id
	 */
	private void collectSourceBillsData(Map<String, DynamicObjectCollection> map, String entityNumber, long billIds) {
		Map<String/* 单据标识 */, HashSet<Long>/* 单据id */> sourceBills = new HashMap<String, HashSet<Long>>(16);
		BotpUtils.findSourceBills(sourceBills, entityNumber, billIds);
		HashSet<Long> set = new HashSet<Long>();
		//收集当前单据
		set.add(billIds);
		sourceBills.put(entityNumber, set);
		 for(Map.Entry<String/* 单据标识 */, HashSet<Long>/* 单据id */> entry :sourceBills.entrySet()) {
			 // Blank entity keys are skipped; every other entity is queried once with an id IN
			 // filter over its whole set.
			 if(!StringUtils.isEmpty(entry.getKey())) {
				 QFilter filters = new QFilter("id", "in", entry.getValue().toArray(new Long[]{}));
				 DynamicObjectCollection doc = QueryServiceHelper.query(entry.getKey(), "id,billno", new QFilter[] {filters});
				 // Entities whose ids return no rows are left out of the map entirely.
				 if(!doc.isEmpty()) {
					 map.put(entry.getKey(), doc);
				 }
			 }
		 }
	}
}
