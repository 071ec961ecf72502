/*
 * Holds five string settings: a calling bill, a service name, a method, the tax bill entry key and
 * a value named fsysteminit. BillTaxcCodeConfigVo and BillTaxcLineConfigVo extend it, and every
 * field is null until its setter runs.
 */
package kd.bos.ext.taxc.trading.vo;

public class BillTaxcConfigVo  {

    private String callBill;
    private String servicename;
    private String method;
    private String taxbillentrykey;
    private String fsysteminit;
    
    public String getCallBill() {
        return callBill;
    }
    public void setCallBill(String callBill) {
        this.callBill = callBill;
    }
    public String getServicename() {
        return servicename;
    }
    public void setServicename(String servicename) {
        this.servicename = servicename;
    }
    public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public String getTaxbillentrykey() {
        return taxbillentrykey;
    }
    public void setTaxbillentrykey(String taxbillentrykey) {
        this.taxbillentrykey = taxbillentrykey;
    }
    public String getFsysteminit() {
        return fsysteminit;
    }
    public void setFsysteminit(String fsysteminit) {
        this.fsysteminit = fsysteminit;
    }
    
    /**
     * Both subclasses override toString and print only their own fields, so this form appears only
     * for plain instances of this class.
     */
    @Override
    public String toString() {
        return "BillTaxcConfigVo [callBill=" + callBill + ", servicename=" + servicename + ", method=" + method
            + ", taxbillentrykey=" + taxbillentrykey + ", fsysteminit=" + fsysteminit + "]";
    }
    
}
