/*
 * Runs the Room layer, through the DAO, MediaRepository, DatabaseHolder and MyViewModel, against
 * stores that TestSupport empties before each test. Paged LiveData from the view model is read by
 * observing it forever and waiting for the first PagedList. The tests check how lists are filtered
 * and ordered, how chosen rows are found and cleared, and that lookups return null when nothing
 * matches.
 */
package com.bralazo.callflash.artcall.home

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.bean.AddressBookBean
import com.bralazo.callflash.artcall.bean.CustomVideoInfoBean
import com.bralazo.callflash.artcall.bean.VideoInfoBean
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.module.db.MyViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Room database the app opens, through its DAO, MediaRepository, DatabaseHolder and MyViewModel. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val dao get() = DatabaseHolder.getMyDao()

    @Before
    fun setUp() = TestSupport.resetStores()

    /**
     * The category drives which list a row appears in; echelon and updateTime decide its place in
     * that list.
     */
    private fun video(id: String, type: Int, echelon: Int = 0, time: Long = 0, file: String? = null) =
        VideoInfoBean().apply { uniqid = id; category = type; this.echelon = echelon; updateTime = time; fileName = file }

    private fun custom(id: String, time: Long = 0) =
        CustomVideoInfoBean().apply { uniqid = id; updateTime = time; fileName = "$id.mp4" }

    /**
     * observeForever needs no lifecycle owner; the observer is never removed, and snapshot()
     * copies the items loaded so far.
     */
    private fun <T : Any> ids(live: LiveData<PagedList<T>>, id: (T) -> String): List<String> {
        var list: PagedList<T>? = null
        live.observeForever { list = it }
        TestSupport.waitUntil { list != null }
        return list!!.snapshot().map(id)
    }

    @Test
    fun pagedListsFilterByCategoryAndKeepTheirOrder() {
        // Rows with category -1 appear in every list. Higher echelon comes first, then newer
        // updateTime: add_native_f (MAX), n0 (MAX-1), r1b (5), then the echelon-0 rows r2 (30), r3
        // (20), r1 (10). n0 passes Int.MAX_VALUE - 1 by position, which makes it its echelon.
        dao.insertVideoList(
            listOf(
                video("r1", 1, time = 10), video("r2", 2, time = 30), video("r3", 3, time = 20),
                video("r1b", 1, echelon = 5, time = 5), video("n0", 1, Int.MAX_VALUE - 1),
                video("add_native_f", -1, Int.MAX_VALUE)
            )
        )
        // Custom videos are listed by updateTime, newest first: new (3), mid (2), old (1).
        dao.insertCustomVideos(custom("old", 1), custom("new", 3), custom("mid", 2))
        val vm = MyViewModel(RuntimeEnvironment.getApplication())
        assertEquals(listOf("add_native_f", "n0", "r1b", "r1"), ids(vm.getType1Videos()) { it.uniqid })
        assertEquals(listOf("add_native_f", "r2"), ids(vm.getType2Videos()) { it.uniqid })
        assertEquals(listOf("add_native_f", "n0", "r1b", "r2", "r3", "r1"), ids(vm.getAllVideos()) { it.uniqid })
        assertEquals(listOf("new", "mid", "old"), ids(vm.getCustomVideos()) { it.uniqid })
    }

    @Test
    fun selectedRowsAreFoundAndClearedInBothTables() {
        // Only chooseThis == 1 counts as chosen; v2 (0) and v3 (the default) are not returned.
        dao.insertVideoList(
            listOf(video("v1", 1).apply { chooseThis = 1 }, video("v2", 1).apply { chooseThis = 0 }, video("v3", 2))
        )
        dao.insertCustomVideos(custom("c1").apply { chooseThis = 1 }, custom("c2"))
        assertEquals(listOf("v1"), dao.getSelectedVideos().map { it.uniqid })
        assertEquals(listOf("c1"), dao.getSelectedCustomVideos().map { it.uniqid })

        var onMain: Boolean? = null
        // The callback runs after both tables are cleared and is delivered on the main looper,
        // which the test records.
        DatabaseHolder.clearChoices { onMain = Looper.myLooper() == Looper.getMainLooper() }
        TestSupport.waitUntil { onMain != null }
        assertTrue(onMain!!)
        assertTrue(dao.getSelectedVideos().isEmpty())
        assertTrue(dao.getSelectedCustomVideos().isEmpty())
        // Clearing changes the stored row itself: c1 is read back with chooseThis 0.
        assertEquals(0, MediaRepository.findCustomVideo("c1.mp4")!!.chooseThis)
    }

    @Test
    fun lookupsReturnTheMatchingRowOrNull() {
        dao.insertVideoList(listOf(video("v", 1, file = "v.mp4")))
        dao.insertCustomVideos(custom("c").apply { originVideoPath = "/sdcard/c.mp4" })
        MediaRepository.saveAddressBook(AddressBookBean().apply {
            contactId = "7"; name = "Ann"; phoneNumber = "555"; bindVideoFileName = "v.mp4"
        })
        assertEquals("v", MediaRepository.findVideo("v.mp4")!!.uniqid)
        assertNull(MediaRepository.findVideo("w.mp4"))
        assertEquals("/sdcard/c.mp4", MediaRepository.findCustomVideo("c.mp4")!!.originVideoPath)
        assertNull(MediaRepository.findCustomVideo("d.mp4"))
        assertEquals("7", MediaRepository.findAddressBookByPhone("555")!!.contactId)
        assertNull(MediaRepository.findAddressBookByPhone("556"))
        assertEquals("v.mp4", MediaRepository.findAddressBookById("7")!!.bindVideoFileName)
        assertNull(MediaRepository.findAddressBookById("8"))
        // The lookup matches on originVideoPath, or failing that on the uniqid given as the second
        // argument; it returns null when neither matches.
        assertEquals("c", dao.findCustomVideoByPath("/sdcard/c.mp4", null)!!.uniqid)
        assertEquals("c.mp4", dao.findCustomVideoByPath("/elsewhere.mp4", "c")!!.fileName)
        assertNull(dao.findCustomVideoByPath("/elsewhere.mp4", "d"))
    }
}
