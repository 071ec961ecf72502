/*
 * Holds one entry record made of a class key, a numeric type, a value id, a value type and a base
 * entity id, all set through the constructor and changeable through setters. The is* checks test
 * the class key against fixed entity keys, and equals and hashCode use all five fields, so
 * instances can serve as HashMap keys or HashSet members as long as they are not changed while
 * stored.
 */
package kd.bos.ext.taxc.trading.vo;

public class FourPVo {

    private String entryClass;
    private long entryType;
    private Object valueId;
    private String valueType;

    private String baseEntityId;

    /**
     * Parameter order differs from field order: valueType and baseEntityId come before valueId, so
     * callers must pass the value id last.
     */
    public FourPVo(String entryClass, long entryType, String valueType,
        String baseEntityId, Object valueId) {
        this.entryClass = entryClass;
        this.entryType = entryType;
        this.valueId = valueId;
        this.valueType = valueType;

        this.baseEntityId = baseEntityId;

    }

    @Override
    public String toString() {
        return "FourPVo [entryClass=" + entryClass + ", entryType=" + entryType
            + ", valueId=" + valueId + ", valueType=" + valueType
            + ", baseEntityId=" + baseEntityId + "]";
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

    public Object getValueId() {
        return valueId;
    }

    public void setValueId(Object valueId) {
        this.valueId = valueId;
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

    /**
     * Compares the stored class key to a fixed key; entryClass must be non-null here and in the
     * four checks below, since equals is called on it and a null field throws
     * NullPointerException.
     */
    public boolean isTaxproduct() {
        if (entryClass.equals("bastax_taxproduct")) {
            return true;
        }
        return false;
    }

    public boolean isAddresstype() {
    	if (entryClass.equals("bastax_addresstype")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isQualityType() {
    	if (entryClass.equals("ttc_quality_type")) {
    		return true;
    	}
    	return false;
    }

    public boolean isProcessType() {
    	if (entryClass.equals("bastax_process_type")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isSpecificProduct() {
    	if (entryClass.equals("bastax_specific_product")) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Combines all five fields with the usual multiply-by-31 pattern, using 0 for a null field,
     * which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((baseEntityId == null) ? 0 : baseEntityId.hashCode());
        result = prime * result + ((entryClass == null) ? 0 : entryClass.hashCode());
        // Folds the 64-bit type into 32 bits by XOR of its high and low halves; for entryType
        // 4294967297 (2^32 + 1) both halves are 1, so this term adds 0.
        result = prime * result + (int) (entryType ^ (entryType >>> 32));
        result = prime * result + ((valueId == null) ? 0 : valueId.hashCode());
        result = prime * result + ((valueType == null) ? 0 : valueType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FourPVo other = (FourPVo) obj;
        if (baseEntityId == null) {
            if (other.baseEntityId != null)
                return false;
        } else if (!baseEntityId.equals(other.baseEntityId))
            return false;
        if (entryClass == null) {
            if (other.entryClass != null)
                return false;
        } else if (!entryClass.equals(other.entryClass))
            return false;
        if (entryType != other.entryType)
            return false;
        // valueId is an Object, so the match depends on its runtime type's equals: a Long 5 and an
        // Integer 5 are not equal, and neither are two BigDecimals that differ only in scale.
        if (valueId == null) {
            if (other.valueId != null)
                return false;
        } else if (!valueId.equals(other.valueId))
            return false;
        if (valueType == null) {
            if (other.valueType != null)
                return false;
        } else if (!valueType.equals(other.valueType))
            return false;
        return true;
    }

}
