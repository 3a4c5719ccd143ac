package validation;

import java.util.regex.Pattern;

/**
 * A field rule: the whole text must match the regular expression.
 */
public class RegexValidator {

    private final String errorMessage;
    private final Pattern pattern;

    public RegexValidator(String errorMessage, String regex) {
        this.errorMessage = errorMessage;
        this.pattern = Pattern.compile(regex);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isValid(CharSequence text) {
        return pattern.matcher(text).matches();
    }
}
