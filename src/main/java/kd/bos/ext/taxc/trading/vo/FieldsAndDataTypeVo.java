/*
 * Pairs a field name with its algo DataType and a value, and can also carry a base entity id and
 * the field's DynamicProperty. The constructor fills the first three; the other two stay null
 * until their setters run.
 */
package kd.bos.ext.taxc.trading.vo;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.algo.DataType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldsAndDataTypeVo {

    private DataType datatypes;
    
    private String fields;
    
    private Object value;
    
    private String baseEntityId;

    /**
     * Skipped when fastjson serializes this object, so JSON output carries only the other fields;
     * toString leaves it out as well.
     */
    @JSONField(serialize=false)
    private DynamicProperty dynamicProperty;
    
    public FieldsAndDataTypeVo(DataType datatypes, String fields, Object value) {
        this.datatypes = datatypes;
        this.fields = fields;
        this.value = value;
    }

    public DataType getDatatypes() {
        return datatypes;
    }

    public void setDatatypes(DataType datatypes) {
        this.datatypes = datatypes;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }

    public void setDynamicProperty(DynamicProperty dynamicProperty) {
        this.dynamicProperty = dynamicProperty;
    }
    
    /**
     * Prints datatypes and value through their own toString methods and omits dynamicProperty.
     */
    @Override
    public String toString() {
        return "FieldsAndDataTypeVo [datatypes=" + datatypes + ", fields=" + fields + ", value=" + value
            + ", baseEntityId=" + baseEntityId + "]";
    }
    
}
