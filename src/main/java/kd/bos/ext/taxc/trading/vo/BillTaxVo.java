/*
 * Bundles the context for working on one bill's tax data: org, country, date, the bill object,
 * entry and source keys, source collections and a tax-code property name. The constructor derives
 * entityNumber from the bill object's entity type, and other code reads these values through
 * getters. The instance also holds state shared by whoever holds it: a counter starting at zero
 * and a cache of DynamicObjects keyed by entity key, id and select list.
 */
package kd.bos.ext.taxc.trading.vo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BillTaxVo {

    private long orgId;

    private long country;

    private Date date;

    private String currentBillKey;

    private String billKey;

    private String taxBillEntryKey;

    private String entrySourceKey;

    private String billEntryKey;

    private DynamicObject dos;

    private String entityNumber;

    private Map<String, DynamicObjectCollection> sourceData;

    private DynamicObject taxBillEntry;

    private String taxcodeProperty;

    /**
     * Starts at zero; this class never changes it, so callers get it through getAtomicInteger and
     * update it themselves.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    
    /**
     * Plain HashMap, so entries live as long as this instance and are never evicted.
     */
    private Map<String,DynamicObject> cacheData = new HashMap<>();
    
    /**
     * Looks up the key key + "_" + id + "_" + select, so ("k", 7, "a,b") gives "k_7_a,b"; returns
     * null when nothing was stored under it. Arguments must match those given to setCacheData
     * exactly, including the order within select.
     */
    public DynamicObject getCacheData(String key,Object id,String select){
       return  cacheData.get(key+"_"+id+"_"+select);
    }
    
    /**
     * Stores data under the same composed key, replacing any earlier entry with that key; a null
     * id becomes the text "null" in the key.
     */
    public void setCacheData(String key,Object id,String select,DynamicObject data){
        cacheData.put(key+"_"+id+"_"+select, data);
    }
    
    
    /**
     * taxBillEntry is not a parameter and stays null until setTaxBillEntry is called.
     */
    public BillTaxVo(long orgId, long country, Date date, String billKey, String taxBillEntryKey,
        String entrySourceKey, String billEntryKey, DynamicObject dos, Map<String, DynamicObjectCollection> sourceData,
        String taxcodeProperty, String currentBillKey) {
        this.orgId = orgId;
        this.country = country;
        this.date = date;
        this.billKey = billKey;
        this.taxBillEntryKey = taxBillEntryKey;
        this.entrySourceKey = entrySourceKey;
        this.billEntryKey = billEntryKey;
        this.dos = dos;
        // entityNumber is taken from dos only here; with a null dos it stays null, and a later
        // setDos does not update it.
        if (null != dos) {
            this.entityNumber = dos.getDataEntityType().getName();
        }
        this.sourceData = sourceData;
        this.taxcodeProperty = taxcodeProperty;
        this.currentBillKey = currentBillKey;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getBillKey() {
        return billKey;
    }

    public String getTaxBillEntryKey() {
        return taxBillEntryKey;
    }

    public DynamicObject getDos() {
        return dos;
    }

    public void setDos(DynamicObject dos) {
        this.dos = dos;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Map<String, DynamicObjectCollection> getSourceData() {
        return sourceData;
    }

    public DynamicObject getTaxBillEntry() {
        return taxBillEntry;
    }

    public void setTaxBillEntry(DynamicObject taxBillEntry) {
        this.taxBillEntry = taxBillEntry;
    }

    public String getEntrySourceKey() {
        return entrySourceKey;
    }

    public String getBillEntryKey() {
        return billEntryKey;
    }

    public String getTaxcodeProperty() {
        return taxcodeProperty;
    }

    public AtomicInteger getAtomicInteger() {
        return atomicInteger;
    }

    public String getCurrentBillKey() {
        return currentBillKey;
    }

    /**
     * Returns "" both when dos is null and when reading "billno" throws, so a caller cannot tell a
     * failed read from a missing bill object.
     */
    public String getBillno() {
        if (null != dos) {
            try {
                String billno = dos.getString("billno");
                return billno;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Leaves out currentBillKey, dos, sourceData, taxBillEntry, the counter and the cache.
     */
    @Override
    public String toString() {
        return "BillTaxVo [orgId=" + orgId + ", country=" + country + ", date=" + date + ", billKey=" + billKey
            + ", taxBillEntryKey=" + taxBillEntryKey + ",entrySourceKey=" + entrySourceKey + ",billEntryKey="
            + billEntryKey + ", entityNumber=" + entityNumber + ",taxcodeProperty=" + taxcodeProperty + "]";
    }

}
