package com.bralazo.callflash.artcall.holder.event

/**
 * A message posted through EventTracker: type tells the receivers what happened, data carries an
 * optional value such as a list position.
 */
class BaseEvent(val type: Int, val data: Any? = null)
