package com.pelvatix.ads;

/**
 * An error reported by the SDK: the component that reported it, what happened and its code.
 */
public class ErrorInfo {
    public final String who;
    public final String description;
    public final int code;

    /**
     * Codes can be negative: a load timeout is reported as -8.
     */
    public ErrorInfo(final String who, final String description, final int code) {
        this.who = who;
        this.description = description;
        this.code = code;
    }
}
