/*
 * Integer codes 0 through 7, one for each job kind or job manager, kept as plain constants in a
 * single holder class; each value is distinct.
 */
package ottx.alqatech.com.ottx.job;

public class JobManagerType {
    public static final int MAIN_JOB_TYPE = 0;
    public static final int RESEND_MAIN_JOB_TYPE = 1;
    public static final int RE_RECEIPT_JOB_TYPE = 2;
    public static final int MAIN_RECEIPT_JOB_TYPE = 3;
    public static final int LOGIN_JOB_TYPE = 4;
    public static final int PENDING_RECEIPT_JOB_TYPE = 5;

    public static final int MISC_JOB_MANAGER = 6;
    public static final int PRESENCE_JOB_MANAGER = 7;
}
