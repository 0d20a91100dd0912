/*
 * Callback interface that tests a string; implementations may throw any exception.
 */
package unnamed;

public abstract interface StringChecker {
    public abstract boolean check(String text)
            throws Exception;
}
