/*
 * Carries no data; posting the type alone tells subscribers what happened.
 */
package app.event;

public class DataSyncEvent {
}
