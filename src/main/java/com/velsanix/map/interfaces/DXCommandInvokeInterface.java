package com.velsanix.map.interfaces;

import java.util.ArrayList;

//页面命令接收接口: command name followed by its arguments
public interface DXCommandInvokeInterface {
	/**
	 * Element 0 is the command name, the rest its arguments in order.
	 */
	void OnReceiveCommand(ArrayList<String> command);
}
