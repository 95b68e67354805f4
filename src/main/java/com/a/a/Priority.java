/*
 * Request priority levels, declared in order from LOW to IMMEDIATE.
 */
package com.a.a;

/**
 * 用户设置请求优先级的类.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
