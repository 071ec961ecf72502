/*
 * Mutable bean for one formula record, with getters, setters and a toString for logging. The
 * expression string and the list of names are held independently, so the code that fills them has
 * to keep them consistent.
 */
package kd.bos.ext.taxc.trading.vo;

import java.util.List;

/**
 * A tax calculation formula: its id, its expression and the variables the expression names.
 */
public class CalFormulaVo {

    private Long formulaId;

    private String formula;

    private List<String> express;

    public Long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(Long formulaId) {
        this.formulaId = formulaId;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public List<String> getExpress() {
        return express;
    }

    public void setExpress(List<String> express) {
        this.express = express;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, and any unset field as the text null.
        return "CalFormulaVo [formulaId=" + formulaId + ", formula=" + formula + ", express=" + express + "]";
    }

}
