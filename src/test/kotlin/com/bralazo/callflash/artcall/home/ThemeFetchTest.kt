/*
 * Runs ThemeFetcher.fetchThemes against a loopback MockWebServer whose dispatcher answers each
 * path with a themes array of a set size. It checks what the fetcher stores: only the themes after
 * the first twelve, mapped field by field into VideoInfoBean rows. The saved array size and a
 * per-URL visited flag are kept in AppSettings. An array whose size equals the saved one is
 * skipped, while a longer array is parsed again.
 */
package com.bralazo.callflash.artcall.home

import com.bralazo.callflash.artcall.TestSupport
import com.bralazo.callflash.artcall.holder.remote.ThemeFetcher
import com.bralazo.callflash.artcall.module.db.AppDatabase
import com.bralazo.callflash.artcall.module.db.DatabaseHolder
import com.bralazo.callflash.artcall.module.db.MediaRepository
import com.bralazo.callflash.artcall.utils.prefs.AppSettings
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/** ThemeFetcher.fetchThemes against a local server serving themes JSON of a chosen length. */
@RunWith(RobolectricTestRunner::class)
class ThemeFetchTest {
    private val server = MockWebServer()

    /** path -> (id prefix, number of themes) */
    private val served = mapOf("/few" to ("c" to 12), "/first" to ("a" to 17), "/same" to ("b" to 17), "/more" to ("d" to 40))

    /**
     * For index i the theme has id prefix+i, name "N"+id and a preview URL, and has_music is true
     * for even i; joinToString wraps the items in {"themes":[...]}.
     */
    private fun themes(prefix: String, count: Int) = (0 until count).joinToString(",", "{\"themes\":[", "]}") {
        "{\"id\":\"$prefix$it\",\"name\":\"N$prefix$it\",\"preview_image_url\":\"http://img.test/$prefix$it.webp\"," +
            "\"video_url\":\"http://cdn.test/v/$prefix$it.mp4\",\"has_music\":${it % 2 == 0},\"next_page\":\"\"}"
    }

    @Before
    fun setUp() {
        TestSupport.resetStores()
        server.setDispatcher(object : Dispatcher() {
            // getValue throws for any unlisted path, so an unexpected request fails instead of
            // getting a default reply.
            override fun dispatch(request: RecordedRequest) =
                served.getValue(request.path).let { MockResponse().setBody(themes(it.first, it.second)) }
        })
        // Bound to loopback on a free port; url(path) returns the full address that the visited
        // keys are built from.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun url(path: String) = server.url(path).toString()

    /**
     * The visited flag is stored under "url_" followed by the full request URL.
     */
    private fun visited(path: String) = AppSettings.getBoolean("url_" + url(path), false)

    private fun storedIds(): Set<String> {
        // getDb is private, so it is reached by reflection; the raw query lists every uniqid in
        // the VideoInfoBean table.
        val db = DatabaseHolder::class.java.getDeclaredMethod("getDb")
            .apply { isAccessible = true }.invoke(DatabaseHolder) as AppDatabase
        return db.query("SELECT uniqid FROM VideoInfoBean", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }
    }

    @Test
    fun savesThemesAfterTheTwelfthOncePerArraySize() {
        val fetcher = ThemeFetcher()
        // 12 themes: nothing to save, and neither size nor URL recorded.
        fetcher.fetchThemes(url("/few"))
        // The 60-second takeRequest waits for the fetch, which runs asynchronously, to reach the
        // server.
        assertEquals("/few", server.takeRequest(60, TimeUnit.SECONDS)!!.path)
        fetcher.fetchThemes(url("/first"))
        assertEquals("/first", server.takeRequest(60, TimeUnit.SECONDS)!!.path)
        TestSupport.waitUntil { AppSettings.getSavedSize() == 17 }
        // Of 17 themes only indices 12 to 16 are saved, and the URL is marked visited; the
        // 12-theme URL is not.
        assertEquals((12..16).map { "a$it" }.toSet(), storedIds())
        assertTrue(visited("/first"))
        assertFalse(visited("/few"))
        val types = (12..16).map { i ->
            val bean = MediaRepository.findVideo("Na${i}a$i.mp4")!!
            val preview = "http://img.test/a$i.webp"
            assertEquals(
                listOf("a$i", "Na$i", preview, preview, "http://cdn.test/v/a$i.mp4", i % 2 == 0, i, false),
                listOf(bean.uniqid, bean.itemName, bean.bigImageUrl, bean.smallImageUrl, bean.videoUrl, bean.hasVoice, bean.position, bean.isAsset)
            )
            // updateTime is in seconds and must be within 600 of the current time.
            assertTrue(Math.abs(bean.updateTime - System.currentTimeMillis() / 1000) < 600)
            bean.category
        }
        // The categories the fetcher gives indices 12 to 16, in order.
        assertEquals(listOf(1, 3, 3, 1, 2), types)

        // An array of the stored size is not parsed again; a longer one is.
        fetcher.fetchThemes(url("/same"))
        // /same has 17 themes, the saved size, so nothing is parsed and its URL is not marked
        // visited; /more (40) adds d12 to d39 and raises the saved size.
        assertEquals("/same", server.takeRequest(60, TimeUnit.SECONDS)!!.path)
        fetcher.fetchThemes(url("/more"))
        TestSupport.waitUntil { AppSettings.getSavedSize() == 40 }
        assertEquals(((12..16).map { "a$it" } + (12..39).map { "d$it" }).toSet(), storedIds())
        assertFalse(visited("/same"))
        // Called once all fetches are checked, after the last wait has seen the 40 themes saved.
        fetcher.release()
    }
}
