// Stand-in for the attribution SDK's LogLevel (the attribution service is not available here).
package com.adjust.sdk;

/**
 * Log verbosity a config can carry. Only the level the project uses is defined.
 */
public enum LogLevel {
    WARN
}
