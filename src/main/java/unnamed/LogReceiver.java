/*
 * Callback for named log objects or LogEvent events with extra arguments.
 */
package unnamed;

public interface LogReceiver {

	void receiveObject(String name, Object event, Object... obj);

	void receiveEvent(String name, LogEvent event, Object... obj);

}
