package ottx.alqatech.com.ottx.Utils;

/**
 * Told by HorizontalAdapter when the user removes a chip, with the chip's name, so the host can
 * uncheck the matching contact.
 */
public interface TegRemove {
    void removeCheckOfTag(String adminName);
}
