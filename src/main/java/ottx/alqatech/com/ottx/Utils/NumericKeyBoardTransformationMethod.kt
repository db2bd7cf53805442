/*
 * Subclasses PasswordTransformationMethod but returns the source text untransformed, so nothing is
 * masked.
 */
package ottx.alqatech.com.ottx.Utils

import android.text.method.PasswordTransformationMethod
import android.view.View

class NumericKeyBoardTransformationMethod  : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View?): CharSequence {
        return source
    }
}
