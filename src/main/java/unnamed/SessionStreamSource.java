package unnamed;

/**
 * Non-network source. getCodec returns the same SessionStream on every call.
 */
public class SessionStreamSource implements StreamSource {

    private SessionStream stream;

    public SessionStreamSource(Logger logger) {
        stream = new SessionStream(logger);
    }

    @Override
    public CodecSelector getCodec() {
        return stream;
    }

    @Override
    public void stop() {
        stream.start3();
    }

    @Override
    public boolean usesNetwork() {
        return false;
    }
}
