/*
 * Builds the process element of a tax calculation from one configuration row, deciding how the
 * value is carried by the process type of the referenced process record. The constructor sets the
 * inherited key fields to the element entry column names. cal reads processtype and datasourcevar
 * from that record and fills a BizPVo, and handler does nothing.
 */
package kd.bos.ext.taxc.trading.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.trading.service.ForupAbstractService;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.FieldsAndDataTypeVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ProcessServiceImpl extends ForupAbstractService{
	
	private static Log logger = LogFactory.getLog(ProcessServiceImpl.class);
	
	private String PROCESSTYPE = "processtype";
	
	private DevLogUtils devLogUtils = new DevLogUtils(logger);
	
	public ProcessServiceImpl() {
		this.entryKey = "element_entity";
		this.conditionjson = "elementconditionjson";
		this.condition = "elementcondition";
		this.sourceKey = "elementsourcekey";
		this.fieldKey = "elementfieldkey";
	}
	
	@Override
	public BizPVo cal(BillTaxVo billTaxVo, DynamicObject d) {
		//处理类型为0-1-2
		//0-代表从基础资料取内容
		//1-代表文本内容
		//2-计算值
		BizPVo biz = new BizPVo();
		DynamicObject dynamicObject1 = d.getDynamicObject(PROCESSTYPE);
		// Row d must reference a process type; its id becomes the entry type whichever branch
		// runs.
		biz.setEntryType(d.getDynamicObject(PROCESSTYPE).getLong("id"));
		String processtype = dynamicObject1.getString("processtype");
		String datasourcevar = dynamicObject1.getString("datasourcevar");
		// processtype is compared as text and must be non-null: "0" types valueid as Long in the
		// entity named by datasourcevar, "1" types it as text under bastax_process, "2" computes a
		// Double, and any other text types valueid as Long under bastax_process.
		if(processtype.equals("0")) {
			//设置所取的基础资料分录标识
			biz.setBaseEntityId(datasourcevar);
			biz.setValueType("Long");
			//将值id丢进去
			biz.setValueId(d.getLong("valueid"));;
		} else if(processtype.equals("1")) {
			//设置所取的基础资料分录标识
			biz.setBaseEntityId("bastax_process");
			biz.setValueType("text");
			//将文本存入值id
			biz.setValueId(d.getLong("valueid"));
		} else if(processtype.equals("2")) {
			// Only this branch calls getValue and logs the result; the others take valueid
			// straight from the row.
			FieldsAndDataTypeVo value = getValue(billTaxVo, d);
			devLogUtils.writeTaxcCodeInfoLog("TradingTax-ProcessServiceImpl-cal-value:" + value);
			biz.setValueType("Double");
			//将计算值存入值id
			biz.setValueId(value.getValue());
		} else {
			biz.setBaseEntityId("bastax_process");
			biz.setValueType("Long");
			//将其他内容存入值id中
			biz.setValueId(d.getLong("valueid"));;
		} 
		return biz;
	}
	
	/**
	 * Leaves valids unchanged for every k.
	 */
	@Override
	public void handler(Map<Object, Object> valids, Long k, List<Long> v) {
	}
}
