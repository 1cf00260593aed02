/*
 * Creates the app components and the folder repository when the activity is created, then routes
 * the results Android returns for the repository's requests. Each result builds a
 * PickerResultHandler over the repository with a kind byte: 0 for the picked tree URI, 1 for the
 * all-files-access outcome, 2 for the permission map. Request codes other than the repository's
 * three are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: creates the components and the folder repository, and hands Android's results on.
 */
public class MainActivity extends Activity
{
    public AppComponents components;
    public FolderRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        components = new AppComponents(this);
        repository = new FolderRepository(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == FolderRepository.PICK_FOLDER) {
            // A cancelled pick and a missing intent both pass null.
            new PickerResultHandler(repository, (byte) 0).handleResult(
                    resultCode == RESULT_OK && data != null ? data.getData() : null);
        } else if (requestCode == FolderRepository.ALL_FILES_ACCESS) {
            new PickerResultHandler(repository, (byte) 1).handleResult(new ActivityOutcome(resultCode));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == FolderRepository.STORAGE_PERMISSION) {
            Map<String, Boolean> granted = new LinkedHashMap<>();
            // Pairs each permission with its grant result by index; the linked map keeps the
            // request's order, read then write.
            for (int i = 0; i < permissions.length; i++) {
                granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            new PickerResultHandler(repository, (byte) 2).handleResult(granted);
        }
    }
}
