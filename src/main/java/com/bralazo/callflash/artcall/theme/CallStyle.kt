/*
 * Lists the incoming-call button styles, each pairing a numeric type with an answer drawable and a
 * hang-up drawable. buildItems turns every constant into a SelectionBean for a picker and marks
 * the one whose type equals the saved selection. bindIcons applies one type's two icons to a pair
 * of ImageViews. Both methods take the same integer type, so a value stored from one can be passed
 * to the other; an unknown type selects nothing in the picker but shows NORMAL icons.
 */
package com.bralazo.callflash.artcall.theme

import android.widget.ImageView
import com.bralazo.callflash.artcall.R
import com.bralazo.callflash.artcall.bean.SelectionBean

/**
 * type is the key that both companion methods compare. It runs from 0 to 18, equals each
 * constant's declaration position, and no two constants share a value.
 */
enum class CallStyle(
    val type: Int,
    val answerIconRes: Int,
    val hangUpIconRes: Int,
) {
    NORMAL(0, R.drawable.icon_answer_normal, R.drawable.icon_hang_up_normal),
    STYLE_1(1, R.drawable.icon_answer_style_1, R.drawable.icon_hang_up_style_1),
    STYLE_2(2, R.drawable.icon_answer_style_2, R.drawable.icon_hang_up_style_2),
    STYLE_3(3, R.drawable.icon_answer_style_3, R.drawable.icon_hang_up_style_3),
    STYLE_4(4, R.drawable.icon_answer_style_4, R.drawable.icon_hang_up_style_4),
    STYLE_5(5, R.drawable.icon_answer_style_5, R.drawable.icon_hang_up_style_5),
    STYLE_6(6, R.drawable.icon_answer_style_6, R.drawable.icon_hang_up_style_6),
    STYLE_7(7, R.drawable.icon_answer_style_7, R.drawable.icon_hang_up_style_7),
    STYLE_8(8, R.drawable.icon_answer_style_8, R.drawable.icon_hang_up_style_8),
    STYLE_9(9, R.drawable.icon_answer_style_9, R.drawable.icon_hang_up_style_9),
    STYLE_10(10, R.drawable.icon_answer_style_10, R.drawable.icon_hang_up_style_10),
    STYLE_11(11, R.drawable.icon_answer_style_11, R.drawable.icon_hang_up_style_11),
    STYLE_12(12, R.drawable.icon_answer_style_12, R.drawable.icon_hang_up_style_12),
    STYLE_13(13, R.drawable.icon_answer_style_13, R.drawable.icon_hang_up_style_13),
    STYLE_14(14, R.drawable.icon_answer_style_14, R.drawable.icon_hang_up_style_14),
    STYLE_15(15, R.drawable.icon_answer_style_15, R.drawable.icon_hang_up_style_15),
    STYLE_16(16, R.drawable.icon_answer_style_16, R.drawable.icon_hang_up_style_16),
    STYLE_17(17, R.drawable.icon_answer_style_17, R.drawable.icon_hang_up_style_17),
    /**
     * A new constant appears in buildItems on its own, but it also needs a branch in bindIcons, or
     * it shows NORMAL icons.
     */
    STYLE_18(18, R.drawable.icon_answer_style_18, R.drawable.icon_hang_up_style_18);
    
    companion object {
        /**
         * Returns a fresh list in declaration order, with one item for each constant, 19 in all.
         */
        fun buildItems(selectedType: Int): ArrayList<SelectionBean> {
            val items = arrayListOf<SelectionBean>()
            for (v in CallStyle.values()) {
                items.add(SelectionBean().apply {
                    selectedItem = v
                    // Types are unique, so at most one item is selected: 3 selects only STYLE_3,
                    // while 25 leaves every item unselected.
                    selected = v.type == selectedType
                })
            }
            return items
        }

        /**
         * Sets both images from the constant whose type matches selectedType and falls back to
         * NORMAL when none matches.
         */
        fun bindIcons(selectedType: Int, answerView: ImageView, hangUpView: ImageView) {
            // Branch conditions are the constants' type properties, checked from top to bottom,
            // and the first equal one wins. Because the types are distinct, each value can match
            // only one branch.
            when (selectedType) {
                NORMAL.type -> {
                    answerView.setImageResource(NORMAL.answerIconRes)
                    hangUpView.setImageResource(NORMAL.hangUpIconRes)
                }

                // Type 1. Each branch reads both icons from the one constant it tests, so icon
                // pairs never mix across styles.
                STYLE_1.type -> {
                    answerView.setImageResource(STYLE_1.answerIconRes)
                    hangUpView.setImageResource(STYLE_1.hangUpIconRes)
                }

                STYLE_2.type -> {
                    answerView.setImageResource(STYLE_2.answerIconRes)
                    hangUpView.setImageResource(STYLE_2.hangUpIconRes)
                }

                STYLE_3.type -> {
                    answerView.setImageResource(STYLE_3.answerIconRes)
                    hangUpView.setImageResource(STYLE_3.hangUpIconRes)
                }

                STYLE_4.type -> {
                    answerView.setImageResource(STYLE_4.answerIconRes)
                    hangUpView.setImageResource(STYLE_4.hangUpIconRes)
                }

                STYLE_5.type -> {
                    answerView.setImageResource(STYLE_5.answerIconRes)
                    hangUpView.setImageResource(STYLE_5.hangUpIconRes)
                }

                STYLE_6.type -> {
                    answerView.setImageResource(STYLE_6.answerIconRes)
                    hangUpView.setImageResource(STYLE_6.hangUpIconRes)
                }

                STYLE_7.type -> {
                    answerView.setImageResource(STYLE_7.answerIconRes)
                    hangUpView.setImageResource(STYLE_7.hangUpIconRes)
                }

                STYLE_8.type -> {
                    answerView.setImageResource(STYLE_8.answerIconRes)
                    hangUpView.setImageResource(STYLE_8.hangUpIconRes)
                }

                STYLE_9.type -> {
                    answerView.setImageResource(STYLE_9.answerIconRes)
                    hangUpView.setImageResource(STYLE_9.hangUpIconRes)
                }

                STYLE_10.type -> {
                    answerView.setImageResource(STYLE_10.answerIconRes)
                    hangUpView.setImageResource(STYLE_10.hangUpIconRes)
                }

                STYLE_11.type -> {
                    answerView.setImageResource(STYLE_11.answerIconRes)
                    hangUpView.setImageResource(STYLE_11.hangUpIconRes)
                }

                STYLE_12.type -> {
                    answerView.setImageResource(STYLE_12.answerIconRes)
                    hangUpView.setImageResource(STYLE_12.hangUpIconRes)
                }

                STYLE_13.type -> {
                    answerView.setImageResource(STYLE_13.answerIconRes)
                    hangUpView.setImageResource(STYLE_13.hangUpIconRes)
                }

                STYLE_14.type -> {
                    answerView.setImageResource(STYLE_14.answerIconRes)
                    hangUpView.setImageResource(STYLE_14.hangUpIconRes)
                }

                STYLE_15.type -> {
                    answerView.setImageResource(STYLE_15.answerIconRes)
                    hangUpView.setImageResource(STYLE_15.hangUpIconRes)
                }

                STYLE_16.type -> {
                    answerView.setImageResource(STYLE_16.answerIconRes)
                    hangUpView.setImageResource(STYLE_16.hangUpIconRes)
                }

                STYLE_17.type -> {
                    answerView.setImageResource(STYLE_17.answerIconRes)
                    hangUpView.setImageResource(STYLE_17.hangUpIconRes)
                }

                // Highest defined type; any value above 18 goes to the else branch.
                STYLE_18.type -> {
                    answerView.setImageResource(STYLE_18.answerIconRes)
                    hangUpView.setImageResource(STYLE_18.hangUpIconRes)
                }

                else -> {
                    // Reached for negative values and anything above 18, such as -1 or 19, so the
                    // views always receive an icon pair.
                    answerView.setImageResource(NORMAL.answerIconRes)
                    hangUpView.setImageResource(NORMAL.hangUpIconRes)
                }
            }
        }

    }
}
