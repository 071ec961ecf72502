/*
 * Carries one condition row of a filter: optional brackets, a field and an operator as ids plus
 * numbers and display names, a list of value strings, and a logic code joining it to the next row.
 * It implements Serializable, but fieldCn and conditonCn are transient, so after Java
 * deserialization they are null until set again. toCnString assembles the display names into one
 * readable line that ends with the localized joining word.
 */
package kd.bos.ext.taxc.trading.vo;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;

public class BillTaxFilterVo implements Serializable{
    

    private static final long serialVersionUID = 1L;

    // 左边的括号
    private String leftBracket;
    // 字段
    private Long field;
    
    /**
     * Display name of the field; being transient it is dropped by Java serialization and must be
     * filled in again before toCnString, which would otherwise print "null".
     */
    private transient String fieldCn;
    
    private String fieldNumber;
    // 条件
    private Long conditon;
    
    /**
     * Display name of the operator; transient like fieldCn.
     */
    private transient String conditonCn;
    
    private String conditonNumber;
    // 值
    private List<String> value;
    
    /**
     * Display text of the value; unlike the two other display names it is serialized.
     */
    private String valueCn;
    // 右边的括号
    private String rightBracket;
    // 逻辑条件 --- 并且 或者 0 = 并且 1 = 或者
    private String logic;

    /**
     * Set only by the full constructor or setFieldType; the no-argument constructor leaves every
     * field null.
     */
    private  String fieldType;
    public BillTaxFilterVo(){
        
    }
    
    /**
     * Sets the filter fields but none of the display names or numbers, so setFieldCn,
     * setConditonCn and setValueCn are needed before toCnString gives readable text; the caller's
     * value list reference is kept as given.
     */
    public BillTaxFilterVo(String leftBracket, Long field, Long conditon, List<String> value, String rightBracket,
        String logic,String fieldType) {
        this.leftBracket = leftBracket;
        this.field = field;
        this.conditon = conditon;
        this.value = value;
        this.rightBracket = rightBracket;
        this.logic = logic;
        this.fieldType =fieldType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public Long getConditon() {
        return conditon;
    }

    public void setConditon(Long conditon) {
        this.conditon = conditon;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getLogic() {
        return logic;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }
    
    public String getConditonCn() {
        return conditonCn;
    }

    public void setConditonCn(String conditonCn) {
        this.conditonCn = conditonCn;
    }

    public String getValueCn() {
        return valueCn;
    }

    public void setValueCn(String valueCn) {
        this.valueCn = valueCn;
    }

    public Long getField() {
        return field;
    }

    public void setField(Long field) {
        this.field = field;
    }

    public String getFieldCn() {
        return fieldCn;
    }

    public void setFieldCn(String fieldCn) {
        this.fieldCn = fieldCn;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getConditonNumber() {
        return conditonNumber;
    }

    public void setConditonNumber(String conditonNumber) {
        this.conditonNumber = conditonNumber;
    }

    /**
     * Builds left + fieldCn + " " + conditonCn + " " + valueCn + right + " " + logic word; with
     * "(", A, B, C, ")" and logic "1" the result is "(A B C) " followed by the "or" text. Only "0"
     * selects "and", any other code selects "or", and a null logic throws NullPointerException;
     * null brackets become empty strings.
     */
    public String toCnString(){
        String logicCn=logic.equals("0")?ResManager.loadKDString("并且", "BillTaxFilterVo_0", "bamp-bastax-common", new Object[0]):ResManager.loadKDString("或者", "BillTaxFilterVo_1", "bamp-bastax-common", new Object[0]);
        String left = leftBracket==null?"":leftBracket;
        String right = rightBracket==null?"":rightBracket;
        return  left  + fieldCn +" " + conditonCn + " " +  valueCn + right + " "+ logicCn;
    }
}
