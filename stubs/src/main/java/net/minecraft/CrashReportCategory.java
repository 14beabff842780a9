// Stand-in for Minecraft's CrashReportCategory: named details of a crash report.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportCategory {
    private final String title;
    private final Map<String, String> details = new LinkedHashMap<>();

    public CrashReportCategory(String title) { this.title = title; }

    public CrashReportCategory setDetail(String name, CrashReportDetail<String> detail) {
        String value;
        try {
            value = detail.call();
        } catch (Throwable t) {
            value = "~~ERROR~~ " + t;
        }
        // A repeated detail name replaces the earlier value, whereas vanilla keeps every entry in
        // a list.
        details.put(name, value);
        return this;
    }

    void appendTo(StringBuilder sb) {
        sb.append("-- ").append(title).append(" --\n");
        details.forEach((k, v) -> sb.append("\t").append(k).append(": ").append(v).append('\n'));
    }
}
