/*
 * Holds one element-dimension setting: a type code, a field path, a required flag and a source,
 * all kept as strings. getElementEndFiled reduces the field path to its last dot-separated
 * segment.
 */
package kd.bos.ext.taxc.trading.vo;

/**
 * 外购三流生要素维度参数实体
 */
public class BillElementsConfigVo{

    /**
     * String codes "1" to "4" published for elementType; setElementType accepts any string and
     * nothing here checks it against them.
     */
    public static String elementType_jyf="1";
    
    public static String elementType_jycp="2";
    
    public static String elementType_jydd="3";
    
    public static String elementType_qtjyxx="4";
    
    /**
     * Flag and source constants for elementRequired and elementSource, which are plain strings
     * rather than a boolean or an enum.
     */
    public static String elementRequired_yes="true";
    
    public static String elementSource_head="head";
    
    private String elementType;
    
    private String elementFiled;
     
    private String elementRequired;
     
    private String elementSource;
    
    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getElementFiled() {
        return elementFiled;
    }
    
    
    /**
     * Takes the substring after the last dot: "head.supplier" yields "supplier", a path without a
     * dot comes back whole, and a null elementFiled throws NullPointerException.
     */
    public String getElementEndFiled(){
        String elementFiled = getElementFiled().substring(getElementFiled().lastIndexOf(".")+1, getElementFiled().length());
        return elementFiled;
    }

    public void setElementFiled(String elementFiled) {
        this.elementFiled = elementFiled;
    }

    public String getElementRequired() {
        return elementRequired;
    }

    public void setElementRequired(String elementRequired) {
        this.elementRequired = elementRequired;
    }

    public String getElementSource() {
        return elementSource;
    }

    public void setElementSource(String elementSource) {
        this.elementSource = elementSource;
    }

    @Override
    public String toString() {
        return "BillElementsConfigVo [elementType=" + elementType + ", elementFiled=" + elementFiled
            + ", elementRequired=" + elementRequired + ", elementSource=" + elementSource + "]";
    }
    
    
}
