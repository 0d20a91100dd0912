package unnamed;

/**
 * Created by the network handler. CaptureController calls start3() when it releases the encoder.
 */
public interface Encoder
{
    void start3();

    boolean isReady();

    EncoderCallback createCallback(String mimeType, boolean silence);

}
