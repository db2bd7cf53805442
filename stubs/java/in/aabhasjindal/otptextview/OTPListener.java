/*
 * Stand-in for the OtpTextView library's in.aabhasjindal.otptextview.OTPListener. A small stand-in
 * written from the app's calls: told of every change of the code and of a code of full length.
 */
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
