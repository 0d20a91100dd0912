/*
 * Implemented by LiveStreamSource and SessionStreamSource; usesNetwork tells them apart.
 */
package unnamed;

public interface StreamSource {

    public Encoder getCodec() throws Exception;

    public void stop();

    public boolean usesNetwork();
}
