/*
 * Throttles warnings per key: shouldLog keeps, for each key, the earliest time its next message
 * may pass, and both warn overloads check it before forwarding to the SLF4J logger. The map is
 * static and shared by all callers.
 */
package com.dradanex.elderorigins.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

public final class LogRateLimiter {
    private static final Map<String, Long> NEXT_ALLOWED_LOG_MILLIS = new ConcurrentHashMap<>();

    private LogRateLimiter() {
    }

    public static boolean shouldLog(String key, long intervalMillis) {
        // Null or blank keys are never throttled and leave no entry in the map.
        if (key == null || key.isBlank()) {
            return true;
        }

        long now = System.currentTimeMillis();
        // A negative interval is clamped to zero, so that key logs on every call.
        long interval = Math.max(0L, intervalMillis);
        Long nextAllowed = NEXT_ALLOWED_LOG_MILLIS.get(key);
        if (nextAllowed != null && now < nextAllowed) {
            return false;
        }

        // For example, an interval of 5000 at now=1000 stores 6000, so calls before 6000 are
        // suppressed; suppressed calls do not move the deadline.
        NEXT_ALLOWED_LOG_MILLIS.put(key, now + interval);
        return true;
    }

    public static void warn(Logger logger, String key, long intervalMillis, String message, Object... args) {
        if (logger == null) {
            return;
        }
        if (shouldLog(key, intervalMillis)) {
            logger.warn(message, args);
        }
    }

    public static void warn(Logger logger, String key, long intervalMillis, String message, Throwable throwable) {
        if (logger == null) {
            return;
        }
        if (shouldLog(key, intervalMillis)) {
            logger.warn(message, throwable);
        }
    }
}
