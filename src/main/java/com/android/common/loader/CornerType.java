/*
 * Which corners a rounded-corner transformation should round.
 */
package com.android.common.loader;

/**
 * The corners a rounded-corner transformation rounds.
 */
public enum CornerType {
    ALL
}
