package com.rentarex.mode;

/**
 * The task created by /wz/analysis/submit-async; its taskId is polled with task-status.
 */
public class WzLiteTask {
    public String taskId;
}
