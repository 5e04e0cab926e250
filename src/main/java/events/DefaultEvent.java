package events;

/** The event type under which SubscriberRegistry keeps its handlers. */
public class DefaultEvent {
}
