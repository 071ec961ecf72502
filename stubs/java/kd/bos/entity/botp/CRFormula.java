package kd.bos.entity.botp;

/**
 * Stand-in for the host platform's stored formula: its expression text.
 */
public class CRFormula {

    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
