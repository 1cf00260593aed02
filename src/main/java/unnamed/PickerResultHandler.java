/*
 * Handles the results of three activity requests for a FolderRepository host, and kind picks the
 * branch. Kind 0 takes a picked folder tree URI and takes a persistable permission for it. It
 * rejects a URI already held by a different folder and derives a label. It then either replaces
 * the URI of the folder whose id is in host.selectedFolderId or appends a new folder, and releases
 * the old URI's permission once no folder uses it. Kind 1 completes the host's pending result with
 * whether the activity returned RESULT_OK. Any other kind scans a permission map, may open app
 * settings, and then refreshes storage access.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PickerResultHandler
{
    /**
     * 0 expects a Uri, 1 an ActivityOutcome and any other value a Map of Boolean grants; a result
     * of another type fails the cast in handleResult.
     */
    public final byte kind;
    public final FolderRepository host;

    public PickerResultHandler(FolderRepository folderRepository, byte kind)
    {
        this.kind=kind;
        this.host =folderRepository;
    }

    public void handleResult(Object result) {
        switch (kind) {
            case 0:{
                Uri uri = (Uri) result;
                ContentResolver resolver = host.resolver;
                // The selected id is read and cleared first, so it applies to this one result
                // only, even when the URI is null and nothing else changes.
                String selected = host.selectedFolderId;
                host.selectedFolderId = null;
                // A null URI leaves folders and permissions untouched.
                if (uri != null) {
                    try {
                        // Read and write access are asked for. If write is refused, a read-only
                        // grant is tried, and if that also fails the folder is still added.
                        resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException readWriteDenied) {
                        // Fall back to read-only access.
                        try {
                            resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Throwable readDenied) {
                        }
                    }

                    List folders = host.folders.getValue();
                    Iterator iterator = folders.iterator();

                    Object found;
                    // This is a linear search for the first folder whose stored URI string equals
                    // this URI; found ends as null when none matches.
                    do {
                        if (!iterator.hasNext()) {
                            found = null;
                            break;
                        }

                        found = iterator.next();
                    } while (!Objects.equals(((FolderConfig) found).uri, uri.toString()));

                    FolderConfig existing = (FolderConfig) found;
                    // A match is only an error when it belongs to another folder, so picking the
                    // same tree again for the selected folder goes on as an update.
                    if (existing != null
                            && !Objects.equals(existing.id, selected)) {
                        host.messenger.show("This folder is already in your collections.");
                    } else {
                        String treeId = DocumentsContract.getTreeDocumentId(uri);

                        Object queried;
                        try {
                            Uri docUri = DocumentsContract.buildDocumentUriUsingTree(uri, treeId);
                            // This asks for the display name of the tree's root document. Any
                            // exception while building the URI, querying or reading is caught
                            // below and wrapped in a Failure, which counts as having no name.
                            Cursor cursor = host.resolver.query(docUri, new String[]{"_display_name"}, null, null, null);
                            if (cursor == null) {
                                queried = null;
                            } else {
                                String name;
                                try {
                                    if (cursor.moveToFirst()) {
                                        name = cursor.getString(0);
                                    } else {
                                        name = null;
                                    }
                                } catch (final Throwable failure) {
                                    try {
                                        throw failure;
                                    } catch (final Throwable rethrown) {
                                        // The cursor is closed with the original failure attached
                                        // before the failure reaches the outer catch.
                                        CloseableKt.closeFinally(cursor, failure);
                                        throw rethrown;
                                    }
                                }

                                cursor.close();
                                queried = name;
                            }
                        } catch (final Throwable failure) {
                            queried = new Failure(failure);
                        }

                        String displayName = (String) (queried instanceof Failure ? null : queried);
                        // substringAfter returns "" when the tree id has no colon or nothing
                        // follows it. "primary:" gives "Internal storage" and "ABCD-EF01:" gives
                        // "SD card". For "primary:Music/Rock" with no usable display name, the
                        // last segment gives "Rock", and "primary:Music/" falls back to "Folder".
                        String volumeLabel = StringsKt.substringAfter(treeId, ':', "");
                        String label;
                        if (volumeLabel.length() == 0
                                && StringsKt.startsWith(treeId, "primary", false)) {
                            label = "Internal storage";
                        } else if (volumeLabel.length() == 0) {
                            label = "SD card";
                        } else {
                            label = displayName;
                            if (label == null || StringsKt.isBlank(label)) {
                                label = StringsKt.substringAfterLast(volumeLabel, '/', volumeLabel);
                                if (label.length() == 0) {
                                    label = "Folder";
                                }
                            }
                        }

                        String oldUri;
                        // The selected folder's current URI is remembered so that its permission
                        // can be released after the list is saved.
                        if (selected != null) {
                            iterator = folders.iterator();

                            do {
                                if (!iterator.hasNext()) {
                                    found = null;
                                    break;
                                }

                                found = iterator.next();
                            } while (!Objects.equals(((FolderConfig) found).id, selected));

                            existing = (FolderConfig) found;
                            oldUri = existing != null ? existing.uri : null;
                        } else {
                            oldUri = null;
                        }

                        List updated;
                        build:
                        {
                            // With a selected id and a non-empty list, the loop below looks for
                            // that id. If no folder has it, the pick is appended as a new folder,
                            // the same as when nothing was selected.
                            if (selected != null && !folders.isEmpty()) {
                                iterator = folders.iterator();

                                while (true) {
                                    if (iterator.hasNext()) {
                                        if (!Objects.equals(((FolderConfig) iterator.next()).id, selected)) {
                                            continue;
                                        }
                                        break;
                                    }

                                    // The new folder's id is built from the current time in
                                    // milliseconds.
                                    updated = CollectionsKt.plus(folders, new FolderConfig("user:" + System.currentTimeMillis(), label, uri.toString(), null, false, null));
                                    break build;
                                }

                                // The list is rebuilt in its original order, and every folder
                                // carrying the selected id gets the new URI.
                                updated = new ArrayList(folders.size());
                                Iterator entries = folders.iterator();

                                while (entries.hasNext()) {
                                    existing = (FolderConfig) entries.next();
                                    if (Objects.equals(existing.id, selected)) {
                                        String primaryPath = existing.primaryPath;
                                        String primaryTree = primaryPath != null ? "primary:" + primaryPath : null;
                                        // A folder with a primary path keeps its own name when the
                                        // picked tree is that path on primary storage. For
                                        // example, primaryPath "Music" and tree id "primary:music"
                                        // match, because the comparison ignores case; otherwise
                                        // the derived label replaces the name.
                                        boolean keepName = primaryTree != null && treeId.equalsIgnoreCase(primaryTree);
                                        // 25 marks which fields keep their current values.
                                        existing = FolderConfig.copy(existing, keepName ? existing.name : label, uri.toString(), null, 25);
                                    }

                                    updated.add(existing);
                                }
                            } else {
                                updated = CollectionsKt.plus(folders, new FolderConfig("user:" + System.currentTimeMillis(), label, uri.toString(), null, false, null));
                            }
                        }

                        // The updated list is saved before any permission is released, and the
                        // check below runs against this saved list.
                        host.setFolders(updated);
                        // The old grant is dropped only when the URI changed and no folder in the
                        // updated list still points at the old URI.
                        if (oldUri != null && !oldUri.equals(uri.toString())) {
                            stillUsed:
                            {
                                if (!updated.isEmpty()) {
                                    int size = updated.size();
                                    for (int i = 0; i < size; ++i) {
                                        if (Objects.equals(((FolderConfig) updated.get(i)).uri, oldUri)) {
                                            break stillUsed;
                                        }
                                    }
                                }

                                try {
                                    // Failures while releasing are ignored, and the saved folder
                                    // list stands either way.
                                    resolver.releasePersistableUriPermission(Uri.parse(oldUri), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                } catch (Throwable releaseFailure) {
                                }
                            }
                        }
                    }
                }

                return;
            }
            case 1:
            {
                ActivityOutcome outcome = (ActivityOutcome) result;

                if (host.pendingResult != null) {
                    // Only RESULT_OK completes the request with true; any other code completes it
                    // with false.
                    host.pendingResult.complete(outcome.resultCode == Activity.RESULT_OK);
                }
                // The pending result is cleared afterwards, so an outcome that arrives when no
                // request is pending changes nothing.
                host.pendingResult = null;

                return;
            }
            default:{
                Map perms = (Map)result;
                Iterable grants = perms.values();
                // An empty map skips the checks and goes straight to the refresh.
                if (!(grants instanceof Collection) || !((Collection)grants).isEmpty()) {
                    Iterator grantIterator = grants.iterator();

                    while(true) {
                        if (!grantIterator.hasNext()) {
                            this.host.refreshStorageAccess();
                            return;
                        }

                        // Each value must be a non-null Boolean, and the first false value stops
                        // the scan.
                        boolean granted = ((Boolean)grantIterator.next()).booleanValue();
                        if (!granted) {
                            break;
                        }
                    }

                    // Only the READ_EXTERNAL_STORAGE rationale is checked, whichever entry was
                    // denied; when it returns false after a denial, app settings are opened.
                    if (!this.host.activity.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                        this.host.openAppSettings();
                    }
                }

                // Storage access is refreshed on every path through this branch.
                this.host.refreshStorageAccess();

                break;
            }
    }


    }
}
