/*
 * Reads the bill interface configuration registered for a bill's entity and answers questions
 * about it while tax is calculated. getTaxCodeService and getTaxLineService each look up the
 * configuration rows for the bill's entity name through TradingTaxDao and copy the first row's
 * keys, element rows or base-info rows into a config VO. Both return null when no row is found, so
 * callers treat the bill as not integrated. The other methods take one of those VOs plus the live
 * bill: field checks match a changed field key by suffix, required-value checks fail on the first
 * null value, and update checks look for a localized yes flag on tax lines.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.BillRegisterService;
import kd.bos.ext.taxc.trading.vo.BillBaseConfigVo;
import kd.bos.ext.taxc.trading.vo.BillElementsConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcCodeConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcLineConfigVo;

/**
 * 
 * @description 单据登记服务的实现类
 * 
 */
public class BillRegisterServiceImpl implements BillRegisterService {

	/**
	 * 获取单据下分录的集合 主分录
	 * 
	 * @param billTaxcConfigVo 单据配置Vo
	 * @param dos               主表所有字段集合
	 * @return 分录的集合
	 */
	@Override
	public DynamicObjectCollection getMaterDynamicObject(BillTaxcConfigVo billTaxcConfigVo, DynamicObject dos) {
		// The entry key comes from the config rather than from the bill, so the same method serves
		// any registered bill type.
		return dos.getDynamicObjectCollection(billTaxcConfigVo.getTaxbillentrykey());
	}

	/**
	 * 获取单据下税政分录的集合
	 * 
	 * @param billTaxcLineConfigVo 单据行配置Vo
	 * @param materDynamicObject   当前主表的分录信息
	 * @return 分录的集合
	 */
	@Override
	public DynamicObjectCollection getTaxcLineDynamicObject(BillTaxcLineConfigVo billTaxcLineConfigVo,
															DynamicObject materDynamicObject) {
		// Reads the tax-line collection nested in one row of the main entry, using the tax-line
		// entry key held by the line config.
		return materDynamicObject.getDynamicObjectCollection(billTaxcLineConfigVo.getInternationaltaxEndkey());
	}

	/**
	 * 获取单据配置基础信息
	 * 
	 * @param dos
	 */
	@Override
	public BillTaxcCodeConfigVo getTaxCodeService(DynamicObject dos) {
		//billTaxcCodeConfigVo为空，表示非集成的单据接口
		BillTaxcCodeConfigVo billTaxcCodeConfigVo = null;
		// 获取当前单据实体标识
		String currentBillKey = dos.getDataEntityType().getName();
		
		// 根据决策单据标识查询单据接口配置表
		DynamicObject[] collection = TradingTaxDao.queryBillInterface(currentBillKey,
				"billTaxService", "service");
		// Only the first configuration row is used; a null or empty query result leaves the VO
		// null, which marks the bill as not integrated.
		if (null != collection && collection.length > 0) {
			billTaxcCodeConfigVo = new BillTaxcCodeConfigVo();
			// 集中抬头字段
			DynamicObject dynamicObject = collection[0];
			// These are names of bill fields, not values: org, country and date are resolved
			// against dos below, while vat is stored as read.
			String orgKey = dynamicObject.getString("orgkey");
			String countryKey = dynamicObject.getString("countrykey");
			String dateKey = dynamicObject.getString("datekey");
			String vat = dynamicObject.getString("vat");

			// The service name and method recorded here are the same as the lookup arguments
			// above.
			billTaxcCodeConfigVo.setCallBill(currentBillKey);
			billTaxcCodeConfigVo.setServicename("billTaxService");
			billTaxcCodeConfigVo.setMethod("service");
			
			// Defaults of 0 stand whenever the key is blank or the referenced field holds no
			// object.
			billTaxcCodeConfigVo.setOrgId(0L);
			billTaxcCodeConfigVo.setCountry(0L);

			// A blank key skips the lookup instead of asking dos for a field with an empty name.
			DynamicObject org = StringUtils.isEmpty(orgKey) ? null : dos.getDynamicObject(orgKey);
			DynamicObject country = StringUtils.isEmpty(countryKey) ? null : dos.getDynamicObject(countryKey);

			if (null != org) {
				billTaxcCodeConfigVo.setOrgId(org.getLong("id"));
			}
			if (null != country) {
				billTaxcCodeConfigVo.setCountry(country.getLong("id"));
			}
			// Date stays null when no date key is configured.
			billTaxcCodeConfigVo.setDate(StringUtils.isEmpty(dateKey) ? null : dos.getDate(dateKey));
			billTaxcCodeConfigVo.setVat(vat);
			String taxbillentrykey = dynamicObject.getString("taxbillentrykeykey");
			billTaxcCodeConfigVo.setTaxbillentrykey(taxbillentrykey);
			billTaxcCodeConfigVo.setBillKey(dynamicObject.getString("entitykey_value"));
			String billIdkey = dynamicObject.getString("idkey_value");
			// billId is 0 when no id key is configured, otherwise it is read from the bill field
			// that key names.
			Long billId = StringUtils.isEmpty(billIdkey) ? 0L : dos.getLong(billIdkey);
			billTaxcCodeConfigVo.setBillId(billId);
			billTaxcCodeConfigVo.setEntrySourceKey(dynamicObject.getString("entityidkey_value"));
			billTaxcCodeConfigVo.setBillEntryKey(dynamicObject.getString("entityrowkey_value"));
			billTaxcCodeConfigVo.setCalButton(dynamicObject.getString("cal_button"));
			// 赋值单据元素配置设置
			DynamicObjectCollection element_entryentitys = dynamicObject.getDynamicObjectCollection("element_entryentity");
			// Each element row becomes one BillElementsConfigVo in the same order, and the list is
			// set even when empty; the element checks below walk this list.
			List<BillElementsConfigVo> list = new ArrayList<BillElementsConfigVo>(element_entryentitys.size());
			for (DynamicObject element : element_entryentitys) {
				BillElementsConfigVo billElementsConfigVo = new BillElementsConfigVo();
				billElementsConfigVo.setElementFiled(element.getString("element_filed_value"));
				billElementsConfigVo.setElementRequired(element.getString("element_required"));
				billElementsConfigVo.setElementSource(element.getString("element_source"));
				billElementsConfigVo.setElementType(element.getString("element_type"));
				list.add(billElementsConfigVo);
			}
			billTaxcCodeConfigVo.setBillElements(list);
		}
		return billTaxcCodeConfigVo;
	}

	
	/**
	 * 获取单据行配置基础信息
	 * 
	 * @param dos
	 */
	@Override
	public BillTaxcLineConfigVo getTaxLineService(DynamicObject dos) {
		//billTaxcLineConfigVo为空，表示非集成的单据接口
		BillTaxcLineConfigVo billTaxcLineConfigVo = null;
		// 获取当前单据实体标识
		String currentBillKey = dos.getDataEntityType().getName();
		
		// 根据决策单据标识查询单据接口配置表
		DynamicObject[] collection = TradingTaxDao.queryBillInterface(currentBillKey,
				"billTaxLineService", "wholeService");
		// Same lookup as getTaxCodeService but for the line service and whole-service method; a
		// null result means the bill has no line configuration.
		if (null != collection && collection.length > 0) {
			billTaxcLineConfigVo = new BillTaxcLineConfigVo();
			// 集中抬头字段
			DynamicObject dynamicObject = collection[0];
			billTaxcLineConfigVo.setCallBill(currentBillKey);
			billTaxcLineConfigVo.setServicename("billTaxService");
			billTaxcLineConfigVo.setMethod("service");
	
			// The columns ending in keykey hold field keys, so the VO stores names of bill fields
			// here rather than values.
			String taxbillentrykey = dynamicObject.getString("taxbillentrykeykey");
			String internationaltaxkey = dynamicObject.getString("internationaltaxkeykey");
			String taxtypekey = dynamicObject.getString("taxtypekeykey");
			String taxcodekey = dynamicObject.getString("taxcodekeykey");
			billTaxcLineConfigVo.setTaxbillentrykey(taxbillentrykey);
			billTaxcLineConfigVo.setInternationaltaxkey(internationaltaxkey);
			billTaxcLineConfigVo.setTaxtypekey(taxtypekey);
			billTaxcLineConfigVo.setTaxcodekey(taxcodekey);
			// The seven value columns are copied as stored, with no blank check.
			billTaxcLineConfigVo.setShse(dynamicObject.getString("shse_value"));
			billTaxcLineConfigVo.setShkdksj(dynamicObject.getString("shkdksj_value"));
			billTaxcLineConfigVo.setShbkdksj(dynamicObject.getString("shbkdksj_value"));
			billTaxcLineConfigVo.setShxg(dynamicObject.getString("shxg_value"));
			billTaxcLineConfigVo.setShsmyxj(dynamicObject.getString("shsmyxj_value"));
			billTaxcLineConfigVo.setShsl(dynamicObject.getString("shsl_value"));
			billTaxcLineConfigVo.setShslz(dynamicObject.getString("shslz_value"));
			// 赋值税政基础信息配置设置
			DynamicObjectCollection base_entryentitys = dynamicObject
					.getDynamicObjectCollection("base_entryentity");
			// Each base-info row becomes a BillBaseConfigVo with field, required flag and source;
			// the isTaxcBase checks below depend on this list.
			List<BillBaseConfigVo> list = new ArrayList<BillBaseConfigVo>(base_entryentitys.size());
			for (DynamicObject base : base_entryentitys) {
				BillBaseConfigVo billBaseConfigVo = new BillBaseConfigVo();
				billBaseConfigVo.setBaseFiled(base.getString("base_filed_value"));
				billBaseConfigVo.setBaseRequired(base.getString("base_required"));
				billBaseConfigVo.setBaseSource(base.getString("base_source"));
				list.add(billBaseConfigVo);
				
			}
			billTaxcLineConfigVo.setBillBase(list);
		}
		return billTaxcLineConfigVo;
	}

	/**
	 * 触发抬头计算的细条件
	 * 
	 * @param dos
	 * @return true 条件满足 默认true
	 */
	@Override
	public boolean isBillTaxcCodeConfigCondition(BillTaxcCodeConfigVo billTaxcCodeConfigVo, DynamicObject dos) {
		// Returns true whatever is passed, so this hook never blocks header calculation here.
		return true;
	}

	/**
	 * 触发行项计算的细条件 默认true
	 * 
	 * @param dos
	 * @return true 满足
	 */
	@Override
	public boolean isBillTaxcLineConfigCondition(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject dos) {
		// Returns true whatever is passed, so this hook never blocks line calculation here.
		return true;
	}

	/**
	 * 包含税政基础信息
	 * 
	 * @param filedKey 字段标识
	 * @return true 包含此字段
	 */
	@Override
	public boolean isTaxcBaseFiled(BillTaxcLineConfigVo billTaxcLineConfigVo, String filedKey) {
		// Matching is by suffix: filedKey "taxcode" matches a configured field "taxcode" and also
		// "entry.taxcode"; a null base list gives false.
		List<BillBaseConfigVo> bases = billTaxcLineConfigVo.getBillBase();
		if (null != bases) {
			for (BillBaseConfigVo e : bases) {
				if (e.getBaseFiled().endsWith(filedKey)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 包含抬头的税政基础信息
	 * 
	 * @param filedKey 字段标识
	 * @return true 包含此字段
	 */
	@Override
	public boolean isTaxcBaseHeadFiled(BillTaxcLineConfigVo billTaxcLineConfigVo, String filedKey) {
		List<BillBaseConfigVo> bases = billTaxcLineConfigVo.getBillBase();
		if (null != bases) {
			for (BillBaseConfigVo e : bases) {
				// Same suffix match as isTaxcBaseFiled, but the row must also be marked as
				// header-sourced.
				if (e.getBaseFiled().endsWith(filedKey)
						&& e.getBaseSource().equals(BillElementsConfigVo.elementSource_head)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 单据配置单据元素|税政基础信息值是否为空|数据缺失值校验（抬头）
	 * 
	 * @param billTaxcLineConfigVo 单据配置信息表
	 * @param dos
	 * @return false 抬头必填值为空
	 */
	@Override
	public boolean isTaxcBaseHeadValues(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject dos) {
		List<BillBaseConfigVo> bases = billTaxcLineConfigVo.getBillBase();
		if (null != bases) {
			for (BillBaseConfigVo e : bases) {
				// Only rows that are both required and header-sourced are checked, by reading
				// their field path from dos; the first null returns false, and a null or empty
				// list passes.
				if (e.getBaseRequired().equals(BillBaseConfigVo.baseRequired_yes)
						&& e.getBaseSource().equals(BillElementsConfigVo.elementSource_head)) {
					Object values = dos.get(e.getBaseFiled());
					if (null == values) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 单据配置单据元素|税政基础信息值是否为空|数据缺失值校验(分录)
	 * 
	 * @param billTaxcLineConfigVo 单据配置信息表
	 * @param dos                  主表所有字段
	 * @param materDynamicObject   当前主表的分录信息
	 * @return false 必填值为空
	 */
	@Override
	public boolean isTaxcBaseEntryValues(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject dos,
			DynamicObject materDynamicObject) {
		List<BillBaseConfigVo> bases = billTaxcLineConfigVo.getBillBase();
		if (null != bases) {
			for (BillBaseConfigVo e : bases) {
				// Required rows are read from dos when header-sourced and otherwise from the given
				// entry row by the row's entry field key, so materDynamicObject must be the entry
				// row being checked; optional rows are skipped.
				if (e.getBaseRequired().equals(BillBaseConfigVo.baseRequired_yes)) {
					if (e.getBaseSource().equals(BillElementsConfigVo.elementSource_head)) {
						Object values = dos.get(e.getBaseFiled());
						if (null == values) {
							return false;
						}
					} else {
						Object values = materDynamicObject.get(e.getBaseEndFiled());
						if (null == values) {
							return false;
						}
					}
				}

			}
		}
		return true;
	}

	/**
	 * 包含税务计算元素
	 * 
	 * @param filedKey 字段标识
	 * @return 匹配的元素配置，不包含时为null
	 */
	@Override
	public BillElementsConfigVo isTaxcElementsFiled(BillTaxcCodeConfigVo billRegisterVo, String filedKey) {
		// Returns the first element whose field ends with filedKey, so when two rows share that
		// suffix the earlier one wins; the result is that element or null, not a boolean.
		List<BillElementsConfigVo> elements = billRegisterVo.getBillElements();
		if (null != elements) {
			for (BillElementsConfigVo e : elements) {
				if (e.getElementFiled().endsWith(filedKey)) {
					return e;
				}
			}
		}
		return null;
	}
	
	/**
	 * 单据配置单据元素|税政基础信息值是否为空|数据缺失值校验（抬头）
	 * 
	 * @param billRegisterVo 单据配置信息表
	 * @param dos
	 * @return false 抬头必填值为空
	 */
	@Override
	public boolean isTaxcElementsHeadValues(BillTaxcCodeConfigVo billRegisterVo, DynamicObject dos) {
		// The element list must be non-null here; getTaxCodeService always sets one, and an empty
		// list returns true.
		List<BillElementsConfigVo> elements = billRegisterVo.getBillElements();
		for (BillElementsConfigVo b : elements) {
			if (b.getElementRequired().equals(BillElementsConfigVo.elementRequired_yes)
					&& b.getElementSource().equals(BillElementsConfigVo.elementSource_head)) {
				Object values = dos.get(b.getElementFiled());
				if (null == values) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 单据配置单据元素|税政基础信息值是否为空|数据缺失值校验(分录)
	 * 
	 * @param billRegisterVo     单据配置信息表
	 * @param dos                主表所有字段
	 * @param materDynamicObject 当前主表的分录信息
	 * @return false 必填值为空
	 */
	@Override
	public boolean isTaxcElementsEntryValues(BillTaxcCodeConfigVo billRegisterVo, DynamicObject dos,
			DynamicObject materDynamicObject) {
		List<BillElementsConfigVo> elements = billRegisterVo.getBillElements();
		// Required header-sourced elements are read from dos by field path and all other required
		// elements from the entry row by their entry field key; the first null returns false.
		for (BillElementsConfigVo b : elements) {
			if (b.getElementRequired().equals(BillElementsConfigVo.elementRequired_yes)) {
				if (b.getElementSource().equals(BillElementsConfigVo.elementSource_head)) {
					Object values = dos.get(b.getElementFiled());
					if (null == values) {
						return false;
					}
				} else {
					Object values = materDynamicObject.get(b.getElementEndFiled());
					if (null == values) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 包含抬头信息
	 * 
	 * @param billRegisterVo 单元配置表
	 * @param filedKey       字段标识
	 * @return true 包含此字段
	 */
	@Override
	public boolean isBillHeadFiled(BillTaxcCodeConfigVo billRegisterVo, String filedKey) {
		List<BillElementsConfigVo> elements = billRegisterVo.getBillElements();
		if (null != elements) {
			for (BillElementsConfigVo e : elements) {
				// Same suffix match as isTaxcElementsFiled, limited to header-sourced elements.
				if (e.getElementFiled().endsWith(filedKey)
						&& e.getElementSource().equals(BillElementsConfigVo.elementSource_head)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 字段是否为税务编码字段
	 * 
	 * @param billTaxcLineConfigVo 单据配置信息表
	 * @param filedKey             字段标识
	 * @return true 税务编码字段以此标识结尾
	 */
	@Override
	public boolean isTaxcCodeFiled(BillTaxcLineConfigVo billTaxcLineConfigVo, String filedKey) {
		// The configured tax-code key must be non-null; the test is a suffix match like the other
		// field checks.
		return billTaxcLineConfigVo.getTaxcodekey().endsWith(filedKey);
	}

	/**
	 * 监听国际税政分录的是否更新重算（影响到税政分录的key，其余不处理）
	 * 
	 * @param dos 主表所有字段
	 * @return true 修改影响
	 */
	@Override
	public boolean isBillTaxcLineUpdate(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject dos) {
		// Walks every main entry row and each of its tax lines, returning true on the first tax
		// line whose flag field equals the localized yes text.
		DynamicObjectCollection docs = dos.getDynamicObjectCollection(billTaxcLineConfigVo.getTaxbillentrykey());
		for (DynamicObject doc : docs) {
			DynamicObjectCollection taxLines = doc
					.getDynamicObjectCollection(billTaxcLineConfigVo.getInternationaltaxEndkey());
			for (DynamicObject tax : taxLines) {
				// With no flag key configured, every tax line is skipped, so the loops finish and
				// the method returns false instead of reading a blank field.
				if(null == billTaxcLineConfigVo.getEndShxg() || "".equals(billTaxcLineConfigVo.getEndShxg()))
					continue;
				// The text compared against comes from the resource bundle, so a stored flag
				// matches only the yes text of the current language.
				if (ResManager.loadKDString("是", "BillRegisterServiceImpl_0", "bos-ext-taxc", new Object[0])
						.equals(tax.getString(billTaxcLineConfigVo.getEndShxg()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 监听物料行的国际税政分录是否需要更新
	 * 
	 * @param materDynamicObject 某个物料的明细
	 * @return true 存在需要更新的税政分录
	 */
	@Override
	public boolean isBillMaterialLineUpdate(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject materDynamicObject) {
		// Same test as isBillTaxcLineUpdate limited to one entry row's tax lines, but with no
		// blank-key skip, so the flag key must be configured.
		DynamicObjectCollection taxLines = materDynamicObject.getDynamicObjectCollection(billTaxcLineConfigVo.getInternationaltaxEndkey());
		for (DynamicObject tax : taxLines) {
			if (ResManager.loadKDString("是", "BillRegisterServiceImpl_0", "bos-ext-taxc", new Object[0])
					.equals(tax.getString(billTaxcLineConfigVo.getEndShxg()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为该按钮操作
	 * 
	 * @param billRegisterVo 单元配置表
	 * @param buttonKey      标识
	 * @return true 为计算按钮
	 */
	@Override
	public boolean isTaxCalButtonKey(BillTaxcCodeConfigVo billRegisterVo,String buttonKey) {
		// This is a substring test: with a configured value "btncal,btnsave", both "btncal" and
		// "btnsave" return true, and so does "btn".
		if (billRegisterVo.getCalButton().contains(buttonKey)) {
			return true;
		}
		return false;
	}
}
