package kd.bos.ext.taxc.trading.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.taxc.trading.vo.BillElementsConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcCodeConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcLineConfigVo;

/**
 * 单据见证登记服务接口：根据单据配置获取见证登记信息，从单据中匹配见证登记并和计算匹配后的字段值
 */
public interface BillRegisterService {
	
	/**
	 * 
	 * @Description: 获取单据配置主表信息
	 * @param billConfig
	 * @return BillTaxcCodeConfigVo
	 */
	BillTaxcCodeConfigVo getTaxCodeService(DynamicObject billConfig);
	
	/**
	 * 
	 * @Description: 获取单据配置字段
	 * @param billConfig
	 * @return BillTaxcLineConfigVo
	 */
	BillTaxcLineConfigVo getTaxLineService(DynamicObject billConfig);
	
	/**
	 * 
	 * @Description: 获取单据与见证登记关联关系
	 * @param billConfig
	 * @param billData
	 * @return DynamicObjectCollection
	 */
	DynamicObjectCollection getMaterDynamicObject(BillTaxcConfigVo billConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 获取单据见证登记源与字段
	 * @param taxLineConfig
	 * @param billData
	 * @return DynamicObjectCollection
	 */
	DynamicObjectCollection getTaxcLineDynamicObject(BillTaxcLineConfigVo taxLineConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 根据条件筛选单据配置（校验单据头是否满足取出条件）
	 * @param billConfig
	 * @param billData
	 * @return boolean
	 */
	boolean isBillTaxcCodeConfigCondition(BillTaxcCodeConfigVo billConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 根据条件筛选单据配置（校验单据体是否满足取出条件）
	 * @param billConfig
	 * @param billData
	 * @return boolean
	 */
	boolean isBillTaxcLineConfigCondition(BillTaxcLineConfigVo billConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 判断是否是单据基础字段头部字段
	 * @param billConfig
	 * @param fieldKey
	 * @return boolean
	 */
	boolean isTaxcBaseHeadFiled(BillTaxcLineConfigVo billConfig, String fieldKey);
	
	/**
	 * 
	 * @Description: 判断是否是单据基础字段
	 * @param billConfig
	 * @param fieldKey
	 * @return boolean
	 */
	boolean isTaxcBaseFiled(BillTaxcLineConfigVo billConfig, String fieldKey);
	
	/**
	 * 
	 * @Description: 判断基础信息条件取值是否命中单据基础信息页头
	 * @param billConfig
	 * @param billData
	 * @return boolean
	 */
	boolean isTaxcBaseHeadValues(BillTaxcLineConfigVo billConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 判断基础信息条件取值是否命中单据基础信息页体
	 * @param billConfig
	 * @param billData
	 * @param entryData
	 * @return boolean
	 */
	boolean isTaxcBaseEntryValues(BillTaxcLineConfigVo billConfig, DynamicObject billData, DynamicObject entryData);
	
	/**
	 * 
	 * @Description: 判断单据字段是否是配置要素中字段匹配 
	 * @param billConfig
	 * @param fieldKey
	 * @return BillElementsConfigVo
	 */
	BillElementsConfigVo isTaxcElementsFiled(BillTaxcCodeConfigVo billConfig, String fieldKey);
	
	/**
	 * 
	 * @Description: 判断是否要素接口取值是否命中单据页头字段
	 * @param billConfig
	 * @param billData
	 * @return boolean
	 */
	boolean isTaxcElementsHeadValues(BillTaxcCodeConfigVo billConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 判断是否要素接口取值是否命中单据页体字段
	 * @param billConfig
	 * @param billData
	 * @param entryData
	 * @return boolean
	 */
	boolean isTaxcElementsEntryValues(BillTaxcCodeConfigVo billConfig, DynamicObject billData, DynamicObject entryData);
	
	/**
	 * 
	 * @Description: 是否是单据头字段
	 * @param billConfig
	 * @param fieldKey
	 * @return boolean
	 */
	boolean isBillHeadFiled(BillTaxcCodeConfigVo billConfig, String fieldKey);
	
	/**
	 * 
	 * @Description: 提单计算校验
	 * @param taxCodeConfigVo
	 * @param itemKey
	 * @return boolean
	 */
	boolean isTaxCalButtonKey(BillTaxcCodeConfigVo taxCodeConfigVo, String itemKey);
	
	/**
	 * 
	 * @Description: 判断是否是单据见证登记源字段
	 * @param billConfig
	 * @param fieldKey
	 * @return boolean
	 */
	boolean isTaxcCodeFiled(BillTaxcLineConfigVo billConfig, String fieldKey); 
	
	/**
	 * 
	 * @Description: 提单引刷新校验
	 * @param taxLineConfig
	 * @param billData
	 * @return boolean
	 */
	boolean isBillTaxcLineUpdate(BillTaxcLineConfigVo taxLineConfig, DynamicObject billData);
	
	/**
	 * 
	 * @Description: 判断物料、见证登记、开票关联关系是单据关联还是单据明细关联
	 * @param billConfig
	 * @param billData
	 * @return boolean
	 */
	boolean isBillMaterialLineUpdate(BillTaxcLineConfigVo billConfig, DynamicObject billData);
}
