/*
 * Two callbacks that report whether the user is scrolling up or down.
 */
package ottx.alqatech.com.ottx.Utils;

public interface OnDetectScrollListener {

    void onUpScrolling();

    void onDownScrolling();

}
