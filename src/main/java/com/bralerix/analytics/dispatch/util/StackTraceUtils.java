/*
 * Renders a throwable's full printed stack trace as text; the tests find it in an error report's
 * action, e.g. "boom\n\tat com.bralerix".
 */
package com.bralerix.analytics.dispatch.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtils {
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
