// Name to pinyin for the contact list (the pinyin library the app was written against is not served
// here): hands on to pinyin4j. Each Chinese character becomes its pinyin in upper case without tone;
// other characters stay as they are; the pieces are joined by the separator.
package com.github.promeg.pinyinhelper

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

object Pinyin {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    @JvmStatic
    fun toPinyin(str: String?, separator: String): String {
        if (str == null) return ""
        return str.map { c ->
            PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
        }.joinToString(separator)
    }
}
