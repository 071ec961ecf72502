package standin.service.bdtaxr;

import com.ezylang.evalex.Expression;
import com.ezylang.evalex.config.ExpressionConfiguration;

/**
 * Stand-in for the bdtaxr app's formula service: evaluates the arithmetic a tax formula became,
 * handed on to EvalEx, and gives its decimal value.
 */
public class FelMService {

    private static final ExpressionConfiguration CONFIG = ExpressionConfiguration.builder().stripTrailingZeros(false).build();

    public Object evalStr(String expression) throws Exception {
        return new Expression(expression, CONFIG).evaluate().getNumberValue();
    }
}
