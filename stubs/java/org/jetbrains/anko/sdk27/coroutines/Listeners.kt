// Stand-in for anko-sdk27-coroutines 0.10.8 (org.jetbrains.anko.sdk27.coroutines, not served):
// onClick runs the handler on each click of the view (no coroutine needed here).
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
