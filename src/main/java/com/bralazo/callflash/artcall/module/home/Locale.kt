/*
 * Returns true when the configured locale's language code ends with "zh".
 */
package com.bralazo.callflash.artcall.module.home

import android.content.Context

fun Context.isZh(): Boolean {
    return getResources().getConfiguration().locale.language.endsWith("zh");
}
