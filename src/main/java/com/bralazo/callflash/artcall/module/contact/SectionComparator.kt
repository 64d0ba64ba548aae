/*
 * Orders contacts for the sectioned list: letters in string order, the "#" section after all
 * letters, and names in string order within one letter.
 */
package com.bralazo.callflash.artcall.module.contact

import android.text.TextUtils

import com.bralazo.callflash.artcall.bean.AddressBookBean

// "#" 分组排在最后，同一字母按名称排序
internal object SectionComparator : Comparator<AddressBookBean> {
    /**
     * Two beans that are both "#", or both have a null letter, fall to the name comparison.
     */
    override fun compare(o1: AddressBookBean?, o2: AddressBookBean?): Int {
        when {
            TextUtils.equals(o1?.letter, "#") && !TextUtils.equals(o2?.letter, "#") -> {
                return 1
            }
            TextUtils.equals(o2?.letter, "#") && !TextUtils.equals(o1?.letter, "#") -> {
                return -1
            }
            TextUtils.equals(o1?.letter, o2?.letter) -> {
                return o1?.name?.compareTo(o2?.name ?: "") ?: 0
            }
            else -> {
                return o1?.letter?.compareTo(o2?.letter ?: "") ?: 0
            }
        }
    }
}
