// Stand-in for Minecraft's CrashReport: a failure with a title and categories of details.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private final String title;
    private final Throwable exception;
    private final List<CrashReportCategory> categories = new ArrayList<>();

    public CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    public static CrashReport forThrowable(Throwable exception, String title) { return new CrashReport(title, exception); }

    public CrashReportCategory addCategory(String name) {
        CrashReportCategory category = new CrashReportCategory(name);
        categories.add(category);
        return category;
    }

    public String getTitle() { return title; }

    public Throwable getException() { return exception; }

    public String getFriendlyReport() {
        // The exception is added by its toString alone, without the stack trace and system details
        // that vanilla's report includes.
        StringBuilder sb = new StringBuilder("---- Crash Report ----\nDescription: ").append(title).append('\n').append(exception).append('\n');
        for (CrashReportCategory c : categories) c.appendTo(sb);
        return sb.toString();
    }
}
