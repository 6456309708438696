package timenlp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One time expression found in a text: the expression as it reads in the normalized text (digits
 * for Chinese numerals), the moment it names, and that moment as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeMatch {

    private final String expression;
    private final Date date;

    public TimeMatch(String expression, Date date) {
        this.expression = expression;
        this.date = date;
    }

    public String getExpression() {
        return expression;
    }

    public Date getDate() {
        return date;
    }

    public String getMessage() {
        // A new formatter each call, because SimpleDateFormat is not thread-safe. The fixed locale
        // keeps the digits the same on every device, the zone is the JVM default, and a null date
        // throws here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    @Override
    public String toString() {
        return expression + " ---> " + getMessage();
    }
}
