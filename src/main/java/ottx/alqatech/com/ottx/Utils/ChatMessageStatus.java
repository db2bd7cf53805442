/*
 * Integer codes for a chat message's delivery state, from WAIT at 0 to FAILED at 5, alongside an
 * empty annotation type kept only in source.
 */
package ottx.alqatech.com.ottx.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatMessageStatus {

    @Retention(RetentionPolicy.SOURCE)
    public @interface chatMessageStatus {
    }

    public static final int WAIT = 0;

    public static final int SENT = 1;

    public static final int DELIVERED = 2;

    public static final int READ = 3;

    public static final int RECEIVED = 4;

    public static final int FAILED = 5;



}
