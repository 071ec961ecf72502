/*
 * Extends the shared call configuration with the context a tax-code lookup needs: org, country,
 * date, a vat string, bill key and id, entry keys, a button key and a list of element-dimension
 * settings. It holds data only; each getter returns what its setter stored.
 */
package kd.bos.ext.taxc.trading.vo;

import java.util.Date;
import java.util.List;

/**
 * 外购三流税收商品编码参数实体
 */
public class BillTaxcCodeConfigVo extends BillTaxcConfigVo {

    /**
     * Boxed Long, so orgId and country read null until set, while billId is a primitive and reads
     * 0.
     */
    private Long orgId;

    private Long country;

    private Date date;

    private String vat;

    private String billKey;

    private long billId;

    private String entrySourceKey;

    private String billEntryKey;
    
    /**
     * Element settings as BillElementsConfigVo objects; the list reference is kept as given and is
     * null until set.
     */
    private List<BillElementsConfigVo> billElements;

    private String calButton;
    
    public String getCalButton() {
        return calButton;
    }

    public void setCalButton(String calButton) {
        this.calButton = calButton;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getCountry() {
        return country;
    }

    public void setCountry(Long country) {
        this.country = country;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getBillKey() {
        return billKey;
    }

    public void setBillKey(String billKey) {
        this.billKey = billKey;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getEntrySourceKey() {
        return entrySourceKey;
    }

    public void setEntrySourceKey(String entrySourceKey) {
        this.entrySourceKey = entrySourceKey;
    }

    public String getBillEntryKey() {
        return billEntryKey;
    }

    public void setBillEntryKey(String billEntryKey) {
        this.billEntryKey = billEntryKey;
    }

    public List<BillElementsConfigVo> getBillElements() {
        return billElements;
    }

    public void setBillElements(List<BillElementsConfigVo> billElements) {
        this.billElements = billElements;
    }

    /**
     * Lists only the fields declared here, not the inherited call settings; billElements prints
     * through each element's own toString.
     */
    @Override
    public String toString() {
        return "BillTaxcCodeConfigVo [orgId=" + orgId + ", country=" + country + ", date=" + date + ", vat=" + vat
            + ", billKey=" + billKey + ", billId=" + billId + ", entrySourceKey=" + entrySourceKey + ", billEntryKey="
            + billEntryKey + ", billElements=" + billElements + ", calButton=" + calButton + "]";
    }

    
    
}
