/*
 * Provides one AppConfig, created on the first getInstance call inside a synchronized block; the
 * class holds no other state.
 */
package com.ts.wxt.config;

import com.ts.wxt.parser.topic.TopicParser;

public final class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            // 双重校验锁
            synchronized (TopicParser.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    private AppConfig() {

    }
}
