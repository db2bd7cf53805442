/*
 * A callback that receives a position, id, name, status and value.
 */
package ottx.alqatech.com.ottx.Utils;

public interface RadioPressed {
    public void doYourWork(int position, String id, String name, boolean status, String value);
}
