// Stand-in for the Adjust SDK: lets the app's code run here; nothing is sent. What was called is kept
// in memory for tests to read.
package com.adjust.sdk

object Adjust {
    /** The config given to onCreate. */
    var config: AdjustConfig? = null
        private set
    val trackedEvents: MutableList<AdjustEvent> = mutableListOf()
    var resumeCount = 0
        private set

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    @JvmStatic
    fun onResume() {
        resumeCount++
    }

    /**
     * Empty; Adjust's onPause marks the app as being in the background.
     */
    @JvmStatic
    fun onPause() {
    }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        trackedEvents.add(event)
    }
}
