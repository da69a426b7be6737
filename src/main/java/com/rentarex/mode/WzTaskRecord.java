package com.rentarex.mode;

/**
 * State of a tongue analysis task: PENDING until it ends in SUCCESS (with the report url) or
 * FAILED (with errorMessage).
 */
public class WzTaskRecord {
    public static final String SUCCESS = "SUCCESS", FAILED = "FAILED";

    public String taskId;
    public String status;
    public String url;
    public String errorMessage;

    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }

    public boolean isFail() {
        return FAILED.equals(status);
    }
}
