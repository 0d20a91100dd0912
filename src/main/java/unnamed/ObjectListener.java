/*
 * Callback interface that delivers one value of any type.
 */
package unnamed;

public interface ObjectListener {
    void onValue(Object param);
}
