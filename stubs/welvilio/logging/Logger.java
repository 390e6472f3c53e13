// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.logging;

// Silent logger.
public class Logger {
    public void warn(String msg) { }
}
