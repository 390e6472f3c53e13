/*
 * Start state with no route: starting it does nothing.
 */
package com.evvavio.mapstate;

/** 默认状态：无路线，不做处理 */
public class MapDefaultState extends MapStateClass {

    @Override
    public void processStartState() {
    }
}
