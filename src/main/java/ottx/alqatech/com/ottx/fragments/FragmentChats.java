/*
 * An empty fragment that defines only a public no-argument constructor.
 */
package ottx.alqatech.com.ottx.fragments;

import androidx.fragment.app.Fragment;

public class FragmentChats extends Fragment {

  public FragmentChats() {

  }

}
