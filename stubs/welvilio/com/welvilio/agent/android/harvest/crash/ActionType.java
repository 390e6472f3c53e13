// Stand-in for the welvilio APM agent (not served): a plain no-op analytics agent that never reports.
package welvilio.com.welvilio.agent.android.harvest.crash;

public enum ActionType { Clicked, ItemClicked, ItemSelected, MenuItemClick, OptionsItemSelected, PageSelected }
