package com.caltarel.utils;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour; every method is FileProvider's.
 */
public class SystemFileProvider extends FileProvider {}
