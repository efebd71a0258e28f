/*
 * Records an event given by a name and a key.
 */
package cn.branotia.base.service;

public interface EventWatcherService {
	 void addEvent(String eventName,String eventKey);
}
