/*
 * Computes the trading-party element of a tax calculation and, for given party ids, loads the tax
 * certificates on customer or supplier master data. The constructor sets the inherited entry,
 * condition, source and field keys to the party column names. cal reads the party type from row d,
 * gets a value through the inherited getValue and wraps it in a BizPVo typed as a list of ids.
 * handler fills valids with one list of certificate ids per loaded record, keyed by that record's
 * primary key.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.dao.TradingTaxDao;
import kd.bos.ext.taxc.trading.service.ForupAbstractService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description 交易对手
 *
 */
public class PartyServiceImpl extends ForupAbstractService{
	
	private static Log logger = LogFactory.getLog(PartyServiceImpl.class);
	
	private String partytype = "partytype";
	
	private DevLogUtils devLogUtils = new DevLogUtils(logger);
	
	public PartyServiceImpl() {
		this.entryKey = "party_entity";
		this.conditionjson = "partyconditionjson";
		this.condition = "partycondition";
		this.sourceKey = "partysourcekey";
		this.fieldKey = "partyfieldkey";
	}
	
	@Override
	public BizPVo cal(BillTaxVo billTaxVo, DynamicObject d) {
		BizPVo biz = new BizPVo();
		// Row d must reference a party type; its id serves as both the entry type and the change
		// value below.
		Long entryType = d.getDynamicObject(partytype).getLong("id");
		biz.setEntryType(entryType);
		//获取值
		FieldsAndDataTypeVo value = getValue(billTaxVo, d);
		devLogUtils.writeTaxcCodeInfoLog("TradingTax-PartyServiceImpl-cal-value:" + value);
		//设置值
		biz.setBizValueId(value.getValue());
		// Marks bizValueId as holding a List<Long> value.
		biz.setValueType("List<Long>");
		//设置eq值
		biz.setChangeValueId(entryType);
		biz.setIschange(true);
		return biz;
	}
	
	/**
	 * 查询客户管理档案下的纳税人资格证书
	 * @param id
	 * @return
	 */
	private DynamicObject[] queryBdCustomer(List<Long> id) {
		DynamicObject[] dynamicObject = TradingTaxDao.queryDynamicObject("bd_customer", 
					"entry_tax.taxcertificate,entry_tax.effectivedate,entry_tax.expirydate", id);
		return dynamicObject;
	}
	
	/**
	 * 查询供应商管理档案下的纳税人资格证书
	 * @param id
	 * @return
	 */
	private DynamicObject[] queryBdSupplier(List<Long> id) {
		DynamicObject[] dynamicObject = TradingTaxDao.queryDynamicObject("bd_supplier", 
				"entry_tax.taxcertificate,entry_tax.effectivedate,entry_tax.expirydate", id);
		return dynamicObject;
	}

	@Override
	public void handler(Map<Object, Object> valids, Long k, List<Long> v) {
		DynamicObject[] dynamicObjects = null;
		// k picks the master data to read: one fixed type id loads customers and the other
		// suppliers, and any other k leaves dynamicObjects null and valids unchanged. k is unboxed
		// for the comparison, so it must not be null.
		if(k == 1392905598462371840L){
			dynamicObjects = queryBdCustomer(v);
		} else if(k == 1392905378655677440L) {
			dynamicObjects = queryBdSupplier(v);  
		}
		//解析并封装
		if(null != dynamicObjects) {
			for(DynamicObject dynamicObject : dynamicObjects) {
				List<Long> ids = new ArrayList<Long>(8);
				for(DynamicObject dd : dynamicObject.getDynamicObjectCollection("entry_tax")) {
					// Each tax entry row must reference a certificate; its primary key is cast to
					// Long, so the list holds certificate ids in entry order.
					ids.add((Long)dd.getDynamicObject("taxcertificate").getPkValue());
				}
				// A record with no tax entries still gets a key in valids, holding an empty list.
				valids.put(dynamicObject.getPkValue(), ids);
			}
		}
	}
}
