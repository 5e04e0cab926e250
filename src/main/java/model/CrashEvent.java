package model;

/** A crash-report event that EventStore persists. */
public class CrashEvent {
}
