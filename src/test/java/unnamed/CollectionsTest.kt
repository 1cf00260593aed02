/*
 * Robolectric tests of the folder repository that MainActivity owns. They start a real activity,
 * drive the repository's folder picker, all-files-access and storage-permission requests, and
 * answer each with a faked activity or permission result. Then they check the folder list, the
 * persisted URI grants, toasts and the storage-access state. A second FolderRepository built on
 * the same activity checks what was saved, since it must load the same list.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, taken through
     * create, start and resume by setup().
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val repository get() = activity.repository
    private val read = "android.permission.READ_EXTERNAL_STORAGE"

    /**
     * Builds tree URIs of the external storage provider; the ids put a volume before the colon and
     * a path after it, as in "primary:Music/Rock".
     */
    private fun tree(id: String) = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", id)

    /**
     * Flattens each folder into a plain list in the order id, name, uri, primaryPath, flag, last,
     * so lists compare field by field; drop(1) skips the id when it is generated.
     */
    private fun fields(list: List<FolderConfig>) = list.map { listOf(it.id, it.name, it.uri, it.primaryPath, it.flag, it.last) }

    // Plays the system picker: opens it (replacing the folder replacingId) and returns uri, or cancels when null.
    private fun pick(replacingId: String?, uri: Uri?) {
        // The repository must start the system tree picker; the assertion fails if another intent
        // comes first.
        repository.pickFolder(replacingId)
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.action)
        // A cancelled result carries no data intent, just as the system picker sends it.
        val code = if (uri == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
        shadowOf(activity).receiveResult(request, code, uri?.let { Intent().setData(it) })
    }

    @Test
    fun startBuildsMainActivityAndItsObjects() {
        // The activity's components and repository must point back at this activity and start with
        // no folders.
        assertSame(activity, activity.components.context)
        assertSame(Style.DEFAULT, activity.components.defaultStyle)
        assertSame(activity, repository.activity)
        assertNotNull(repository.summaries)
        assertEquals(emptyList<FolderConfig>(), repository.folders.value)
    }

    @Test
    fun addsPickedFolderWithGrantAndSavesTheList() {
        val rock = tree("primary:Music/Rock")
        pick(null, rock)
        val folder = repository.folders.value.single()
        // Only the "user:" prefix of a new id is fixed, so the id is checked by prefix and left
        // out of the field comparison.
        assertTrue(folder.id.startsWith("user:"))
        // With no provider cursor the name is the last path segment, "Rock"; primaryPath and last
        // stay null and flag false.
        assertEquals(listOf("Rock", rock.toString(), null, false, null), fields(listOf(folder))[0].drop(1))
        val grant = activity.contentResolver.persistedUriPermissions.single()
        assertEquals(rock, grant.uri)
        // The grant is taken for both read and write.
        assertTrue(grant.isReadPermission && grant.isWritePermission)
        // The next start loads the saved list.
        assertEquals(fields(repository.folders.value), fields(FolderRepository(activity).folders.value))
    }

    @Test
    fun labelsComeFromProviderNameElsePath() {
        val named = tree("primary:Pictures/x")
        val cursor = RoboCursor().apply {
            setColumnNames(listOf("_display_name"))
            setResults(arrayOf(arrayOf<Any>("Holiday")))
        }
        // Only the first tree's document URI gets a cursor, so only it takes a provider display
        // name; the others fall back to their ids.
        shadowOf(activity.contentResolver).setCursor(DocumentsContract.buildDocumentUriUsingTree(named, "primary:Pictures/x"), cursor)
        listOf("primary:Pictures/x", "primary:Music/Rock", "primary:", "1234-ABCD:", "primary:Music/").forEach { pick(null, tree(it)) }
        // Expected fallbacks: "primary:" gives "Internal storage", any other volume root gives "SD
        // card", and a path ending in a slash gives "Folder".
        assertEquals(listOf("Holiday", "Rock", "Internal storage", "SD card", "Folder"), repository.folders.value.map { it.name })
    }

    @Test
    fun replacesOnlySelectedFolderAndReleasesGrantNoLongerUsed() {
        val old = tree("primary:Old")
        // Mode 3 is read plus write; the grant is taken by hand so that there is one for the
        // replacement to keep or release.
        activity.contentResolver.takePersistableUriPermission(old, 3)
        repository.setFolders(listOf(
            FolderConfig("a", "My rock", old.toString(), "Music/Rock", true, "x"),
            FolderConfig("b", "Other", old.toString(), null, false, null)))
        // The tree is a's primary path (case aside): a keeps its name; b still holds the old grant.
        val rock = tree("primary:music/rock")
        // The new tree's path matches a's primaryPath when case is ignored, so a keeps its name,
        // primaryPath and flag; the uri changes and last is cleared.
        pick("a", rock)
        assertNull(repository.selectedFolderId)
        assertEquals(listOf(listOf("a", "My rock", rock.toString(), "Music/Rock", true, null),
            listOf("b", "Other", old.toString(), null, false, null)), fields(repository.folders.value))
        // The old grant stays because b still points at the old tree, and the new tree's grant is
        // added.
        assertEquals(setOf(old, rock), activity.contentResolver.persistedUriPermissions.map { it.uri }.toSet())
        val jazz = tree("primary:Jazz")
        // Replacing b leaves no folder on the old tree, so its grant is released; the name comes
        // from the path, "Jazz".
        pick("b", jazz)
        assertEquals("Jazz", repository.folders.value[1].name)
        assertEquals(setOf(rock, jazz), activity.contentResolver.persistedUriPermissions.map { it.uri }.toSet())
        assertEquals(fields(repository.folders.value), fields(FolderRepository(activity).folders.value))
    }

    @Test
    fun refusesFolderAlreadyInCollectionsAndIgnoresCancelledPicker() {
        val rock = tree("primary:Music/Rock")
        repository.setFolders(listOf(FolderConfig("a", "Rock", rock.toString(), null, false, null),
            FolderConfig("b", "Jazz", tree("primary:Jazz").toString(), null, false, null)))
        val before = repository.folders.value
        // The picked tree is already a's, so the repository shows a toast; assertSame checks that
        // not even an equal new list was published.
        pick("b", rock)
        assertEquals("This folder is already in your collections.", ShadowToast.getTextOfLatestToast())
        assertSame(before, repository.folders.value)
        // A cancelled picker still clears the selection but leaves the list alone.
        pick("a", null)
        assertNull(repository.selectedFolderId)
        assertSame(before, repository.folders.value)
    }

    @Test
    fun allFilesAccessOutcomeCompletesPendingResultOnce() {
        // The request returns a deferred answer that the activity result completes; RESULT_OK
        // completes it with true and clears pendingResult.
        val granted = repository.requestAllFilesAccess()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(runBlocking { granted.await() })
        assertNull(repository.pendingResult)
        val refused = repository.requestAllFilesAccess()
        // The cancelled second request completes with false.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_CANCELED, null)
        // A later outcome has no request left to complete.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        // The earlier request's result, delivered again above, must not turn this false into true.
        assertFalse(runBlocking { refused.await() })
    }

    @Test
    fun permissionResultRefreshesAndOpensAppSettingsAfterPermanentDenial() {
        // The request must name READ_EXTERNAL_STORAGE; the dialog it starts is taken off the queue
        // so later checks see only the settings screen.
        repository.requestStoragePermission()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(read in request.requestedPermissions)
        shadowOf(activity).nextStartedActivity // the system's permission dialog
        val app = shadowOf(activity.application)
        val rationale = shadowOf(activity.packageManager)
        // Calls the activity's result callback directly, with one read permission per result;
        // deliver() with no results stands for an interrupted request.
        fun deliver(vararg results: Int) {
            activity.onRequestPermissionsResult(request.requestCode, Array(results.size) { read }, results)
        }
        app.grantPermissions(read)
        deliver(PERMISSION_GRANTED)
        assertTrue(repository.storageAccess.value)
        app.denyPermissions(read)
        // With no results, storageAccess still turns false, which shows that it follows the app's
        // actual permission state, not the results array.
        deliver()
        assertFalse(repository.storageAccess.value)
        rationale.setShouldShowRequestPermissionRationale(read, true)
        // A denial while the rationale may still be shown is not permanent, so no settings screen
        // opens.
        deliver(PERMISSION_DENIED)
        assertNull(shadowOf(activity).nextStartedActivity)
        rationale.setShouldShowRequestPermissionRationale(read, false)
        app.grantPermissions(read)
        // With no rationale, any denied entry counts as permanent and opens this app's details
        // page, even though the permission itself is granted, so storageAccess stays true.
        deliver(PERMISSION_GRANTED, PERMISSION_DENIED)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)
        assertTrue(repository.storageAccess.value)
    }
}
