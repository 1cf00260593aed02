package unnamed;

import android.content.Context;
import android.os.Process;

public final class SyncUtils
{
    public static final Object LOCK = new Object();

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process.
    public static int checkPermission(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
