/*
 * Runs the contact-binding, call-style and custom-video screens against FakeProvider, which is
 * registered under both the contacts and the media authorities. FakeProvider serves contact names,
 * phone numbers and video rows from static fields that setUp refills and that single tests change.
 * Helpers start activities, wait for lists to finish loading, scroll rows into view, and tap
 * contacts by name. The flows run from the detail page through a permission request into the
 * address book, then save bindings to MediaRepository and open the next screen. The video flows
 * import a picked file into app storage and the database, then open the imported video and delete
 * it.
 */
package com.bralazo.callflash.artcall.contacts

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.app.Activity
import android.app.AlertDialog
import android.content.*
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.provider.MediaStore.Video.Media
import android.view.MotionEvent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.*
import com.bralazo.callflash.artcall.module.contact.AddressBookActivity
import com.bralazo.callflash.artcall.module.custom.*
import com.bralazo.callflash.artcall.module.db.*
import com.bralazo.callflash.artcall.module.home.ArtDetailActivity
import com.bralazo.callflash.artcall.module.home.SettingActivity
import com.bralazo.callflash.artcall.utils.StorageUtils
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import com.bralazo.callflash.artcall.utils.recycler.AppRecyclerAdapter
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

/** A phone's contacts (ids from 1; the 3rd has no number) and the media rows the test puts in [videos]. */
class FakeProvider : ContentProvider() {
    /**
     * The companion fields are static and shared by every provider instance under both
     * authorities; setUp resets them before each test.
     */
    companion object { val videos = mutableMapOf<Long, String>(); var names = listOf<String>() }

    override fun onCreate() = true
    /**
     * The answer depends only on the URI and the selection args; the projection, selection text
     * and sort order are ignored.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?) = when (uri) {
        // Contact ids are 1-based list positions: with setUp's names, the first is "1", Alice is
        // "2" and the third is "3".
        Contacts.CONTENT_URI -> MatrixCursor(arrayOf(Contacts._ID, Contacts.DISPLAY_NAME))
            .apply { names.forEachIndexed { i, n -> addRow(arrayOf("${i + 1}", n)) } }
        // The contact id is taken from the first selection arg, and the query throws if it has no
        // args. Id "3" gets no row at all. Id "1" gets a number written with a dash and spaces,
        // and every other id gets "555 <id>".
        Phone.CONTENT_URI -> MatrixCursor(arrayOf(Phone.NUMBER))
            .apply { args!![0].let { if (it != "3") addRow(arrayOf(if (it == "1") "138-0013 8000" else "555 $it")) } }
        else -> if (uri.authority != "media") null else MatrixCursor(arrayOf(Media._ID, Media.TITLE, Media.DATA, Media.DURATION, Media.SIZE)).apply {
            val id = ContentUris.parseId(uri)
            // The title drops only the last extension, so "holiday.trip.mp4" becomes
            // "holiday.trip". The duration is fixed at 3000, and the size is the real file length.
            videos[id]?.let { addRow(arrayOf(id, File(it).nameWithoutExtension, it, 3000, File(it).length())) }
        }
    }
    /**
     * Writes are not supported: inserts and types return null, and deletes and updates report 0
     * rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    /**
     * This is a getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The expected address book: each letter header is followed by its names, the Chinese names
     * sit under their pinyin initials, and the number-named contact comes last under "#".
     */
    private val full = "A Alice Anna B Bob C Carl L 李四 W 王五 Z 张三 # 8号"
    private val video = VideoInfoBean().apply { uniqid = "v1"; fileName = "v1.mp4"; videoUrl = "v1" }
    private lateinit var source: File

    @Before
    fun setUp() {
        TestSupport.resetStores()
        Robolectric.setupContentProvider(FakeProvider::class.java, "com.android.contacts")
        Robolectric.setupContentProvider(FakeProvider::class.java, "media")
        // 300,000 bytes of a repeating pattern, so the imported copy can be compared byte for
        // byte.
        source = File(app.cacheDir, "holiday.trip.mp4").apply { writeBytes(ByteArray(300_000) { it.toByte() }) }
        FakeProvider.names = "张三 Alice 李四 Bob Anna Carl 王五 8号".split(" ")
        FakeProvider.videos.clear()
        FakeProvider.videos[42] = source.path
        // Removes any copy left by an earlier test, so the later existence checks start from an
        // empty state.
        StorageUtils.getCustomVideoFile(source.name).delete()
    }

    private fun <T : Activity> start(c: Class<T>, i: Intent? = null): T = Robolectric.buildActivity(c, i).setup().get()
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun Activity.v(id: Int) = findViewById<View>(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The row at position, scrolled into view. */
    private fun RecyclerView.row(pos: Int): View {
        // scrollToPosition takes effect only on the next layout pass, so the wait needs both a
        // bound holder and a finished layout.
        scrollToPosition(pos)
        TestSupport.waitUntil { findViewHolderForAdapterPosition(pos) != null && !isLayoutRequested }
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun book(i: Intent) = start(AddressBookActivity::class.java, i).also { a ->
        TestSupport.waitUntil { a.v(R.id.tv_address_book_loading).visibility == View.GONE }
    }
    /**
     * The adapter items include letter headers, which are beans with a null contactId.
     */
    private fun Activity.contacts() = (list(R.id.rv_address_book).adapter as AppRecyclerAdapter).items.map { it as AddressBookBean }
    private fun Activity.shown() = contacts().joinToString(" ") { if (it.contactId == null) it.letter!! else it.name!! }

    /** Taps a contact's row; gives its mark. */
    private fun Activity.tap(name: String): Int {
        val rv = list(R.id.rv_address_book)
        val pos = contacts().indexOfFirst { it.name == name }
        rv.row(pos).performClick()
        return rv.row(pos).findViewById<View>(R.id.select).visibility
    }

    @Test
    fun chooseContactsFromDetailPageBindsThemAndOpensStyles() {
        val detail = start(ArtDetailActivity::class.java, Intent().putExtra("info", video))
        detail.v(R.id.fl_art_d_choose_user).performClick()
        // 777 is the contacts request code. The permission is granted and the result is then
        // delivered by hand, because Robolectric doesn't call onRequestPermissionsResult itself.
        assertEquals(777, shadowOf(detail).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(READ_CONTACTS)
        detail.onRequestPermissionsResult(777, arrayOf(READ_CONTACTS), intArrayOf(0))

        // The intent the detail page started opens the address book, so the video extra comes with
        // it.
        val book = book(shadowOf(detail).nextStartedActivity)
        assertEquals("100%", book.text(R.id.tv_address_book_loading))
        assertEquals(View.VISIBLE, book.v(R.id.fl_address_book_search).visibility)
        assertEquals(full, book.shown())
        // The first tap marks the contact, the second marks Bob, and the third, on Bob again,
        // unmarks him: VISIBLE, VISIBLE, GONE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf("张三", "Bob", "Bob").map { book.tap(it) })
        book.v(R.id.tv_address_book_save).performClick()

        val zhang = MediaRepository.findAddressBookById("1")!!
        // The stored number has its dash and spaces removed ("138-0013 8000" becomes
        // "13800138000"), and the pinyin is upper case without spaces, with its first letter as
        // the header.
        assertEquals("v1.mp4 13800138000 ZHANGSAN Z", zhang.run { "$bindVideoFileName $phoneNumber $pinyin $letter" })
        // Contact "3" has no phone row, so its number is an empty string rather than null.
        assertEquals("", book.contacts().first { it.name == "李四" }.phoneNumber)
        // Contact "4" (Bob) was unmarked before saving, so nothing is stored for him.
        assertNull(MediaRepository.findAddressBookById("4"))
        val style = shadowOf(book).nextStartedActivity
        assertEquals(CustomStyleActivity::class.java.name, style.component!!.className)
        assertEquals("v1", (style.getSerializableExtra("info") as VideoInfoBean).uniqid)
        assertTrue(book.isFinishing)

        // Opened again, the bound contact comes back marked; unmarked and saved, it is unbound.
        val again = book(Intent(detail, AddressBookActivity::class.java).putExtra("info", video))
        // The bound contact comes back marked, so tapping it unmarks it (GONE), while tapping
        // Alice marks her.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf("张三", "Alice").map { again.tap(it) })
        again.v(R.id.tv_address_book_save).performClick()
        assertNull(MediaRepository.findAddressBookById("1"))
        assertEquals("v1.mp4", MediaRepository.findAddressBookById("2")!!.bindVideoFileName)
        // With every mark taken off, saving unbinds the last one too.
        val last = book(Intent(detail, AddressBookActivity::class.java).putExtra("info", video))
        assertEquals(View.GONE, last.tap("Alice"))
        last.v(R.id.tv_address_book_save).performClick()
        assertNull(MediaRepository.findAddressBookById("2"))
    }

    @Test
    fun searchSidebarAndSaveWhileFiltered() {
        shadowOf(app).grantPermissions(READ_CONTACTS)
        val custom = CustomVideoInfoBean().apply { uniqid = "9"; fileName = "c1.mp4" }
        val book = book(Intent(app, AddressBookActivity::class.java).putExtra("info_c", custom))
        val search = book.findViewById<EditText>(R.id.et_address_book_search)
        book.tap("Alice")
        search.setText("Ali")
        assertEquals("A Alice", book.shown())
        search.setText("张")
        assertEquals("Z 张三", book.shown())
        book.tap("张三")
        search.setText("")
        assertEquals(full, book.shown())

        // Touching "C" on the side bar brings the C header to the top; the floating letter follows.
        val bar = book.v(R.id.sidebar_address_book)
        // The touch lands at 2.5/27 of the bar's height, the middle of the third of 27 equal
        // bands, which the test expects to be C.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, bar.height * 2.5f / 27, 0))
        val rv = book.list(R.id.rv_address_book)
        TestSupport.waitUntil { !rv.isLayoutRequested }
        // Position 5 is the C header: A, Alice, Anna, B, Bob, C.
        assertEquals(5, rv.getChildAdapterPosition(rv.getChildAt(0)))
        assertEquals("C" to View.VISIBLE, book.text(R.id.tv_address_book_letter) to book.v(R.id.tv_address_book_letter).visibility)

        // The filter matches nothing, yet saving still binds both contacts marked under earlier
        // filters, so the selection must outlive the filtering.
        search.setText("Zz")
        book.v(R.id.tv_address_book_save).performClick()
        // Custom videos are bound as "custom/" plus the file name.
        assertEquals(listOf("custom/c1.mp4", "custom/c1.mp4"), listOf("1", "2").map { MediaRepository.findAddressBookById(it)?.bindVideoFileName })
        assertEquals("9", (shadowOf(book).nextStartedActivity.getSerializableExtra("info_c") as CustomVideoInfoBean).uniqid)
    }

    @Test
    fun aLongListSortsNumberNamedContactsLastByName() {
        // 40 contacts, every other one named by a number: enough for the sort to merge runs.
        FakeProvider.names = List(40) { if (it % 2 == 0) "${40 - it}号" else "${'A' + it % 26}x$it" }
        shadowOf(app).grantPermissions(READ_CONTACTS)
        val rows = book(Intent(app, AddressBookActivity::class.java).putExtra("info", video)).contacts()
        assertEquals(40, rows.count { it.contactId != null })
        // After the "#" header, the 20 number names appear in plain string order, so "10号" comes
        // before "2号".
        assertEquals(List(20) { "${40 - 2 * it}号" }.sorted(), rows.dropWhile { it.letter != "#" }.drop(1).map { it.name })
    }

    /**
     * There are 19 style rows, and the selected one is the row whose accept button was built from
     * the selected drawable.
     */
    private fun Activity.selectedStyles() = (0 until 19).filter {
        shadowOf(list(R.id.rv_custom_style).row(it).findViewById<View>(R.id.accept).background).createdFromResId ==
            R.drawable.btn_blue_grad_selector_select
    }
    private fun Activity.chooseStyle(pos: Int) = list(R.id.rv_custom_style).row(pos).findViewById<View>(R.id.accept).performClick()

    @Test
    fun choosingAStyleStoresItAndUpdatesTheDetailPage() {
        // Stores style 5 for the non-custom "v1.mp4", so that style should show as selected.
        AppSettings.setCallStyle(false, "v1.mp4", 5)
        val detail = Robolectric.buildActivity(ArtDetailActivity::class.java, Intent().putExtra("info", video)).setup()
        // Launching from the detail activity, which stays alive, lets it receive the event that
        // the style changed.
        CustomStyleActivity.launch(detail.get(), video)
        val styles = start(CustomStyleActivity::class.java, shadowOf(detail.get()).nextStartedActivity)
        assertEquals(listOf(5), styles.selectedStyles())
        styles.chooseStyle(7)
        assertEquals(7, AppSettings.getCallStyle(false, "v1.mp4"))
        assertTrue(styles.isFinishing)
        // Event 8 made the detail page redraw its call buttons in the chosen style.
        val answer = detail.get().findViewById<ImageView>(R.id.iv_art_detail_answer).drawable
        assertEquals(R.drawable.icon_answer_style_7, shadowOf(answer).createdFromResId)
        detail.destroy()
    }

    @Test
    fun customVideoWithoutStoredStyleStartsAtZeroAndStoresUnderCustom() {
        val styles = start(CustomStyleActivity::class.java, Intent(app, CustomStyleActivity::class.java)
            .putExtra("info_c", CustomVideoInfoBean().apply { fileName = "c1.mp4" }))
        assertEquals(listOf(0), styles.selectedStyles())
        styles.chooseStyle(3)
        // Custom and non-custom styles are stored apart, and the non-custom lookup for this file
        // falls back to 0.
        assertEquals(3 to 0, AppSettings.getCallStyle(true, "c1.mp4") to AppSettings.getCallStyle(false, "c1.mp4"))
    }

    /**
     * Checks that the picker was started with code 103, then answers it with a media URI whose id
     * FakeProvider resolves to a video row.
     */
    private fun Activity.answerPicker(id: Long) {
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(103 to Intent.ACTION_PICK, picker.requestCode to picker.intent.action)
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id)))
    }
    private fun Activity.grid() = list(R.id.rv_custom_theme)
    /**
     * Presses a button on the most recently shown dialog.
     */
    private fun confirm(button: Int) = (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    @Test
    fun addVideoAfterPermissionThenOpenAndDeleteIt() {
        // Robolectric's retriever answers the no-argument frame request with the frame at 1.
        ShadowMediaMetadataRetriever.addFrame(source.path, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val home = start(CustomThemeHomeActivity::class.java)
        val guide = home.v(R.id.ll_custom_theme_home_add_guide)
        TestSupport.waitUntil { guide.visibility == View.VISIBLE }
        TestSupport.tapCaption(home.v(R.id.iv_custom_theme_home_add))
        // 104 is the media-video permission request code.
        assertEquals(104, shadowOf(home).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO)
        home.onRequestPermissionsResult(104, arrayOf(READ_MEDIA_VIDEO), intArrayOf(0))
        home.answerPicker(42)

        // The import shows a progress view and adds the grid item only when it is done.
        TestSupport.waitUntil { home.v(R.id.ll_custom_theme_progress).visibility == View.GONE && home.grid().adapter!!.itemCount == 1 }
        assertEquals("100%", home.text(R.id.tv_custom_theme_progress_info))
        assertEquals(View.GONE, guide.visibility)
        val row = DatabaseHolder.getMyDao().findCustomVideoByFile(source.name)!!
        // The uniqid comes from media id 42, and the item name is the title without its extension.
        assertEquals("42 holiday.trip ${source.path}", row.run { "$uniqid $itemName $originVideoPath" })
        assertEquals(StorageUtils.getCustomVideoFile(source.name).path, row.videoPath)
        assertArrayEquals(source.readBytes(), File(row.videoPath!!).readBytes())
        assertTrue(File(row.imagePath!!).length() > 0)

        home.grid().row(0).performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(ArtDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("42", (detail.getSerializableExtra("c_info") as CustomVideoInfoBean).uniqid)
        home.grid().row(0).findViewById<View>(R.id.art_home_xxx_delete).performClick()
        // Cancelling leaves the item in place.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, home.grid().adapter!!.itemCount)
        home.grid().row(0).findViewById<View>(R.id.art_home_xxx_delete).performClick()
        confirm(DialogInterface.BUTTON_POSITIVE)
        TestSupport.waitUntil { home.grid().adapter!!.itemCount == 0 && guide.visibility == View.VISIBLE }
        assertNull(DatabaseHolder.getMyDao().findCustomVideoByFile(source.name))
    }

    @Test
    fun newestFirstAndAVideoAlreadyStoredIsRefused() {
        fun stored(id: String, path: String, time: Long) =
            CustomVideoInfoBean().apply { uniqid = id; originVideoPath = path; fileName = "$id.mp4"; updateTime = time }
        // "old" reuses the source path and was updated at 1; "7" was updated at 2, so row 0 of the
        // newest-first grid is "7".
        DatabaseHolder.getMyDao().insertCustomVideos(stored("old", source.path, 1), stored("7", "/elsewhere.mp4", 2))
        val home = start(CustomThemeHomeActivity::class.java)
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO)
        TestSupport.waitUntil { home.grid().adapter!!.itemCount == 2 }
        home.grid().row(0).performClick()
        assertEquals("7", (shadowOf(home).nextStartedActivity.getSerializableExtra("c_info") as CustomVideoInfoBean).uniqid)

        // Media id 7 is given a different file, so the second pick clashes only by id.
        FakeProvider.videos[7] = File(app.cacheDir, "other.mp4").apply { writeBytes(ByteArray(10)) }.path
        // Id 42 repeats the path of "old", and id 7 repeats the uniqid "7". Each pick is refused
        // with one more toast.
        for ((n, id) in listOf(42L, 7L).withIndex()) { // same path, then same id
            home.v(R.id.iv_custom_theme_home_add).performClick()
            home.answerPicker(id)
            assertEquals(n + 1, ShadowToast.shownToastCount())
            assertEquals("This video already exists, please modify the file name and add it again!", ShadowToast.getTextOfLatestToast())
        }
        // Neither refused video was copied into storage.
        assertFalse(StorageUtils.getCustomVideoFile(source.name).exists() || StorageUtils.getCustomVideoFile("other.mp4").exists())
    }

    @Test
    fun settingsEntryListsBoundContactsAndDeletesThem() {
        listOf("1" to "张三", "2" to "Alice").forEach { (id, n) ->
            MediaRepository.saveAddressBook(AddressBookBean().apply { contactId = id; name = n; phoneNumber = "555$id"; bindVideoFileName = "v1.mp4" })
        }
        val settings = start(SettingActivity::class.java)
        settings.v(R.id.tv_main_menu_contact_theme).performClick()
        val screen = start(CustomThemeForUserActivity::class.java, shadowOf(settings).nextStartedActivity)
        val list = screen.list(R.id.rv_address_book_for_user)
        val empty = screen.v(R.id.custom_theme_for_user_no_data)
        TestSupport.waitUntil { list.childCount == 2 && !list.isLayoutRequested }
        assertEquals(View.GONE, empty.visibility)
        // The row order is not fixed, so the rows are compared as a set; the second text is the
        // phone number.
        val rows = (0..1).map { list.row(it).run { "${findViewById<TextView>(R.id.name_txt).text} ${findViewById<TextView>(R.id.des_txt).text}" } }
        assertEquals(setOf("张三 5551", "Alice 5552"), rows.toSet())
        // The delete action lies beside the row, beyond the visible width, until swiped in.
        val delete = list.row(0).findViewById<View>(R.id.parent)
        // The delete view is laid out to the right of the swipe layout's width.
        assertTrue(delete.left >= list.row(0).findViewById<View>(R.id.swipe_layout).width)

        // performClick reaches the view without a swipe.
        delete.performClick()
        TestSupport.waitUntil { list.adapter!!.itemCount == 1 && !list.isLayoutRequested }
        // Deleting removes the binding from the database as well, and the empty view stays hidden
        // while a row remains.
        assertEquals(1 to View.GONE, DatabaseHolder.getMyDao().addressBooks.size to empty.visibility)
        list.row(0).findViewById<View>(R.id.parent).performClick()
        TestSupport.waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(0 to View.VISIBLE, DatabaseHolder.getMyDao().addressBooks.size to empty.visibility)
    }
}
