package jzyx.com.statistics.sdk;

/**
 * Stub
 */
public final class R {
    private R() {
    }
}
