// Stand-in for Minecraft's ReportedException: an unchecked exception carrying a crash report.
package net.minecraft;

public class ReportedException extends RuntimeException {
    public ReportedException(CrashReport report) {
        super(report.getFriendlyReport(), report.getException());
    }
}
