// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.util;

import android.content.Context;
import android.view.View;

import welvilio.com.welvilio.agent.android.harvest.crash.ActionType;

import java.util.Collections;
import java.util.List;

// Keeps no actions: the agent never starts.
public class ActionChainManager {
    private static final ActionChainManager INSTANCE = new ActionChainManager();

    public static ActionChainManager getInstance() { return INSTANCE; }
    public static String nameOf(Object owner) { return String.valueOf(owner); }
    public View resolveMenuView(View view, Context context) { return view; }
    public void addAction(ActionType type, View view, boolean enterListener, String owner, Context context, long trailTime, String stateMethod) { }
    public List<String> getActions() { return Collections.emptyList(); }
    public void clearActions() { }
}
