/*
 * One-method callback that receives each Event handed to it.
 */
package eventbus;

public interface EventHandler {
    void handle(Event event);
}
