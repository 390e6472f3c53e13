// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.log;

public class LogFactory {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() { return LOGGER; }
}
