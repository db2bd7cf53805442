/*
 * Priority values for job Params; the queue runs higher values first.
 */
package ottx.alqatech.com.ottx.job;

public class Priority {
    public static final int HIGH = 1000;
    public static final int MID = 500;
    public static final int LOW = 0;
}
