/*
 * Lists the device's contacts under letter headers so the user can mark which ones are bound to
 * one video, then stores those bindings. The activity is opened through launchWithPermission with
 * a normal or custom video bean, and initViews turns that bean into the binding key sourceKey and
 * the cover image. loadContacts reads contacts off the main thread, sorts them with
 * SectionComparator and fills originList with header rows and contact rows, recording each
 * header's position in letterMap for the sidebar. Taps toggle a pending mark kept in tempFileName
 * and chooseUserContactIdList, and the search box filters originList by pinyin. The save button
 * writes or deletes stored records across the whole originList.
 */
package com.bralazo.callflash.artcall.module.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.promeg.pinyinhelper.Pinyin

import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.Navigator
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.BaseBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.holder.event.BaseEvent
import com.bralazo.callflash.artcall.module.base.BaseActivity
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.utils.DeviceSettingsHelper
import com.bralazo.callflash.artcall.utils.log.ArtLog
import com.bralazo.callflash.artcall.utils.recycler.AppRecyclerAdapter
import com.bralazo.callflash.artcall.utils.recycler.ItemClickListener
import com.bralazo.callflash.artcall.view.sidebar.OnStrSelectCallBack
import com.bralazo.callflash.artcall.view.sidebar.SideBar

import java.util.HashMap
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
* 给视频绑定联系人
* */
class AddressBookActivity : BaseActivity() {



    /**
     * Last first-visible adapter position seen by the scroll listener, so the floating letter
     * label is updated only when that position changes.
     */
    private var firstVisiblePosition: Int = 0

    /**
     * Binding key for the current video: the plain file name for a normal video, or the file name
     * with a "custom/" prefix for a custom one; stored contacts whose bindVideoFileName equals it
     * count as bound.
     */
    private var sourceKey: String? = null

    /**
     * Cover image copied onto every loaded contact as imagePath.
     */
    private var coverImage: String? = null

    private var adapter: AppRecyclerAdapter? = null

    /**
     * Full list shown when the search box is empty: header beans (contactId null, only letter set)
     * each followed by that letter's contacts in sorted order.
     */
    private val originList: ArrayList<AddressBookBean> by lazy { arrayListOf() }

    /**
     * Maps a section letter to the adapter position of its header, and is read by the sidebar to
     * scroll; it is rebuilt by buildSectionIndex whenever the shown list changes.
     */
    private val letterMap: HashMap<String, Int> by lazy { hashMapOf() }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Contact ids currently marked for this video; buildSectionIndex uses it to put marks back on
     * rows after the list is filtered.
     */
    private val chooseUserContactIdList: ArrayList<String> by lazy { arrayListOf() }

    companion object {

        /**
         * Opens the screen only when ensureContactsPermission returns true; the context must be an
         * Activity because of the cast, and an argument of any type other than the two video beans
         * opens nothing.
         */
        fun launchWithPermission(context: Context, any: Any, isCustom: Boolean) {
            if (DeviceSettingsHelper.ensureContactsPermission(
                    context as Activity,
                    777,
                    isCustom
                )
            ) {
                if (any is VideoInfoBean) {
                    startWithInfo(context, any)
                } else if (any is CustomVideoInfoBean) {
                    startWithCustomInfo(context, any)
                }
            }
        }

        private fun startWithInfo(activity: Context, info: VideoInfoBean) {
            val intent = Intent(activity, AddressBookActivity::class.java)
            intent.putExtra("info", info)
            activity.startActivity(intent)
        }

        private fun startWithCustomInfo(activity: Context, info: CustomVideoInfoBean) {
            val intent = Intent(activity, AddressBookActivity::class.java)
            intent.putExtra("info_c", info)
            activity.startActivity(intent)
        }
    }


    override fun onEvent(event: BaseEvent) {
    }


    /**
     * Runs on a GlobalScope coroutine, so the queries stay off the main thread and views are
     * touched only inside Dispatchers.Main launches; any exception drops the remaining rows, but
     * the list built so far is still shown.
     */
    fun loadContacts() {
        GlobalScope.launch {

            val addressBookList = arrayListOf<AddressBookBean>()
            try {
                val contactCursor: Cursor? =
                    contentResolver.query(
                        ContactsContract.Contacts.CONTENT_URI,
                        null,
                        null,
                        null,
                        null
                    )
                // Total row count, used only for the progress percentage.
                val total: Int? = contactCursor?.count

                while (contactCursor != null && contactCursor.moveToNext()) {
                    val contactId =
                        contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val name =
                        contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))


                    val cursor = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(contactId), null
                    )

                    // Takes only the first phone row of the contact and strips dashes and spaces,
                    // e.g. "12-34 56" becomes "123456"; a contact without a phone gets "".
                    val phoneNumber: String = if (cursor != null && cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            .replace("-", "")
                            .replace(" ", "")
                    } else {
                        ""
                    }
                    cursor?.close()

                    // Starts from the stored record when one exists, so fields such as
                    // bindVideoFileName survive, and then refreshes the name, number and id from
                    // the device.
                    val addressBook =
                        MediaRepository.findAddressBookById(contactId) ?: AddressBookBean()
                    addressBook.phoneNumber = phoneNumber
                    addressBook.name = name
                    addressBook.contactId = contactId
                    // The section letter comes from the pinyin, so non-Latin names are grouped by
                    // their romanised first letter.
                    addressBook.pinyin = Pinyin.toPinyin(name, "")
                    addressBook.letter = toSectionLetter(addressBook.pinyin!!)

                    // 给主播添加已经选择的联系人
                    if (TextUtils.equals(sourceKey, addressBook.bindVideoFileName)) {
                        // A contact already bound to this video starts out marked, and its id is
                        // recorded so the mark returns after a search.
                        addressBook.tempFileName = sourceKey
                        if (!chooseUserContactIdList.contains(contactId)) {
                            chooseUserContactIdList.add(contactId)
                        }
                    }

                    addressBook.imagePath = coverImage

                    addressBookList.add(addressBook)

                    //进度展示
                    GlobalScope.launch(Dispatchers.Main) {
                        // E.g. 50 of 200 contacts read gives 25%; if the count is missing, 100 is
                        // used as the divisor, and the clamp keeps the value from passing 100.
                        val progress = addressBookList.size * 100 / (total ?: 100)

                        val percent = if (progress > 100) 100 else progress

                        findViewById<TextView>(R.id.tv_address_book_loading).text =
                            "${percent}%"
                    }
                }
                //排序
                addressBookList.sortWith(SectionComparator)
                // Walks the sorted contacts and inserts a header bean whenever the letter changes.
                // For example, Anna, Bob, Ben gives A-header, Anna, B-header, Bob, Ben, with
                // letterMap A→0 and B→2.
                if (addressBookList.isNotEmpty()) {

                    var tempLetter = addressBookList[0].letter

                    val header = AddressBookBean()
                    header.letter = tempLetter
                    originList.add(header)
                    tempLetter?.let {
                        letterMap[it] = 0
                    }

                    addressBookList.forEach {
                        if (tempLetter != it.letter) {
                            tempLetter = it.letter
                            val header = AddressBookBean()
                            header.letter = tempLetter
                            originList.add(header)
                            tempLetter?.let { char ->
                                letterMap[char] = originList.size - 1
                            }
                        }
                        ArtLog.info(it.toString())
                        originList.add(it)
                    }
                }
                contactCursor?.close()
            } catch (e: Exception) {
            }

            // Hands the finished list to the adapter on the main thread, shows the search box only
            // if there is something to search, and hides the progress text.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    adapter?.setItems(originList)
                    adapter?.notifyDataSetChanged()
                    if (originList.isNotEmpty()) {
                        findViewById<FrameLayout>(R.id.fl_address_book_search).visibility =
                            View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_address_book_loading).visibility =
                        View.GONE
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_address_book)

        // Exactly one of the two extras is expected, depending on which start helper opened the
        // screen.
        val info = intent.getSerializableExtra("info") as? VideoInfoBean//普通
        val customInfo = intent.getSerializableExtra("info_c") as? CustomVideoInfoBean//自定义

        when {
            info != null -> {
                coverImage = info.bigImageUrl
                sourceKey = info.fileName
            }
            customInfo != null -> {
                coverImage = customInfo.imagePath
                sourceKey = "custom/" + customInfo.fileName
            }
            else -> sourceKey = null
        }
        // Without a video there is nothing to bind, so the screen closes before any view is set
        // up.
        if (sourceKey == null) {
            finish()
            return
        }

        findViewById<FrameLayout>(R.id.fl_address_book_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.rv_address_book).layoutManager = linearLayoutManager
        adapter = AppRecyclerAdapter(this)
        findViewById<RecyclerView>(R.id.rv_address_book).adapter = adapter

        loadContacts()

        findViewById<EditText>(R.id.et_address_book_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty box restores the full list and its index; otherwise a filtered copy is
                // built, and originList itself is left unchanged.
                val isEmpty = TextUtils.isEmpty(s)
                if (!isEmpty) {
                    findViewById<LinearLayout>(R.id.ll_address_book_search_hint).visibility = View.GONE

                    // The typed text goes through Pinyin.toPinyin before it is matched against names.
                    val key = Pinyin.toPinyin("$s", "")

                    // Headers have a null contactId, so they always pass this filter; contacts
                    // pass only if the pinyin of their name matches.
                    val searchList = originList.filter {
                        it.contactId == null || it.pinyin?.contains(key) == true
                    }

                    val newSearchList = arrayListOf<AddressBookBean>()

                    // Keeps a header only when the next row is a contact, which drops headers left
                    // with no matches. E.g. A-header, B-header, Bob keeps only B-header and Bob.
                    for (index in 0 until searchList.size) {
                        if (searchList[index].contactId == null && index + 1 < searchList.size && searchList[index + 1].contactId != null) {
                            newSearchList.add(searchList[index])
                        } else if (searchList[index].contactId != null) {
                            newSearchList.add(searchList[index])
                        }
                    }
                    // Points letterMap at positions in the filtered list, because the sidebar must
                    // scroll within what the adapter currently shows.
                    buildSectionIndex(newSearchList)

                    adapter?.setItems(newSearchList)
                    adapter?.notifyDataSetChanged()
                } else {
                    findViewById<LinearLayout>(R.id.ll_address_book_search_hint).visibility =
                        View.VISIBLE

                    buildSectionIndex(originList)
                    adapter?.setItems(originList)
                    adapter?.notifyDataSetChanged()
                }
            }
        })

        findViewById<SideBar>(R.id.sidebar_address_book).setOnStrSelectCallBack(object :
            OnStrSelectCallBack {
            override fun onStrSelect(position: Int, str: String?) {
                // Letters with no section in the current list have no entry, so tapping them does
                // nothing.
                val index = letterMap[str]
                index?.let { linearLayoutManager.scrollToPositionWithOffset(index, 0) }
            }
        })

        findViewById<RecyclerView>(R.id.rv_address_book).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both headers and contacts carry a letter, so the label shows the section of
                // whatever row is at the top.
                val first = linearLayoutManager.findFirstVisibleItemPosition()
                if (first != firstVisiblePosition) {
                    firstVisiblePosition = first
                    val data = adapter?.getItem(firstVisiblePosition)
                    if (data is AddressBookBean) {
                        findViewById<TextView>(R.id.tv_address_book_letter).apply {
                            text = data.letter
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        adapter?.setListener(object : ItemClickListener {
            override fun onItemClick(position: Int, info: BaseBean?, viewType: Int) {
                if (info is AddressBookBean) {
                    // Toggles the mark: an unmarked row gets this video's key and its id is added
                    // to the chosen list, while a marked row loses both. The row is then redrawn.
                    if (info.tempFileName == null) {
                        info.tempFileName = sourceKey
                        if (info.contactId != null) {
                            if (!chooseUserContactIdList.contains(info.contactId!!)) {
                                chooseUserContactIdList.add(info.contactId!!)
                            }
                        }
                    } else {
                        info.contactId?.let {
                            if (chooseUserContactIdList.contains(it)) {
                                chooseUserContactIdList.remove(info.contactId!!)
                            }
                        }
                        info.tempFileName = null
                    }
                    adapter?.notifyItemChanged(position)
                }
            }
        })

        findViewById<TextView>(R.id.tv_address_book_save).setOnClickListener {
            if (originList.isNotEmpty()) {
                // Runs even when nothing is selected, so unmarked contacts lose their binding, and
                // covers the whole list, so marks made before a search are saved too.
                originList.forEach {
                    // Marked rows are bound to this video and stored. Unmarked rows are deleted
                    // from storage only if they were bound to this video, so bindings to other
                    // videos stay untouched.
                    if (it is AddressBookBean) {
                        if (it.tempFileName != null) {
                            it.bindVideoFileName = it.tempFileName
                            MediaRepository.saveAddressBook(it)
                        } else {
                            if (TextUtils.equals(
                                    it.bindVideoFileName,
                                    sourceKey
                                )
                            ) {
                                MediaRepository.deleteAddressBook(it)
                            }
                        }
                    }
                }
            }
            // One of the two beans is non-null here, because initViews has already finished the
            // activity when neither extra was present.
            Navigator.openCustomStyle(activity, info ?: customInfo!!)
            onBackPressed()
        }
    }

    /**
     * Records, for each letter, the index of its first row in the given list, and puts the mark
     * back on every contact whose id is in chooseUserContactIdList. An empty list returns early
     * and leaves letterMap as it was.
     */
    private fun buildSectionIndex(newSearchList: List<AddressBookBean>) {
        if (newSearchList.isEmpty()) {
            return
        }
        letterMap.clear()
        var tempLetter = newSearchList[0].letter
        tempLetter?.let {
            letterMap[it] = 0
        }
        newSearchList.forEachIndexed { index, item ->
            if (tempLetter != item.letter) {
                tempLetter = item.letter
                tempLetter?.let { char ->
                    letterMap[char] = index
                }
            }

            if (item.contactId != null && chooseUserContactIdList.contains(item.contactId!!)) {
                item.tempFileName = sourceKey
            }
        }
    }

    /**
     * Upper-cases the first character and maps anything outside A–Z to "#". E.g. "zhang" gives
     * "Z", "123" gives "#", and "" gives "#".
     */
    private fun toSectionLetter(str: String): String {
        var letter: String
        letter = if (TextUtils.isEmpty(str)) {
            ""
        } else {
            str.substring(0, 1).uppercase(Locale.getDefault())
        }
        if (!Regex("[A-Z]").matches(letter)) {
            letter = "#"
        }
        return letter
    }
}
