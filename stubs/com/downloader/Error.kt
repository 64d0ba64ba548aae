// Why a download of the small HTTP downloader in this package failed.
package com.downloader

class Error(val isServerError: Boolean, val isConnectionError: Boolean, val message: String?)
