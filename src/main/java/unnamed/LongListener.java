/*
 * Callback interface that delivers a single long value.
 */
package unnamed;

public abstract interface LongListener {
    public abstract void onValue(long value);
}
