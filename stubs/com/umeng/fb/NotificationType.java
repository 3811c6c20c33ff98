/*
 * Holds one constant.
 */
package com.umeng.fb;

/**
 * Stand-in for an outside feedback SDK that no registry serves: how a new reply would be shown.
 */
public enum NotificationType {
    AlertDialog
}
