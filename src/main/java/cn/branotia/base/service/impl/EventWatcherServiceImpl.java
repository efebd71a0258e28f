/*
 * Accepts events and discards them, since addEvent has an empty body.
 */
package cn.branotia.base.service.impl;

import cn.branotia.base.service.EventWatcherService;

public class EventWatcherServiceImpl implements EventWatcherService{

	@Override
	public void addEvent(String eventName, String eventKey) {
	}
	
}
