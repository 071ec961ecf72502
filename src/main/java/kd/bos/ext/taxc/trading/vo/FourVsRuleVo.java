/*
 * Collects numeric value ids for one class key and type, storing each id both in a map for exact
 * lookup and in a list for range checks. Ids arrive through either setValues overload, and the
 * comparison methods then test a given number against every stored id.
 */
package kd.bos.ext.taxc.trading.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FourVsRuleVo {

    private String entryClass;
    private long entryType;

    /**
     * Keys match by BigDecimal equals, which counts scale, so 1 and 1.0 are different keys here
     * while the list checks treat them as equal.
     */
    private Map<BigDecimal, BigDecimal> valueIdMap = new HashMap<>();
    private List<BigDecimal> valueIds = new ArrayList<>();

    public FourVsRuleVo(String entryClass, long entryType) {
        this.entryClass = entryClass;
        this.entryType = entryType;
    }

    public String getEntryClass() {
        return this.entryClass;
    }

    public long getEntryType() {
        return this.entryType;
    }

    public Map<BigDecimal, BigDecimal> getValueIdMap() {
        return this.valueIdMap;
    }

    public List<BigDecimal> getValueIds() {
        return this.valueIds;
    }

    public boolean isValueIdToMap(BigDecimal v) {
        if (null != this.valueIdMap.get(v))
            return true;
        return false;
    }

    /**
     * True only when every stored id is greater than v; with ids 5 and 8 and v = 5 this gives
     * false, while isGEValueIdToList gives true. An empty list makes all four checks true, and a
     * null v throws once the list has an element.
     */
    public boolean isGTValueIdToList(BigDecimal v) {
        for (BigDecimal vv : valueIds) {
            int c = vv.compareTo(v);
            if (c <= 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isGEValueIdToList(BigDecimal v) {
        for (BigDecimal vv : valueIds) {
            int c = vv.compareTo(v);
            if (c < 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isLTValueIdToList(BigDecimal v) {
        for (BigDecimal vv : valueIds) {
            int c = vv.compareTo(v);
            if (c >= 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isLEValueIdToList(BigDecimal v) {
        for (BigDecimal vv : valueIds) {
            int c = vv.compareTo(v);
            if (c > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the id's string form, so a Long 12 and the text "12" both become 12; a duplicate id
     * replaces its map entry but is added to the list again.
     */
    public void setValues(Object id) {
        BigDecimal bid = new BigDecimal(id.toString());
        this.valueIdMap.put(bid, bid);
        this.valueIds.add(bid);
    }

    /**
     * Each Long becomes a BigDecimal, which resolves to the Object overload above and is then
     * parsed again from its string.
     */
    public void setValues(List<Long> ids) {
        ids.forEach(id -> {
            setValues(new BigDecimal(id));
        });
    }

    @Override
    public String toString() {
        return "FourVsRuleVo [entryClass=" + entryClass + ", entryType=" + entryType
            + ", valueIdMap=" + valueIdMap + ", valueIds=" + valueIds + "]";
    }
}
