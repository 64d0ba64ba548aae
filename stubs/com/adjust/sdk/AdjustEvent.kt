// Stand-in for the Adjust SDK's event: holds its token.
package com.adjust.sdk

class AdjustEvent(val eventToken: String)
