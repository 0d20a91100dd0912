/*
 * Callback interface that reports a changed boolean value to a listener.
 */
package unnamed;

public interface BooleanListener
{
    void onChanged(boolean value);
}
