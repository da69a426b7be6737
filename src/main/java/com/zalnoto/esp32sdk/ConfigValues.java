/*
 * Holds a set of mutable integer settings and counters as public fields with preset defaults; with
 * no methods, callers read and assign the fields directly, and each instance keeps its own values.
 */
package com.zalnoto.esp32sdk;

public class ConfigValues {
    public int retryLimit = 10;
    public int pollCount = 6;
    public int errorCount = 0;
    public int skipCount = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int cursorIndex = 0;
    public int lastIndex = 0;
    public int stepSize = 1;
    public int scaleFactor = 1;
    public int minLevel = 1;
    public int maxLevel = 1;
    public int selectedIndex = 0;
    public int timeoutMs = 600;
    public int resumeOffset = 0;
    public int threadCount = 4;
    public int bufferSize = 3;
    public int pendingCount = 0;
    public int startIndex = 0;
    public int enabledFlag = 1;
    public int visibleFlag = 1;
    public int activeFlag = 1;
}
