package unnamed;

import android.content.Context;
import android.os.Process;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class SyncUtils
{
    public static final Object LOCK = new Object();

    // Closes after a failure; an error from close is added to the failure as suppressed.
    public static void closeFinally(Closeable closeable, Throwable failure)
    {
        CloseableKt.closeFinally(closeable, failure);
    }

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process.
    public static int checkPermission(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
