/*
 * A router that other routers register with, with three named levels for the priority overload.
 */
package cn.branotia.base.plugin;

public interface UIBusService extends UIRouter
{
	int PRIORITY_HEIGHT = 1000;
	int PRIORITY_NORMAL = 0;
	int PRIORITY_LOW = -1000;
	void register(UIRouter uiRouter);
	void register(UIRouter uiRouter, int priority);
	void unregister(UIRouter uiRouter);
}
