/*
 * Declares an empty Activity subclass with no fields or lifecycle overrides.
 */
package kr.co.belmeto.hsolution.edu.ui.mng.member.fragment;

import android.app.Activity;

public class MngDetailStudentInfoFragment extends Activity {
}
