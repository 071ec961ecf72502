/*
 * Computes tax codes and tax amounts for trading bills through TradingTaxBusiness and writes them
 * into each bill entry row's international-tax sub-entry. billTaxService works directly on
 * DynamicObject arrays, while the property-change and button handlers act through IDataModel and
 * branch on the string code in the returned TaxcResultVo. Wherever both codes and amounts are
 * written, codes go first, because the amount writers address sub-entry rows by the positions the
 * code writers created. Data-model helpers move the entry's current row to reach a row's
 * sub-entry, and the whole-bill helpers restore the previous current row afterward.
 */
package kd.bos.ext.taxc.trading.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.ext.taxc.trading.business.TradingTaxBusiness;
import kd.bos.ext.taxc.trading.vo.BillTaxcCodeConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcLineConfigVo;
import kd.bos.ext.taxc.trading.vo.TaxcResultVo;
import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.bos.ext.taxc.vo.TaxAmountMaterialLineVo;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.bos.ext.taxc.vo.TaxMaterialLineVo;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 贸易税产品匹配-税码及税额计算回填
 */
public class TradingServiceHelper {
    private static Log logger = LogFactory.getLog(TradingServiceHelper.class);

    /**
     * 税码计算及匹配
     *
     * @param dos           单据对象数组
     */
    public static DynamicObject[] billTaxService(DynamicObject[] dos) {
        // Each bill is handled on its own, and a bill without a code or line configuration is left
        // unchanged. The objects in the array are modified in place and the same array is
        // returned, so an empty array comes back as given.
        TradingTaxBusiness tradingTaxBusiness=getTradingTaxBusiness();
        if(dos.length>0){
        for (DynamicObject d : dos) {
            //重要参数初始化，方案、单据DTO对象
                //根据单据类型获取单据上不同字段对应的税政要素
                BillTaxcCodeConfigVo billTaxcCodeConfigVo = tradingTaxBusiness.queryBillTaxcCodeConfigVo(d);
                if (null != billTaxcCodeConfigVo) {
                    //获取对应单据税码字段
                    BillTaxcLineConfigVo billTaxcLineConfigVo = tradingTaxBusiness.queryBillTaxcLineConfigVo(d);
                    if (null != billTaxcLineConfigVo) {
                        // Codes are written first because setLineValue writes amounts, by
                        // position, into the sub-entry rows that setCodeValue creates.
                        TaxcResultVo taxcResultVo=tradingTaxBusiness.tradingTaxCalService(d,  billTaxcCodeConfigVo,  billTaxcLineConfigVo);
                        setCodeValue(taxcResultVo,d);
                        List<TaxAmountMaterialLineVo> materialLineList=tradingTaxBusiness.wholeCalTaxAmountService(billTaxcLineConfigVo,d);
                        setLineValue(materialLineList,d, billTaxcCodeConfigVo, billTaxcLineConfigVo);
                    }
                }
            }
        }

        return  dos;
    }

    /**
     * 更新字段 属性变化后回填税码
     *
     * @param dataModel     单据数据模型
     * @param name          触发属性
     * @param changeData    变化数据
     */
    public static boolean billTaxcPropertyChanged(IDataModel dataModel,String name,ChangeData[] changeData) {

        //重要参数初始化，方案、单据DTO对象
        try {
            TradingTaxBusiness tradingTaxBusiness=getTradingTaxBusiness();
            DynamicObject dos = dataModel.getDataEntity(true);
                //根据单据类型获取单据上不同字段对应的税政要素
                BillTaxcCodeConfigVo billTaxcCodeConfigVo = tradingTaxBusiness.queryBillTaxcCodeConfigVo(dos);
                if (null != billTaxcCodeConfigVo) {
                    // Codes 1, 2, 3, 5, 7 and 12 fall through without touching the model. Codes
                    // 13, 4, 6, 8 and 10 write as handled below. Codes 9 and 11 are explicit
                    // no-ops, and any other code also changes nothing.
                    TaxcResultVo taxcResultVo = tradingTaxBusiness.monitoringTaxElements(billTaxcCodeConfigVo, dos, changeData, name);
            //code状态信息：1:单据配置不正确;2:方案未找到;3:排除当前行，非实物产品;4:参数不完整，表达式不正确，未计算新的金额;5：方案下没有对应税码配置
            //6：表达式计算不成功;7:计算出来的税额或税码特征为空;
            //8:单行计算税码;9:进口，不处理;
            //10:全部/选中执行方案，批量计算;
            //11:义务供货，不处理
            //12:参数不完整或者表达式不正确，未计算新的金额；
            //13:前几位税政要素未稳定
                    if(!taxcResultVo.getCode().equals("1")&&!taxcResultVo.getCode().equals("2")&&!taxcResultVo.getCode().equals("3")
                            &&!taxcResultVo.getCode().equals("5")&&!taxcResultVo.getCode().equals("7")&&!taxcResultVo.getCode().equals("12")){
                        // The 13, 4/6 and 8 branches read changeData[0], so they expect at least
                        // one change record; its row index names the entry row that is acted on.
                        if(taxcResultVo.getCode().equals("13")){
                            //13:前几位税政要素未稳定 清空当前行税码
                            clearCurrentTaxLine(dataModel,taxcResultVo.getBillTaxcLineConfigVo(), changeData[0].getRowIndex());
                        }else if(taxcResultVo.getCode().equals("4")||taxcResultVo.getCode().equals("6")){
                            //4:参数不完整，表达式不正确，未计算新的金额;6:表达式计算不成功
                            updateCurrentTaxcAmount(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),taxcResultVo.getTaxcLine());
                            // After the amounts are written, the entry's current row is set to the
                            // change record's parent row index.
                            dataModel.setEntryCurrentRowIndex(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey(),changeData[0].getParentRowIndex());
                        }else if (taxcResultVo.getCode().equals("8")){
                            // Clearing first empties the row's sub-entry so the rows created next
                            // start at position 0. Only the first element of getTaxCode is used,
                            // and an empty list leaves the row cleared.
                            clearCurrentTaxLine(dataModel,taxcResultVo.getBillTaxcLineConfigVo(), changeData[0].getRowIndex());
                            updateCurrentTaxLine(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),taxcResultVo.getTaxCode().size()>0?taxcResultVo.getTaxCode().get(0):null,changeData[0].getRowIndex());

                            //单行计算税码
                            DynamicObject materDynamicObject = dos.getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey())
                                    .get(changeData[0].getRowIndex());
                            // Amounts are computed for this single entry row and written into the
                            // sub-entry rows just created, at matching positions.
                            List<TaxAmountLineVo> taxAmountLineVoList=tradingTaxBusiness.partCalTaxAmountService(taxcResultVo.getBillTaxcLineConfigVo(),dos,materDynamicObject);
                            updateCurrentTaxcAmount(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),taxAmountLineVoList);
                        }else if (taxcResultVo.getCode().equals("10")){
                            //10:全部/选中执行方案，批量计算;
                            updateAllTaxLine(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),taxcResultVo.getTaxCode());
                            // Whole-bill recalculation: every row's codes are rewritten first,
                            // then amounts are computed and written for all rows.
                            List<TaxAmountMaterialLineVo> materialLineList=tradingTaxBusiness.wholeCalTaxAmountService(taxcResultVo.getBillTaxcLineConfigVo(),dos);
                            updateAllTaxcAmount(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),materialLineList);
                        }else if(taxcResultVo.getCode().equals("9")||taxcResultVo.getCode().equals("11")){
                            //进口，不处理
                            //11:义务供货，不处理
                        }

                    }
                }

        } catch (Exception e1) {
            // Any failure is logged and reported as false; writes made to the model before the
            // exception stay in place.
            logger.error("TradingTax-propertyChanged cal-propertyChanged:", e1);
            return false;
        }

        return true;
    }
    /**
     * 点击计算按钮事件
     *
     * @param evt           点击事件
     * @param dataModel     单据数据模型
     */
    public static boolean billTaxcItemClick(ItemClickEvent evt, IDataModel dataModel) {

        //重要参数初始化，方案、单据DTO对象
        try {
            TradingTaxBusiness tradingTaxBusiness=getTradingTaxBusiness();
            String operationKey = evt.getOperationKey();
            DynamicObject dos = dataModel.getDataEntity(true);
            // The button's operation key decides what monitoringButton returns. Only code 10
            // writes to the model; 1 and 2 are skipped, and 11 or any other code changes nothing.
            TaxcResultVo taxcResultVo=tradingTaxBusiness.monitoringButton(dos,  operationKey);

            if(!taxcResultVo.getCode().equals("1")&&!taxcResultVo.getCode().equals("2")){
                if (taxcResultVo.getCode().equals("10")){
                    //10:全部/选中执行方案，批量计算;
                    updateAllTaxLine(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),taxcResultVo.getTaxCode());
                    List<TaxAmountMaterialLineVo> materialLineList=tradingTaxBusiness.wholeCalTaxAmountService(taxcResultVo.getBillTaxcLineConfigVo(),dos);
                    updateAllTaxcAmount(dataModel,taxcResultVo.getBillTaxcLineConfigVo(),materialLineList);
                }else if(taxcResultVo.getCode().equals("11")){
                    //11:义务供货，不处理
                }

            }
        } catch (Exception e1) {
            logger.error("TradingTax-itemClick cal-itemClick:", e1);
            return false;
        }

        return true;
    }

    //获取方案适配后业务执行类
    private static  TradingTaxBusiness getTradingTaxBusiness(){

        // A new instance is created on each call, so no state is shared between events or bills.
        return new TradingTaxBusiness();
    }
    //逐行清空并回填全部分录的税码，完成后恢复当前行
    private static void updateAllTaxLine(IDataModel dataModel,BillTaxcLineConfigVo billTaxcLineConfigVo, List<TaxMaterialLineVo> taxCode){
        // clearCurrentTaxLine moves the current row, so the user's current row is saved here and
        // restored at the end.
        int currentIndex= dataModel.getEntryCurrentRowIndex(billTaxcLineConfigVo.getTaxbillentrykey());
        DynamicObjectCollection docs= dataModel.getEntryEntity(billTaxcLineConfigVo.getTaxbillentrykey());

        for(int j=0;j<docs.size();j++){
            clearCurrentTaxLine(dataModel,billTaxcLineConfigVo,j);
            // taxCode is matched to entry rows by position; rows beyond its size, or with a null
            // element, are only cleared. For example, with 3 rows and 2 codes, row index 2 ends
            // with an empty sub-entry.
            if(taxCode.size()>j){
                TaxMaterialLineVo materialLine=taxCode.get(j);
                if(null!=materialLine){
                    updateCurrentTaxLine(dataModel,billTaxcLineConfigVo,materialLine,j);
                }
            }
        }
        dataModel.setEntryCurrentRowIndex(billTaxcLineConfigVo.getTaxbillentrykey(),currentIndex);
    }


    //清空当前分录下国际税码internationaltaxEndkey
    private static void clearCurrentTaxLine(IDataModel dataModel,BillTaxcLineConfigVo billTaxcLineConfigVo,int currentIndex){
        // Sub-entry rows belong to the current parent row, so the row is selected before all of
        // its sub-entry rows are deleted.
        dataModel.setEntryCurrentRowIndex(billTaxcLineConfigVo.getTaxbillentrykey(),currentIndex);
        dataModel.deleteEntryData(billTaxcLineConfigVo.getInternationaltaxEndkey());
    }

    //更新当前分录税码 internationaltaxEndkey
    private static void updateCurrentTaxLine(IDataModel dataModel,BillTaxcLineConfigVo billTaxcLineConfigVo,TaxMaterialLineVo materialLine,int currentIndex){
        // Relies on the current entry row set by a preceding clearCurrentTaxLine. New sub-rows are
        // created under that row and, because it was cleared, occupy positions 0 to n-1, which the
        // setValue calls address by index.
        if(null!=materialLine){
            if(materialLine.getTaxLineVos().size()>0){
                List<TaxLineVo> taxLineList= materialLine.getTaxLineVos();
                dataModel.batchCreateNewEntryRow(billTaxcLineConfigVo.getInternationaltaxEndkey(),taxLineList.size());
                for(int i=0;i<taxLineList.size();i++){
                    TaxLineVo taxLine=taxLineList.get(i);
                    if(null!=taxLine){
                        // Each field is written only when its config key is non-empty; the check
                        // reads the source key while the write uses the matching end key. A null
                        // tax line leaves its created row blank.
                        if (!"".equals(billTaxcLineConfigVo.getTaxcodekey())){
                            dataModel.setValue(billTaxcLineConfigVo.getTaxcodeEndkey(),taxLine.getTaxCode(),i);
                        }
                        if (!"".equals(billTaxcLineConfigVo.getShsmyxj())) {
                            dataModel.setValue(billTaxcLineConfigVo.getEndShsmyxj(),taxLine.getOrder(),i);
                        }
                        if (!"".equals(billTaxcLineConfigVo.getShsl())) {
                            dataModel.setValue(billTaxcLineConfigVo.getEndShsl(),taxLine.getTaxRate(),i);
                        }
                        if (!"".equals(billTaxcLineConfigVo.getShslz())) {
                            dataModel.setValue(billTaxcLineConfigVo.getEndShslz(),taxLine.getTaxRatePercent(),i);
                        }
                    }
                }
            }
        }

    }

    //逐行回填全部分录的税额，完成后恢复当前行
    private static void updateAllTaxcAmount(IDataModel dataModel,BillTaxcLineConfigVo billTaxcLineConfigVo,List<TaxAmountMaterialLineVo> materialLineList){
        // Element j of materialLineList is applied to entry row j, and the previous current row is
        // restored after the loop.
        int index=   dataModel.getEntryCurrentRowIndex(billTaxcLineConfigVo.getTaxbillentrykey());
        for (int j = 0; j < materialLineList.size(); j++) {
            TaxAmountMaterialLineVo taxAmountMaterialLineVo=materialLineList.get(j);
            dataModel.setEntryCurrentRowIndex(billTaxcLineConfigVo.getTaxbillentrykey(),j);
            if(null!=taxAmountMaterialLineVo){
                // A null element leaves that row's amounts unchanged.
                updateCurrentTaxcAmount(dataModel,billTaxcLineConfigVo,taxAmountMaterialLineVo.getTaxAmountLineVo());
            }

        }
        dataModel.setEntryCurrentRowIndex(billTaxcLineConfigVo.getTaxbillentrykey(),index);
    }


    //更新当前税码税额 当前分录 internationaltaxEndkey
    private static void updateCurrentTaxcAmount( IDataModel dataModel,BillTaxcLineConfigVo billTaxcLineConfigVo,List<TaxAmountLineVo> taxAmountLineVoList){
        // Writes amount line i into sub-entry row i of the current entry row, so those rows must
        // already exist, as created by updateCurrentTaxLine. Fields whose config key is empty are
        // skipped.
        for(int i=0;i<taxAmountLineVoList.size();i++){
            TaxAmountLineVo taxAmountLineVo=taxAmountLineVoList.get(i);
            if(null!=taxAmountLineVo){
                if (!"".equals(billTaxcLineConfigVo.getShse())) {
                    dataModel.setValue(billTaxcLineConfigVo.getEndShse(),taxAmountLineVo.getTaxAmount(),i);
                }
                if (!"".equals(billTaxcLineConfigVo.getShkdksj())) {
                    dataModel.setValue(billTaxcLineConfigVo.getEndShkdksj(),taxAmountLineVo.getDeductibleTaxAmount(),i);

                }
                if (!"".equals(billTaxcLineConfigVo.getShbkdksj())) {
                    dataModel.setValue(billTaxcLineConfigVo.getEndShbkdksj(),taxAmountLineVo.getNonDeductibleTaxAmount(),i);
                }
            }
        }
    }

    //税码初始化,回填code
    private static void setCodeValue(TaxcResultVo taxcResultVo,DynamicObject d){
        // Entity-level counterpart of updateAllTaxLine: no current row is needed, because each
        // row's sub-collection is reached directly.
        DynamicObjectCollection docs=  d.getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey());
        for(int j=0;j<docs.size();j++){
            // The sub-collection is cleared so the new rows start at index 0.
            DynamicObjectCollection taxLineDoc=docs.get(j).getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getInternationaltaxEndkey());
            taxLineDoc.clear();
            // getTaxCode is read by entry-row index, so it needs an element for every entry row.
            TaxMaterialLineVo materialLine=taxcResultVo.getTaxCode().get(j);
            if(null!=materialLine){
                List<TaxLineVo> taxLineList= materialLine.getTaxLineVos();
                for(int i=0;i<taxLineList.size();i++){
                    TaxLineVo taxLine=taxLineList.get(i);

                    // A row is added even for a null tax line, so positions stay aligned with the
                    // amount lines that setLineValue writes later.
                    DynamicObject taxcLinedoc = taxLineDoc.addNew();
                    if(null!=taxLine){
                        if (!"".equals(taxcResultVo.getBillTaxcLineConfigVo().getTaxcodekey())){
                            taxcLinedoc.set(taxcResultVo.getBillTaxcLineConfigVo().getTaxcodeEndkey(),taxLine.getTaxCode());
                        }
                        if (!"".equals(taxcResultVo.getBillTaxcLineConfigVo().getShsmyxj())) {
                            taxcLinedoc.set(taxcResultVo.getBillTaxcLineConfigVo().getEndShsmyxj(),taxLine.getOrder());
                        }
                        if (!"".equals(taxcResultVo.getBillTaxcLineConfigVo().getShsl())) {
                            taxcLinedoc.set(taxcResultVo.getBillTaxcLineConfigVo().getEndShsl(),taxLine.getTaxRate());
                        }
                        if (!"".equals(taxcResultVo.getBillTaxcLineConfigVo().getShslz())) {
                            taxcLinedoc.set(taxcResultVo.getBillTaxcLineConfigVo().getEndShslz(),taxLine.getTaxRatePercent());
                        }
                    }
                }
            }
        }

    }

    //批量计算金额,回填金额
    private static void setLineValue(List<TaxAmountMaterialLineVo> materialLineList, DynamicObject dos, BillTaxcCodeConfigVo billTaxcCodeConfigVo, BillTaxcLineConfigVo billTaxcLineConfigVo){
        // An empty list leaves the bill untouched. Otherwise materialLineList needs one element
        // per entry row, and each amount line i goes into sub-row i created by setCodeValue.
        if(materialLineList.size()>0){
            DynamicObjectCollection docs= dos.getDynamicObjectCollection(billTaxcLineConfigVo.getTaxbillentrykey());
            for (int j = 0; j < docs.size(); j++) {
                TaxAmountMaterialLineVo taxAmountMaterialLineVo=materialLineList.get(j);
                DynamicObjectCollection taxLineDoc=docs.get(j).getDynamicObjectCollection(billTaxcLineConfigVo.getInternationaltaxEndkey());
                // A null element skips that row's amounts.
                if(null!=taxAmountMaterialLineVo){
                    for(int i=0;i<taxAmountMaterialLineVo.getTaxAmountLineVo().size();i++){
                        TaxAmountLineVo taxAmountLineVo=taxAmountMaterialLineVo.getTaxAmountLineVo().get(i);
                        if(null!=taxAmountLineVo){
                            if (!"".equals(billTaxcLineConfigVo.getShse())) {
                                taxLineDoc.get(i).set(billTaxcLineConfigVo.getEndShse(),taxAmountLineVo.getTaxAmount());
                            }
                            if (!"".equals(billTaxcLineConfigVo.getShkdksj())) {
                                taxLineDoc.get(i).set(billTaxcLineConfigVo.getEndShkdksj(),taxAmountLineVo.getDeductibleTaxAmount());
                            }
                            if (!"".equals(billTaxcLineConfigVo.getShbkdksj())) {
                                taxLineDoc.get(i).set(billTaxcLineConfigVo.getEndShbkdksj(),taxAmountLineVo.getNonDeductibleTaxAmount());
                            }
                        }
                    }
                }

            }

        }
    }
}
