/*
 * Renders a throwable's full stack trace, causes included, into a String by printing it to an
 * in-memory writer.
 */
package ux;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a throwable: its stack trace.
 */
public final class ThrowableText {
    private ThrowableText() {
    }

    public static String format(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
