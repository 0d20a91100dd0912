package unnamed;

/**
 * Non-network source. getCodec returns the same NetworkSaver on every call.
 */
public class SessionStreamSource implements StreamSource {

    private NetworkSaver stream;

    public SessionStreamSource(Logger logger) {
        stream = new NetworkSaver(logger);
    }

    @Override
    public Encoder getCodec() {
        return stream;
    }

    @Override
    public void stop() {
        stream.close();
    }

    @Override
    public boolean usesNetwork() {
        return false;
    }
}
