/*
 * Callback a host implements so pay-list fragments can request fragment switches.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.tuitionpay;

import android.os.Bundle;

interface OnPayListFragmentListener {

    void onFragmentChangedListener(Object dataType, Bundle data);

}
