package com.belrovio.net.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app in its host, Robolectric: starts the replacement server, points the code's fixed addresses at
 * it (the "station.server" setting), launches the manifest's launcher activity and reads the user's lines from
 * standard input (see Session and the README).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The optional first argument is the server port. Without it, 0 is passed to Server.start.
        replacement.Server server = replacement.Server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("replacement server on " + server.base());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 1 if any Session test failed, after each failure's trace is printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
