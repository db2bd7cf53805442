/*
 * Callback contract for being told that something has closed.
 */
package ottx.alqatech.com.ottx.Receiver;

public interface OnCloseListener extends BaseManagerInterface {

    void onClose();
}
