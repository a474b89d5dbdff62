/*
 * Subclasses the support-library FileProvider and adds no behaviour of its own.
 */
package com.caltarel.utils

import android.support.v4.content.FileProvider

class BuglyFileProvider : FileProvider()
