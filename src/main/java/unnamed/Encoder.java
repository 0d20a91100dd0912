package unnamed;

/**
 * Created by the network handler. CaptureController calls close() when it releases the encoder.
 */
public interface Encoder
{
    void close();

    boolean isReady();

    EncoderCallback createCallback(String mimeType, boolean silence);

}
