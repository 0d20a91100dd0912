/*
 * Keys for core preference entries; PrefStore stores each under its constant name via toString().
 */
package unnamed;

public enum PrefKey
{

	CORE_DEBUG, CORE_VERSION, CORE_INSTALL_ID, CORE_VERSION_HISTORY, CORE_STAT_RUN_COUNT, CORE_LAST_ERROR, CORE_START_COUNT, CORE_WORK_TIME, CORE_DEBUG_LOG_SAVER
}
