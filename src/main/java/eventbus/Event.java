package eventbus;

/** An event handed to subscribed handlers. */
public class Event {
}
