/*
 * Holds one base-data field setting: a field path, a required flag and a source, all kept as
 * strings, with getBaseEndFiled reducing the path to its last segment.
 */
package kd.bos.ext.taxc.trading.vo;

/**
 * 
 * 外购三流基础资料参数实体
 */
public class BillBaseConfigVo {

    /**
     * String values offered for comparison with baseRequired and baseSource; nothing in this class
     * reads them.
     */
    public static  String baseRequired_yes ="true";
    
    public static String baseSource_head ="head";
    
    private String baseFiled;
     
    private String baseRequired;
    
    private String baseSource;
    
    public String getBaseFiled() {
        return baseFiled;
    }
    
    /**
     * Returns the text after the last dot, so "entry.material" gives "material"; with no dot,
     * lastIndexOf is -1 and the whole path comes back; a null path throws NullPointerException.
     */
    public String getBaseEndFiled(){
        String baseFiled = getBaseFiled().substring(getBaseFiled().lastIndexOf(".")+1, getBaseFiled().length());
        return baseFiled;
    }

    public void setBaseFiled(String baseFiled) {
        this.baseFiled = baseFiled;
    }

    public String getBaseRequired() {
        return baseRequired;
    }

    public void setBaseRequired(String baseRequired) {
        this.baseRequired = baseRequired;
    }

    public String getBaseSource() {
        return baseSource;
    }

    public void setBaseSource(String baseSource) {
        this.baseSource = baseSource;
    }

    @Override
    public String toString() {
        return "BillBaseConfigVo [baseFiled=" + baseFiled + ", baseRequired=" + baseRequired + ", baseSource="
            + baseSource + "]";
    }
    
    
}
