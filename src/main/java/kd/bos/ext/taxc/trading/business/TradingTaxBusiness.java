/*
 * Drives trade-tax calculation for a bill held as a DynamicObject: it decides, from a field change
 * or an operation, whether tax codes or tax amounts must be recomputed, and returns a TaxcResultVo
 * whose code string records which branch was taken. Tax codes are found by resolving each material
 * entry's 4P combination (calFourP), grouping equal combinations so the tax-rule service is
 * queried once per distinct combination (calTaxRule), and mapping the resulting tax lines back to
 * each entry. Tax amounts are computed per tax line from the tax code's formula, after all
 * referenced tax codes and formulas are loaded in one batch. Both paths catch and log exceptions
 * and return the results gathered before the failure.
 */
package kd.bos.ext.taxc.trading.business;

import com.alibaba.druid.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.ext.taxc.trading.service.BillConfigService;
import kd.bos.ext.taxc.trading.service.BillRegisterService;
import kd.bos.ext.taxc.trading.service.CollectDataService;
import kd.bos.ext.taxc.trading.service.ForupService;
import kd.bos.ext.taxc.trading.service.TaxCalculateFormulaService;
import kd.bos.ext.taxc.trading.service.TaxCodeService;
import kd.bos.ext.taxc.trading.service.TaxRuleService;
import kd.bos.ext.taxc.trading.service.TaxcCalculateFormulaGetValueService;
import kd.bos.ext.taxc.trading.service.impl.BillConfigServiceImpl;
import kd.bos.ext.taxc.trading.service.impl.BillRegisterServiceImpl;
import kd.bos.ext.taxc.trading.service.impl.CollectDataServiceImpl;
import kd.bos.ext.taxc.trading.service.impl.TaxCalculateFormulaServiceImpl;
import kd.bos.ext.taxc.trading.service.impl.TaxCodeServiceImpl;
import kd.bos.ext.taxc.trading.service.impl.TaxRuleServiceImpl;
import kd.bos.ext.taxc.trading.service.impl.TaxcCalculateFormulaGetValueServiceImpl;
import kd.bos.ext.taxc.trading.util.DevLogUtils;
import kd.bos.ext.taxc.trading.util.ListEqualityGrouper;
import kd.bos.ext.taxc.trading.vo.BillElementsConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcCodeConfigVo;
import kd.bos.ext.taxc.trading.vo.BillTaxcLineConfigVo;
import kd.bos.ext.taxc.trading.vo.BizPVo;
import kd.bos.ext.taxc.trading.vo.CalFormulaVo;
import kd.bos.ext.taxc.trading.vo.FourPVo;
import kd.bos.ext.taxc.trading.vo.TaxCodeVo;
import kd.bos.ext.taxc.trading.vo.TaxcResultVo;
import kd.bos.ext.taxc.vo.TaxAmountLineVo;
import kd.bos.ext.taxc.vo.TaxAmountMaterialLineVo;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.bos.ext.taxc.vo.TaxMaterialLineVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class TradingTaxBusiness {

    /**
     * Shared by every instance; it is also the logger wrapped by devLogUtils and the one the catch
     * blocks write errors to.
     */
    private static Log logger = LogFactory.getLog(TradingTaxBusiness.class);

    /**
     * Each instance builds its own set of service implementations; the methods below reach
     * configuration, source data, tax rules, tax codes and formulas only through these fields.
     */
    private BillRegisterService billRegisterService = new BillRegisterServiceImpl();
    private CollectDataService collectDataService = new CollectDataServiceImpl();
    private BillConfigService billConfigService = new BillConfigServiceImpl();
    private TaxRuleService taxRuleService = new TaxRuleServiceImpl();
    private TaxcCalculateFormulaGetValueService taxcCalculateFormulaGetValueService = new TaxcCalculateFormulaGetValueServiceImpl();
    private TaxCodeService taxCodeService = new TaxCodeServiceImpl();
    private TaxCalculateFormulaService taxCalculateFormulaService = new TaxCalculateFormulaServiceImpl();

    /**
     * Wraps the class logger for the code-calculation and line-calculation info messages written
     * throughout the calculation paths.
     */
    private DevLogUtils devLogUtils = new DevLogUtils(logger);

    /**
     * 查询计税参数配置，满足配置条件时返回，否则返回null
     *
     * @param dos 当前单据
     * @return billTaxcCodeConfigVo
     */
    public BillTaxcCodeConfigVo queryBillTaxcCodeConfigVo(DynamicObject dos) {
        // The configuration is fetched first and then tested against the current bill's values, so
        // a bill whose data does not meet the configured condition gets null even when a
        // configuration exists.
        BillTaxcCodeConfigVo billTaxcCodeConfigVo = billRegisterService.getTaxCodeService(dos);
        boolean isBillTaxcCodeConfigCondition = billRegisterService.isBillTaxcCodeConfigCondition(billTaxcCodeConfigVo, dos);
        if (isBillTaxcCodeConfigCondition) {
            return billTaxcCodeConfigVo;
        }

        return null;
    }

    /**
     * 查询计税行配置，满足配置条件时返回，否则返回null
     *
     * @param dos 当前单据
     * @return billTaxcLineConfigVo
     */
    public BillTaxcLineConfigVo queryBillTaxcLineConfigVo(DynamicObject dos) {
        // Same two-step pattern as queryBillTaxcCodeConfigVo, but for the tax-line configuration.
        BillTaxcLineConfigVo billTaxcLineConfigVo = billRegisterService.getTaxLineService(dos);
        boolean isBillTaxcLineConfigCondition = billRegisterService.isBillTaxcLineConfigCondition(billTaxcLineConfigVo, dos);
        if (isBillTaxcLineConfigCondition) {
            return billTaxcLineConfigVo;
        }

        return null;
    }

    /**
     * 监听单据字段事件
     *
     * @param billTaxcCodeConfigVo billTaxcCodeConfigVo
     * @param dos                  当前单据
     * @param changeData           字段变更数据
     * @param filedKey             变更字段key
     * @return 计算结果
     */
    public TaxcResultVo monitoringTaxElements(BillTaxcCodeConfigVo billTaxcCodeConfigVo, final DynamicObject dos,
                                              final ChangeData[] changeData, final String filedKey) {
        // The result always carries both configurations, even when they are null or a condition
        // fails, so the caller can inspect which configuration was missing together with the code.
        TaxcResultVo taxcResultVo = new TaxcResultVo();

        // Only the line configuration is fetched here; the code configuration comes from the
        // caller, and only the line configuration's condition is evaluated below. Codes set by
        // this method: 1 either configuration missing, 2 line condition not met, 3 field not
        // relevant, 4 tax code changed to a value, 5 base field without usable row or values, 6
        // base field recalculated, 7 head element values incomplete, 8 one entry's codes
        // recalculated, 9 entry already updated, 10 whole bill's codes recalculated, 11 tax lines
        // already updated, 12 tax code cleared, 13 entry element values incomplete.
        BillTaxcLineConfigVo billTaxcLineConfigVo = billRegisterService.getTaxLineService(dos);
        taxcResultVo.setBillTaxcCodeConfigVo(billTaxcCodeConfigVo);
        taxcResultVo.setBillTaxcLineConfigVo(billTaxcLineConfigVo);
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: billTaxcCodeConfigVo,billTaxcLineConfigVo:" + billTaxcCodeConfigVo + "," + billTaxcLineConfigVo);
        if (null != billTaxcCodeConfigVo && null != billTaxcLineConfigVo) {
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements:filedKey:" + filedKey);
            //满足计税配置条件才行，否则直接返回条件
            boolean isBillTaxcLineConfigCondition = billRegisterService.isBillTaxcLineConfigCondition(billTaxcLineConfigVo, dos);
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements:isBillTaxcLineConfigCondition:," + isBillTaxcLineConfigCondition);
            if (isBillTaxcLineConfigCondition) {
                //税码计算要素字段变更
                BillElementsConfigVo isTaxcElementsFiled = billRegisterService.isTaxcElementsFiled(billTaxcCodeConfigVo, filedKey);
                devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isTaxcElementsFiled：" + isTaxcElementsFiled);
                if (null != isTaxcElementsFiled) {
                    //是否为表头要素字段
                    boolean isBillHeadFiled = billRegisterService.isBillHeadFiled(billTaxcCodeConfigVo, filedKey);
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isBillHeadFiled：" + isBillHeadFiled);
                    if (isBillHeadFiled) {
                        //判断表头要素值
                        boolean isTaxcElementsValues = billRegisterService.isTaxcElementsHeadValues(billTaxcCodeConfigVo, dos);
                        devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isTaxcElementsValues：" + isTaxcElementsValues);
                        if (isTaxcElementsValues) {
                            boolean isBillTaxcLineUpdate = billRegisterService.isBillTaxcLineUpdate(billTaxcLineConfigVo, dos);
                            if (isBillTaxcLineUpdate) {
                                devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isBillHeadFiled：" + isBillTaxcLineUpdate);
                                // When the tax lines already count as updated, no codes are
                                // recalculated and only code 11 is returned.
                                taxcResultVo.setCode("11");
                            } else {
                                taxcResultVo.setCode("10");
                                taxcResultVo.setTaxCode(calTaxCode(billTaxcCodeConfigVo, billTaxcCodeConfigVo.getBillKey(), billTaxcCodeConfigVo.getBillId(), billTaxcCodeConfigVo.getEntrySourceKey(), billTaxcCodeConfigVo.getBillEntryKey(), dos));
                            }
                        } else {
                            taxcResultVo.setCode("7");
                        }
                    } else {
                        // An entry-level element: the row of the first change selects the entry in
                        // the collection named by the line configuration's taxbillentrykey, so
                        // changeData must hold at least one change.
                        DynamicObject materDynamicObject = dos.getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey()).get(changeData[0].getRowIndex());
                        //判断分录要素值
                        boolean isTaxcElementsValues = billRegisterService.isTaxcElementsEntryValues(billTaxcCodeConfigVo, dos, materDynamicObject);
                        devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isTaxcElementsValues：" + isTaxcElementsValues);
                        if (isTaxcElementsValues) {
                            boolean isBillMaterialLineUpdate = billRegisterService.isBillMaterialLineUpdate(billTaxcLineConfigVo, materDynamicObject);
                            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isBillMaterialLineUpdate：" + isBillMaterialLineUpdate);
                            if (isBillMaterialLineUpdate) {
                                taxcResultVo.setCode("9");
                            } else {
                                taxcResultVo.setCode("8");
                                // Only the changed entry is recalculated; calPartTaxCode returns a
                                // one-element list for that entry.
                                taxcResultVo.setTaxCode(calPartTaxCode(billTaxcCodeConfigVo, billTaxcCodeConfigVo.getBillKey(), billTaxcCodeConfigVo.getBillId(), billTaxcCodeConfigVo.getEntrySourceKey(), billTaxcCodeConfigVo.getBillEntryKey(), dos, materDynamicObject));
                            }
                        } else {
                            taxcResultVo.setCode("13");
                        }
                    }
                } else {
                    //是否为计税基数字段
                    boolean isTaxcBaseFiled = billRegisterService.isTaxcBaseFiled(billTaxcLineConfigVo, filedKey);
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isTaxcBaseFiled：" + isTaxcBaseFiled);
                    if (isTaxcBaseFiled) {
                        //分录存在且变更行索引有效
                        if (dos.getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey()).size() > 0
                                && changeData[0].getRowIndex() >= 0) {
                            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: dos.getDynamicObjectCollection size：" + dos.getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey()).size() + ";" + changeData[0].getRowIndex());
                            DynamicObject materDynamicObject = dos.getDynamicObjectCollection(taxcResultVo.getBillTaxcLineConfigVo().getTaxbillentrykey()).get(changeData[0].getRowIndex());
                            //判断计税基数是否有值
                            Boolean isTaxcBaseValues = billRegisterService.isTaxcBaseHeadValues(billTaxcLineConfigVo, dos);
                            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isTaxcBaseValues：" + isTaxcBaseValues);
                            if (isTaxcBaseValues) {
                                taxcResultVo.setCode("6");
                                // The amounts are recomputed only for the changed entry's tax
                                // lines, not for the whole bill.
                                taxcResultVo.setTaxcLine(partCalTaxAmountService(billTaxcLineConfigVo, dos, materDynamicObject));
                            } else {
                                taxcResultVo.setCode("5");
                            }
                        } else {
                            taxcResultVo.setCode("5");
                        }
                    } else {
                        //判断是否为税码字段
                        boolean isTaxcCodeFiled = billRegisterService.isTaxcCodeFiled(billTaxcLineConfigVo, filedKey);
                        devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringTaxElements: isTaxcCodeFiled：" + isTaxcCodeFiled);
                        if (isTaxcCodeFiled) {
                            // The new value of the changed tax-code field; a cleared field (null)
                            // gives code 12 and no calculation.
                            DynamicObject taxCodeDynamicObject = (DynamicObject) changeData[0].getNewValue();
                            if (null != taxCodeDynamicObject) {
                                // The tax-code field lives on a tax-line row, so the parent of the
                                // changed row is taken as the material entry whose tax lines are
                                // recalculated.
                                DynamicObject materDynamicObject = (DynamicObject) changeData[0].getDataEntity().getParent();
                                taxcResultVo.setCode("4");
                                taxcResultVo.setTaxcLine(partCalTaxAmountService(billTaxcLineConfigVo, dos, materDynamicObject));
                            } else {
                                taxcResultVo.setCode("12");
                            }
                        } else {
                            // The changed field is neither an element, a base field nor a tax-code
                            // field, so nothing is calculated.
                            taxcResultVo.setCode("3");
                        }
                    }
                }
            } else {
                taxcResultVo.setCode("2");
            }
        } else {
            taxcResultVo.setCode("1");
        }
        return taxcResultVo;

    }

    /**
     * 监听单据操作事件
     *
     * @param dos       当前单据
     * @param buttonKey buttonKey
     * @return 计算结果
     */
    public TaxcResultVo monitoringButton(DynamicObject dos, String buttonKey) {
        // Unlike monitoringTaxElements, this path checks both configuration conditions and the
        // configured operation key, and it can only produce codes 1, 2, 10 or 11.
        TaxcResultVo taxcResultVo = new TaxcResultVo();
        //获取计税参数配置和税行配置
        BillTaxcCodeConfigVo billTaxcCodeConfigVo = billRegisterService.getTaxCodeService(dos);
        BillTaxcLineConfigVo billTaxcLineConfigVo = billRegisterService.getTaxLineService(dos);
        taxcResultVo.setBillTaxcCodeConfigVo(billTaxcCodeConfigVo);
        taxcResultVo.setBillTaxcLineConfigVo(billTaxcLineConfigVo);
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringButton: billTaxcCodeConfigVo,billTaxcLineConfigVo:" + billTaxcCodeConfigVo + "," + billTaxcLineConfigVo);
        if (null != billTaxcCodeConfigVo && null != billTaxcLineConfigVo) {
            //判断是否满足计税参数和税行配置条件
            boolean isBillTaxcCodeConfigCondition = billRegisterService.isBillTaxcCodeConfigCondition(billTaxcCodeConfigVo, dos);
            boolean isBillTaxcLineConfigCondition = billRegisterService.isBillTaxcLineConfigCondition(billTaxcLineConfigVo, dos);
            //判断操作监听事件是否一致
            boolean isbuttonKey = billRegisterService.isTaxCalButtonKey(billTaxcCodeConfigVo, buttonKey);
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringButton: isBillTaxcCodeConfigCondition,isBillTaxcLineConfigCondition,isbuttonKey:" + isBillTaxcCodeConfigCondition + "," + isBillTaxcLineConfigCondition + "," + isbuttonKey);
            if (isBillTaxcCodeConfigCondition && isBillTaxcLineConfigCondition && isbuttonKey) {
                //判断税行是否已更新
                boolean isBillTaxcLineUpdate = billRegisterService.isBillTaxcLineUpdate(billTaxcLineConfigVo, dos);
                devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-monitoringButton: isBillTaxcLineUpdate:" + isBillTaxcLineUpdate);
                if (isBillTaxcLineUpdate) {
                    taxcResultVo.setCode("11");
                } else {
                    taxcResultVo.setCode("10");
                    // An operation always recalculates the codes for the whole bill, never for a
                    // single entry.
                    taxcResultVo.setTaxCode(calTaxCode(billTaxcCodeConfigVo, billTaxcCodeConfigVo.getBillKey(), billTaxcCodeConfigVo.getBillId(), billTaxcCodeConfigVo.getEntrySourceKey(), billTaxcCodeConfigVo.getBillEntryKey(), dos));
                }
            } else {
                taxcResultVo.setCode("2");
            }
        } else {
            taxcResultVo.setCode("1");
        }
        return taxcResultVo;
    }

    /**
     * 贸易价财务计算税码方案
     *
     * @param dos                  当前单据
     * @param billTaxcCodeConfigVo billTaxcCodeConfigVo
     * @param billTaxcLineConfigVo billTaxcLineConfigVo
     * @return 计算结果
     */
    public TaxcResultVo tradingTaxCalService(DynamicObject dos, BillTaxcCodeConfigVo billTaxcCodeConfigVo, BillTaxcLineConfigVo billTaxcLineConfigVo) {
        // Skips every configuration-condition and field check and always reports code 10;
        // billTaxcCodeConfigVo must not be null because its getters are read here before
        // calTaxCode's own null check.
        TaxcResultVo taxcResultVo = new TaxcResultVo();
        taxcResultVo.setBillTaxcCodeConfigVo(billTaxcCodeConfigVo);
        taxcResultVo.setBillTaxcLineConfigVo(billTaxcLineConfigVo);
        devLogUtils.writeTaxcCodeInfoLog("TradingTax-service tradingTaxCalService: billTaxcCodeConfigVo,billTaxcLineConfigVo:" + billTaxcCodeConfigVo + "," + billTaxcLineConfigVo);
        taxcResultVo.setCode("10");
        taxcResultVo.setTaxCode(calTaxCode(billTaxcCodeConfigVo, billTaxcCodeConfigVo.getBillKey(), billTaxcCodeConfigVo.getBillId(), billTaxcCodeConfigVo.getEntrySourceKey(), billTaxcCodeConfigVo.getBillEntryKey(), dos));
        return taxcResultVo;
    }

    /**
     * 计算单据分录税码字段信息
     *
     * @param billTaxcCodeConfigVo billTaxcCodeConfigVo
     * @param billKey              当前单据key
     * @param billId               单据id
     * @param entrySourceKey       来源单据的分录key
     * @param billEntryKey         当前单据分录key
     * @param dos                  当前单据
     * @return 每一物料分录的税码计算结果
     */
    public List<TaxMaterialLineVo> calTaxCode(BillTaxcCodeConfigVo billTaxcCodeConfigVo, String billKey, final long billId, String entrySourceKey, String billEntryKey, final DynamicObject dos) {
        //获取每一单据物料分录信息
        if (null != billTaxcCodeConfigVo) {
            // The running entity's name, which can differ from billKey taken from the
            // configuration; it is stored in BillTaxVo alongside billKey.
            String currentBillKey = dos.getDataEntityType().getName();
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-calTaxCode: currentBillKey:" + currentBillKey);
            // The entries read here fix the size and order of the returned list: one
            // TaxMaterialLineVo per entry, in collection order.
            DynamicObjectCollection materDynamicObjectList = billRegisterService.getMaterDynamicObject(billTaxcCodeConfigVo, dos);
            // Source data is gathered once for the whole bill and shared through BillTaxVo by
            // every per-entry 4P calculation.
            Map<String, DynamicObjectCollection> sourceData = collectDataService.collectBillData(billTaxcCodeConfigVo, dos);
            BillTaxVo billTaxVo = new BillTaxVo(billTaxcCodeConfigVo.getOrgId(), billTaxcCodeConfigVo.getCountry(), billTaxcCodeConfigVo.getDate(), billKey, billTaxcCodeConfigVo.getTaxbillentrykey(), entrySourceKey, billEntryKey, dos, sourceData, billTaxcCodeConfigVo.getVat(), currentBillKey);
            // Created before the try so that a missing bill configuration or an exception still
            // returns a list (possibly shorter than the entry count) rather than null.
            List<TaxMaterialLineVo> materialLineVoList = new ArrayList<>(materDynamicObjectList.size());
            try {
                //获得对应的单据配置
                DynamicObject billConfig = billConfigService.queryBillConfig(billTaxVo);
                if (null != billConfig) {
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode-user " + billTaxVo.getBillno() + "  cal-calTaxCode: billConfig:" + billConfig.getString("number"));

                    // materAndFourP remembers which 4P list belongs to which entry, while
                    // fourPList keeps the lists in entry order for grouping in calTaxRule.
                    Map<DynamicObject, List<FourPVo>> materAndFourP = new HashMap<DynamicObject, List<FourPVo>>();
                    List<List<FourPVo>> fourPList = new LinkedList<>();
                    DynamicObject[] materDynamicArray = materDynamicObjectList.toArray(new DynamicObject[0]);
                    this.calFourP(fourPList, materAndFourP, billTaxVo, billConfig, materDynamicArray);
                    Map<List<FourPVo>, List<TaxLineVo>> listFourP = new LinkedHashMap<>(8);
                    // Fills listFourP with the tax lines for every 4P list, issuing one rule query
                    // per distinct combination.
                    this.calTaxRule(fourPList, billTaxVo, listFourP);

                    for (int i = 0; i < materDynamicObjectList.size(); i++) {
                        // Reads each entry in the same order as materDynamicObjectList, so result
                        // index i belongs to entry i.
                        materialLineVoList.add(calTaxMaterialLine(listFourP, materAndFourP, materDynamicObjectList.get(i)));
                    }
                } else {
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-calTaxCode: billConfig:null");
                }
            } catch (Exception e) {
                // A failure part-way through leaves earlier entries' results in the list; later
                // entries get no result.
                logger.error("TradingTax-taxcode cal-calTaxCode: e:", e);

            }
            return materialLineVoList;
        }
        return new ArrayList<>();
    }

    /**
     * 计算单个物料分录的税码字段信息
     *
     * @param billTaxcCodeConfigVo billTaxcCodeConfigVo
     * @param billKey              当前单据key
     * @param billId               单据id
     * @param entrySourceKey       来源单据的分录key
     * @param billEntryKey         当前单据分录key
     * @param dos                  当前单据
     * @param materDynamicObject   物料分录
     * @return 该物料分录的税码计算结果
     */
    public List<TaxMaterialLineVo> calPartTaxCode(BillTaxcCodeConfigVo billTaxcCodeConfigVo, String billKey, final long billId, String entrySourceKey, String billEntryKey, final DynamicObject dos, DynamicObject materDynamicObject) {
        // Holds at most one result; it stays empty when the configuration or bill configuration is
        // missing or an exception occurs.
        List<TaxMaterialLineVo> materialLineVoList = new ArrayList<>(1);
        if (null != billTaxcCodeConfigVo) {
            String currentBillKey = dos.getDataEntityType().getName();
            // Source data is still collected for the whole bill even though only one entry is
            // recalculated.
            Map<String, DynamicObjectCollection> sourceData = collectDataService.collectBillData(billTaxcCodeConfigVo, dos);
            BillTaxVo billTaxVo = new BillTaxVo(billTaxcCodeConfigVo.getOrgId(), billTaxcCodeConfigVo.getCountry(), billTaxcCodeConfigVo.getDate(), billKey, billTaxcCodeConfigVo.getTaxbillentrykey(), entrySourceKey, billEntryKey, dos, sourceData, billTaxcCodeConfigVo.getVat(), currentBillKey);
            try {
                //获得对应的单据配置
                DynamicObject billConfig = billConfigService.queryBillConfig(billTaxVo);
                if (null != billConfig) {
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode-user " + billTaxVo.getBillno() + "  cal-calPartTaxCode: billConfig:" + billConfig.getString("number"));
                    Map<DynamicObject, List<FourPVo>> materAndFourP = new HashMap<DynamicObject, List<FourPVo>>();
                    List<List<FourPVo>> fourPList = new LinkedList<>();
                    // Wrapping the single entry in an array lets it go through the same calFourP
                    // and calTaxRule steps as the whole-bill path.
                    DynamicObject[] materDynamicArray = new DynamicObject[]{materDynamicObject};
                    this.calFourP(fourPList, materAndFourP, billTaxVo, billConfig, materDynamicArray);
                    Map<List<FourPVo>, List<TaxLineVo>> listFourP = new LinkedHashMap<>();
                    this.calTaxRule(fourPList, billTaxVo, listFourP);

                    materialLineVoList.add(calTaxMaterialLine(listFourP, materAndFourP, materDynamicObject));
                } else {
                    devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-calPartTaxCode: billConfig:null");
                }
            } catch (Exception e) {
                logger.error("TradingTax-taxcode cal-calPartTaxCode: e:", e);
            }
        } else {
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-billTaxcCodeConfigVo:null");
        }
        return materialLineVoList;
    }

    /**
     * 获得每一行分录税码计算结果
     *
     * @param listFourP          四级核算与税行的对应关系
     * @param materAndFourP      物料分录与四级核算的对应关系
     * @param materDynamicObject 物料分录
     * @return 该分录的税码计算结果
     */
    private TaxMaterialLineVo calTaxMaterialLine(Map<List<FourPVo>, List<TaxLineVo>> listFourP, Map<DynamicObject, List<FourPVo>> materAndFourP, DynamicObject materDynamicObject) {
        // If the entry's 4P list is absent from listFourP, the tax-line list is set to null.
        TaxMaterialLineVo taxMaterialLineVo = new TaxMaterialLineVo();
        // Each entry has a list in materAndFourP, and calTaxRule maps every such list, so this
        // lookup finds the tax lines computed for the entry's combination.
        taxMaterialLineVo.setTaxLineVos(listFourP.get(materAndFourP.get(materDynamicObject)));
        return taxMaterialLineVo;
    }

    /**
     * 计算四级核算，注意保持顺序，materAndFourP 的 key 为物料分录，value 为四级
     *
     * @param fourPList
     * @param materAndFourP
     * @param billTaxVo
     * @param billConfig
     * @param materDynamicArray
     */
    private void calFourP(List<List<FourPVo>> fourPList, Map<DynamicObject, List<FourPVo>> materAndFourP, BillTaxVo billTaxVo, DynamicObject billConfig, DynamicObject[] materDynamicArray) {
        // The 4P services are initialised once per call and reused for every entry and for the
        // change handling at the end.
        Map<String, ForupService> service = billConfigService.initFourPService(billTaxVo);
        //需要切换
        List<BizPVo> changeList = new ArrayList<>();
        Map<BizPVo, FourPVo> changeMap = new HashMap<BizPVo, FourPVo>();
        for (DynamicObject materDynamicObject : materDynamicArray) {
            // A fresh list per entry; it stays empty when isCalForup rejects the calculated biz
            // lists, and the empty list is still recorded for the entry and grouped in calTaxRule.
            List<FourPVo> fourOne = new ArrayList<FourPVo>();
            List<List<BizPVo>> bizList = billConfigService.calFourP(service, billTaxVo, billConfig, materDynamicObject);
            //计算四级核算档案完成
            if (billConfigService.isCalForup(bizList)) {
                // The nested biz lists are flattened into one list in their returned order, so two
                // entries match in calTaxRule only when their items appear in the same order.
                for (List<BizPVo> biz : bizList) {
                    biz.stream().forEach(m -> {
                        FourPVo fourPVo = new FourPVo(m.getEntryClass(), m.getEntryType(), m.getValueType(), m.getBaseEntityId(), m.getValueId());
                        fourOne.add(fourPVo);
                        if (m.isIschange()) {
                            changeList.add(m);
                            changeMap.put(m, fourPVo);
                        }
                    });
                }
            }
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-calFourP: fourOne:" + fourOne);

            // Adding to both structures in the same loop keeps fourPList in entry order and lets
            // calTaxMaterialLine find each entry's list again.
            fourPList.add(fourOne);
            materAndFourP.put(materDynamicObject, fourOne);
        }
        // Runs after all entries have been processed and before calTaxRule groups the lists, so
        // any change it makes to the linked FourPVo objects is seen when the lists are grouped and
        // used as keys.
        billConfigService.changeHander(service, changeList, changeMap);
    }

    /**
     * 通过4p唯一性获得对应的税行
     *
     * @param fourPList
     * @param billTaxVo
     * @param listFourP
     */
    private void calTaxRule(List<List<FourPVo>> fourPList, BillTaxVo billTaxVo, Map<List<FourPVo>, List<TaxLineVo>> listFourP) {
        // Equal 4P lists are grouped so the rule service is called once per distinct combination.
        // Example: entries with combinations A, B, A give two groups, two service calls, and three
        // listFourP entries, with both A lists mapped to the same tax lines.
        Map<List<FourPVo>, List<List<FourPVo>>> groupMap = ListEqualityGrouper.groupByListEquality(fourPList);

        // Bill number, organisation, country, date and tax-code property are the same for every
        // group, so they are read once before the loop.
        String billNo = billTaxVo.getBillno();
        long orgId = billTaxVo.getOrgId();
        long countryId = billTaxVo.getCountry();
        Date date = billTaxVo.getDate();
        String vat = billTaxVo.getTaxcodeProperty();

        for (Map.Entry<List<FourPVo>, List<List<FourPVo>>> entry : groupMap.entrySet()) {
            // The group key is the representative combination passed to the rule service; its
            // result is shared by every list in the group.
            List<TaxLineVo> taxLineVos = taxRuleService.service(billNo, orgId, countryId, date, vat, entry.getKey());
            devLogUtils.writeTaxcCodeInfoLog("TradingTax-taxcode cal-calTaxRule: taxLineVos:" + taxLineVos);
            for (List<FourPVo> ys : entry.getValue()) {
                // Each member list of the group is stored with the same tax-line list object, so
                // entries with the same combination share one result instance.
                listFourP.put(ys, taxLineVos);
            }
        }
    }

    /**
     * 整单进行计税公式计算
     *
     * @param billTaxcLineConfigVo billTaxcLineConfigVo
     * @param dos                  dos
     * @return 每一物料分录的税额计算结果
     */
    public List<TaxAmountMaterialLineVo> wholeCalTaxAmountService(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject dos) {
        devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-wholeCalTaxAmountService: billTaxcLineConfigVo:" + billTaxcLineConfigVo);

        if (null != billTaxcLineConfigVo) {
            //获取物料分录
            DynamicObjectCollection materDynamicObjectList = billRegisterService.getMaterDynamicObject(billTaxcLineConfigVo, dos);
            // One result per material entry in collection order; on an exception the list holds
            // only the entries finished before the failure.
            List<TaxAmountMaterialLineVo> materialLineVoList = new ArrayList<>(materDynamicObjectList.size());
            try {
                // First pass: the tax-code ids from every entry's tax lines are gathered so that
                // the codes and their formulas can be loaded in single batches below.
                List<Long> taxcCodeList = new LinkedList<>();
                for (int i = 0; i < materDynamicObjectList.size(); i++) {
                    DynamicObject materDynamicObject = materDynamicObjectList.get(i);
                    //税行集合信息
                    DynamicObjectCollection taxCollection = billRegisterService.getTaxcLineDynamicObject(billTaxcLineConfigVo, materDynamicObject);
                    //通过物料分录获得税码id，并保存
                    taxcCodeList.addAll(taxCodeService.getTaxcCodeByBilllEntry(taxCollection, billTaxcLineConfigVo));
                }
                //通过税码id查询对应的实体
                Map<Long, DynamicObject> taxcCodeMap = taxCodeService.queryTaxcCode(taxcCodeList, billTaxcLineConfigVo);
                //转化为计算公式
                Map<Long, CalFormulaVo> calFormulaMap = taxcCalculateFormulaGetValueService.getTaxCodeCalFormulaMap(taxcCodeMap.values().toArray(new DynamicObject[0]));

                // Second pass: each entry's tax lines are read again and evaluated against the
                // batch-loaded codes and formulas.
                for (int j = 0; j < materDynamicObjectList.size(); j++) {
                    DynamicObject materDynamicObject = materDynamicObjectList.get(j);
                    //税行集合信息
                    DynamicObjectCollection taxCollection = billRegisterService.getTaxcLineDynamicObject(billTaxcLineConfigVo, materDynamicObject);
                    //对每一条税行进行计税公式计算
                    List<TaxAmountLineVo> lineVoList = calTaxAmount(taxcCodeMap, dos, materDynamicObject, taxCollection, calFormulaMap, billTaxcLineConfigVo);
                    //生成物料分录计税结果
                    TaxAmountMaterialLineVo materialLineVo = new TaxAmountMaterialLineVo(lineVoList);
                    materialLineVoList.add(materialLineVo);
                }
            } catch (Exception e) {
                logger.error("TradingTax-taxline cal-wholeCalTaxAmountService: e:", e);
            }
            return materialLineVoList;
        }

        return new ArrayList<>();
    }

    /**
     * 单个物料分录进行计税公式计算
     *
     * @param billTaxcLineConfigVo billTaxcLineConfigVo
     * @param dos                  dos
     * @param materDynamicObject   物料分录
     * @return 该分录的税额计算结果
     */
    public List<TaxAmountLineVo> partCalTaxAmountService(BillTaxcLineConfigVo billTaxcLineConfigVo, DynamicObject dos, DynamicObject materDynamicObject) {
        devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-partCalTaxAmountService: billTaxcLineConfigVo:" + billTaxcLineConfigVo);
        if (null != billTaxcLineConfigVo) {
            List<TaxAmountLineVo> lineVoList = new ArrayList<>();
            try {
                // Same steps as wholeCalTaxAmountService, restricted to one entry's tax lines, so
                // codes and formulas are loaded only for that entry.
                List<Long> taxcCodeList = new LinkedList<>();

                //税行集合信息
                DynamicObjectCollection taxCollection = billRegisterService.getTaxcLineDynamicObject(billTaxcLineConfigVo, materDynamicObject);
                //通过物料分录获得税码id，并保存
                taxcCodeList.addAll(taxCodeService.getTaxcCodeByBilllEntry(taxCollection, billTaxcLineConfigVo));
                //通过税码id查询对应的实体
                Map<Long, DynamicObject> taxcCodeMap = taxCodeService.queryTaxcCode(taxcCodeList, billTaxcLineConfigVo);
                //转化为计算公式
                Map<Long, CalFormulaVo> calFormulaMap = taxcCalculateFormulaGetValueService.getTaxCodeCalFormulaMap(taxcCodeMap.values().toArray(new DynamicObject[0]));
                //对每一条税行进行计税公式计算
                lineVoList.addAll(calTaxAmount(taxcCodeMap, dos, materDynamicObject, taxCollection, calFormulaMap, billTaxcLineConfigVo));
            } catch (Exception e) {
                logger.error("TradingTax-taxline cal-partCalTaxAmountService: e:", e);
            }
            // Empty when the entry has no tax lines or an exception occurs before the calculation
            // returns.
            return lineVoList;
        }
        return new ArrayList<>();
    }

    /**
     * Evaluates one entry's tax lines in their collection order and returns one TaxAmountLineVo
     * per tax line, whatever branch the line takes.
     */
    private List<TaxAmountLineVo> calTaxAmount(Map<Long, DynamicObject> taxcCodeMap, DynamicObject dos, DynamicObject materDynamicObject, DynamicObjectCollection taxCollection,
                                               Map<Long, CalFormulaVo> calFormulaMap, BillTaxcLineConfigVo billTaxcLineConfigVo) {
        // One map shared by every tax line of this entry and passed to every getCalFormulaValue
        // and calTaxLine call, so what those calls record for one line is visible to later lines;
        // it starts empty on each call, so nothing carries over between entries.
        Map<String, BigDecimal> taxTypeValueMap = new HashMap<>();
        List<TaxAmountLineVo> lineVoList = new ArrayList<>(taxCollection.size());
        for (int i = 0; i < taxCollection.size(); i++) {
            DynamicObject taxLine = taxCollection.get(i);
            //获得税行上的税码实体
            TaxCodeVo taxCodeVo = new TaxCodeVo(taxcCodeMap, taxLine, billTaxcLineConfigVo.getTaxcodeEndkey());


            DynamicObject taxCode = taxCodeVo.getTaxCode();
            //无税码时不按公式计算
            if (ObjectUtils.isEmpty(taxCode)) {
                // A line without a tax code still yields a result, computed with no formula, tax
                // type 0 and empty parameters.
                TaxAmountLineVo taxAmountLineVo = new TaxAmountLineVo(taxCalculateFormulaService.calTaxLine(null, 0L, taxTypeValueMap, new HashMap<>()));
                lineVoList.add(taxAmountLineVo);

            } else {
                devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-calTaxAmount: taxCode:" + taxCode.getString("number"));
                //税码所属单据非当前单据时不在当前税行按公式计算
                String billNumber = taxCodeVo.getBillNumber();
                devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-calTaxAmount: billNumber:" + billNumber);
                Long taxTypeId = taxCodeVo.getTaxTypeId();
                devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-calTaxAmount: taxTypeId:" + taxTypeId);
                // The comparison ignores case; a null billNumber never matches, so that line also
                // takes the no-formula branch with only its tax type.
                if (!dos.getDataEntityType().getName().equalsIgnoreCase(billNumber)) {
                    TaxAmountLineVo taxAmountLineVo = new TaxAmountLineVo(taxCalculateFormulaService.calTaxLine(null, taxTypeId, taxTypeValueMap, new HashMap<>()));
                    lineVoList.add(taxAmountLineVo);

                } else {

                    Long formulaId = taxCodeVo.getFormulaId();
                    devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-calTaxAmount: formulaId:" + formulaId);
                    // The formula comes from the batch built by the caller; parameters are then
                    // read from the bill, the entry and this tax line.
                    CalFormulaVo calFormulaVo = calFormulaMap.get(formulaId);
                    devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-calTaxAmount: calFormulaVo:" + calFormulaVo);
                    Map<String, Object> params = taxcCalculateFormulaGetValueService.getCalFormulaValue(dos, materDynamicObject, taxLine, calFormulaVo, taxTypeValueMap);
                    TaxAmountLineVo taxAmountLineVo = new TaxAmountLineVo(taxCalculateFormulaService.calTaxLine(calFormulaVo, taxTypeId, taxTypeValueMap, params));
                    //通过可抵扣率计算抵扣税额
                    calDeductibleTaxAmount(taxAmountLineVo, taxCode);
                    devLogUtils.writeTaxcLineInfoLog("TradingTax-taxline cal-calTaxAmount: taxAmountLineVo:" + taxAmountLineVo);
                    lineVoList.add(taxAmountLineVo);
                }
            }
        }
        return lineVoList;
    }

    /**
     * 通过可抵扣率获取新的算税额赋值上去
     * 非抵扣税额（TAX）： 税额*（1-可抵扣税率）
     * 抵扣税额（DEDUCTIBLE_TAX）：税额*可抵扣税率
     */
    private void calDeductibleTaxAmount(TaxAmountLineVo taxAmountLineVo, DynamicObject taxCode) {
        // Runs only when the code is marked deductible and has a deduction rate; otherwise the
        // amounts set by calTaxLine are left as they are.
        if (taxCode.getBoolean("deductible") && !StringUtils.isEmpty(taxCode.getString("deductionrate"))) {
            // Example: tax amount 100 with deduction rate 0.3 gives a deductible amount of 30.
            BigDecimal deductionrate = taxAmountLineVo.getTaxAmount().multiply(taxCode.getBigDecimal("deductionrate"));
            taxAmountLineVo.setDeductibleTaxAmount(deductionrate);
            // The non-deductible part is the remainder, 100 − 30 = 70 in the example, which equals
            // the tax amount times (1 − rate).
            taxAmountLineVo.setNonDeductibleTaxAmount(taxAmountLineVo.getTaxAmount().subtract(taxAmountLineVo.getDeductibleTaxAmount()));
        }
    }

}
