/*
 * Event object; getInstance returns a new instance on every call.
 */
package rjw.net.controllerapk.bean;

public class MessageEvent {

    public static MessageEvent getInstance() {
        return new MessageEvent();
    }

}
