package standin.service.bdtaxr;

import com.ezylang.evalex.Expression;

/**
 * Stand-in for the bdtaxr app's formula service: evaluates the arithmetic a tax formula became,
 * handed on to EvalEx.
 */
public class FelMService {

    public Object evalStr(String expression) throws Exception {
        return new Expression(expression).evaluate().getNumberValue();
    }
}
