/*
 * Extends the shared call configuration with field paths for a tax line: international tax, tax
 * code, tax type, seven fields with short codes, and a list of base-data settings. Each path is
 * stored in full, and the matching End getter cuts it down to the part after the last separator.
 * The separator is fixed at "." because it has no setter, so every End getter splits on a dot.
 * Each End getter reads its field through the plain getter and throws NullPointerException if that
 * field was never set.
 */
package kd.bos.ext.taxc.trading.vo;

import java.util.List;

/**
 * 外购三流配置参数实体
 */
public class BillTaxcLineConfigVo extends BillTaxcConfigVo {

    /**
     * Split text used by every End getter; as a String, lastIndexOf(separator) searches for the
     * whole string rather than a single char.
     */
    private String separator=".";
    
    private String internationaltaxkey;
    
    private String taxcodekey;
    
    private String taxtypekey;
    
    private String shsl;
    
    private String shslz;
    
    private String shse;
    
    private String shkdksj;
    
    private String shbkdksj;
    
    private String shxg;
    
    private String shsmyxj;
    
    /**
     * Base-data settings as BillBaseConfigVo objects, each with its own path that getBaseEndFiled
     * shortens the same way.
     */
    private List<BillBaseConfigVo> billBase;
    
    public List<BillBaseConfigVo> getBillBase() {
        return billBase;
    }

    public void setBillBase(List<BillBaseConfigVo> billBase) {
        this.billBase = billBase;
    }

    public String getTaxcodekey() {
        return taxcodekey;
    }

    public void setTaxcodekey(String taxcodekey) {
        this.taxcodekey = taxcodekey;
    }

    public String getInternationaltaxkey() {
        return internationaltaxkey;
    }

    public void setInternationaltaxkey(String internationaltaxkey) {
        this.internationaltaxkey = internationaltaxkey;
    }

    public String getTaxtypekey() {
        return taxtypekey;
    }

    public void setTaxtypekey(String taxtypekey) {
        this.taxtypekey = taxtypekey;
    }
    
    /**
     * With "entry.tax.country" the last "." is at index 9, so substring(10) gives "country"; a
     * path with no separator returns unchanged because lastIndexOf gives -1 and substring starts
     * at 0.
     */
    public String getInternationaltaxEndkey(){
        String internationaltaxkey = getInternationaltaxkey().substring(getInternationaltaxkey().lastIndexOf(separator)+1, getInternationaltaxkey().length());
        return internationaltaxkey;
    }
    
    /**
     * Same cut as getInternationaltaxEndkey, applied to taxtypekey.
     */
    public String getTaxtypeEndkey(){
        String taxDetailLineTaxTypeKey = getTaxtypekey().substring(getTaxtypekey().lastIndexOf(separator)+1, getTaxtypekey().length());
        return taxDetailLineTaxTypeKey;
    }
    
    /**
     * Same cut applied to taxcodekey; a path ending in "." yields an empty string.
     */
    public String getTaxcodeEndkey(){
        String taxDetailLineTaxCodeKey = getTaxcodekey().substring(getTaxcodekey().lastIndexOf(separator)+1, getTaxcodekey().length());
        return taxDetailLineTaxCodeKey;
    }

    public String getShse() {
        return shse;
    }
    
    /**
     * Each End getter below repeats this cut for its own field, so for them too "a.b" gives "b"
     * and a value without a dot gives itself.
     */
    public String getEndShse(){
        String shse = getShse().substring(getShse().lastIndexOf(separator)+1, getShse().length());
        return shse;
    }

    public void setShse(String shse) {
        this.shse = shse;
    }

    public String getShkdksj() {
        return shkdksj;
    }
    
    public String getEndShkdksj(){
        String shkdksj = getShkdksj().substring(getShkdksj().lastIndexOf(separator)+1, getShkdksj().length());
        return shkdksj;
    }

    public void setShkdksj(String shkdksj) {
        this.shkdksj = shkdksj;
    }

    public String getShbkdksj() {
        return shbkdksj;
    }
    
    public String getEndShbkdksj(){
        String shbkdksj = getShbkdksj().substring(getShbkdksj().lastIndexOf(separator)+1, getShbkdksj().length());
        return shbkdksj;
    }

    public void setShbkdksj(String shbkdksj) {
        this.shbkdksj = shbkdksj;
    }
    
    public String getShxg() {
        return shxg;
    }
    
    public String getEndShxg(){
        String shxg = getShxg().substring(getShxg().lastIndexOf(separator)+1, getShxg().length());
        return shxg;
    }

    public void setShxg(String shxg) {
        this.shxg = shxg;
    }

    public String getShsmyxj() {
        return shsmyxj;
    }
    
    public String getEndShsmyxj(){
        String shsmyxj = getShsmyxj().substring(getShsmyxj().lastIndexOf(separator)+1, getShsmyxj().length());
        return shsmyxj;
    }

    public void setShsmyxj(String shsmyxj) {
        this.shsmyxj = shsmyxj;
    }

    public String getShsl() {
        return shsl;
    }
    
    public String getEndShsl(){
        String shsl = getShsl().substring(getShsl().lastIndexOf(separator)+1, getShsl().length());
        return shsl;
    }

    public void setShsl(String shsl) {
        this.shsl = shsl;
    }

    public String getShslz() {
        return shslz;
    }
    
    public String getEndShslz(){
        String shslz = getShslz().substring(getShslz().lastIndexOf(separator)+1, getShslz().length());
        return shslz;
    }

    public void setShslz(String shslz) {
        this.shslz = shslz;
    }

    @Override
    public String toString() {
        // Includes separator and billBase but not the inherited fields.
        return "BillTaxcLineConfigVo [separator=" + separator + ", internationaltaxkey=" + internationaltaxkey + ", taxcodekey="
            + taxcodekey + ", taxtypekey=" + taxtypekey + ", shsl=" + shsl + ", shslz=" + shslz + ", shse=" + shse
            + ", shkdksj=" + shkdksj + ", shbkdksj=" + shbkdksj + ", shxg=" + shxg + ", shsmyxj=" + shsmyxj
            + ", billBase=" + billBase + "]";
    }
    
    
}
