/*
 * Pairs a QFilter with a logic string, storing both as given by the constructor or setters with no
 * checks. The accessors use a lowercase q, as in getqFilter and setqFilter.
 */
package kd.bos.ext.taxc.trading.vo;

import kd.bos.orm.query.QFilter;

public class FilterAssistDto {

    private QFilter qFilter;
    
    private String logic;
    
    public FilterAssistDto(QFilter qFilter, String logic) {
        this.qFilter = qFilter;
        this.logic = logic;
    }
    
    public QFilter getqFilter() {
        return qFilter;
    }
    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }
    public String getLogic() {
        return logic;
    }
    public void setLogic(String logic) {
        this.logic = logic;
    }

    @Override
    public String toString() {
        return "FilterAssistDto [qFilter=" + qFilter + ", logic=" + logic + "]";
    }


    
}
