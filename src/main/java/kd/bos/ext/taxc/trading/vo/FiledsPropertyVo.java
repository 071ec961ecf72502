/*
 * Describes one field: its name, its DynamicProperty, a base entity id and a string marking
 * whether it sits in an entry. It stores what the constructors and setters give it and does no
 * checks.
 */
package kd.bos.ext.taxc.trading.vo;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FiledsPropertyVo {

    private String filed;
    
    private DynamicProperty dynamicProperty;
    
    private String baseEntityId;
    
    /**
     * Defaults to "" when the three-argument constructor is used; the four-argument constructor
     * overwrites it, even with null.
     */
    private String isEntry="";
    
    /**
     * Constant strings offered to callers; this class never compares isEntry with them.
     */
    public final static String ENTRY="entry";
    
    public final static String SUB_ENTRY="subentry";
    
    public FiledsPropertyVo(String filed, DynamicProperty dynamicProperty, String baseEntityId) {
        this.filed = filed;
        this.dynamicProperty = dynamicProperty;
        this.baseEntityId = baseEntityId;
    }
    
    public FiledsPropertyVo(String filed, DynamicProperty dynamicProperty, String baseEntityId,String isEntry) {
        this.filed = filed;
        this.dynamicProperty = dynamicProperty;
        this.baseEntityId = baseEntityId;
        this.isEntry = isEntry;
    }

    public String getFiled() {
        return filed;
    }

    public void setFiled(String filed) {
        this.filed = filed;
    }

    public DynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }

    public void setDynamicProperty(DynamicProperty dynamicProperty) {
        this.dynamicProperty = dynamicProperty;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getIsEntry() {
        return isEntry;
    }

    public void setIsEntry(String isEntry) {
        this.isEntry = isEntry;
    }

    /**
     * Omits dynamicProperty from the text.
     */
    @Override
    public String toString() {
        return "FiledsPropertyVo [filed=" + filed + ", baseEntityId=" + baseEntityId + ", isEntry="
            + isEntry + "]";
    }
    
    
}
