/*
 * Holds four static counters plus a tag and a display label. sampleRates turns counters 1 to 3
 * into per-second rates since its previous call and clears them, while counter 0 is returned as a
 * running total. setTag clears the counters and the label before storing the tag.
 */
package unnamed;

public class DeviceStats {
    private static int[] fields = new int[4];
    private static long lastTime = 0;
    private static volatile String tag = null;
    private static volatile String label = null;

    public static String getTag() {
        return tag;
    }

    public static void reset() {
        fields = new int[4];
        tag = null;
        label = null;
    }

    public static void add(int index, int value) {
        fields[index] += value;
    }

    public static void setTag(String s) {
        reset();
        tag = s;
    }

    public static int[] sampleRates() {
        int[] array = new int[fields.length];
        long time = System.nanoTime();
        double delta = (time - lastTime) / 1000000000.0;
        // Example: fields[2] at 30 after 2.0 s gives 15. The loop stops before index 0, which is
        // copied uncleared.
        for (int i = fields.length - 1; i > 0; i--) {
            if (delta != 0.0D) {
                array[i] = (int) ((float) fields[i] / delta + 0.5D);
            }
            fields[i] = 0;
        }
        array[0] = fields[0];
        lastTime = time;
        return array;
    }

    public static String getLabel() {
        return label;
    }

    public static void setLabel(String s) {
        label = s;
    }
}
