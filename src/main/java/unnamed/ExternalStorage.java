/*
 * Picks the writable external storage directory with the most free space. Candidates are
 * /mnt/sdcard plus mount points of vold block devices in /proc/mounts that vold.fstab also lists.
 * Candidates showing identical directory contents count as one medium. If none qualifies, the
 * platform external storage directory is used when mounted writable, and null can still be
 * returned.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ExternalStorage {

    public static File getMaxFreeSpaceDir() {
        File maxFreeSpaceDir = null;
        try {
            // запоминаем пути
            List<String> physPaths = new ArrayList<String>(10);
            List<String> realPaths = new ArrayList<String>(10);
            // /mnt/sdcard is placed in both lists, so it passes the filter below and is never
            // added twice.
            physPaths.add("/mnt/sdcard");
            realPaths.add("/mnt/sdcard");

            // получаем физически подключенные
            try {
                File mountFile = new File("/proc/mounts");
                if (mountFile.exists()) {
                    Scanner scanner = new Scanner(mountFile);
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        if (line.startsWith("/dev/block/vold/")) {
                            String[] lineElements = line.split(" ");
                            // A mounts line is "device mountpoint type options ...", so index 1 is
                            // the mount point.
                            String element = lineElements[1];
                            if (!element.equals("/mnt/sdcard"))
                                physPaths.add(element);
                        }
                    }
                    scanner.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // получаем информацию о системе
            try {
                File voldFile = new File("/system/etc/vold.fstab");
                if (voldFile.exists()) {
                    Scanner scanner = new Scanner(voldFile);
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        if (line.startsWith("dev_mount")) {
                            String[] lineElements = line.split(" ");
                            // On a dev_mount line the mount point is the third field; anything
                            // from ":" on is cut off.
                            String element = lineElements[2];
                            if (element.contains(":"))
                                element = element.substring(0, element.indexOf(":"));
                            if (!element.equals("/mnt/sdcard"))
                                realPaths.add(element);
                        }
                    }
                    scanner.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // оставляем только пути, указанные в vold.fstab
            for (int i = 0; i < physPaths.size(); i++)
                if (!realPaths.contains(physPaths.get(i)))
                    physPaths.remove(i--);

            realPaths.clear();

            // free_space
            long max = -1;
            // пропускаем пути с одинаковым содержимым (один и тот же носитель)
            List<String> randomId = new ArrayList<String>(10);
            for (String path : physPaths) {
                File f = new File(path);
                if (f.exists() && f.isDirectory() && f.canWrite()) {
                    File[] files = f.listFiles();
                    // The fingerprint lists each entry's name hash and length, for example
                    // "[12345:0, 678:4096, ]". Two mount points of one medium give the same
                    // string.
                    String builder = "[";
                    if (files != null) {
                        for (File file : files)
                            builder += file.getName().hashCode() + ":" + file.length() + ", ";
                    }
                    builder += "]";
                    if (!randomId.contains(builder)) {
                        // Only the first path with a given fingerprint is compared. A later
                        // duplicate is skipped even if it reports more space.
                        if (f.getFreeSpace() > max) {
                            maxFreeSpaceDir = f;
                            max = maxFreeSpaceDir.getFreeSpace();
                        }

                        randomId.add(builder);
                    }
                }
            }

            physPaths.clear();
        } catch (Exception ex) {
            ErrorLogger.logError("ExternalStorage", "getMaxFreeSpaceStorageLocations", ex);
        }

        try {
            // This fallback sits outside the first try, so it also runs after any failure above.
            if (maxFreeSpaceDir == null && isStorageReadable() && isStorageWritable())
                maxFreeSpaceDir = Environment.getExternalStorageDirectory();
        } catch (Exception ex) {
            ErrorLogger.logError("ExternalStorage", "getMaxFreeSpaceStorageLocations2", ex);
        }

        return maxFreeSpaceDir;
    }

    private static boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static boolean isStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
