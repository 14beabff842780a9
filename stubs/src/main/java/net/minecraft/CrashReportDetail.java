// Stand-in for Minecraft's CrashReportDetail: computes one detail of a crash report.
package net.minecraft;

import java.util.concurrent.Callable;

public interface CrashReportDetail<V> extends Callable<V> {
}
