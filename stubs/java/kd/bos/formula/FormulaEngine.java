package kd.bos.formula;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host platform's formula engine: the variable names in an expression (dotted
 * names included), leaving out numbers, quoted text and function names.
 */
public class FormulaEngine {

    private static final Pattern NAME = Pattern.compile("\"[^\"]*\"|'[^']*'|([A-Za-z_][A-Za-z0-9_.]*)(\\s*\\()?");

    public static String[] extractVariables(String expression) {
        Set<String> names = new LinkedHashSet<>();
        Matcher m = NAME.matcher(expression);
        while (m.find()) {
            if (m.group(1) != null && m.group(2) == null && !m.group(1).matches("(?i)true|false|and|or|not|null")) {
                names.add(m.group(1));
            }
        }
        return names.toArray(new String[0]);
    }
}
