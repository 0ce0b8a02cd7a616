/*
 * Declares an empty Fragment subclass with no fields or overrides.
 */
package kr.co.belmeto.hsolution.edu.ui.mng.member;

import androidx.fragment.app.Fragment;

public class MngDetailStudentInfoFragment extends Fragment {
}
