package com.android.common.view;

/**
 * The same builder as LoadingManager.LoadingBuilder, under its short name.
 */
public class LoadingBuilder extends LoadingManager.LoadingBuilder {
}
