/*
 * Callback contract for being told that initialization has finished.
 */
package ottx.alqatech.com.ottx.Receiver;

public interface OnInitializedListener extends BaseManagerInterface {
    void onInitialized();
}
