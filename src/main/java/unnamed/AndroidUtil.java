/*
 * Static helpers: a build description string, first-letter capitalisation, hex dumps of byte
 * arrays, copying a ByteBuffer, a timed wait on a Boolean monitor, and setting a per-thread
 * uncaught-exception handler. Failures in the build and handler helpers are reported through
 * ErrorLogger instead of being thrown.
 */
package unnamed;

import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AndroidUtil
{
    public static String getBuildInfo()
    {
        String appInfo = "none";
        try
        {
            // Joins codename, release, SDK level, incremental build and the app version with
            // spaces; if any part throws, "none" is returned.
            appInfo = Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT + " " + Build.VERSION.INCREMENTAL + " " + MainApp.getAppVersion();
        }
        catch (Exception ex)
        {
            ErrorLogger.logError("Util", "Build.CORE_VERSION", ex);
        }
        return appInfo;
    }

    public static String capitalize(String str) {
        if (str == null || str.length() <= 0)
            return str;

        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static String toHex(byte[] buffer)
    {
        return buffer != null ? toHex(buffer, 0, buffer.length) : "null";
    }

    public static String toHex(byte[] buffer, int offset, int length)
    {
        String text;
        if (buffer == null)
            text = "null";
        else
        {
            StringBuilder builder = new StringBuilder(buffer.length * 2);
            // Each byte becomes two lowercase digits and a space, so {0x0A, 0xFF} gives "0a ff "
            // with a trailing space. Only offset to offset+length is read, not the whole array.
            for (int i = offset; i < offset + length; i++)
                builder.append(String.format("%02x ", (buffer[i] & 0xFF)));
            text = builder.toString();
        }
        return text;
    }

    public static ByteBuffer copyBuffer(ByteBuffer src) {
        // After the rewind, bytes from position 0 up to the source limit are copied into a buffer
        // of the same capacity. The source is rewound again afterwards, and the copy is flipped so
        // it can be read from the start.
        ByteBuffer buffer = ByteBuffer.allocate(src.capacity());
        ((Buffer) src).rewind();
        buffer.put(src);
        ((Buffer) src).rewind();
        ((Buffer) buffer).flip();
        return buffer;
    }

    public static void waitFor(Boolean lock, int timeout) throws InterruptedException {
        if (lock == null) {
            return;
        }

        long startTime = System.nanoTime();
        synchronized (lock) {
            if (!lock) {
                // Waits only while the value is false; the wait ends on notify or after timeout
                // milliseconds.
                lock.wait(timeout);
            }
        }

        long endTime = System.nanoTime();
        // A wait longer than 90% of timeout counts as failure: with timeout 1000, 950 ms elapsed
        // throws with the elapsed milliseconds in the message.
        if ((endTime - startTime) / 1000000.0 > timeout * 0.9) {
            throw new InterruptedException("long waiting " + (System.nanoTime() - startTime) / 1000000);
        }
    }

    public static void setThreadExceptionHandler(String name)
    {
        try
        {
            Thread thread = Thread.currentThread();
            // A null name removes the handler. Otherwise a named handler replaces the current one
            // only when the thread already has one.
            if (name == null)
                thread.setUncaughtExceptionHandler(null);
            else if (thread.getUncaughtExceptionHandler() != null)
                thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(name));
        }
        catch (Exception ex)
        {
            ErrorLogger.logError(name, "setUncaughtExceptionHandler", ex);
        }
    }
}
