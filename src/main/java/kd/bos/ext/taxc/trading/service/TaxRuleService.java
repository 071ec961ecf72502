package kd.bos.ext.taxc.trading.service;

import java.util.Date;
import java.util.List;

import kd.bos.ext.taxc.trading.vo.FourPVo;
import kd.bos.ext.taxc.vo.TaxLineVo;

/**
 * 交易规则service接口
 */
public interface TaxRuleService {
	/**
	 * 
	 * @Description: 提供接口给提单使用
	 * @param org
	 * @param buyInvcorp
	 * @param sellerInvcorp
	 * @param relatedInfo4P
	 * @param what
	 * @param result
	 * @return List<TaxLineVo>
	 */
	List<TaxLineVo> service(String org, long buyInvcorp, long sellerInvcorp, Date relatedInfo4P, String what, List<FourPVo> result );
}
