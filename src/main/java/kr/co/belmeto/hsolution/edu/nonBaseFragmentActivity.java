/*
 * A plain FragmentActivity whose two overrides only call the superclass, giving other screens a
 * base that adds no behaviour of its own.
 */
package kr.co.belmeto.hsolution.edu;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class nonBaseFragmentActivity extends FragmentActivity {

    @Override
    public void setContentView(int resContainer) {
        super.setContentView(resContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
