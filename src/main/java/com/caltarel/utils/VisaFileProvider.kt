/*
 * Subclasses FileProvider unchanged, giving a separate provider class to register.
 */
package com.caltarel.utils

import android.support.v4.content.FileProvider

class VisaFileProvider : FileProvider()
