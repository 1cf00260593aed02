/*
 * Keeps the user's folder list as Compose state backed by SharedPreferences, and starts the
 * Android requests that add folders or grant storage access. The constructor loads the saved JSON
 * list into state, then reads the current read-storage permission into storageAccess. setFolders
 * publishes a new list and writes it back as JSON. pickFolder, requestAllFilesAccess and
 * requestStoragePermission start activities or permission prompts whose results come back to the
 * activity under the three request codes; the first two first store what the result belongs to in
 * public fields.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder collections: the saved list, the picker and storage access requests, and messages.
 */
public final class FolderRepository
{
    /**
     * Request codes passed to startActivityForResult and requestPermissions; MainActivity's result
     * callbacks compare against these same values.
     */
    public static final int PICK_FOLDER = 1;
    public static final int ALL_FILES_ACCESS = 2;
    public static final int STORAGE_PERMISSION = 3;

    public final Activity activity;
    public final ContentResolver resolver;
    public final SharedPreferences preferences;
    public final MutableState<List<FolderConfig>> folders;
    public final MutableState<Boolean> storageAccess;
    public final Messenger messenger;
    public final SummaryCache summaries;
    // The id of the folder the picker result replaces, or null when it adds one.
    public String selectedFolderId;
    public CompletableDeferred<Boolean> pendingResult;

    public FolderRepository(Activity activity)
    {
        this.activity = activity;
        resolver = activity.getContentResolver();
        preferences = activity.getSharedPreferences("folders", Context.MODE_PRIVATE);
        // Must come after the preferences line, since load reads them.
        folders = SnapshotStateKt.mutableStateOf(load(), SnapshotStateKt.structuralEqualityPolicy());
        storageAccess = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
        messenger = new Messenger(activity);
        summaries = new SummaryCache(activity);
        // Replaces the false value storageAccess was created with by the live permission state.
        refreshStorageAccess();
    }

    // Publishes the list and saves it for the next start.
    public void setFolders(List<FolderConfig> list)
    {
        folders.setValue(list);
        JSONArray array = new JSONArray();
        try {
            for (FolderConfig folder : list) {
                // JSONObject.put drops a key whose value is null, and load's text helper turns a
                // missing key back into null, so null fields survive the round trip.
                array.put(new JSONObject().put("id", folder.id).put("name", folder.name).put("uri", folder.uri)
                        .put("primaryPath", folder.primaryPath).put("flag", folder.flag).put("last", folder.last));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The state is already current, so apply's write in the background does not hold up
        // readers.
        preferences.edit().putString("folders", array.toString()).apply();
    }

    private List<FolderConfig> load()
    {
        List<FolderConfig> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so the first start yields an empty list.
            JSONArray array = new JSONArray(preferences.getString("folders", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // getBoolean needs flag to be present; a malformed saved entry fails the whole
                // load, and with it the constructor.
                list.add(new FolderConfig(text(o, "id"), text(o, "name"), text(o, "uri"), text(o, "primaryPath"),
                        o.getBoolean("flag"), text(o, "last")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static String text(JSONObject o, String key) throws JSONException
    {
        return o.has(key) ? o.getString(key) : null;
    }

    // Opens the system folder picker; replacingId names the folder the result replaces, or is null.
    public void pickFolder(String replacingId)
    {
        // Stored before the picker opens because the chosen tree comes back later through the
        // activity; a second call before that overwrites it.
        selectedFolderId = replacingId;
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), PICK_FOLDER);
    }

    // Opens the all-files-access settings page; the result completes with whether it was granted.
    public CompletableDeferred<Boolean> requestAllFilesAccess()
    {
        // Each call replaces pendingResult with a new deferred that has no parent job.
        pendingResult = CompletableDeferredKt.CompletableDeferred((Job) null);
        // The package URI points the settings page at this app.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.fromParts("package", activity.getPackageName(), null)), ALL_FILES_ACCESS);
        return pendingResult;
    }

    public void requestStoragePermission()
    {
        // Both permissions are asked for in one prompt, answered through
        // onRequestPermissionsResult under STORAGE_PERMISSION.
        activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, STORAGE_PERMISSION);
    }

    public void refreshStorageAccess()
    {
        // Only the read permission is checked; storageAccess is true exactly when it is granted.
        storageAccess.setValue(activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED);
    }

    public void openAppSettings()
    {
        // Opens this app's page in system settings; nothing comes back as a result.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static final class Messenger
    {
        private final Context context;

        Messenger(Context context)
        {
            this.context = context;
        }

        public void show(String text)
        {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
