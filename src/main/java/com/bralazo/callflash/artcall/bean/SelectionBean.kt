/*
 * Unstored item of type 4 that records whether a CallStyle is chosen and which one.
 */
package com.bralazo.callflash.artcall.bean

import com.bralazo.callflash.artcall.theme.CallStyle

class SelectionBean : BaseBean(4) {
    var selected = false
    var selectedItem: CallStyle? = null
}
