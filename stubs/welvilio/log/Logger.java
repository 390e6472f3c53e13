// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.log;

// Silent logger.
public class Logger {
    public void error(String msg) { }
    public void exception(String tag, Exception e) { }
    public void warn(String msg) { }
    public void debug(String msg) { }
    public void info(String msg) { }
}
