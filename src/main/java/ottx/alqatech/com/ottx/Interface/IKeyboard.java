/*
 * Contract with one method that takes no arguments and returns nothing: showIKeyboard.
 */
package ottx.alqatech.com.ottx.Interface;

public interface IKeyboard {
    public void showIKeyboard();
}
