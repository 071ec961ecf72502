package kd.bos.ext.taxc.trading.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FourPVo;

/**
 * 单据配置服务接口：获取单据对应的匹配引擎和命中、取值规则等执行
 */
public interface BillConfigService {
	
	/**
	 * 
	 * @Description: 初始化匹配引擎执行
	 * @param billTaxVo
	 * @return Map<String,ForupService>
	 */
	Map<String, ForupService> initFourPService(BillTaxVo billTaxVo);
	
	/**
	 * 
	 * @Description: 查询单据组织下的单据配置即匹配引擎集合
	 * @param billTaxVo
	 * @return DynamicObject
	 */
	DynamicObject queryBillConfig(BillTaxVo billTaxVo);
	
	/**
	 * 
	 * @Description: 执行匹配引擎获取的命中值ids并反查命中更改的字段取相应的值
	 * @param changeValue
	 * @param billTaxVo
	 * @param billConfig
	 * @param billData
	 * @return List<List<BizPVo>>
	 */
	List<List<BizPVo>> calFourP(final Map<String, ForupService> changeValue, BillTaxVo billTaxVo, DynamicObject billConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 执行命中更改的字段
	 * @param changeValue
	 * @param fourp
	 * @param fourPVo
	 * @return void
	 */
	void changeHander(final Map<String, ForupService> changeValue, List<BizPVo> fourp, Map<BizPVo, FourPVo> fourPVo);
	
	/**
	 * 
	 * @Description: 是否执行计算ID4P
	 * @param fourp
	 * @return boolean
	 */
	boolean isCalForup(List<List<BizPVo>> fourp);
}
