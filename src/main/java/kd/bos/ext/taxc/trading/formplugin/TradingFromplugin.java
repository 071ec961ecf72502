/*
 * Bill form plugin that passes field changes and toolbar clicks to TradingServiceHelper, wraps
 * each call in beginInit/endInit, then repaints the view so the values the helper wrote appear.
 */
package kd.bos.ext.taxc.trading.formplugin;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.taxc.trading.servicehelper.TradingServiceHelper;
import kd.bos.form.control.events.ItemClickEvent;

public class TradingFromplugin extends AbstractBillPlugIn {
	@Override
    public void propertyChanged(PropertyChangedArgs e) {
		// The helper writes into the model between beginInit and endInit; updateView afterwards
		// refreshes the whole form in one step.
		getModel().beginInit();
		TradingServiceHelper.billTaxcPropertyChanged(getView().getModel(), e.getProperty().getName(), e.getChangeSet());
		getModel().endInit();
		getView().updateView();
    }
    
    @Override
    public void itemClick(ItemClickEvent evt) {
    	getModel().beginInit();
    	TradingServiceHelper.billTaxcItemClick(evt, getView().getModel());
    	getModel().endInit();
		getView().updateView();
    }

	/**
	 * Returns true for every entryLine, whatever its value.
	 */
	public boolean triggerBizChange(int entryLine) {
		return true;
	}

}
