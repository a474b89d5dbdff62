/*
 * Declares an empty package-private class with no members.
 */
package com.caltarel.ui.dialog.base;

class AlertDialog {
}
