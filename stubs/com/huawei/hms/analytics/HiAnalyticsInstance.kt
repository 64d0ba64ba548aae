// Stand-in for Huawei analytics: events are kept in memory (for tests to read), nothing is sent.
package com.huawei.hms.analytics

import android.os.Bundle

class HiAnalyticsInstance {
    /** Every logged event, oldest first, as (name, parameters). */
    val events: MutableList<Pair<String, Bundle?>> = mutableListOf()

    fun onEvent(name: String, bundle: Bundle?) {
        events.add(name to bundle)
    }
}
