/*
 * Single-method callback contract that hands its implementer one String, called type.
 */
package ottx.alqatech.com.ottx.Interface;

public interface ChatItemPress {
    void ChatItemPressListener(String type);
}
