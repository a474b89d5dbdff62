// Stand-in for Bugly crash reporting (com.tencent.bugly), not rebuilt here: nothing is reported.
package com.tencent.bugly.crashreport;

public class CrashReport {
    public static void setCrashRegularFilter(String regex) {
    }
}
