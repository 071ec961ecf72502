package kd.bos.ext.taxc.trading.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;

/**
 * 命中ID4P四大计算接口
 */
public interface ForupService {
	
	/**
	 * 
	 * @Description: 计算命中引擎入口
	 * @param key
	 * @param billTaxVo
	 * @param dyObj
	 * @return List<BizPVo>
	 */
	List<BizPVo> calFourp(String key, BillTaxVo billTaxVo, DynamicObject dyObj);
	
	/**
	 * 
	 * @Description: 取值策略命中handler
	 * @param list
	 * @return Map<BizPVo, Object>
	 */
	Map<BizPVo, Object> changeHandler(final List<BizPVo> list);
}
