/*
 * Event kinds passed to the log handler, as tagged by Logger.
 */
package unnamed;

public enum LogEvent {
	MSG_DEF_START, MSG_DEF_CRITICAL_ERROR, MSG_DEF_FATAL_ERROR, MSG_DEF_END
}
