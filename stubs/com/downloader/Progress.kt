// Download progress of the small HTTP downloader in this package; totalBytes is -1 when the server
// gives no length.
package com.downloader

class Progress(val currentBytes: Long, val totalBytes: Long)
