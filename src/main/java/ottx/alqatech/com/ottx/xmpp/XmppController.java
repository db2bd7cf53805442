/*
 * Declares a class with no fields or methods.
 */
package ottx.alqatech.com.ottx.xmpp;

public class XmppController {
}
