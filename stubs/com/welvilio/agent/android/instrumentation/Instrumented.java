// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package com.welvilio.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marker the agent's build plugin puts on classes it has instrumented.
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Instrumented { }
