/*
 * Plain holder for eight values: an entry class string and entry type number, a value id and value
 * type, a base entity id, a second value id named bizValueId, and a change flag with a change
 * value id. It has no logic, constructor or toString of its own, and each getter returns what its
 * setter stored.
 */
package kd.bos.ext.taxc.trading.vo;

public class BizPVo {


   private String entryClass; 
   
   private long entryType;
   
   /**
    * Typed as Object, as is bizValueId, so callers must know the concrete id type when casting.
    */
   private Object valueId;
   
   private String valueType;
   
   private String baseEntityId;
   
   private Object bizValueId;
   
   /**
    * Primitive fields: ischange defaults to false, and changeValueId and entryType to 0, until
    * set.
    */
   private boolean ischange;
   
   private long changeValueId;

    public long getChangeValueId() {
        return changeValueId;
    }

    public void setChangeValueId(long changeValueId) {
        this.changeValueId = changeValueId;
    }

    public boolean isIschange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public void setEntryClass(String entryClass) {
        this.entryClass = entryClass;
    }

    public long getEntryType() {
        return entryType;
    }

    public void setEntryType(long entryType) {
        this.entryType = entryType;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public Object getValueId() {
        return valueId;
    }

    public void setValueId(Object valueId) {
        this.valueId = valueId;
    }

    public Object getBizValueId() {
        return bizValueId;
    }

    public void setBizValueId(Object bizValueId) {
        this.bizValueId = bizValueId;
    }

   
}
