/*
 * Base class for the rule-matching engines. calFourp walks the rows of one configuration entry and
 * checks each row's condition. Rows that pass go to the subclass's cal, and each result is tagged
 * with the engine key. A condition on the bill's own entity is checked in memory with an Algo
 * DataSet built from the bill's values; a condition on another entity is checked by a database
 * query narrowed to ids taken from the bill's source data. changeHandler then groups the hits by
 * change value id and lets the subclass handler fill one shared map of values. The column-name
 * fields are not assigned here; calFourp and getValue read every row through them.
 */
package kd.bos.ext.taxc.trading.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.Input;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.util.FetchValueUtils;
import kd.bos.ext.taxc.trading.util.FilterConditionUtils;
import kd.bos.ext.taxc.trading.util.FilterGetValueUtils;
import kd.bos.ext.taxc.trading.util.FilterUtils;
import kd.bos.ext.taxc.trading.util.MetadataUtil;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.ext.taxc.trading.vo.FiledsPropertyVo;
import kd.bos.fs.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class ForupAbstractService implements ForupService {
	
	/**
	 * 
	 * @Description: 计算命中引擎入口
	 * @param key
	 * @param billTaxVo
	 * @param billConfig
	 * @return List<BizPVo>
	 */
	@Override
	public List<BizPVo> calFourp(String key, BillTaxVo billTaxVo, DynamicObject billConfig) {
		final List<BizPVo> list = new ArrayList(16);
		final DynamicObjectCollection pageDos = billConfig.getDynamicObjectCollection(entryKey);
		// A row counts as matched when no condition column is named, when its condition is empty,
		// or when FilterUtils returns no QFilter for it.
		pageDos.stream().forEach(d -> {
			boolean isCal = true;
			if (StringUtils.isNotEmpty(conditionjson)) {
				String filter = d.getString(conditionjson);
				if (StringUtils.isNotEmpty(filter)) {
					String entityNumber = d.getString(sourceKey);
					final QFilter conditionJson = FilterUtils.buildFilter(filter, false);
					if (null != conditionJson) {
						// 判断当前单据，如果赛选值的实体编码等于当前单据实体编码，则走当前单据搜索，反之走查询
						if (billTaxVo.getEntityNumber().equalsIgnoreCase(entityNumber)) {
							isCal = currentBillCondition(billTaxVo, conditionJson, filter);
						} else {
							isCal = otherBillCondition(billTaxVo, entityNumber, conditionJson);
						}
					}
				}
			}
			if (isCal) {
				BizPVo bizPvo = cal(billTaxVo, d);
				// A null from cal drops the row; each kept result records the key passed in.
				if (null != bizPvo) {
					bizPvo.setEntryClass(key);
					list.add(bizPvo);
				}
			}
		});
		return list;
	}
	
	/**
	 * 
	 * @Description: 当前单据的筛选
	 * @param billTaxVo
	 * @param conditionJson
	 * @param filter
	 * @return boolean
	 */
	protected boolean currentBillCondition(BillTaxVo billTaxVo, QFilter conditionJson, String filter) {
		// The recombined filter's keys decide which bill values are fetched. The condition string,
		// with parameters re-read from filter, is then applied to the DataSet built from those
		// values, and any surviving row is a match. try-with-resources closes both DataSets even
		// on the early return.
		String conditionStr = conditionJson.toString();
		String[] qFilterKey = FilterUtils.getQFilterKey(conditionJson.recombine());
		List<FieldsAndDataTypeVo> fieldsAndDataTypeVolist = FilterGetValueUtils.fetchValue(billTaxVo, qFilterKey, "");
		try (DataSet dataSet = Algo.create("ForupAbstractService").createDataSet(new Input[]{FilterConditionUtils.service(fieldsAndDataTypeVolist)})) {
			try (final DataSet dataSetTemp = dataSet.filter(conditionStr, FilterUtils.getFilterParams(filter))) {
				if (!dataSetTemp.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @Description: 其他单据的筛选
	 * @param billTaxVo
	 * @param entityNumber
	 * @param conditionJson
	 * @return boolean
	 */
	public boolean otherBillCondition(final BillTaxVo billTaxVo, final String entityNumber, QFilter conditionJson) {
		DynamicObjectCollection source = (DynamicObjectCollection) billTaxVo.getSourceData().get(entityNumber);
		QFilter ids = null;
		if (null != source) {
			QFilter[] qFilter = conditionJson.recombine();
			String[] filedsArr = null;
			DynamicObject main = null;
			DynamicObject sub = null;
			String property = null;
			DynamicObject[] array = null;
			List<LinkedList<FiledsPropertyVo>> filedsPropertyVos = null;
			LinkedList<FiledsPropertyVo> filedsPropertyVo = null;
			// Each sub-filter's property is resolved to field paths, and only the first path is
			// used to read bill values. The loop stops at the first property that yields an entry
			// object; otherwise main keeps the header from the last property that returned an
			// array, and sub stays null. Array elements past index 1 are ignored.
			for (QFilter q : qFilter) {
				property = q.getProperty();
				filedsArr = new String[3]; 
				filedsPropertyVos = MetadataUtil.queryProperty(entityNumber, property, filedsArr, false);
				filedsPropertyVo = filedsPropertyVos.get(0);
				array = FetchValueUtils.calEntryValue(billTaxVo, entityNumber, filedsPropertyVo);
				if (array != null) {
					// 第一个值作为单据，第二个值作为分录
					for (int i = 0; i < array.length; i++) {
						if (0 == i) {
							main = array[i];
						}else if (1 == i) {
							sub = array[i];
						}
					}
					if (null != sub) {
						break;
					}
				}
			}
			// With no header found, the id is 0. When an entry was found, the entry field path of
			// that same property is also pinned: for example, field F with entry id 7 adds F.id =
			// 7.
			ids = new QFilter("id", "=", (null != main ? main.getLong("id"): 0L));
			if (null != sub) {
				ids.and(new QFilter(filedsPropertyVo.get(0).getFiled() + ".id", "=", sub.getLong("id")));
			}
		} else {
			// No source data for the entity pins the query to id 0.
			ids = new QFilter("id", "=", 0);
		}
		devLogUtils.writeTaxcCodeInfoLog("conditionJson:{" + conditionJson.toString() + "}");
		// A match needs at least one row of the entity that passes both the condition and the id
		// filter.
		DynamicObjectCollection doc = QueryServiceHelper.query(entityNumber, "id", new QFilter[] { conditionJson, ids });
		if (doc.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @Description: 单个规则的处理
	 * @param billTaxVo
	 * @param d
	 * @return BizPVo
	 */
	public abstract BizPVo cal(BillTaxVo billTaxVo, DynamicObject d);
	
	/**
	 * 
	 * @Description: 取值策略命中handler
	 * @param valids
	 * @param changeValueId
	 * @param bizValueIds
	 * @return void
	 */
	public abstract void handler(Map<Object, Object> valids, Long changeValueId, List<Long> bizValueIds);
	
	@Override
	public Map<BizPVo, Object> changeHandler(List<BizPVo> list) {
		// Example: hits (change 1, biz 10), (change 1, biz 11) and (change 2, biz 10) lead to
		// handler calls (1, [10, 11]) and (2, [10]), run in HashMap order.
		Map<Long, List<BizPVo>> bizMap = new HashMap<Long, List<BizPVo>>();
		list.forEach(e -> {
			List<BizPVo> temp = bizMap.get(e.getChangeValueId());
			if (null == temp) {
				temp = new ArrayList<BizPVo>();
				bizMap.put(e.getChangeValueId(), temp);
			}
			temp.add(e);
		});
		
		Map<Long, List<Long>> setids = new HashMap<Long, List<Long>>(); 
		bizMap.forEach((k, v) -> {
			List<Long> set = new ArrayList<Long>();
			v.forEach(e -> {
				// The biz value id is cast to Long, so any other non-null type throws
				// ClassCastException.
				set.add((Long)(e.getBizValueId()));
			});
			setids.put(k, set);
		});
		
		// One map is shared by all handler calls, so a later group can overwrite a value an
		// earlier group stored under the same biz value id.
		Map<Object, Object> valids = new HashMap<Object, Object>();
		setids.forEach((k, v) -> {
			handler(valids, k, v);
		});
		
		Map<BizPVo, Object> result = new HashMap<BizPVo, Object>();
		// Every input hit becomes a key; hits whose biz value id no handler filled map to null.
		list.forEach(e -> {
			result.put(e, valids.get(e.getBizValueId()));
		});
		return result;
	}
	
	// These are the configuration row columns: the entry collection, the source entity number, the
	// field keys and the condition JSON.
	protected String entryKey;
	
	protected String sourceKey;
		
	protected String fieldKey;
	
	protected String conditionjson;
	
	protected String condition;
	
	private static Log logger = LogFactory.getLog(ForupAbstractService.class);
	
	private DevLogUtils devLogUtils = new DevLogUtils(logger);
		
	// The row's source entity and field keys select which bill value is fetched. The result may be
	// null, and the log then shows 0.
	public FieldsAndDataTypeVo getValue(final BillTaxVo billTaxVo, DynamicObject d) {
		String entityNumber = d.getString(sourceKey);
		String fieldKeys = d.getString(fieldKey);
		FieldsAndDataTypeVo list = FetchValueUtils.fetchValue(billTaxVo, entityNumber, fieldKeys);
		devLogUtils.writeTaxcCodeInfoLog("tax-getvalueid:" + (null != list ? list.getValue() : 0L));
		return list;
	}
}
